package br.com.selvinia.lidamob.parser.cliente;

import br.com.selvinia.lidamob.exception.ParserException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.cliente.ClienteSocios;
import br.com.selvinia.lidamob.parser.AbstractParser;

/**
 * Implementando a entidade ClienteSocios, realiza o parser de seus campos,
 * ficando a disposicao para ser acessada pela aplicacao.
 * <p>Para realizar o parser chame o metodo {@link #parseEntity(String[])}.
 */
public class ClienteSociosParser extends AbstractParser {

    public static ClienteSociosParser uniqueInstance = null;

    /**
     * Retorna a unica instancia da classe.
     */
    public static ClienteSociosParser getInstance() {
        // The first call creates the instance. Later calls return the same one until
        // releaseInstance clears it.
        if (uniqueInstance == null) uniqueInstance = new ClienteSociosParser();
        return uniqueInstance;
    }

    @Override
    public void releaseInstance() {
        // Clears the static reference, so the next getInstance call builds a new parser.
        uniqueInstance = null;
    }

    /**
     * Realiza o parser de todos os campos da entidade ClienteSocios
     * a partir dos valores recebidos em String[].
     */
    @Override
    public AbstractEntity parseEntity(String[] values) throws ParserException {
        // Created outside the try block so that entityId can be used in the error messages.
        ClienteSocios entity = new ClienteSocios();
        // Posicao do campo informada na mensagem de erro
        int positionField = 1;
        try {
            // Tipo de registro: apenas validado
            isMandatoryInt(values[0]); positionField++;
            entity.setCodigoCliente(isMandatoryLong(values[1])); positionField++;
            entity.setCodigo(isMandatoryLong(values[2])); positionField++;
            entity.setNome(values[3]); positionField++;
            entity.setCpf(values[4]); positionField++;
            entity.setRg(values[5]); positionField++;
            // The date text is converted by convertDate_TimeMillis. If it fails, the error reports
            // field 7.
            entity.setDataNascimento(convertDate_TimeMillis(values[6])); positionField++;
            // Optional numeric fields go through the isNull helpers, while key fields use
            // isMandatory. The key fields are customer code and code.
            entity.setPercentualParticipacao(isNullDouble(values[7])); positionField++;
            entity.setCargo(values[8]); positionField++;
            entity.setTipoSocio(isNullInt(values[9])); positionField++;
            entity.setEndereco(values[10]); positionField++;

        }catch (ParserException exceptionItem) {
            throw new ParserException("\n"+exceptionItem.getMessage()+": Tabela: "+entity.entityId +" - Campo: "+positionField);
        } catch (Exception e) {
            // Any other failure, including a short array, is wrapped with the 1-based position of
            // the field that failed.
            throw new ParserException("\n"+e.getMessage()+": Tabela: "+entity.entityId +" - Campo: "+positionField);
        }
        return entity;
    }
}
