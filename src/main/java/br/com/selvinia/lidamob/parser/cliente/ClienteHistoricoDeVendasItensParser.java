/*
 * Converts one split record into a ClienteHistoricoDeVendasItens line: client, invoice number,
 * group, subgroup and product codes, ordered and invoiced quantities and unit prices, item status
 * and an optional trailing text. Eleven fields are required, and a twelfth is read only when the
 * array holds it. fieldNo follows the one-based field being read, so every failure becomes a
 * ParserException citing entityId and that field. getInstance and releaseInstance manage one
 * shared static instance.
 */
package br.com.selvinia.lidamob.parser.cliente;

import br.com.selvinia.lidamob.exception.ParserException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.cliente.ClienteHistoricoDeVendasItens;
import br.com.selvinia.lidamob.parser.AbstractParser;

public class ClienteHistoricoDeVendasItensParser extends AbstractParser {

    public static ClienteHistoricoDeVendasItensParser uniqueInstance;

    public static ClienteHistoricoDeVendasItensParser getInstance() {
        if (uniqueInstance == null)
            uniqueInstance = new ClienteHistoricoDeVendasItensParser();
        return uniqueInstance;
    }

    public void releaseInstance() {
        uniqueInstance = null;
    }

    @Override
    public AbstractEntity parseEntity(String[] fields) throws ParserException {
        int fieldNo = 1;
        ClienteHistoricoDeVendasItens clienteHistoricoDeVendasItens = new ClienteHistoricoDeVendasItens();
        try {
            // Field 1 is checked as an int and then thrown away.
            isMandatoryInt(fields[0]);

            fieldNo++;
            clienteHistoricoDeVendasItens.setCodigoCliente(isMandatoryLong(fields[1]));

            fieldNo++;
            clienteHistoricoDeVendasItens.setNumeroNf(isMandatoryString(fields[2]));

            fieldNo++;
            // The group, subgroup and product codes are all mandatory, unlike the quantities and
            // prices after them.
            clienteHistoricoDeVendasItens.setCodigoGrupo(isMandatoryLong(fields[3]));

            fieldNo++;
            clienteHistoricoDeVendasItens.setCodigoSubGrupo(isMandatoryLong(fields[4]));

            fieldNo++;
            clienteHistoricoDeVendasItens.setCodigoProduto(isMandatoryLong(fields[5]));

            fieldNo++;
            clienteHistoricoDeVendasItens.setQuantidadePedida(isNullDouble(fields[6]));

            fieldNo++;
            clienteHistoricoDeVendasItens.setValorUnitarioPedido(isNullDouble(fields[7]));

            fieldNo++;
            clienteHistoricoDeVendasItens.setQuantidadeFaturada(isNullDouble(fields[8]));

            fieldNo++;
            clienteHistoricoDeVendasItens.setValorUnitarioFaturado(isNullDouble(fields[9]));

            fieldNo++;
            // Takes only the first character; an empty entry makes charAt throw, and the error is
            // reported as field 11.
            clienteHistoricoDeVendasItens.setSituacaoItem(fields[10].charAt(0));

            // Campo opcional no fim do registro
            if(fields.length>11) {
                fieldNo++;
                clienteHistoricoDeVendasItens.setCoresQuantidades(fields[11]);
            }
            else
                clienteHistoricoDeVendasItens.setCoresQuantidades("");
                        } catch (ParserException e) {
            throw new ParserException("\n" + e.getMessage() + ": Tabela: " + clienteHistoricoDeVendasItens.entityId +
                    " - Campo: " + fieldNo);
        } catch (Exception e) {
            throw new ParserException("\n" + e.getMessage() + ": Tabela: " + clienteHistoricoDeVendasItens.entityId +
                    " - Campo: " + fieldNo);
        }
        return clienteHistoricoDeVendasItens;
    }
}
