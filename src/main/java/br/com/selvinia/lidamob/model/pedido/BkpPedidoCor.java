/*
 * Backs up the quantity of one color of a product within an order, keyed by numeroPedido, group,
 * subgroup, product and color code, in the "bkpPedidoCor" table through the DAO from
 * FactoryDao.getBkpPedidoCorDao. The no-argument constructor tags an instance with type number 88
 * and recordStatus 1. The copy constructor duplicates the six data fields, and createContentValues
 * turns those same six into column values.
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

/**
 * No serialVersionUID is declared, so Java computes one from the class structure, and it changes
 * whenever fields or methods change.
 */
public class BkpPedidoCor extends AbstractEntity implements Serializable {

    public static final int DB_ID = 88;

    public static String DB_NAME = "bkpPedidoCor";

    public static String DB_FIELD_NUMERO_PEDIDO = "numeroPedido";

    public static String DB_FIELD_CODIGO_GRUPO = "codigoGrupo";

    public static String DB_FIELD_CODIGO_SUB_GRUPO = "codigoSubGrupo";

    public static String DB_FIELD_CODIGO_PRODUTO = "codigoProduto";

    public static String DB_FIELD_CODIGO_COR = "codigoCor";

    public static String DB_FIELD_QUANTIDADE = "quantidaded";

    public long numeroPedido;

    public long codigoGrupo;

    public long codigoSubGrupo;

    public long codigoProduto;

    public long codigoCor;

    public double quantidade;

    public BkpPedidoCor() {
        super();
        entityId = DB_ID;
        recordStatus = 1;
    }

    /**
     * Copies only the six column fields from pedidoCor; a null argument throws
     * NullPointerException. It calls super() but does not assign entityId or recordStatus as the
     * no-argument constructor does, so those keep whatever AbstractEntity's constructor leaves in
     * them.
     */
    public BkpPedidoCor(BkpPedidoCor pedidoCor) {
        super();
        numeroPedido = pedidoCor.numeroPedido;
        codigoGrupo = pedidoCor.codigoGrupo;
        codigoSubGrupo = pedidoCor.codigoSubGrupo;
        codigoProduto = pedidoCor.codigoProduto;
        codigoCor = pedidoCor.codigoCor;
        quantidade = pedidoCor.quantidade;
    }

    @Override
    public AbstractDao createDao(Context mContext) {
        return FactoryDao.getBkpPedidoCorDao(mContext);
    }

    @Override
    public AbstractParser createParser() {
        return null;
    }

    @Override
    public ContentValues createContentValues() {

        // All six fields are always written; unset codes go in as 0 and an unset quantidade as
        // 0.0. The quantity key is whatever DB_FIELD_QUANTIDADE holds, so queries should use that
        // constant.
        ContentValues values = new ContentValues();

        values.put(DB_FIELD_NUMERO_PEDIDO, numeroPedido);

        values.put(DB_FIELD_CODIGO_GRUPO, codigoGrupo);

        values.put(DB_FIELD_CODIGO_SUB_GRUPO, codigoSubGrupo);

        values.put(DB_FIELD_CODIGO_PRODUTO, codigoProduto);

        values.put(DB_FIELD_CODIGO_COR, codigoCor);

        values.put(DB_FIELD_QUANTIDADE, quantidade);

        return values;
    }


    @Override
    public String getNameTable(Context context) {
        return context.getString(R.string.cor_itens_pedido);
    }

    @Override
    public String getDBNameTable() {
        return DB_NAME;
    }

}
