/*
 * Builds a ClienteHistoricoDeVendas sales-history header from a split record of twenty positional
 * fields. These are company and client codes, invoice and order numbers, issue date, totals,
 * payment and price-table codes, status, weights, carrier, freight and operation types, and
 * seller. Each step advances fieldNo before reading, so any ParserException raised on failure
 * carries the one-based position of the field being handled. Apart from the leading int check,
 * only the two codes and the invoice number are mandatory; the rest use the isNull helpers or are
 * stored raw. The parser itself is a lazily built static singleton.
 */
package br.com.selvinia.lidamob.parser.cliente;

import br.com.selvinia.lidamob.exception.ParserException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.cliente.ClienteHistoricoDeVendas;
import br.com.selvinia.lidamob.parser.AbstractParser;

public class ClienteHistoricoDeVendasParser extends AbstractParser {

    public static ClienteHistoricoDeVendasParser uniqueInstance;

    public static ClienteHistoricoDeVendasParser getInstance() {
        if (uniqueInstance == null)
            uniqueInstance = new ClienteHistoricoDeVendasParser();
        return uniqueInstance;
    }

    public void releaseInstance() {
        uniqueInstance = null;
    }

    @Override
    public AbstractEntity parseEntity(String[] fields) throws ParserException {
        int fieldNo = 1;
        ClienteHistoricoDeVendas vendas = new ClienteHistoricoDeVendas();
        try {
            // The leading field is validated as an int but not kept.
            isMandatoryInt(fields[0]);

            fieldNo++;
            // Unlike the other client parsers here, field 2 holds the company code, and the client
            // code moves to field 3.
            vendas.setCodigoEmpresa(isMandatoryLong(fields[1]));

            fieldNo++;
            vendas.setCodigoCliente(isMandatoryLong(fields[2]));

            fieldNo++;
            vendas.setNumeroNf(isMandatoryString(fields[3]));

            fieldNo++;
            vendas.setNumeroPedido(fields[4]);

            fieldNo++;
            // The date is stored as epoch milliseconds via the inherited conversion.
            vendas.setDataEmissaoNf(convertDate_TimeMillis(fields[5]));

            fieldNo++;
            vendas.setValorTotalNf(isNullDouble(fields[6]));

            fieldNo++;
            vendas.setValorTotalPedido(isNullDouble(fields[7]));

            fieldNo++;
            vendas.setCodigoMeioPagamento(isNullLong(fields[8]));

            fieldNo++;
            vendas.setCodigoPrazoPagamento(isNullLong(fields[9]));

            fieldNo++;
            vendas.setCodigoTabelaPreco(isNullLong(fields[10]));

            fieldNo++;
            // Only the first character is kept; an empty entry makes charAt throw, and the error
            // is reported as field 12.
            vendas.setSituacaoPedido(fields[11].charAt(0));

            fieldNo++;
            vendas.setNumeroItensFaturados(isNullLong(fields[12]));

            fieldNo++;
            vendas.setItensFaturadosXcarteira(isNullDouble(fields[13]));

            fieldNo++;
            vendas.setPesoBruto(isNullDouble(fields[14]));

            fieldNo++;
            vendas.setPesoLiquido(isNullDouble(fields[15]));

            fieldNo++;
            vendas.setCodigoTransportadora(isNullLong(fields[16]));

            fieldNo++;
            vendas.setTipoFrete(isNullInt(fields[17]));

            fieldNo++;
            vendas.setTipoOperacao(isNullInt(fields[18]));

            fieldNo++;
            // The last index read is 19, so a record needs at least 20 entries. A shorter one
            // fails at the first missing index; e.g. 19 entries fail as field 20.
            vendas.setCodigoVendedor(isNullLong(fields[19]));
        } catch (ParserException e) {
            throw new ParserException("\n" + e.getMessage() + ": Tabela: " + vendas.entityId +
                    " - Campo: " + fieldNo);
        } catch (Exception e) {
            throw new ParserException("\n" + e.getMessage() + ": Tabela: " + vendas.entityId +
                    " - Campo: " + fieldNo);
        }
        return vendas;
    }
}
