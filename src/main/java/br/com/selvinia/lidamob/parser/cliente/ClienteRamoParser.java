/*
 * Parses a three-field record into a ClienteRamo that pairs a mandatory code with a free-text
 * description. Any failure is wrapped as a ParserException naming entityId and the one-based field
 * counted by fieldNo. A lazily created static instance is shared through getInstance and cleared
 * by releaseInstance.
 */
package br.com.selvinia.lidamob.parser.cliente;

import br.com.selvinia.lidamob.exception.ParserException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.cliente.ClienteRamo;
import br.com.selvinia.lidamob.parser.AbstractParser;

public class ClienteRamoParser extends AbstractParser {

    public static ClienteRamoParser uniqueInstance;

    public static ClienteRamoParser getInstance() {
        if (uniqueInstance == null)
            uniqueInstance = new ClienteRamoParser();
        return uniqueInstance;
    }

    public void releaseInstance() {
        uniqueInstance = null;
    }

    @Override
    public AbstractEntity parseEntity(String[] fields) throws ParserException {
        int fieldNo = 1;
        ClienteRamo clienteRamo = new ClienteRamo();
        try {
            // Validated as an int but not stored.
            isMandatoryInt(fields[0]);

            fieldNo++;
            clienteRamo.setCodigo(isMandatoryLong(fields[1]));

            fieldNo++;
            // Stored without checks; a record of only two entries fails here as field 3.
            clienteRamo.setDescricao(fields[2]);

        } catch (ParserException e) {
            throw new ParserException("\n" + e.getMessage() + ": Tabela: " + clienteRamo.entityId +
                    " - Campo: " + fieldNo);
        } catch (Exception e) {
            throw new ParserException("\n" + e.getMessage() + ": Tabela: " + clienteRamo.entityId +
                    " - Campo: " + fieldNo);
        }
        return clienteRamo;
    }
}
