/*
 * Builds a Cliente customer entity from one split record of 42 required positional fields plus up
 * to two optional trailing ones. parseEntity walks the array in order and advances fieldNo before
 * each read, so it names the one-based field in use. The catch blocks turn any failure into a
 * ParserException carrying entityId and that number. The optional tail is read by comparing
 * fieldNo, which equals the count of fields consumed, with the array length, so defaults apply
 * when the record stops early. formatTipo maps a blank customer type to 'F'.
 */
package br.com.selvinia.lidamob.parser.cliente;

import android.text.TextUtils;

import br.com.selvinia.lidamob.exception.ParserException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.cliente.Cliente;
import br.com.selvinia.lidamob.parser.AbstractParser;

public class ClienteParser extends AbstractParser {

    public static ClienteParser uniqueInstance;

    /**
     * Creates the shared instance on the first call; releaseInstance resets it so that a later
     * call builds a new one.
     */
    public static ClienteParser getInstance() {
        if (uniqueInstance == null)
            uniqueInstance = new ClienteParser();
        return uniqueInstance;
    }

    public void releaseInstance() {
        uniqueInstance = null;
    }

    @Override
    public AbstractEntity parseEntity(String[] fields) throws ParserException {
        int fieldNo = 1;
        Cliente cliente = new Cliente();
        try {
            // Field 1 is validated as an int, but its value is dropped.
            isMandatoryInt(fields[0]);

            fieldNo++;
            cliente.setCodigo(isMandatoryLong(fields[1]));

            fieldNo++;
            cliente.setNomeFantasia(fields[2]);

            fieldNo++;
            cliente.setRazaoSocial(fields[3]);

            fieldNo++;
            // Only the first character of the status is kept; an empty entry throws, and the error
            // is reported as field 5.
            cliente.setSituacao(fields[4].charAt(0));

            fieldNo++;
            cliente.setCnpj(fields[5]);

            fieldNo++;
            // A null or empty type becomes 'F' instead of failing as a direct charAt would.
            cliente.setTipoCliente(formatTipo(fields[6]));

            fieldNo++;
            cliente.setInscricaoEstadual(fields[7]);

            fieldNo++;
            // The branch, city, payment, term and price-table codes and the UF are mandatory,
            // while most other attributes use the isNull helpers or are stored raw.
            cliente.setCodigoRamo(isMandatoryLong(fields[8]));

            fieldNo++;
            cliente.setEndereco(fields[9]);

            fieldNo++;
            cliente.setBairro(fields[10]);

            fieldNo++;
            cliente.setCodigoCidade(isMandatoryLong(fields[11]));

            fieldNo++;
            cliente.setUf(isMandatoryString(fields[12]));

            fieldNo++;
            cliente.setCep(fields[13]);

            fieldNo++;
            cliente.setTelefone(fields[14]);

            fieldNo++;
            cliente.setFax(fields[15]);

            fieldNo++;
            cliente.setEmail(fields[16]);

            fieldNo++;
            cliente.setCodigoMeioPagamento(isMandatoryLong(fields[17]));

            fieldNo++;
            cliente.setCodigoPrazoPagamento(isMandatoryLong(fields[18]));

            fieldNo++;
            cliente.setCodigoTabelaDePreco(isMandatoryLong(fields[19]));

            fieldNo++;
            // The discount and both credit limits are mandatory doubles, unlike the optional
            // doubles further on.
            cliente.setDescontoItem(isMandatoryDouble(fields[20]));

            fieldNo++;
            cliente.setLimiteCreditoTotal(isMandatoryDouble(fields[21]));

            fieldNo++;
            cliente.setLimiteCreditoDisponivel(isMandatoryDouble(fields[22]));

            fieldNo++;
            cliente.setSituacaoFinanceira(isNullInt(fields[23]));

            fieldNo++;
            cliente.setSituacaoCredito(isNullInt(fields[24]));

            fieldNo++;
            cliente.setDataFundacao(convertDate_TimeMillis(fields[25]));

            fieldNo++;
            cliente.setCapitalSocial(isNullDouble(fields[26]));

            fieldNo++;
            cliente.setEstabelecimento(isNullInt(fields[27]));

            fieldNo++;
            cliente.setValorEstabelecimento(isNullDouble(fields[28]));

            fieldNo++;
            cliente.setTempoEstabelecimento(fields[29]);

            fieldNo++;
            cliente.setObservacao(fields[30]);

            fieldNo++;
            cliente.setDestacaIpi(isNullInt(fields[31]));

            fieldNo++;
            cliente.setDestacaSituacaoTributaria(isNullInt(fields[32]));

            fieldNo++;
            cliente.setDescontoAvistaItem(isNullDouble(fields[33]));

            fieldNo++;
            cliente.setCodigoPreposto(isNullLong(fields[34]));

            fieldNo++;
            cliente.setDescontoPadraoPedido(isNullDouble(fields[35]));

            fieldNo++;
            cliente.setObrigaContagemEstoque(isNullInt(fields[36]));

            fieldNo++;
            cliente.setCicloCompras(isNullInt(fields[37]));

            fieldNo++;
            cliente.setTipoDescontoVolume(isNullInt(fields[38]));

            fieldNo++;
            cliente.setDescontoMaximoVolume(isNullDouble(fields[39]));

            fieldNo++;
            cliente.setPolitica(fields[40]);

            fieldNo++;
            // Field 42 is the last required one; after it, fieldNo is 42.
            cliente.setDataUltimaCompra(convertDate_TimeMillis(fields[41]));

            // Campos opcionais no fim do registro
            double fatorAjustePreco = 0.0;
            // fieldNo now equals the number of fields consumed, so this asks whether a 43rd entry
            // exists.
            if (fieldNo < fields.length) {
                fieldNo++;
                fatorAjustePreco = isNullDouble(fields[42]);
            }
            cliente.setFatorAjustePreco(fatorAjustePreco);

            // This default stays when the record has no 44th entry.
            double descontoMaximoQtde = 99999;
            // fieldNo is 43 only if the previous optional field was read. With exactly 42 entries
            // both defaults remain (0.0 and 99999). With 43 entries the price factor comes from
            // fields[42] and 99999 stays. With 44 entries both values come from fields[42] and
            // fields[43].
            if ((fieldNo >= 0) && (fieldNo < fields.length)) {
                fieldNo++;
                descontoMaximoQtde = isNullDouble(fields[fieldNo - 1]);
            }
            cliente.setDescontoMaximoQtde(descontoMaximoQtde);
            // Reached only if every field above parsed.
            cliente.setEnviado(1);

        } catch (ParserException e) {
            throw new ParserException("\n" + e.getMessage() + ": Tabela: " + cliente.entityId +
                    " - Campo: " + fieldNo);
        } catch (Exception e) {
            throw new ParserException("\n" + e.getMessage() + ": Tabela: " + cliente.entityId +
                    " - Campo: " + fieldNo);
        }
        return cliente;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike and returns 'F' for both; otherwise the first
     * character is used, e.g. "J" gives 'J'.
     */
    private char formatTipo(String tipoStr) {
        return TextUtils.isEmpty(tipoStr) ? 'F' : tipoStr.charAt(0);
    }
}
