/*
 * Holds one order-item row for the pedidoItemTmp table and turns it into a ContentValues map for
 * storage. The constructor stamps entityId and recordStatus. createDao hands the entity to the DAO
 * from FactoryDao.getPedidoItemDao. createContentValues copies every public field under its
 * column-name constant. createParser returns null, so no parser is offered for this type.
 */
package br.com.selvinia.lidamob.model.pedido;

import android.content.ContentValues;
import android.content.Context;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.dao.FactoryDao;
import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.parser.AbstractParser;

public class PedidoItemTmp extends AbstractEntity {

	/**
	 * Copied into entityId by the constructor, so every instance reports this entity number
	 * through the AbstractEntity fields.
	 */
	public static final int DB_ID = 82;
	/**
	 * These strings are the literal column keys written by createContentValues, used exactly as
	 * spelled; changing one without the matching table column sends the value to a column that
	 * does not exist.
	 */
	public static String DB_NAME = "pedidoItemTmp";
	public static String DB_FIELD_NUMERO_PEDIDO = "numeroPedido";
	public static String DB_FIELD_CODIGO_PRODUTO = "codigoProduto";
	public static String DB_FIELD_QUANTIDADE_PEDIDA = "quantidadedPedida";
	public static String DB_FIELD_QUANTIDADE_TROCA = "quantidadeTroca";
	public static String DB_FIELD_VALOR_UNITARIO_PEDIDA = "valorUnitarioPedida";
	public static String DB_FIELD_VALOR_UNITARIO_TROCA = "valorUnitarioTroca";
	public static String DB_FIELD_DESCONTO_ACRESCIMO = "descontoAcrescimo";
	public static String DB_FIELD_MARGEM_CONTRIBUICAO = "margemContribuicao";
	public static String DB_FIELD_PESO_LIQUIDO = "pesoLiquido";
	public static String DB_FIELD_PESO_BRUTO = "pesoBruto";
	public static String DB_FIELD_CODIGO_TABELA_PRECO = "codigoTabelaPreco";
	public static String DB_FIELD_CODIGO_GRUPO = "codigoGrupo";
	public static String DB_FIELD_CODIGO_SUB_GRUPO = "codigoSubGrupo";
	public static String DB_FIELD_CODIGO_EMPRESA = "codigoEmpresa";
	public static String DB_FIELD_DESCRICAO = "descricao";
	public static String DB_FIELD_VALOR_UNITARIO_BRUTO = "valorUnitarioBruto";
	public static String DB_FIELD_UNIDADE_MEDIDA = "unidadeMedida";
	public static String DB_FIELD_DESCONTO_AVISTA = "descontoAVista";
	public static String DB_FIELD_PRECO_TABELA = "precoTabela";
	public static String DB_FIELD_VENDA_POR_PESO = "vendaPorPeso";

	public long numeroPedido;
	public long codigoProduto;
	public double quantidadePedida;
	public double quantidadeTroca;
	public double valorUnitarioPedida;
	public double valorUnitarioTroca;
	public double descontoAcrescimo;
	public double margemContribuicao;
	public double pesoLiquido;
	public double pesoBruto;
	public long codigoTabelaPreco;
	public long codigoGrupo;
	public long codigoSubGrupo;
	public long codigoEmpresa;
	public String descricao;
	public double valorUnitarioBruto; 
	public String unidadeMedida; 
	public double descontoAVista;
	public double precoTabela;
	public char vendaPorPeso;

	/**
	 * Second group of column keys, named with a lower-case d prefix; they are still the keys used
	 * by createContentValues and follow the same exact-spelling rule.
	 */
	public static String dB_FIELD_APLICA_FATOR_AJUSTE = "aplicaFatorAjuste";
	public static String dB_FIELD_TODOS_PRECOS_TABELA = "todosPrecosTabela";
	public static String dB_FIELD_IPI = "ipi";
	public static String dB_FIELD_SUB_TRIBUTARIA = "subTributaria";
	public static String dB_FIELD_TODOS_SUB_TRIBUTARIA = "todosSubTrib";

	public static String dB_FIELD_TODOS_VOLUME = "todosVolume";
	public static String dB_FIELD_COD_VOLUME = "codVolume";
	public static String dB_FIELD_TODAS_CORES = "todasCores";
	public static String dB_FIELD_APL_VOLUME_ = "aplVolume";
	public static String dB_FIELD_CORES_VENDIDAS = "coresVendidas";
	public static String dB_FIELD_TODOS_TAMANHOS = "todosTamanhos";

	/**
	 * aplicaFatorAjuste and aplVolume_ are chars and are stored the same way as vendaPorPeso, as
	 * one-character strings.
	 */
	public char aplicaFatorAjuste;
	public String todosPrecosTabela;
	public double ipi;
	public double subTributaria;
	public String todosSubTributaria;

	public String todosVolume;
	public long codigoVolume;
	public String todasCores;
	public char aplVolume_;
	public String coresVendidas;
	public String todosTamanhos;

	/**
	 * Starts each instance with entityId set to DB_ID and recordStatus set to 1; every other field
	 * keeps its Java default until assigned.
	 */
	public PedidoItemTmp() {
		this.entityId = DB_ID;
		this.recordStatus = 1;
	}
	
	/**
	 * Persistence for this entity goes through the DAO returned by FactoryDao.getPedidoItemDao.
	 */
	@Override
	public AbstractDao createDao(Context context) {
		return FactoryDao.getPedidoItemDao(context);
	}

	/**
	 * Returns null, so a caller that asks this entity for a parser must handle the absence of one.
	 */
	@Override
	public AbstractParser createParser() {
		return null;
	}

	/**
	 * Builds a new map on each call with 31 keys, one per data field. The map is keyed by name, so
	 * the order of the puts has no effect. Null String fields are put as null values and arrive as
	 * NULL in their columns.
	 */
	@Override
	public ContentValues createContentValues() {
		final ContentValues values = new ContentValues();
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
		values.put(DB_FIELD_DESCRICAO, descricao);
		values.put(DB_FIELD_VALOR_UNITARIO_BRUTO, valorUnitarioBruto);
		values.put(DB_FIELD_UNIDADE_MEDIDA, unidadeMedida);
		values.put(DB_FIELD_DESCONTO_AVISTA, descontoAVista);
		values.put(DB_FIELD_PRECO_TABELA, precoTabela);
		// String.valueOf turns the char into a String, because ContentValues has no put for a char
		// value.
		values.put(DB_FIELD_VENDA_POR_PESO, String.valueOf(vendaPorPeso));
		values.put(dB_FIELD_APLICA_FATOR_AJUSTE, String.valueOf(aplicaFatorAjuste));

		values.put(dB_FIELD_TODOS_PRECOS_TABELA, todosPrecosTabela);
		values.put(dB_FIELD_IPI, ipi);
		values.put(dB_FIELD_SUB_TRIBUTARIA, subTributaria);
		values.put(dB_FIELD_TODOS_SUB_TRIBUTARIA, todosSubTributaria);
		values.put(dB_FIELD_TODOS_VOLUME, todosVolume);
		values.put(dB_FIELD_TODAS_CORES, todasCores);
		values.put(dB_FIELD_APL_VOLUME_, String.valueOf(aplVolume_));
		values.put(dB_FIELD_CORES_VENDIDAS, coresVendidas);
		values.put(dB_FIELD_TODOS_TAMANHOS, todosTamanhos);
		values.put(dB_FIELD_COD_VOLUME, codigoVolume);

		return values;
	}


	/**
	 * Returns the user-facing table name from the itens_pedido_tmp string resource, so it needs a
	 * Context. getDBNameTable gives the storage name instead.
	 */
	@Override
	public String getNameTable(Context context) {
		return context.getString(R.string.itens_pedido_tmp);
	}

	@Override
	public String getDBNameTable() {
		return DB_NAME;
	}
}
