/*
 * Turns one split record into a PedidoCondicaoPagamento by reading positions 0 to 7 in order
 * through the AbstractParser checks. Any failure is rethrown as a ParserException that names the
 * table and the 1-based field. Callers get the shared parser from getInstance and call parseEntity
 * once per record.
 */
package br.com.selvinia.lidamob.parser.pedido;

import br.com.selvinia.lidamob.exception.ParserException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.pedido.PedidoCondicaoPagamento;
import br.com.selvinia.lidamob.parser.AbstractParser;

public class PedidoCondicaoPagamentoParser extends AbstractParser {

    public static PedidoCondicaoPagamentoParser uniqueInstance = null;

    /**
     * Retorna a unica instancia da classe.
     */
    public static PedidoCondicaoPagamentoParser getInstance() {
        // The parser is created on the first call, and later calls return the same object until
        // releaseInstance clears the field.
        if (uniqueInstance == null) uniqueInstance = new PedidoCondicaoPagamentoParser();
        return uniqueInstance;
    }

    @Override
    public void releaseInstance() {
        // Dropping the reference makes the next getInstance build a fresh parser.
        uniqueInstance = null;
    }

    /**
     * Realiza o parser de todos os campos da entidade PedidoCondicaoPagamento
     * a partir dos valores recebidos em String[].
     */
    @Override
    public AbstractEntity parseEntity(String[] values) throws ParserException {
        PedidoCondicaoPagamento entity = new PedidoCondicaoPagamento();
        // Posicao do campo informada na mensagem de erro
        int positionField = 1;
        try {
            // Tipo de registro: apenas validado
            isMandatoryInt(values[0]); positionField++;
            entity.setCodigo(isMandatoryLong(values[1])); positionField++;
            entity.setDescricao(isMandatoryString(values[2])); positionField++;
            entity.setDescricaoAnalitica(isMandatoryString(values[3])); positionField++;
            entity.setNumeroMedioDias(isMandatoryInt(values[4]));positionField++;
            // The price table code is the only value here read through a nullable helper; the
            // other codes and amounts use the mandatory checks.
            entity.setCodigoTabelePreco(isNullLong(values[5]));positionField++;
            entity.setValorMinimoVenda(isMandatoryDouble(values[6]));positionField++;
            entity.setFatorAjustePreco(isMandatoryDouble(values[7]));positionField++;


        } catch (ParserException exceptionItem) {
            // positionField is increased only after a field succeeds, so it still names the
            // failing field: a bad value at index 4 is reported as Campo 5.
            throw new ParserException("\n" + exceptionItem.getMessage() + ": Tabela: " + entity.entityId + " - Campo: " + positionField);
        } catch (Exception e) {
            // Any other exception, such as ArrayIndexOutOfBoundsException from an array shorter
            // than 8, gets the same table and field suffix.
            throw new ParserException("\n" + e.getMessage() + ": Tabela: " + entity.entityId + " - Campo: " + positionField);
        }
        return entity;
    }
}
