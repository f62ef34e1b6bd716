/*
 * Turns a six-field record into a ClienteReferenciasBancarias bank reference for a client: client
 * code, reference code, bank name, branch and phone. fieldNo is raised before each read to track
 * the one-based field. Every exception, whether from validation or at runtime, is rethrown as a
 * ParserException with entityId and that number. getInstance lazily creates one static instance,
 * and releaseInstance resets it.
 */
package br.com.selvinia.lidamob.parser.cliente;

import br.com.selvinia.lidamob.exception.ParserException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.cliente.ClienteReferenciasBancarias;
import br.com.selvinia.lidamob.parser.AbstractParser;

public class ClienteReferenciasBancariasParser extends AbstractParser {

    public static ClienteReferenciasBancariasParser uniqueInstance;

    public static ClienteReferenciasBancariasParser getInstance() {
        if (uniqueInstance == null)
            uniqueInstance = new ClienteReferenciasBancariasParser();
        return uniqueInstance;
    }

    public void releaseInstance() {
        uniqueInstance = null;
    }

    @Override
    public AbstractEntity parseEntity(String[] fields) throws ParserException {
        int fieldNo = 1;
        ClienteReferenciasBancarias clienteReferenciasBancarias = new ClienteReferenciasBancarias();
        try {
            // Field 1 is checked as an int and then discarded.
            isMandatoryInt(fields[0]);

            fieldNo++;
            clienteReferenciasBancarias.setCodigoCliente(isMandatoryLong(fields[1]));

            fieldNo++;
            // Both codes are mandatory longs; the name, branch and phone from field 4 on are
            // stored as given.
            clienteReferenciasBancarias.setCodigo(isMandatoryLong(fields[2]));

            fieldNo++;
            clienteReferenciasBancarias.setNome(fields[3]);

            fieldNo++;
            clienteReferenciasBancarias.setAgencia(fields[4]);

            fieldNo++;
            clienteReferenciasBancarias.setTelefone(fields[5]);
        } catch (ParserException e) {
            throw new ParserException("\n" + e.getMessage() + ": Tabela: " + clienteReferenciasBancarias.entityId +
                    " - Campo: " + fieldNo);
        } catch (Exception e) {
            throw new ParserException("\n" + e.getMessage() + ": Tabela: " + clienteReferenciasBancarias.entityId +
                    " - Campo: " + fieldNo);
        }
        return clienteReferenciasBancarias;
    }
}
