/*
 * Keeps a snapshot of an order header in the "bkpPedido" table. The static create factory copies
 * most fields of a Pedido into a fresh instance tagged with type number 81 and recordStatus 1.
 * createContentValues then turns the persisted fields into column values for the DAO returned by
 * createDao, and getNameTable supplies a label from the R.string.pedido resource. Four fields
 * (valorTotalImposto, valorTotalEdicao, valorTotalPedidoPeso, razaoSocial) are carried on the
 * object and in its serialized form but are never written as columns.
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

public class BkpPedido extends AbstractEntity implements Serializable {

    private static final long serialVersionUID = 6284510041825805692L;

    /**
     * Type number the constructor copies into entityId; the stock count classes use 94 and 95 and
     * BkpPedidoCor uses 88.
     */
    public static final int DB_ID = 81;

    public static String DB_NAME = "bkpPedido";

    /**
     * Each DB_FIELD constant is the exact column name used as a ContentValues key. Several differ
     * from their Java field, e.g. codigoTabelaPreco goes to "codigoTabelaPrecos",
     * descontoPadraoPedido to "descontoPedido" and cnpjCliente to "cliCnpj", so look columns up by
     * constant rather than by field name.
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

    /**
     * Both the bruto and liquido totals map to shortened column names without "Pedido", unlike
     * their fields.
     */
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
     * SITUACAO_LIBERADO is zero and the next four codes are single bits (2, 4, 8, 16), so no two
     * share a bit; for example 0x0002 | 0x0008 gives 10, and a bitwise AND with either constant
     * still picks it out.
     */
    public static int SITUACAO_LIBERADO = (0x0000);

    public static int SITUACAO_BLOQUEIO_LIMITE_CREDIDO = (0x0002);

    public static int SITUACAO_BLOQUEIO_TITULO_VENCIDO = (0x0004);

    public static int SITUACAO_BLOQUEIO_TIPO_PEDIDO = (0x0008);

    public static int SITUACAO_BLOQUEIO_TIPO_POLITICA = (0x0010);

    /**
     * 99 is a plain code, not one more power of two like the codes above.
     */
    public static int SITUACAO_OUTROS = 99;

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

    public String numeroOrdemCompra;

    public String observacaoPedido;

    public String observacaoNF;

    public long dataHoraInicialCriacao;

    public long dataHoraFinalCriacao;

    public int tipoFrete;

    public double percentualFaturamento;

    /**
     * Unlike the int flags such as enviarPedidoEmpresa, this value is a String and is written to
     * its column as text, or as null when unset.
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

    /**
     * Declared next to fatorAjustePreco but written last in createContentValues, under the column
     * "fatorAjusteCliPed".
     */
    public double fatorAjusteCliente;

    public String localizacaoGps;

    public int aplicarFator;

    public int aplicarVolume;

    public int aplicarQuantidade;

    public String cnpjCliente;

    /**
     * valorTotalImposto, valorTotalEdicao, valorTotalPedidoPeso and razaoSocial have no DB_FIELD
     * constant, so createContentValues skips them and they never reach the table. create fills
     * valorTotalEdicao and valorTotalPedidoPeso but leaves valorTotalImposto at 0.0 and
     * razaoSocial null.
     */
    public double valorTotalImposto;

    public double valorTotalEdicao;

    public double valorTotalPedidoPeso;

    public String razaoSocial;

    /**
     * Fresh instances carry entityId 81 and recordStatus 1. create builds its result through this
     * constructor, so a snapshot gets these tags rather than any taken from the source Pedido.
     */
    public BkpPedido() {
        super();
        entityId = DB_ID;
        recordStatus = 1;
    }

    @Override
    public AbstractDao createDao(Context mContext) {
        return FactoryDao.getPedidoDao(mContext);
    }

    @Override
    public AbstractParser createParser() {
        return null;
    }

    @Override
    public ContentValues createContentValues() {

        // One put per DB_FIELD constant, 41 in all. Primitive fields are always written, so an
        // unset number goes in as 0. String fields such as numeroOrdemCompra, observacaoNF or
        // localizacaoGps go in as null when unset.
        ContentValues values = new ContentValues();

        values.put(DB_FIELD_CODIGO_EMPRESA, codigoEmpresa);

        values.put(DB_FIELD_NUMERO_PEDIDO, numeroPedido);

        // situacaoPedido is written as the raw int, so whichever SITUACAO code or combination of
        // them is held is stored unchanged.
        values.put(DB_FIELD_SITUACAO_PEDIDO, situacaoPedido);

        values.put(DB_FIELD_CODIGO_TIPO_PEDIDO, codigoTipoPedido);

        values.put(DB_FIELD_CODIGO_CLIENTE, codigoCliente);

        values.put(DB_FIELD_DATA_EMISSAO, dataEmissao);

        values.put(DB_FIELD_DATA_FATURAMENTO, dataFaturamento);

        values.put(DB_FIELD_VALOR_TOTAL_PEDIDO, valorTotalPedido);

        values.put(DB_FIELD_VALOR_TOTAL_TROCA, valorTotalTroca);

        values.put(DB_FIELD_CODIGO_TRANSPORTADORA, codigoTransportadora);

        values.put(DB_FIELD_CODIGO_MEIO_PAGAMENTO, codigoMeioPagamento);

        values.put(DB_FIELD_CODIGO_PRAZO_PAGAMENTO, codigoPrazoPagamento);

        values.put(DB_FIELD_CODIGO_TABELA_PRECOS, codigoTabelaPreco);

        values.put(DB_FIELD_DESCONTO_PADRAO_PEDIDO, descontoPadraoPedido);

        values.put(DB_FIELD_NUMERO_TOTAL_ITENS, numeroTotalItens);

        values.put(DB_FIELD_PERCENTUAL_ITENS_FATURADOS, percentualItensFaturados);

        values.put(DB_FIELD_PESO_BRUTO, pesoBruto);

        values.put(DB_FIELD_PESO_LIQUIDO, pesoLiquido);

        values.put(DB_FIELD_NUMEROORDEM_COMPRA, numeroOrdemCompra);

        values.put(DB_FIELD_OBSERVACAO_PEDIDO, observacaoPedido);

        values.put(DB_FIELD_OBSERVACAO_NF, observacaoNF);

        values.put(DB_FIELD_DATA_HORA_INICIAL_CRIACAO, dataHoraInicialCriacao);

        values.put(DB_FIELD_DATA_HORA_FINAL_CRIACAO, dataHoraFinalCriacao);

        values.put(DB_FIELD_TIPO_FRETE, tipoFrete);

        values.put(DB_FIELD_PERCENTUAL_FATURAMENTO, percentualFaturamento);

        values.put(DB_FIELD_PERMITE_ENVIO_PARCIAL, permiteEnvioParcial);

        values.put(DB_FIELD_NUMERO_PEDIDO_SALDO, numeroPedidoSaldo);

        values.put(DB_FIELD_VALOR_FRETE, valorFrete);

        values.put(DB_FIELD_VALOR_TOTAL_PEDIDO_BRUTO, valorTotalPedidoBruto);

        values.put(DB_FIELD_VALOR_TOTAL_PEDIDO_LIQUIDO, valorTotalPedidoLiquido);

        values.put(DB_FIELD_ENVIAR_PEDIDO_EMPRESA, enviarPedidoEmpresa);

        values.put(DB_FIELD_ENVIAR_PEDIDO_EMAIL, enviarPedidoEmail);

        values.put(DB_FIELD_DESCONTO_PADRAO_ITEM, descontoPadraoItem);

        values.put(DB_FIELD_DESCONTO_A_VISTA, descontoAVista);

        values.put(DB_FIELD_FATOR_AJUSTE_PRECO, fatorAjustePreco);

        values.put(DB_FIELD_LOCALIZACAO_GPS, localizacaoGps);

        values.put(DB_FIELD_APLICA_FATOR, aplicarFator);

        values.put(DB_FIELD_APLICA_VOLUME, aplicarVolume);

        values.put(DB_FIELD_APLICA_QUANTIDADE, aplicarQuantidade);

        values.put(DB_FIELD_CNPJ_CLIENTE, cnpjCliente);

        values.put(DB_FIELD_FATOR_AJUSTE_CLIENTE, fatorAjusteCliente);

        return values;
    }


    @Override
    public String getNameTable(Context context) {
        // Label comes from the R.string.pedido resource while getDBNameTable gives "bkpPedido", so
        // the user-facing name and the table name differ.
        return context.getString(R.string.pedido);
    }

    @Override
    public String getDBNameTable() {
        return DB_NAME;
    }

    /**
     * Builds a snapshot by copying pedido field by field; a null pedido throws
     * NullPointerException at the first read. Numbers are copied by value. The String fields
     * (numeroOrdemCompra, observacaoPedido, observacaoNF, permiteEnvioParcial, localizacaoGps,
     * cnpjCliente) end up pointing at the same String instances as the source, which cannot change
     * since Java Strings are immutable.
     */
    public static BkpPedido create(Pedido pedido){

        BkpPedido bkpPedido = new BkpPedido();

        // Assignments follow the column order of createContentValues, with the two unpersisted
        // totals placed after localizacaoGps. A new column has to be added in four places: the
        // constant, the field, createContentValues and this copy.
        bkpPedido.codigoEmpresa = pedido.codigoEmpresa;

        bkpPedido.numeroPedido = pedido.numeroPedido;

        bkpPedido.situacaoPedido = pedido.situacaoPedido;

        bkpPedido.codigoTipoPedido = pedido.codigoTipoPedido;

        bkpPedido.codigoCliente = pedido.codigoCliente;

        bkpPedido.dataEmissao = pedido.dataEmissao;

        bkpPedido.dataFaturamento = pedido.dataFaturamento;

        bkpPedido.valorTotalPedido = pedido.valorTotalPedido;

        bkpPedido.valorTotalTroca = pedido.valorTotalTroca;

        bkpPedido.codigoTransportadora = pedido.codigoTransportadora;

        bkpPedido.codigoMeioPagamento = pedido.codigoMeioPagamento;

        bkpPedido.codigoPrazoPagamento = pedido.codigoPrazoPagamento;

        bkpPedido.codigoTabelaPreco = pedido.codigoTabelaPreco;

        bkpPedido.descontoPadraoPedido = pedido.descontoPadraoPedido;

        bkpPedido.numeroTotalItens = pedido.numeroTotalItens;

        bkpPedido.percentualItensFaturados = pedido.percentualItensFaturados;

        bkpPedido.pesoBruto = pedido.pesoBruto;

        bkpPedido.pesoLiquido = pedido.pesoLiquido;

        bkpPedido.numeroOrdemCompra = pedido.numeroOrdemCompra;

        bkpPedido.observacaoPedido = pedido.observacaoPedido;

        bkpPedido.observacaoNF = pedido.observacaoNF;

        bkpPedido.dataHoraInicialCriacao = pedido.dataHoraInicialCriacao;

        bkpPedido.dataHoraFinalCriacao = pedido.dataHoraFinalCriacao;

        bkpPedido.tipoFrete = pedido.tipoFrete;

        bkpPedido.percentualFaturamento = pedido.percentualFaturamento;

        bkpPedido.permiteEnvioParcial = pedido.permiteEnvioParcial;

        bkpPedido.numeroPedidoSaldo = pedido.numeroPedidoSaldo;

        bkpPedido.valorFrete = pedido.valorFrete;

        bkpPedido.valorTotalPedidoBruto = pedido.valorTotalPedidoBruto;

        bkpPedido.valorTotalPedidoLiquido = pedido.valorTotalPedidoLiquido;

        bkpPedido.enviarPedidoEmpresa = pedido.enviarPedidoEmpresa;

        bkpPedido.enviarPedidoEmail = pedido.enviarPedidoEmail;

        bkpPedido.descontoPadraoItem = pedido.descontoPadraoItem;

        bkpPedido.descontoAVista = pedido.descontoAVista;

        bkpPedido.fatorAjustePreco = pedido.fatorAjustePreco;

        bkpPedido.localizacaoGps = pedido.localizacaoGps;

        // valorTotalPedidoPeso and valorTotalEdicao are carried over although createContentValues
        // does not write them, so they exist only on this object and its serialized form.
        bkpPedido.valorTotalPedidoPeso = pedido.valorTotalPedidoPeso;

        bkpPedido.valorTotalEdicao = pedido.valorTotalEdicao;

        bkpPedido.aplicarFator = pedido.aplicarFator;

        bkpPedido.aplicarVolume = pedido.aplicarVolume;

        bkpPedido.aplicarQuantidade = pedido.aplicarQuantidade;

        bkpPedido.cnpjCliente = pedido.cnpjCliente;

        bkpPedido.fatorAjusteCliente = pedido.fatorAjusteCliente;

        return bkpPedido;

    }

}
