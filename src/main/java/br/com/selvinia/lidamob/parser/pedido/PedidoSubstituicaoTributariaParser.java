package br.com.selvinia.lidamob.parser.pedido;

import br.com.selvinia.lidamob.exception.ParserException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.pedido.PedidoSubstituicaoTributaria;
import br.com.selvinia.lidamob.parser.AbstractParser;

/**
 * Implementando a entidade PedidoSubstituicaoTributaria, realiza o parser de seus campos,
 * ficando a disposicao para ser acessada pela aplicacao.
 * <p>Para realizar o parser chame o metodo {@link #parseEntity(String[])}.
 */
public class PedidoSubstituicaoTributariaParser extends AbstractParser {

    public static PedidoSubstituicaoTributariaParser uniqueInstance = null;

    /**
     * Retorna a unica instancia da classe.
     */
    public static PedidoSubstituicaoTributariaParser getInstance() {
        // The first call creates the instance. Later calls return the same one until
        // releaseInstance clears it.
        if (uniqueInstance == null) uniqueInstance = new PedidoSubstituicaoTributariaParser();
        return uniqueInstance;
    }

    @Override
    public void releaseInstance() {
        // Clears the static reference, so the next getInstance call builds a new parser.
        uniqueInstance = null;
    }

    /**
     * Realiza o parser de todos os campos da entidade PedidoSubstituicaoTributaria
     * a partir dos valores recebidos em String[].
     */
    @Override
    public AbstractEntity parseEntity(String[] values) throws ParserException {
        PedidoSubstituicaoTributaria entity = new PedidoSubstituicaoTributaria();
        // Posicao do campo informada na mensagem de erro
        int positionField = 1;
        try {
            // Tipo de registro: apenas validado
            isMandatoryInt(values[0]); positionField++;
            // Every field in this record is mandatory. A failure on values[n] is reported as field
            // n+1.
            entity.setCodigoEmpresa(isMandatoryLong(values[1])); positionField++;
            entity.setCodigoGrupo(isMandatoryLong(values[2])); positionField++;
            entity.setCodigoSubGrupo(isMandatoryLong(values[3])); positionField++;
            entity.setCodigoProduto(isMandatoryLong(values[4])); positionField++;
            // The state code uses isMandatoryString, so a failure here is reported as field 6.
            entity.setUf(isMandatoryString(values[5])); positionField++;
            // This is the last field, so there is no increment. A failure still reports field 7.
            entity.setPercentualSubTributaria(isMandatoryDouble(values[6]));

        }catch (ParserException exceptionItem) {
            throw new ParserException("\n"+exceptionItem.getMessage()+": Tabela: "+entity.entityId +" - Campo: "+positionField);
        } catch (Exception e) {
            // A short or malformed record is wrapped with the 1-based field position.
            throw new ParserException("\n"+e.getMessage()+": Tabela: "+entity.entityId +" - Campo: "+positionField);
        }
        return entity;
    }
}
