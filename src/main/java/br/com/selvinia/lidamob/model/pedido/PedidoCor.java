/*
 * Holds one color line of an order as a flat record and maps it to the pedidoCor table. The record
 * is an order number, group, subgroup, product and color codes, plus a quantity. The no-argument
 * constructor stamps the entity id and recordStatus 1. createContentValues turns the six public
 * fields into a row keyed by the DB_FIELD names, and createDao hands persistence to the DAO that
 * FactoryDao supplies. Instances are built directly, copied from another PedidoCor, or rebuilt
 * from a BkpPedidoCor backup record through create.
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

public class PedidoCor extends AbstractEntity implements Serializable {

    /**
     * Entity id that the no-argument constructor writes into entityId.
     */
    static public final int DB_ID = 88;

    /**
     * Not final, so reassigning it changes the table name that getDBNameTable reports for every
     * instance.
     */
    static public String DB_NAME = "pedidoCor";

    static public String DB_FIELD_NUMERO_PEDIDO     = "numeroPedido";        // Número Pedido
    static public String DB_FIELD_CODIGO_GRUPO      = "codigoGrupo";         // Código Grupo Produto
    static public String DB_FIELD_CODIGO_SUB_GRUPO  = "codigoSubGrupo";      // Código Sub-Grupo  Produto
    static public String DB_FIELD_CODIGO_PRODUTO    = "codigoProduto";       // Código Produto
    static public String DB_FIELD_CODIGO_COR        = "codigoCor";           // Código Cor
    /**
     * The key string differs from the field name quantidade, and it must keep the spelling of the
     * table's column.
     */
    static public String DB_FIELD_QUANTIDADE        = "quantidaded";         // quantidade

    public long numeroPedido;
    public long codigoGrupo;
    public long codigoSubGrupo;
    public long codigoProduto;
    public long codigoCor;
    public double quantidade;

    public PedidoCor() {
        super();
        this.entityId = DB_ID;
        this.recordStatus = 1;
    }

    /**
     * Copies only the six data fields, and unlike the no-argument constructor it does not set
     * entityId or recordStatus.
     */
    public PedidoCor(PedidoCor pedidoItem) {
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
        return FactoryDao.getPedidoCorDao(context);
    }

    /**
     * Each long and double is boxed into the matching ContentValues put overload, which gives
     * exactly six columns.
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
        return context.getString(R.string.cor_itens_pedido);
    }

    public String getDBNameTable() {
        return DB_NAME;
    }

    /**
     * Goes through the no-argument constructor, so the rebuilt record gets DB_ID and recordStatus
     * 1 along with the copied fields.
     */
    public static PedidoCor create(BkpPedidoCor bkpPedidoItem) {
        PedidoCor pedidoCor = new PedidoCor();
        pedidoCor.numeroPedido     = bkpPedidoItem.numeroPedido;
        pedidoCor.codigoGrupo      = bkpPedidoItem.codigoGrupo;
        pedidoCor.codigoSubGrupo   = bkpPedidoItem.codigoSubGrupo;
        pedidoCor.codigoProduto    = bkpPedidoItem.codigoProduto;
        pedidoCor.codigoCor        = bkpPedidoItem.codigoCor;
        pedidoCor.quantidade       = bkpPedidoItem.quantidade;

        return pedidoCor;
    }
}
