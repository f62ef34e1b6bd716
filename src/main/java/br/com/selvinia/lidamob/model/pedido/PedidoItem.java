/*
 * Holds one product line of an order and maps it to the pedidoItem table through
 * createContentValues. A line carries quantities, unit prices, discounts, weights, tax values and
 * several text fields. Each column has a static key string, and callers fill the public fields
 * directly, through the copy constructor, or through create from a BkpPedidoItem backup record.
 * createContentValues writes 31 of the 33 fields. quantidadeEdicao and descMaximoProduto stay in
 * memory and move only through the copy constructor, create and Java serialization. The DAO that
 * FactoryDao returns handles the actual storage.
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

public class PedidoItem extends AbstractEntity implements Serializable
{
	/**
	 * A fixed version id, so serialized PedidoItem objects stay readable as long as later class
	 * changes remain compatible.
	 */
	private static final long serialVersionUID = 7493766302364530899L;

	/**
	 * Entity id assigned in the no-argument constructor; the copy constructor does not assign it.
	 */
	static public final int DB_ID = 82;

	/**
	 * Not final, so the table name returned by getDBNameTable follows any reassignment.
	 */
	static public String DB_NAME = "pedidoItem";

	static public String DB_FIELD_NUMERO_PEDIDO = "numeroPedido";
	static public String DB_FIELD_CODIGO_PRODUTO = "codigoProduto";
	/**
	 * The key string is spelled as the column is, which differs from the field name
	 * quantidadePedida.
	 */
	static public String DB_FIELD_QUANTIDADE_PEDIDA = "quantidadedPedida";
	static public String DB_FIELD_QUANTIDADE_TROCA = "quantidadeTroca";
	static public String DB_FIELD_VALOR_UNITARIO_PEDIDA = "valorUnitarioPedida";
	static public String DB_FIELD_VALOR_UNITARIO_TROCA = "valorUnitarioTroca";
	static public String DB_FIELD_DESCONTO_ACRESCIMO = "descontoAcrescimo";
	static public String DB_FIELD_MARGEM_CONTRIBUICAO = "margemContribuicao";
	static public String DB_FIELD_PESO_LIQUIDO = "pesoLiquido";
	static public String DB_FIELD_CODIGO_TABELA_PRECO = "codigoTabelaPreco";
	static public String DB_FIELD_CODIGO_GRUPO = "codigoGrupo";
	static public String DB_FIELD_CODIGO_SUB_GRUPO = "codigoSubGrupo";
	static public String DB_FIELD_PESO_BRUTO = "pesoBruto";
	static public String DB_FIELD_CODIGO_EMPRESA = "codigoEmpresa";
	static public String DB_FIELD_DESCRICAO = "descricao";
	static public String DB_FIELD_VALOR_UNITARIO_BRUTO = "valorUnitarioBruto";
	static public String DB_FIELD_UNIDADE_MEDIDA = "unidadeMedida";
	static public String DB_FIELD_DESCONTO_AVISTA = "descontoAVista";
	static public String DB_FIELD_PRECO_TABELA = "precoTabela";
	static public String DB_FIELD_VENDA_POR_PESO = "vendaPorPeso";
	/**
	 * Keys from here down start with a lowercase d, and callers must use these names exactly as
	 * declared.
	 */
	static public String dB_FIELD_APLICA_FATOR_AJUSTE = "aplicaFatorAjuste";
	static public String dB_FIELD_TODOS_PRECOS_TABELA = "todosPrecosTabela";
	static public String dB_FIELD_IPI = "ipi";
	static public String dB_FIELD_SUB_TRIBUTARIA = "subTributaria";
	static public String dB_FIELD_TODOS_SUB_TRIBUTARIA = "todosSubTrib";
	static public String dB_FIELD_TODOS_VOLUME = "volume";
	static public String dB_FIELD_TODAS_CORES = "cores";
	static public String dB_FIELD_APL_VOLUME_ = "aplVolume";
	static public String dB_FIELD_CORES_VENDIDAS = "coresVendidas";
	static public String dB_FIELD_TODOS_TAMANHOS = "tamanhos";
	static public String dB_FIELD_COD_VOLUME = "codVolume";

	public long numeroPedido;
	public long codigoProduto;
	public double quantidadePedida;
	public double quantidadeTroca;
	public double valorUnitarioPedida;
	public double valorUnitarioTroca;
	public double descontoAcrescimo;
	public double margemContribuicao;
	public double pesoLiquido;
	public long codigoTabelaPreco;
	public long codigoGrupo;
	public long codigoSubGrupo;
	public double pesoBruto;
	public long codigoEmpresa;
	public String descricao;
	public double valorUnitarioBruto;
	public String unidadeMedida;
	public double descontoAVista;
	public double precoTabela;
	/**
	 * Single-character flag; createContentValues stores it as a one-character string column.
	 */
	public char vendaPorPeso;
	public char aplicaFatorAjuste;
	public String todosPrecosTabela;
	public double ipi;
	public double subTributaria;
	public String todosSubTributaria;
	public String todosVolume;
	public String todasCores;
	/**
	 * Flag stored under the aplVolume key as a one-character string.
	 */
	public char aplVolume_;
	public String coresVendidas;
	public String todosTamanhos;
	public long codigoVolume;
	/**
	 * Has no column key and is not put into ContentValues, so it is never part of the row this
	 * class builds.
	 */
	public double quantidadeEdicao;
	/**
	 * Like quantidadeEdicao, it has no column and lives only in memory, in copies and in
	 * serialized objects.
	 */
	public double descMaximoProduto;

    public PedidoItem() {
        super();
        entityId = DB_ID;
        this.recordStatus = 1;
    }

    /**
     * Copies all 33 data fields, including the two that are not persisted, but leaves entityId and
     * recordStatus as the superclass constructor sets them. String fields are shared by reference,
     * which is harmless since Java strings are immutable.
     */
    public PedidoItem(PedidoItem pedidoItem) {
        super();
        this.numeroPedido = pedidoItem.numeroPedido;
        this.codigoProduto = pedidoItem.codigoProduto;
        this.quantidadePedida = pedidoItem.quantidadePedida;
        this.quantidadeTroca = pedidoItem.quantidadeTroca;
        this.valorUnitarioPedida = pedidoItem.valorUnitarioPedida;
        this.valorUnitarioTroca = pedidoItem.valorUnitarioTroca;
        this.descontoAcrescimo = pedidoItem.descontoAcrescimo;
        this.margemContribuicao = pedidoItem.margemContribuicao;
        this.pesoLiquido = pedidoItem.pesoLiquido;
        this.codigoTabelaPreco = pedidoItem.codigoTabelaPreco;
        this.codigoGrupo = pedidoItem.codigoGrupo;
        this.codigoSubGrupo = pedidoItem.codigoSubGrupo;
        this.pesoBruto = pedidoItem.pesoBruto;
        this.codigoEmpresa = pedidoItem.codigoEmpresa;
        this.descricao = pedidoItem.descricao;
        this.valorUnitarioBruto = pedidoItem.valorUnitarioBruto;
        this.unidadeMedida = pedidoItem.unidadeMedida;
        this.descontoAVista = pedidoItem.descontoAVista;
        this.precoTabela = pedidoItem.precoTabela;
        this.vendaPorPeso = pedidoItem.vendaPorPeso;
        this.aplicaFatorAjuste = pedidoItem.aplicaFatorAjuste;
        this.todosPrecosTabela = pedidoItem.todosPrecosTabela;
        this.ipi = pedidoItem.ipi;
        this.subTributaria = pedidoItem.subTributaria;
        this.todosSubTributaria = pedidoItem.todosSubTributaria;
        this.todosVolume = pedidoItem.todosVolume;
        this.todasCores = pedidoItem.todasCores;
        this.aplVolume_ = pedidoItem.aplVolume_;
        this.coresVendidas = pedidoItem.coresVendidas;
		this.todosTamanhos = pedidoItem.todosTamanhos;
		this.codigoVolume = pedidoItem.codigoVolume;
		this.quantidadeEdicao  = pedidoItem.quantidadeEdicao;
		this.descMaximoProduto = pedidoItem.descMaximoProduto;
    }

    /**
     * No parser is provided for this entity; callers receive null.
     */
    public AbstractParser createParser() {
        return null;
    }

    /**
     * Persistence for this type goes through the pedidoItem DAO obtained from FactoryDao with the
     * given context.
     */
    public AbstractDao createDao(Context context) {
        return FactoryDao.getPedidoItemDao(context);
    }

    @Override
	public ContentValues createContentValues() {
		// Builds 31 entries, one per column constant, in the order they are declared.
		ContentValues values = new ContentValues();

		values.put(DB_FIELD_NUMERO_PEDIDO, numeroPedido);
		values.put(DB_FIELD_CODIGO_PRODUTO, codigoProduto);
		values.put(DB_FIELD_QUANTIDADE_PEDIDA, quantidadePedida);
		values.put(DB_FIELD_QUANTIDADE_TROCA, quantidadeTroca);
		values.put(DB_FIELD_VALOR_UNITARIO_PEDIDA, valorUnitarioPedida);
		values.put(DB_FIELD_VALOR_UNITARIO_TROCA, valorUnitarioTroca);
		values.put(DB_FIELD_DESCONTO_ACRESCIMO, descontoAcrescimo);
		values.put(DB_FIELD_MARGEM_CONTRIBUICAO, margemContribuicao);
		values.put(DB_FIELD_PESO_LIQUIDO, pesoLiquido);
		values.put(DB_FIELD_CODIGO_TABELA_PRECO, codigoTabelaPreco);
		values.put(DB_FIELD_CODIGO_GRUPO, codigoGrupo);
		values.put(DB_FIELD_CODIGO_SUB_GRUPO, codigoSubGrupo);
		values.put(DB_FIELD_PESO_BRUTO, pesoBruto);
		values.put(DB_FIELD_CODIGO_EMPRESA, codigoEmpresa);
		// A null descricao is put as a null value instead of being skipped, so the column is
		// written as NULL.
		values.put(DB_FIELD_DESCRICAO, descricao);
		values.put(DB_FIELD_VALOR_UNITARIO_BRUTO, valorUnitarioBruto);
		values.put(DB_FIELD_UNIDADE_MEDIDA, unidadeMedida);
		values.put(DB_FIELD_DESCONTO_AVISTA, descontoAVista);
		values.put(DB_FIELD_PRECO_TABELA, precoTabela);
		values.put(DB_FIELD_VENDA_POR_PESO, String.valueOf(vendaPorPeso));
		// Same char-to-string conversion as vendaPorPeso.
		values.put(dB_FIELD_APLICA_FATOR_AJUSTE, String.valueOf(aplicaFatorAjuste));
		values.put(dB_FIELD_TODOS_PRECOS_TABELA, todosPrecosTabela);
		values.put(dB_FIELD_IPI, ipi);
		values.put(dB_FIELD_SUB_TRIBUTARIA, subTributaria);
		values.put(dB_FIELD_TODOS_SUB_TRIBUTARIA, todosSubTributaria);
		values.put(dB_FIELD_TODOS_VOLUME, todosVolume);
		values.put(dB_FIELD_TODAS_CORES, todasCores);
		// Same char-to-string conversion for the volume flag.
		values.put(dB_FIELD_APL_VOLUME_, String.valueOf(aplVolume_));
		values.put(dB_FIELD_CORES_VENDIDAS, coresVendidas);
		values.put(dB_FIELD_TODOS_TAMANHOS, todosTamanhos);
		// Last column; codigoVolume is a long stored under the codVolume key.
		values.put(dB_FIELD_COD_VOLUME, codigoVolume);

		return values;
	}

	/**
	 * Returns the localized display name from string resources, which is separate from the
	 * physical name given by getDBNameTable.
	 */
	public String getNameTable(Context context) {
		return context.getString(R.string.itens_pedido);
	}

	/**
	 * Physical table name used for storage, read from the mutable DB_NAME.
	 */
	public String getDBNameTable() {
		return DB_NAME;
	}

	/**
	 * Rebuilds a live item from its backup copy through the no-argument constructor, so unlike the
	 * copy constructor the result has DB_ID and recordStatus 1.
	 */
	public static PedidoItem create(BkpPedidoItem bkpPedidoItem)
	{
		PedidoItem pedidoItem = new PedidoItem();
		pedidoItem.numeroPedido = bkpPedidoItem.numeroPedido;
		pedidoItem.codigoProduto = bkpPedidoItem.codigoProduto;
		pedidoItem.quantidadePedida = bkpPedidoItem.quantidadePedida;
		pedidoItem.quantidadeTroca = bkpPedidoItem.quantidadeTroca;
		pedidoItem.valorUnitarioPedida = bkpPedidoItem.valorUnitarioPedida;
		pedidoItem.valorUnitarioTroca = bkpPedidoItem.valorUnitarioTroca;
		pedidoItem.descontoAcrescimo = bkpPedidoItem.descontoAcrescimo;
		pedidoItem.margemContribuicao = bkpPedidoItem.margemContribuicao;
		pedidoItem.pesoLiquido = bkpPedidoItem.pesoLiquido;
		pedidoItem.codigoTabelaPreco = bkpPedidoItem.codigoTabelaPreco;
		pedidoItem.codigoGrupo = bkpPedidoItem.codigoGrupo;
		pedidoItem.codigoSubGrupo = bkpPedidoItem.codigoSubGrupo;
		pedidoItem.pesoBruto = bkpPedidoItem.pesoBruto;
		pedidoItem.codigoEmpresa = bkpPedidoItem.codigoEmpresa;
		pedidoItem.descricao = bkpPedidoItem.descricao;
		pedidoItem.valorUnitarioBruto = bkpPedidoItem.valorUnitarioBruto;
		pedidoItem.unidadeMedida = bkpPedidoItem.unidadeMedida;
		pedidoItem.descontoAVista = bkpPedidoItem.descontoAVista;
		pedidoItem.precoTabela = bkpPedidoItem.precoTabela;
		pedidoItem.vendaPorPeso = bkpPedidoItem.vendaPorPeso;
		pedidoItem.aplicaFatorAjuste = bkpPedidoItem.aplicaFatorAjuste;
		pedidoItem.todosPrecosTabela = bkpPedidoItem.todosPrecosTabela;
		pedidoItem.ipi = bkpPedidoItem.ipi;
		pedidoItem.subTributaria = bkpPedidoItem.subTributaria;
		pedidoItem.todosSubTributaria = bkpPedidoItem.todosSubTributaria;
		pedidoItem.todosVolume = bkpPedidoItem.todosVolume;
		pedidoItem.todasCores = bkpPedidoItem.todasCores;
		pedidoItem.aplVolume_ = bkpPedidoItem.aplVolume_;
		pedidoItem.coresVendidas = bkpPedidoItem.coresVendidas;
		pedidoItem.todosTamanhos = bkpPedidoItem.todosTamanhos;
		pedidoItem.codigoVolume = bkpPedidoItem.codigoVolume;
		// The two non-persisted fields are carried over too, so a restore through create keeps
		// them even though they never reach the table.
		pedidoItem.quantidadeEdicao= bkpPedidoItem.quantidadeEdicao;
		pedidoItem.descMaximoProduto = bkpPedidoItem.descMaximoProduto;
		return pedidoItem;
	}
}
