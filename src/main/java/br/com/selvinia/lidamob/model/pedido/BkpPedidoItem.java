/*
 * Holds a backup snapshot of one order item line. create copies the fields of a PedidoItem into a
 * new instance, and createContentValues maps those fields onto the bkpPedidoItem columns named by
 * the static DB_FIELD and dB_FIELD strings. The constructor sets entityId and recordStatus, and
 * create runs it, so every copy made by create starts with those values. A new stored field needs
 * a matching column constant, a put in createContentValues and a copy line in create.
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

public class BkpPedidoItem extends AbstractEntity implements Serializable {

	private static final long serialVersionUID = 7493766302364530899L;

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
	public char vendaPorPeso;
	public char aplicaFatorAjuste;
	public String todosPrecosTabela;
	public double ipi;
	
	public double subTributaria;
	public String todosSubTributaria;
	
	public String todosVolume;
	public String todasCores;
	public char aplVolume_;
	public String coresVendidas;
	
	public String todosTamanhos;
	public long codigoVolume;
	//usado para preenchimento edição temporaria de quantidade, nao gravado no BD
	public double quantidadeEdicao;
	/**
	 * create copies descMaximoProduto, but createContentValues never writes it, so it lives only
	 * on the in-memory object.
	 */
	public double descMaximoProduto;
	
	/**
	 * DB_ID is final and is placed into entityId by the constructor, unlike the mutable
	 * column-name strings below.
	 */
	public static final int DB_ID = 82;
	
	/**
	 * DB_NAME is the physical table name that getDBNameTable returns. The DB_FIELD strings are the
	 * column keys that createContentValues uses.
	 */
	public static String DB_NAME = "bkpPedidoItem";
	public static String DB_FIELD_NUMERO_PEDIDO = "numeroPedido";
	public static String DB_FIELD_CODIGO_PRODUTO = "codigoProduto";
	public static String DB_FIELD_QUANTIDADE_PEDIDA = "quantidadedPedida";
	public static String DB_FIELD_QUANTIDADE_TROCA = "quantidadeTroca";
	public static String DB_FIELD_VALOR_UNITARIO_PEDIDA = "valorUnitarioPedida";
	public static String DB_FIELD_VALOR_UNITARIO_TROCA = "valorUnitarioTroca";
	public static String DB_FIELD_DESCONTO_ACRESCIMO = "descontoAcrescimo";
	public static String DB_FIELD_MARGEM_CONTRIBUICAO = "margemContribuicao";
	public static String DB_FIELD_PESO_LIQUIDO = "pesoLiquido";
	public static String DB_FIELD_CODIGO_TABELA_PRECO = "codigoTabelaPreco";
	public static String DB_FIELD_CODIGO_GRUPO = "codigoGrupo";
	public static String DB_FIELD_CODIGO_SUB_GRUPO = "codigoSubGrupo";
	public static String DB_FIELD_PESO_BRUTO = "pesoBruto";
	public static String DB_FIELD_CODIGO_EMPRESA = "codigoEmpresa";
	public static String DB_FIELD_DESCRICAO = "descricao";
	public static String DB_FIELD_VALOR_UNITARIO_BRUTO = "valorUnitarioBruto";
	public static String DB_FIELD_UNIDADE_MEDIDA = "unidadeMedida";
	public static String DB_FIELD_DESCONTO_AVISTA = "descontoAVista";
	public static String DB_FIELD_PRECO_TABELA = "precoTabela";
	public static String DB_FIELD_VENDA_POR_PESO = "vendaPorPeso";
	
	public static String dB_FIELD_APLICA_FATOR_AJUSTE = "aplicaFatorAjuste";
	
	public static String dB_FIELD_TODOS_PRECOS_TABELA = "todosPrecosTabela";
	public static String dB_FIELD_IPI = "ipi";
	
	public static String dB_FIELD_TODOS_TAMANHOS = "todosTamanhos";
	
	public static String dB_FIELD_TODOS_SUB_TRIBUTARIA = "todosSubTrib";
	public static String dB_FIELD_SUB_TRIBUTARIA = "subTributaria";
	
	public static String dB_FIELD_TODOS_VOLUME = "todosVolume";
	public static String dB_FIELD_TODAS_CORES = "todasCores";
	public static String dB_FIELD_APL_VOLUME_ = "aplVolume";
	public static String dB_FIELD_CORES_VENDIDAS = "coresVendidas";
	public static String dB_FIELD_COD_VOLUME = "codVolume";
	
	/**
	 * create runs this constructor, so every backup copy gets recordStatus 1 whatever the source
	 * item held; recordStatus is not copied from the source.
	 */
	public BkpPedidoItem() {
		this.entityId = DB_ID;
		this.recordStatus = 1;
	}

	@Override
	public AbstractParser createParser() {
		return null;
	}

	/**
	 * Returns the order-item DAO from FactoryDao.
	 */
	@Override
	public AbstractDao createDao(Context context) {
		return FactoryDao.getPedidoItemDao(context);
	}

	/**
	 * Builds one row keyed by the column constants. Longs and doubles are stored as numbers,
	 * Strings as they are (null included), and chars as one-character strings. quantidadeEdicao
	 * and descMaximoProduto are left out.
	 */
	@Override
	public ContentValues createContentValues() {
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
		values.put(DB_FIELD_DESCRICAO, descricao);
		values.put(DB_FIELD_VALOR_UNITARIO_BRUTO, valorUnitarioBruto);
		values.put(DB_FIELD_UNIDADE_MEDIDA, unidadeMedida);
		values.put(DB_FIELD_DESCONTO_AVISTA, descontoAVista);
		values.put(DB_FIELD_PRECO_TABELA, precoTabela);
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
	 * Returns the user-facing label from the itens_pedido string resource, while getDBNameTable
	 * returns the physical name bkpPedidoItem.
	 */
	@Override
	public String getNameTable(Context context) {
		return context.getString(R.string.itens_pedido);
	}

	@Override
	public String getDBNameTable() {
		return DB_NAME;
	}
	
	/**
	 * Makes a shallow field-by-field copy: Strings are shared by reference and numbers are copied
	 * by value, so later changes to the source's primitive fields do not reach the backup. A null
	 * pedidoItem throws NullPointerException on the first field read. entityId and recordStatus
	 * come from the constructor, not from the source.
	 */
	public static BkpPedidoItem create(PedidoItem pedidoItem) {
		BkpPedidoItem novo = new BkpPedidoItem();
		
		novo.numeroPedido = pedidoItem.numeroPedido;
		novo.codigoProduto = pedidoItem.codigoProduto;
		novo.quantidadePedida = pedidoItem.quantidadePedida;
		novo.quantidadeTroca = pedidoItem.quantidadeTroca;
		novo.valorUnitarioPedida = pedidoItem.valorUnitarioPedida;
		novo.valorUnitarioTroca = pedidoItem.valorUnitarioTroca;
		novo.descontoAcrescimo = pedidoItem.descontoAcrescimo;
		novo.margemContribuicao = pedidoItem.margemContribuicao;
		novo.pesoLiquido = pedidoItem.pesoLiquido;
		novo.codigoTabelaPreco = pedidoItem.codigoTabelaPreco;
		novo.codigoGrupo = pedidoItem.codigoGrupo;
		novo.codigoSubGrupo = pedidoItem.codigoSubGrupo;
		novo.pesoBruto = pedidoItem.pesoBruto;
		novo.codigoEmpresa = pedidoItem.codigoEmpresa;
		novo.descricao = pedidoItem.descricao;
		novo.valorUnitarioBruto = pedidoItem.valorUnitarioBruto;
		novo.unidadeMedida = pedidoItem.unidadeMedida;
		novo.descontoAVista = pedidoItem.descontoAVista;
		novo.precoTabela = pedidoItem.precoTabela ;
		novo.vendaPorPeso = pedidoItem.vendaPorPeso;
		novo.aplicaFatorAjuste = pedidoItem.aplicaFatorAjuste;
		novo.todosPrecosTabela = pedidoItem.todosPrecosTabela;
		novo.ipi = pedidoItem.ipi;
		
		novo.subTributaria =pedidoItem.subTributaria;
		novo.todosSubTributaria = pedidoItem.todosSubTributaria;
		
		novo.todosVolume = pedidoItem.todosVolume;
		novo.todasCores = pedidoItem.todasCores;
		novo.aplVolume_ = pedidoItem.aplVolume_;
		novo.coresVendidas = pedidoItem.coresVendidas;
		
		novo.todosTamanhos = pedidoItem.todosTamanhos;
		novo.codigoVolume = pedidoItem.codigoVolume;
		novo.quantidadeEdicao = pedidoItem.quantidadeEdicao;
		novo.descMaximoProduto = pedidoItem.descMaximoProduto;
		return novo;
	}
}
