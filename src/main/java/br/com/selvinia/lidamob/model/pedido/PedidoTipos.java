/*
 * Models an order type with a code, a description, an automatic-block flag and a sale type, stored
 * in the "pedTipo" table. The constructor tags each instance with DB_ID, while createDao and
 * createParser hand back the factory-supplied DAO and parser for this kind. createContentValues
 * turns the four fields into column/value pairs keyed by the DB_FIELD_ constants. getNameTable
 * returns a localized label read from resources, and getDBNameTable returns the raw table name
 * used for storage.
 */
package br.com.selvinia.lidamob.model.pedido;

import android.content.ContentValues;
import android.content.Context;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.dao.FactoryDao;
import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.parser.AbstractParser;
import br.com.selvinia.lidamob.parser.FactoryParser;

public class PedidoTipos extends AbstractEntity {
    public static final int DB_ID = 95;
    /**
     * The table and column names are public and not final, so reassigning one changes the key that
     * createContentValues and getDBNameTable use for every instance.
     */
    public static String DB_NAME = "pedTipo";
    public static String DB_FIELD_CODIGO = "codigo";
    public static String DB_FIELD_DESCRICAO = "descricao";
    public static String DB_FIELD_BLOQUEIA_AUTOMATICAMENTE = "bloqueiaAut";
    public static String DB_FIELD_TIPO_VENDA = "tipoVenda";
    /**
     * These are named values for bloqueiaAutomaticamente, but setBloqueiaAutomaticamente accepts
     * any int, so nothing in this class limits the field to 0 or 1.
     */
    public static final int NAO_BLOQUEIA = 0;
    public static final int BLOQUEIA = 1;


    public PedidoTipos() {
        this.entityId = DB_ID;
        this.recordStatus = 1;
    }

    @Override
    public AbstractDao createDao(Context context) {
        return FactoryDao.getPedidoTiposDao(context);
    }

    @Override
    public AbstractParser createParser() {
        return FactoryParser.getPedidoTiposParser();
    }

    private long codigo;
    private String descricao;
    private int bloqueiaAutomaticamente;
    private int tipoVenda;

    public long getCodigo() {
        return codigo;
    }

    public void setCodigo(long codigo) {
        this.codigo = codigo;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public int getBloqueiaAutomaticamente() {
        return bloqueiaAutomaticamente;
    }

    public void setBloqueiaAutomaticamente(int bloqueiaAutomaticamente) {
        this.bloqueiaAutomaticamente = bloqueiaAutomaticamente;
    }

    public int getTipoVenda() {
        return tipoVenda;
    }

    public void setTipoVenda(int tipoVenda) {
        this.tipoVenda = tipoVenda;
    }

    @Override
    public ContentValues createContentValues() {
        // Example: codigo 3, descricao "Venda", bloqueiaAutomaticamente 1 and tipoVenda 2 give
        // four entries: codigo=3L, descricao="Venda", bloqueiaAut=1, tipoVenda=2. A null descricao
        // is stored as a null value.
        ContentValues cv = new ContentValues();
        cv.put(DB_FIELD_CODIGO, getCodigo());
        cv.put(DB_FIELD_DESCRICAO, getDescricao());
        cv.put(DB_FIELD_BLOQUEIA_AUTOMATICAMENTE, getBloqueiaAutomaticamente());
        cv.put(DB_FIELD_TIPO_VENDA, getTipoVenda());
        return cv;
    }

    @Override
    public String getNameTable(Context context) {
        return context.getString(R.string.tipo_de_pedido);
    }

    @Override
    public String getDBNameTable() {
        return DB_NAME;
    }
}
