package br.com.selvinia.lidamob.parser.pedido;

import br.com.selvinia.lidamob.exception.ParserException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.pedido.PedidoMeioPagamento;
import br.com.selvinia.lidamob.parser.AbstractParser;

public class PedidoMeioPagamentoParser extends AbstractParser {

    public static PedidoMeioPagamentoParser uniqueInstance = null;

    /**
     * Retorna a unica instancia da classe.
     */
    public static PedidoMeioPagamentoParser getInstance() {
        // The first call creates the instance. Later calls return the same one until
        // releaseInstance clears it.
        if (uniqueInstance == null) uniqueInstance = new PedidoMeioPagamentoParser();
        return uniqueInstance;
    }

    @Override
    public void releaseInstance() {
        // Clears the static reference, so the next getInstance call builds a new parser.
        uniqueInstance = null;
    }

    /**
     * Realiza o parser de todos os campos da entidade PedidoMeioPagamento
     * a partir dos valores recebidos em String[].
     */
    @Override
    public AbstractEntity parseEntity(String[] values) throws ParserException {
        PedidoMeioPagamento entity = new PedidoMeioPagamento();

        // Posicao do campo informada na mensagem de erro
        int positionField = 1;

        try {
            // Tipo de registro: apenas validado
            isMandatoryInt(values[0]); positionField++;
            entity.setCodigo(isMandatoryLong(values[1])); positionField++;
            // The description is stored as received, without a mandatory check, unlike the code.
            entity.setDescricao(values[2]); positionField++;
            // This is the last field, so there is no increment. A failure still reports field 4.
            entity.setValorMinimoVenda(isNullDouble(values[3]));
        } catch (ParserException exceptionItem) {
            throw new ParserException("\n"+exceptionItem.getMessage()+": Tabela: "+entity.entityId +" - Campo: "+positionField);
        } catch (Exception e) {
            throw new ParserException("\n"+e.getMessage()+": Tabela: "+entity.entityId +" - Campo: "+positionField);
        }
        return entity;
    }
}
