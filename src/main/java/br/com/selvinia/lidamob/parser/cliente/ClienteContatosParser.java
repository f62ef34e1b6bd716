/*
 * Builds a ClienteContatos contact entity from one split record of ten fields. It then derives a
 * month-day birthday key from the parsed birth date and sets enviado to 1. fieldNo tracks the
 * one-based field being read, and every failure is rethrown as a ParserException carrying entityId
 * and that number. formataAniversario runs only after field 7 has set the birth date. getInstance
 * and releaseInstance share one lazily created static instance.
 */
package br.com.selvinia.lidamob.parser.cliente;

import br.com.selvinia.lidamob.exception.ParserException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.cliente.ClienteContatos;
import br.com.selvinia.lidamob.parser.AbstractParser;

import java.util.Calendar;

public class ClienteContatosParser extends AbstractParser {

    public static ClienteContatosParser uniqueInstance;

    public static ClienteContatosParser getInstance() {
        if (uniqueInstance == null)
            uniqueInstance = new ClienteContatosParser();
        return uniqueInstance;
    }

    public void releaseInstance() {
        uniqueInstance = null;
    }

    @Override
    public AbstractEntity parseEntity(String[] fields) throws ParserException {
        int fieldNo = 1;
        ClienteContatos clienteContato = new ClienteContatos();
        try {
            // Field 1 is validated as an int but not kept.
            isMandatoryInt(fields[0]);

            fieldNo++;
            clienteContato.setCodigoCliente(isMandatoryLong(fields[1]));

            fieldNo++;
            clienteContato.setCodigo(isMandatoryLong(fields[2]));

            fieldNo++;
            clienteContato.setNome(isMandatoryString(fields[3]));

            fieldNo++;
            clienteContato.setArea(fields[4]);

            fieldNo++;
            clienteContato.setTelefone(fields[5]);

            fieldNo++;
            // The date is stored as milliseconds and read back below to build the birthday key.
            clienteContato.setDataNascimento(convertDate_TimeMillis(fields[6]));

            fieldNo++;
            clienteContato.setTipoAssunto(isNullInt(fields[7]));

            fieldNo++;
            clienteContato.setAssunto(fields[8]);

            fieldNo++;
            clienteContato.setEmail(fields[9]);

            // This must follow setDataNascimento, and it is reached only if all ten fields parsed.
            clienteContato.setAniversario(formataAniversario(clienteContato.getDataNascimento()));

            // Set only on success, since any exception above skips this line.
            clienteContato.setEnviado(1);
        } catch (ParserException e) {
            throw new ParserException("\n" + e.getMessage() + ": Tabela: " + clienteContato.entityId +
                    " - Campo: " + fieldNo);
        } catch (Exception e) {
            throw new ParserException("\n" + e.getMessage() + ": Tabela: " + clienteContato.entityId +
                    " - Campo: " + fieldNo);
        }
        return clienteContato;
    }

    /**
     * Encodes a date as month*100+day; e.g. 15 March gives (2+1)*100+15 = 315, so values order by
     * calendar day regardless of year.
     */
    private int formataAniversario(long milliseconds)
    {
        int resultado = 0;
        // Zero, what the parser gives for no date, yields 0; a date before 1970 is negative.
        if (milliseconds != 0) {
            // Calendar.getInstance uses the device's default time zone, so the day taken from one
            // instant can differ between zones.
            Calendar calendario = Calendar.getInstance();
            calendario.setTimeInMillis(milliseconds);
            resultado = (calendario.get(Calendar.MONTH) + 1) * 100;
            resultado = resultado + calendario.get(Calendar.DAY_OF_MONTH);
        }
        return resultado;
    }

}
