/*
 * Turns one already-split record into a ClienteCobranca entity holding a client's billing address,
 * phone, CNPJ and registration. parseEntity reads ten positional fields in order. It keeps a
 * one-based counter, fieldNo, in step with the index being read. Any failure, whether a validation
 * ParserException or a runtime error such as a too-short array, is rethrown as a ParserException
 * naming the entity's entityId and the failing field. getInstance lazily creates one shared
 * instance, and releaseInstance drops it.
 */
package br.com.selvinia.lidamob.parser.cliente;

import br.com.selvinia.lidamob.exception.ParserException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.cliente.ClienteCobranca;
import br.com.selvinia.lidamob.parser.AbstractParser;

public class ClienteCobrancaParser extends AbstractParser {

    public static ClienteCobrancaParser uniqueInstance;

    public static ClienteCobrancaParser getInstance() {
        if (uniqueInstance == null)
            uniqueInstance = new ClienteCobrancaParser();
        return uniqueInstance;
    }

    /**
     * Clears the shared static field for every caller, so the next getInstance builds a new
     * parser.
     */
    public void releaseInstance() {
        uniqueInstance = null;
    }

    @Override
    public AbstractEntity parseEntity(String[] fields) throws ParserException {
        int fieldNo = 1;
        ClienteCobranca clienteCobranca = new ClienteCobranca();
        try {
            // Field 1 is only checked as a mandatory int; its value is not stored on the entity.
            isMandatoryInt(fields[0]);

            // fieldNo is raised before each read, so it equals the index plus one; e.g. a record
            // of 5 entries fails at fields[5] and reports "Campo: 6".
            fieldNo++;
            clienteCobranca.setCodigoCliente(isMandatoryLong(fields[1]));

            fieldNo++;
            // The address fields at indexes 2 to 9 are stored as given, with no checks.
            clienteCobranca.setEndereco(fields[2]);

            fieldNo++;
            clienteCobranca.setBairro(fields[3]);

            fieldNo++;
            clienteCobranca.setCidadeNome(fields[4]);

            fieldNo++;
            clienteCobranca.setUf(fields[5]);

            fieldNo++;
            clienteCobranca.setCep(fields[6]);

            fieldNo++;
            clienteCobranca.setTelefone(fields[7]);

            fieldNo++;
            clienteCobranca.setCnpj(fields[8]);

            fieldNo++;
            clienteCobranca.setInscricao(fields[9]);
        } catch (ParserException e) {
            throw new ParserException("\n" + e.getMessage() + ": Tabela: " + clienteCobranca.entityId +
                    " - Campo: " + fieldNo);
        } catch (Exception e) {
            throw new ParserException("\n" + e.getMessage() + ": Tabela: " + clienteCobranca.entityId +
                    " - Campo: " + fieldNo);
        }
        return clienteCobranca;
    }
}
