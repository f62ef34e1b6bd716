/*
 * Maps one split record onto a ClienteFinanceiro holding a client's credit limits and its credit
 * and financial status codes. parseEntity reads six positional fields in order and advances
 * fieldNo before each, so fieldNo names the one-based field in use. Any exception is rethrown as a
 * ParserException with the entityId and that number. One static instance is created on the first
 * getInstance call and cleared by releaseInstance.
 */
package br.com.selvinia.lidamob.parser.cliente;

import br.com.selvinia.lidamob.exception.ParserException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.cliente.ClienteFinanceiro;
import br.com.selvinia.lidamob.parser.AbstractParser;

public class ClienteFinanceiroParser extends AbstractParser {

    public static ClienteFinanceiroParser uniqueInstance;

    public static ClienteFinanceiroParser getInstance() {
        if (uniqueInstance == null)
            uniqueInstance = new ClienteFinanceiroParser();
        return uniqueInstance;
    }

    public void releaseInstance() {
        uniqueInstance = null;
    }

    @Override
    public AbstractEntity parseEntity(String[] fields) throws ParserException {
        int fieldNo = 1;
        ClienteFinanceiro clienteFinanceiro = new ClienteFinanceiro();
        try {
            // Field 1 is validated as an int, but its value is discarded.
            isMandatoryInt(fields[0]);

            fieldNo++;
            clienteFinanceiro.setCodigoCliente(isMandatoryLong(fields[1]));

            fieldNo++;
            // Fields 3 to 6 go through the isNull helpers rather than the mandatory ones; only the
            // client code in field 2 is mandatory.
            clienteFinanceiro.setLimiteCredito(isNullDouble(fields[2]));

            fieldNo++;
            clienteFinanceiro.setLimiteCreditoDisponivel(isNullDouble(fields[3]));

            fieldNo++;
            clienteFinanceiro.setSituacaoCredito(isNullInt(fields[4]));

            fieldNo++;
            clienteFinanceiro.setSituacaoFinanceira(isNullInt(fields[5]));
        } catch (ParserException e) {
            throw new ParserException("\n" + e.getMessage() + ": Tabela: " + clienteFinanceiro.entityId +
                    " - Campo: " + fieldNo);
        } catch (Exception e) {
            throw new ParserException("\n" + e.getMessage() + ": Tabela: " + clienteFinanceiro.entityId +
                    " - Campo: " + fieldNo);
        }
        return clienteFinanceiro;
    }
}
