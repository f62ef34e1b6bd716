/*
 * Parses one split record into a ClienteHistoricoDeTitulos entry: client code, title code, due and
 * issue dates, total, kind, status and bearer. Fields are read strictly by position, from 0 to 8.
 * fieldNo stays one ahead of the index, so a failure is reported as a ParserException naming
 * entityId and the one-based field. The static uniqueInstance is shared by getInstance and reset
 * by releaseInstance.
 */
package br.com.selvinia.lidamob.parser.cliente;

import br.com.selvinia.lidamob.exception.ParserException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.cliente.ClienteHistoricoDeTitulos;
import br.com.selvinia.lidamob.parser.AbstractParser;

public class ClienteHistoricoDeTitulosParser extends AbstractParser {

    public static ClienteHistoricoDeTitulosParser uniqueInstance;

    public static ClienteHistoricoDeTitulosParser getInstance() {
        if (uniqueInstance == null)
            uniqueInstance = new ClienteHistoricoDeTitulosParser();
        return uniqueInstance;
    }

    public void releaseInstance() {
        uniqueInstance = null;
    }

    @Override
    public AbstractEntity parseEntity(String[] fields) throws ParserException {
        int fieldNo = 1;
        ClienteHistoricoDeTitulos clienteHistoricoDeTitulos = new ClienteHistoricoDeTitulos();
        try {
            // Validated as an int but not stored.
            isMandatoryInt(fields[0]);

            fieldNo++;
            clienteHistoricoDeTitulos.setCodigoCliente(isMandatoryLong(fields[1]));

            fieldNo++;
            clienteHistoricoDeTitulos.setCodigoTitulo(isMandatoryString(fields[2]));

            fieldNo++;
            // Both dates go through the inherited conversion to epoch milliseconds.
            clienteHistoricoDeTitulos.setDataVencimento(convertDate_TimeMillis(fields[3]));

            fieldNo++;
            clienteHistoricoDeTitulos.setValorTotal(isNullDouble(fields[4]));

            fieldNo++;
            clienteHistoricoDeTitulos.setEspecie(fields[5]);

            fieldNo++;
            clienteHistoricoDeTitulos.setDataEmissao(convertDate_TimeMillis(fields[6]));

            fieldNo++;
            // Only the first character is kept; an empty entry throws
            // StringIndexOutOfBoundsException, which is reported as field 8.
            clienteHistoricoDeTitulos.setSituacao(fields[7].charAt(0));

            fieldNo++;
            // The last index read is 8, so a record needs at least nine entries; extra entries are
            // ignored.
            clienteHistoricoDeTitulos.setPortador(fields[8]);

        } catch (ParserException e) {
            throw new ParserException("\n" + e.getMessage() + ": Tabela: " + clienteHistoricoDeTitulos.entityId +
                    " - Campo: " + fieldNo);
        } catch (Exception e) {
            throw new ParserException("\n" + e.getMessage() + ": Tabela: " + clienteHistoricoDeTitulos.entityId +
                    " - Campo: " + fieldNo);
        }
        return clienteHistoricoDeTitulos;
    }
}
