/*
 * Mirrors the order color line in a separate pedidoCorTmp table, with the same six fields and
 * column keys as PedidoCor. New instances get entityId DB_ID and recordStatus 1.
 * createContentValues produces the row, and createDao routes storage to the temporary-table DAO
 * from FactoryDao. Records can also be cloned from another PedidoCorTmp or rebuilt from a
 * BkpPedidoCor backup record, the same backup type PedidoCor uses.
 */
package br.com.selvinia.lidamob.model.pedido;

import android.content.ContentValues;
import android.content.Context;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.dao.FactoryDao;
import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.parser.AbstractParser;

import java.io.Serializable;

public class PedidoCorTmp extends AbstractEntity implements Serializable {

    /**
     * Same value as PedidoCor.DB_ID, so entityId by itself does not tell a temporary color line
     * from a pedidoCor one; the table name does.
     */
    static public final int DB_ID = 88;

    /**
     * Mutable static field; getDBNameTable returns whatever it holds at call time.
     */
    static public String DB_NAME = "pedidoCorTmp";

    static public String DB_FIELD_NUMERO_PEDIDO    = "numeroPedido";        // Número Pedido
    static public String DB_FIELD_CODIGO_GRUPO      = "codigoGrupo";         // Código Grupo Produto
    static public String DB_FIELD_CODIGO_SUB_GRUPO  = "codigoSubGrupo";      // Código Sub-Grupo  Produto
    static public String DB_FIELD_CODIGO_PRODUTO    = "codigoProduto";       // Código Produto
    static public String DB_FIELD_CODIGO_COR        = "codigoCor";           // Código Cor
    /**
     * Column key kept with the table's own spelling rather than the Java field name.
     */
    static public String DB_FIELD_QUANTIDADE        = "quantidaded";         // quantidade

    public long numeroPedido;
    public long codigoGrupo;
    public long codigoSubGrupo;
    public long codigoProduto;
    public long codigoCor;
    public double quantidade;

    public PedidoCorTmp() {
        super();
        this.entityId = DB_ID;
        this.recordStatus = 1;
    }

    /**
     * Field-by-field copy of the six values; entityId and recordStatus are left as the superclass
     * constructor sets them.
     */
    public PedidoCorTmp(PedidoCorTmp pedidoItem) {
        super();
        this.numeroPedido = pedidoItem.numeroPedido;
        this.codigoGrupo = pedidoItem.codigoGrupo;
        this.codigoSubGrupo = pedidoItem.codigoSubGrupo;
        this.codigoProduto = pedidoItem.codigoProduto;
        this.codigoCor = pedidoItem.codigoCor;
        this.quantidade = pedidoItem.quantidade;
    }

    public AbstractParser createParser() {
        return null;
    }

    public AbstractDao createDao(Context context) {
        return FactoryDao.getPedidoCorTmpDao(context);
    }

    /**
     * Builds a fresh ContentValues on each call, so changing the returned map does not affect this
     * object.
     */
    public ContentValues createContentValues() {
        ContentValues values = new ContentValues();
        values.put(DB_FIELD_NUMERO_PEDIDO, numeroPedido);
        values.put(DB_FIELD_CODIGO_GRUPO, codigoGrupo);
        values.put(DB_FIELD_CODIGO_SUB_GRUPO, codigoSubGrupo);
        values.put(DB_FIELD_CODIGO_PRODUTO, codigoProduto);
        values.put(DB_FIELD_CODIGO_COR, codigoCor);
        values.put(DB_FIELD_QUANTIDADE, quantidade);
        return values;
    }

    public String getNameTable(Context context) {
        // Uses the same display string resource as PedidoCor, so both tables show the same label.
        return context.getString(R.string.cor_itens_pedido);
    }

    public String getDBNameTable() {
        return DB_NAME;
    }

    /**
     * Fills a new instance from the backup record, so the result carries DB_ID and recordStatus 1.
     */
    public static PedidoCorTmp create(BkpPedidoCor bkpPedidoItem) {
        PedidoCorTmp pedidoCor = new PedidoCorTmp();
        pedidoCor.numeroPedido     = bkpPedidoItem.numeroPedido;
        pedidoCor.codigoGrupo      = bkpPedidoItem.codigoGrupo;
        pedidoCor.codigoSubGrupo   = bkpPedidoItem.codigoSubGrupo;
        pedidoCor.codigoProduto    = bkpPedidoItem.codigoProduto;
        pedidoCor.codigoCor        = bkpPedidoItem.codigoCor;
        pedidoCor.quantidade       = bkpPedidoItem.quantidade;

        return pedidoCor;
    }
}
