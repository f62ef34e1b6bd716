/*
 * Holds one order as public fields and turns it into the ContentValues row for the "pedido" table,
 * with storage done by the DAO that FactoryDao supplies. The constructor sets the entity id and an
 * active record status, so every instance has them before any save, including those built by
 * create from a BkpPedido. createContentValues maps each persisted field to its DB_FIELD column
 * key. Three in-memory totals have no key and are not written. No parser is provided here, unlike
 * PedidoCidadeGrupo and PedidoCondicaoPagamento, which return one from FactoryParser.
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

public class Pedido extends AbstractEntity implements Serializable {
    /**
     * Java compares this stamp on deserialization. Keeping it unchanged lets streams written
     * before a field was added still load, with the new field at its default. Changing it makes
     * those older streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = 6284510041825805692L;
    /**
     * Copied into the inherited entityId by the constructor, and distinct from the ids used by
     * PedidoCidadeGrupo (87) and PedidoCondicaoPagamento (21).
     */
    public static final int DB_ID = 81;
    /**
     * SQL table name returned by getDBNameTable. getNameTable returns a localized display name
     * instead, so the two are not interchangeable.
     */
    public static String DB_NAME = "pedido";

    /**
     * Column keys used by createContentValues. Some keys differ from their field names:
     * codigoTabelaPreco is stored under "codigoTabelaPrecos" and descontoPadraoPedido under
     * "descontoPedido". Read the constant, not the field name, when writing queries.
     */
    public static String DB_FIELD_CODIGO_EMPRESA = "codigoEmpresa";
    public static String DB_FIELD_NUMERO_PEDIDO = "numeroPedido";
    public static String DB_FIELD_SITUACAO_PEDIDO = "situacaoPedido";
    public static String DB_FIELD_CODIGO_TIPO_PEDIDO = "codigoTipoPedido";
    public static String DB_FIELD_CODIGO_CLIENTE = "codigoCliente";
    public static String DB_FIELD_DATA_EMISSAO = "dataEmissao";
    public static String DB_FIELD_DATA_FATURAMENTO = "dataFaturamento";
    public static String DB_FIELD_VALOR_TOTAL_PEDIDO = "valorTotalPedido";
    public static String DB_FIELD_VALOR_TOTAL_TROCA = "valorTotalTroca";
    public static String DB_FIELD_CODIGO_TRANSPORTADORA = "codigoTransportadora";
    public static String DB_FIELD_CODIGO_MEIO_PAGAMENTO = "codigoMeioPagamento";
    public static String DB_FIELD_CODIGO_PRAZO_PAGAMENTO = "codigoPrazoPagamento";
    public static String DB_FIELD_CODIGO_TABELA_PRECOS = "codigoTabelaPrecos";
    public static String DB_FIELD_DESCONTO_PADRAO_PEDIDO = "descontoPedido";
    public static String DB_FIELD_NUMERO_TOTAL_ITENS = "numeroTotalItens";
    public static String DB_FIELD_PERCENTUAL_ITENS_FATURADOS = "percentualItensFaturados";
    public static String DB_FIELD_PESO_BRUTO = "pesoBruto";
    public static String DB_FIELD_PESO_LIQUIDO = "pesoLiquido";
    public static String DB_FIELD_NUMEROORDEM_COMPRA = "numeroOrdemCompra";
    public static String DB_FIELD_OBSERVACAO_PEDIDO = "observacaoPedido";
    public static String DB_FIELD_OBSERVACAO_NF = "observacaoNF";
    public static String DB_FIELD_DATA_HORA_INICIAL_CRIACAO = "dataHoraInicialCriacao";
    public static String DB_FIELD_DATA_HORA_FINAL_CRIACAO = "dataHoraFinalCriacao";
    public static String DB_FIELD_TIPO_FRETE = "tipoFrete";
    public static String DB_FIELD_PERCENTUAL_FATURAMENTO = "percentualFaturamento";
    public static String DB_FIELD_PERMITE_ENVIO_PARCIAL = "permiteEnvioParcial";
    public static String DB_FIELD_NUMERO_PEDIDO_SALDO = "numeroPedidoSaldo";
    public static String DB_FIELD_VALOR_FRETE = "valorFrete";
    public static String DB_FIELD_VALOR_TOTAL_PEDIDO_BRUTO = "valorTotalBruto";
    public static String DB_FIELD_VALOR_TOTAL_PEDIDO_LIQUIDO = "valorTotalLiquido";
    public static String DB_FIELD_ENVIAR_PEDIDO_EMPRESA = "enviarPedEmpresa";
    public static String DB_FIELD_ENVIAR_PEDIDO_EMAIL = "enviarPedEmail";
    public static String DB_FIELD_DESCONTO_PADRAO_ITEM = "descontoPadraoItem";
    public static String DB_FIELD_DESCONTO_A_VISTA = "descontoAVista";
    public static String DB_FIELD_FATOR_AJUSTE_PRECO = "fatorAjustePreco";
    public static String DB_FIELD_LOCALIZACAO_GPS = "localizacaoGps";
    public static String DB_FIELD_APLICA_FATOR = "aplicaFator";
    public static String DB_FIELD_APLICA_VOLUME = "aplicaVolume";
    public static String DB_FIELD_APLICA_QUANTIDADE = "aplicaQuantidade";
    public static String DB_FIELD_CNPJ_CLIENTE = "cliCnpj";
    public static String DB_FIELD_FATOR_AJUSTE_CLIENTE = "fatorAjusteCliPed";    
    
    /**
     * Public persisted state, read and set directly by callers. Every field except
     * valorTotalPedidoPeso, valorTotalEdicao and valorTotalImposto has a DB_FIELD key. A new
     * persisted field needs a key, a put in createContentValues and a copy line in create.
     */
    public long codigoEmpresa;
    public long numeroPedido;
    public int situacaoPedido;
    public long codigoTipoPedido;
    public long codigoCliente;
    public long dataEmissao;
    public long dataFaturamento;    
    public double valorTotalPedido;
    public double valorTotalTroca;
    public long codigoTransportadora;
    public long codigoMeioPagamento;
    public long codigoPrazoPagamento;
    public long codigoTabelaPreco;
    public double descontoPadraoPedido;
    public long numeroTotalItens;
    public double percentualItensFaturados;
    public double pesoBruto;
    public double pesoLiquido;
    /**
     * The String fields may be null, and ContentValues.put then stores a null for that column.
     */
    public String numeroOrdemCompra;
    public String observacaoPedido;
    public String observacaoNF;
    public long dataHoraInicialCriacao;
    public long dataHoraFinalCriacao;
    public int tipoFrete;
    public double percentualFaturamento;
    /**
     * Kept as text, while the other yes/no style flags such as enviarPedidoEmpresa and the aplicar
     * fields are ints.
     */
    public String permiteEnvioParcial;
    public long numeroPedidoSaldo;
    public double valorFrete;
    public double valorTotalPedidoBruto;
    public double valorTotalPedidoLiquido;
    public int enviarPedidoEmpresa;
    public int enviarPedidoEmail;
    public double descontoPadraoItem;
    public double descontoAVista;
    public double fatorAjustePreco;
    public String localizacaoGps;
    /**
     * These three totals have no column key and are left out of the row that createContentValues
     * builds, so they exist only on the object in memory.
     */
    public double valorTotalPedidoPeso;
    public double valorTotalEdicao;
    public double valorTotalImposto;
    public int aplicarFator;
    public int aplicarVolume;
    public int aplicarQuantidade;
    public String cnpjCliente;
    public double fatorAjusteCliente;

    /**
     * Codes for situacaoPedido. Nothing in this class checks that the field holds one of them.
     */
    public static int SITUACAO_OUTROS = 99; 
    public static int SITUACAO_LIBERADO = 0;
    public static int SITUACAO_BLOQUEIO_LIMITE_CREDIDO = 2;
    public static int SITUACAO_BLOQUEIO_TIPO_PEDIDO = 8;
    public static int SITUACAO_BLOQUEIO_TITULO_VENCIDO = 4;
    public static int SITUACAO_BLOQUEIO_TIPO_POLITICA = 16;

    /**
     * Every new order starts with entityId = DB_ID and recordStatus = 1. create relies on this,
     * because it copies only order data and never sets either inherited field.
     */
    public Pedido() {
        super();
        entityId = DB_ID;
        recordStatus = 1;
    }
    
    @Override
    public AbstractDao createDao(Context ctx) {
        return FactoryDao.getPedidoDao(ctx);
    }

    @Override
    public AbstractParser createParser() {
        return null;
    }

    @Override
    public ContentValues createContentValues() {
        ContentValues values = new ContentValues();
        
        values.put(DB_FIELD_CODIGO_EMPRESA, this.codigoEmpresa);
        values.put(DB_FIELD_NUMERO_PEDIDO, this.numeroPedido);
        values.put(DB_FIELD_SITUACAO_PEDIDO, this.situacaoPedido);
        values.put(DB_FIELD_CODIGO_TIPO_PEDIDO, this.codigoTipoPedido);
        values.put(DB_FIELD_CODIGO_CLIENTE, this.codigoCliente);
        values.put(DB_FIELD_DATA_EMISSAO, this.dataEmissao);
        values.put(DB_FIELD_DATA_FATURAMENTO, this.dataFaturamento);
        values.put(DB_FIELD_VALOR_TOTAL_PEDIDO, this.valorTotalPedido);
        values.put(DB_FIELD_VALOR_TOTAL_TROCA, this.valorTotalTroca);
        values.put(DB_FIELD_CODIGO_TRANSPORTADORA, this.codigoTransportadora);
        values.put(DB_FIELD_CODIGO_MEIO_PAGAMENTO, this.codigoMeioPagamento);
        values.put(DB_FIELD_CODIGO_PRAZO_PAGAMENTO, this.codigoPrazoPagamento);
        values.put(DB_FIELD_CODIGO_TABELA_PRECOS, this.codigoTabelaPreco);
        values.put(DB_FIELD_DESCONTO_PADRAO_PEDIDO, this.descontoPadraoPedido);
        values.put(DB_FIELD_NUMERO_TOTAL_ITENS, this.numeroTotalItens);
        values.put(DB_FIELD_PERCENTUAL_ITENS_FATURADOS, this.percentualItensFaturados);
        values.put(DB_FIELD_PESO_BRUTO, this.pesoBruto);
        values.put(DB_FIELD_PESO_LIQUIDO, this.pesoLiquido);
        values.put(DB_FIELD_NUMEROORDEM_COMPRA, this.numeroOrdemCompra);
        values.put(DB_FIELD_OBSERVACAO_PEDIDO, this.observacaoPedido);
        values.put(DB_FIELD_OBSERVACAO_NF, this.observacaoNF);
        values.put(DB_FIELD_DATA_HORA_INICIAL_CRIACAO, this.dataHoraInicialCriacao);
        values.put(DB_FIELD_DATA_HORA_FINAL_CRIACAO, this.dataHoraFinalCriacao);
        values.put(DB_FIELD_TIPO_FRETE, this.tipoFrete);
        values.put(DB_FIELD_PERCENTUAL_FATURAMENTO, this.percentualFaturamento);
        values.put(DB_FIELD_PERMITE_ENVIO_PARCIAL, this.permiteEnvioParcial);
        values.put(DB_FIELD_NUMERO_PEDIDO_SALDO, this.numeroPedidoSaldo);
        values.put(DB_FIELD_VALOR_FRETE, this.valorFrete);
        values.put(DB_FIELD_VALOR_TOTAL_PEDIDO_BRUTO, this.valorTotalPedidoBruto);
        values.put(DB_FIELD_VALOR_TOTAL_PEDIDO_LIQUIDO, this.valorTotalPedidoLiquido);
        values.put(DB_FIELD_ENVIAR_PEDIDO_EMPRESA, this.enviarPedidoEmpresa);
        values.put(DB_FIELD_ENVIAR_PEDIDO_EMAIL, this.enviarPedidoEmail);
        values.put(DB_FIELD_DESCONTO_PADRAO_ITEM, this.descontoPadraoItem);
        values.put(DB_FIELD_DESCONTO_A_VISTA, this.descontoAVista);
        values.put(DB_FIELD_FATOR_AJUSTE_PRECO, this.fatorAjustePreco);
        values.put(DB_FIELD_LOCALIZACAO_GPS, this.localizacaoGps);
        values.put(DB_FIELD_APLICA_FATOR, this.aplicarFator);
        values.put(DB_FIELD_APLICA_VOLUME, this.aplicarVolume);
        values.put(DB_FIELD_APLICA_QUANTIDADE, this.aplicarQuantidade);
        values.put(DB_FIELD_CNPJ_CLIENTE, this.cnpjCliente);
        values.put(DB_FIELD_FATOR_AJUSTE_CLIENTE, this.fatorAjusteCliente);
        
        return values;
    }

    @Override
    public String getNameTable(Context ctx) {
        return ctx.getString(R.string.pedido);
    }
    
    @Override
    public String getDBNameTable() {
        return DB_NAME;
    }
    
    /**
     * Builds a new order from a BkpPedido by copying it field by field. The copy is shallow: the
     * String fields share the same objects, which is harmless because Strings are immutable.
     * bkpPedido must not be null, or the first read throws NullPointerException.
     */
    public static Pedido create(BkpPedido bkpPedido) {
        Pedido pedido = new Pedido();
        
        pedido.codigoEmpresa = bkpPedido.codigoEmpresa;
        pedido.numeroPedido = bkpPedido.numeroPedido;
        pedido.situacaoPedido = bkpPedido.situacaoPedido;
        pedido.codigoTipoPedido = bkpPedido.codigoTipoPedido;
        pedido.codigoCliente = bkpPedido.codigoCliente;
        pedido.dataEmissao = bkpPedido.dataEmissao;
        pedido.dataFaturamento = bkpPedido.dataFaturamento;
        pedido.valorTotalPedido = bkpPedido.valorTotalPedido;
        pedido.valorTotalTroca = bkpPedido.valorTotalTroca;
        pedido.codigoTransportadora = bkpPedido.codigoTransportadora;
        pedido.codigoMeioPagamento = bkpPedido.codigoMeioPagamento;
        pedido.codigoPrazoPagamento = bkpPedido.codigoPrazoPagamento;
        pedido.codigoTabelaPreco = bkpPedido.codigoTabelaPreco;
        pedido.descontoPadraoPedido = bkpPedido.descontoPadraoPedido;
        pedido.numeroTotalItens = bkpPedido.numeroTotalItens;
        pedido.percentualItensFaturados = bkpPedido.percentualItensFaturados;
        pedido.pesoBruto = bkpPedido.pesoBruto;
        pedido.pesoLiquido = bkpPedido.pesoLiquido;
        pedido.numeroOrdemCompra = bkpPedido.numeroOrdemCompra;
        pedido.observacaoPedido = bkpPedido.observacaoPedido;
        pedido.observacaoNF = bkpPedido.observacaoNF;
        pedido.dataHoraInicialCriacao = bkpPedido.dataHoraInicialCriacao;
        pedido.dataHoraFinalCriacao = bkpPedido.dataHoraFinalCriacao;
        pedido.tipoFrete = bkpPedido.tipoFrete;
        pedido.percentualFaturamento = bkpPedido.percentualFaturamento;
        pedido.permiteEnvioParcial = bkpPedido.permiteEnvioParcial;
        pedido.numeroPedidoSaldo = bkpPedido.numeroPedidoSaldo;
        pedido.valorFrete = bkpPedido.valorFrete;
        pedido.valorTotalPedidoBruto = bkpPedido.valorTotalPedidoBruto;
        pedido.valorTotalPedidoLiquido = bkpPedido.valorTotalPedidoLiquido;
        pedido.enviarPedidoEmpresa = bkpPedido.enviarPedidoEmpresa;
        pedido.enviarPedidoEmail = bkpPedido.enviarPedidoEmail;
        pedido.descontoPadraoItem = bkpPedido.descontoPadraoItem;
        pedido.descontoAVista = bkpPedido.descontoAVista;
        pedido.fatorAjustePreco = bkpPedido.fatorAjustePreco;
        pedido.localizacaoGps = bkpPedido.localizacaoGps;
        pedido.valorTotalPedidoPeso = bkpPedido.valorTotalPedidoPeso;
        pedido.valorTotalEdicao = bkpPedido.valorTotalEdicao;
        pedido.aplicarFator = bkpPedido.aplicarFator;
        pedido.aplicarVolume = bkpPedido.aplicarVolume;
        pedido.aplicarQuantidade = bkpPedido.aplicarQuantidade;
        pedido.cnpjCliente = bkpPedido.cnpjCliente;
        // valorTotalImposto is not among the copied fields, so the new order has it at 0.0.
        pedido.fatorAjusteCliente = bkpPedido.fatorAjusteCliente;        
        
        return pedido;
    }
}
