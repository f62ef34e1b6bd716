/*
 * Holds one line of a stock count: product, group and subgroup codes, a sequence number, validity
 * date, counted quantity, price, suggestion and last sale data, plus numeroContagem and
 * codigoCliente columns that also exist in the "contagem" table. The constructor tags it with type
 * number 95 and recordStatus 1. createContentValues maps twelve fields to the "contagemItem"
 * columns, and createDao hands persistence to the item DAO obtained from FactoryDao.
 */
package br.com.selvinia.lidamob.model.estoquepdv;

import android.content.ContentValues;
import android.content.Context;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.dao.FactoryDao;
import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.parser.AbstractParser;

import java.io.Serializable;

public class ContagemEstoqueItem extends AbstractEntity implements Serializable {

    private static final long serialVersionUID = 4873671671768148075L;

    public static final int DB_ID = 95;

    public static String DB_NAME = "contagemItem";

    public static String DB_FIELD_NUMERO_CONTAGEM = "numeroContagem";

    public static String DB_FIELD_CODIGO_CLIENTE = "codigoCliente";

    public static String DB_FIELD_CODIGO_PRODUTO = "codigoProduto";

    public static String DB_FIELD_CODIGO_GRUPO = "codigoGrupo";

    public static String DB_FIELD_CODIGO_SUB_GRUPO = "codigoSubGrupo";

    public static String dB_FIELD_SEQUENCIAL = "sequencial";

    public static String DB_FIELD_DATA_VALIDADE = "dataValidade";

    public static String DB_FIELD_QUANTIDADE = "quantidade";

    public static String DB_FIELD_PRECO = "preco";

    public static String DB_FIELD_SUGESTAO = "sugestao";

    public static String DB_FIELD_DATA_VENDA = "dataVenda";

    public static String DB_FIELD_QUANTIDADE_VENDA = "quantidadeVenda";

    public long numeroContagem;

    public long codigoCliente;

    public long codigoProduto;

    public long codigoGrupo;

    public long codigoSubGrupo;

    public int sequencial;

    /**
     * Kept as a String, unlike dataVenda which is a long, so it is stored in whatever text form
     * the caller sets; a null String is put as a null value.
     */
    public String dataValidade;

    public double quantidade;

    /**
     * No column exists for quantidadeEdicao: createContentValues never writes it, so it lives only
     * on the in-memory object and in its serialized form, since the field is not transient.
     */
    public double quantidadeEdicao;

    public double preco;

    public double sugestao;

    public long dataVenda;

    public double quantidadeVenda;

    /**
     * Each new item carries entityId 95 and recordStatus 1; the remaining fields stay at Java
     * defaults (0, 0.0 or null) until set.
     */
    public ContagemEstoqueItem() {
        super();
        entityId = DB_ID;
        recordStatus = 1;
    }

    @Override
    public AbstractDao createDao(Context mContext) {
        return FactoryDao.getContagemEstoqueItemDao(mContext);
    }

    @Override
    public AbstractParser createParser() {
        return null;
    }

    @Override
    public ContentValues createContentValues() {

        // Each column key comes from a DB_FIELD constant, dB_FIELD_SEQUENCIAL included, so
        // renaming a column means changing the constant rather than this method. Numeric fields
        // are always written, so a never-set quantity or price goes in as 0.0, not as a missing
        // value.
        ContentValues values = new ContentValues();

        values.put(DB_FIELD_NUMERO_CONTAGEM, numeroContagem);

        values.put(DB_FIELD_CODIGO_CLIENTE, codigoCliente);

        values.put(DB_FIELD_CODIGO_PRODUTO, codigoProduto);

        values.put(DB_FIELD_CODIGO_GRUPO, codigoGrupo);

        values.put(DB_FIELD_CODIGO_SUB_GRUPO, codigoSubGrupo);

        values.put(dB_FIELD_SEQUENCIAL, sequencial);

        values.put(DB_FIELD_DATA_VALIDADE, dataValidade);

        values.put(DB_FIELD_QUANTIDADE, quantidade);

        values.put(DB_FIELD_PRECO, preco);

        values.put(DB_FIELD_SUGESTAO, sugestao);

        values.put(DB_FIELD_DATA_VENDA, dataVenda);

        values.put(DB_FIELD_QUANTIDADE_VENDA, quantidadeVenda);

        return values;
    }


    @Override
    public String getNameTable(Context context) {
        // Label comes from the R.string.contagem_estoque_itens resource, while getDBNameTable
        // returns the fixed name "contagemItem".
        return context.getString(R.string.contagem_estoque_itens);

    }

    @Override
    public String getDBNameTable() {
        return DB_NAME;
    }

}
