/*
 * Maps one record of 31 positions onto a ClienteHistoricoDeVendas, reading only some indices and
 * skipping the rest while keeping the error position in step. After the fields are set, the NF
 * number, NF total and operation type are derived from the parsed order values. Failures of any
 * kind are rethrown as ParserException with the table id and the 1-based position reached.
 */
package br.com.selvinia.lidamob.parser.pedido;

import br.com.selvinia.lidamob.business.pedido.PedidoUtil;
import br.com.selvinia.lidamob.exception.ParserException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.cliente.ClienteHistoricoDeVendas;
import br.com.selvinia.lidamob.parser.AbstractParser;

public class PedidoHistoricoEnviadoParser extends AbstractParser {

    public static PedidoHistoricoEnviadoParser uniqueInstance = null;
    /**
     * Equals the number of positions the parser walks, indices 0 through 30.
     */
    public static final int COUNT = 31;
    /**
     * Retorna a unica instancia da classe.
     */
    public static PedidoHistoricoEnviadoParser getInstance() {
        if (uniqueInstance == null) uniqueInstance = new PedidoHistoricoEnviadoParser();
        return uniqueInstance;
    }

    @Override
    public void releaseInstance() {
        uniqueInstance = null;
    }

    public static void releaseInstanceStatic() {
        uniqueInstance = null;
    }

    @Override
    public AbstractEntity parseEntity(String[] values) throws ParserException {
        ClienteHistoricoDeVendas entity = new ClienteHistoricoDeVendas();
        // Posicao do campo informada na mensagem de erro; campos sem linha propria sao ignorados
        int positionField = 1;

        try {
            // Tipo de registro: apenas validado
            isMandatoryInt(values[0]); positionField++;
            entity.setCodigoEmpresa(isMandatoryLong(values[1])); positionField++;
            entity.setNumeroPedido(values[2]); positionField++;
            // Only the first character is kept; an empty value throws
            // StringIndexOutOfBoundsException, which the generic catch reports as Campo 4.
            entity.setSituacaoPedido(values[3].charAt(0)); positionField++;
            // Bare increments stand for indices the parser ignores, so positionField always equals
            // the next index plus one; for example, a bad value at index 5 is reported as Campo 6.
            positionField++;
            entity.setCodigoCliente(isMandatoryLong(values[5])); positionField++;
            entity.setDataEmissaoNf(convertDate_TimeMillis(values[6])); positionField++;
            positionField++;
            // The order total goes through PedidoUtil.desformataNumero instead of the
            // AbstractParser helpers.
            entity.setValorTotalPedido(PedidoUtil.desformataNumero(values[8])); positionField++;
            positionField++;
            entity.setCodigoTransportadora(isNullLong(values[10])); positionField++;
            entity.setCodigoMeioPagamento(isNullLong(values[11])); positionField++;
            entity.setCodigoPrazoPagamento(isNullLong(values[12])); positionField++;
            entity.setCodigoTabelaPreco(isNullLong(values[13])); positionField++;
            entity.descontoPedido = isNullDouble(values[14]); positionField++;
            entity.setNumeroItensFaturados(isNullLong(values[15])); positionField++;
            entity.setItensFaturadosXcarteira(isNullDouble(values[16])); positionField++;
            entity.setPesoBruto(isNullDouble(values[17])); positionField++;
            entity.setPesoLiquido(isNullDouble(values[18])); positionField++;
            // These seven increments cover the ignored indices 19 through 25, so the next read at
            // index 26 is reported as Campo 27.
            positionField++;
            positionField++;
            positionField++;
            positionField++;
            positionField++;
            positionField++;
            positionField++;
            entity.setTipoFrete(isNullInt(values[26])); positionField++;
            positionField++;
            positionField++;
            positionField++;
            entity.valorFrete = isNullDouble(values[30]); positionField++;

            // These derived values must stay after the setters above, because they read the number
            // and total parsed from indices 2 and 8; the operation type is fixed at 0.
            entity.setNumeroNf(entity.getNumeroPedido());
            entity.setTipoOperacao(0);
            entity.setValorTotalNf(entity.getValorTotalPedido());

        } catch (ParserException exceptionItem) {
            throw new ParserException("\n" + exceptionItem.getMessage() + ": Tabela: " + entity.entityId + " - Campo: " + positionField);
        } catch (Exception e) {
            throw new ParserException("\n" + e.getMessage() + ": Tabela: " + entity.entityId + " - Campo: " + positionField);
        }
        return entity;
    }
}
