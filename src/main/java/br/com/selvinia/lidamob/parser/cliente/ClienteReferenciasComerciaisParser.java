package br.com.selvinia.lidamob.parser.cliente;

import br.com.selvinia.lidamob.exception.ParserException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.cliente.ClienteReferenciasComerciais;
import br.com.selvinia.lidamob.parser.AbstractParser;

/**
 * Implementando a entidade ClienteReferenciasComerciais, realiza o parser de seus campos,
 * ficando a disposicao para ser acessada pela aplicacao.
 * <p>Para realizar o parser chame o metodo {@link #parseEntity(String[])}.
 */
public class ClienteReferenciasComerciaisParser extends AbstractParser {

    /**
     * Shared instance. It is created lazily by getInstance and cleared by releaseInstance.
     */
    public static ClienteReferenciasComerciaisParser uniqueInstance = null;

    /**
     * Retorna a unica instancia da classe.
     */
    public static ClienteReferenciasComerciaisParser getInstance() {
        // The first call creates the instance. Later calls return the same one until
        // releaseInstance sets it back to null.
        if (uniqueInstance == null) uniqueInstance = new ClienteReferenciasComerciaisParser();
        return uniqueInstance;
    }

    @Override
    public void releaseInstance() {
        // Clears the static reference, so the next getInstance call builds a new parser.
        uniqueInstance = null;
    }

    /**
     * Realiza o parser de todos os campos da entidade ClienteReferenciasComerciais
     * a partir dos valores recebidos em String[].
     */
    @Override
    public AbstractEntity parseEntity(String[] values) throws ParserException {
        // The entity is created before the try block so that entityId is available to the error
        // messages in the catch blocks.
        ClienteReferenciasComerciais entity = new ClienteReferenciasComerciais();

        // Posicao do campo informada na mensagem de erro
        int positionField = 1;
        try {
            // Tipo de registro: apenas validado
            isMandatoryInt(values[0]); positionField++;
            // positionField is 1-based while values is 0-based, so a failure on values[1] is
            // reported as field 2.
            entity.setCodigoCliente(isMandatoryLong(values[1])); positionField++;
            entity.setCodigo(isMandatoryLong(values[2])); positionField++;
            entity.setRazaoSocial(values[3]); positionField++;
            // This is the last field, so there is no increment. A failure here still reports field
            // 5.
            entity.setTelefone(values[4]);

        }catch (ParserException exceptionItem) {
            throw new ParserException("\n"+exceptionItem.getMessage()+": Tabela: "+entity.entityId +" - Campo: "+positionField);
        } catch (Exception e) {
            // A too-short values array throws ArrayIndexOutOfBoundsException here. It is rethrown
            // as a ParserException that names the missing field's position.
            throw new ParserException("\n"+e.getMessage()+": Tabela: "+entity.entityId +" - Campo: "+positionField);
        }
        return entity;
    }
}
