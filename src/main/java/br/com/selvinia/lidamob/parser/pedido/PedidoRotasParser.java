/*
 * Parses route records of four positions into PedidoRotas and drops those dated before today by
 * returning null instead of an entity, so callers must expect null results. Today is formatted as
 * yyyyMMdd and compared as a number with the route date.
 */
package br.com.selvinia.lidamob.parser.pedido;

import br.com.selvinia.lidamob.exception.ParserException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.pedido.PedidoRotas;
import br.com.selvinia.lidamob.parser.AbstractParser;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PedidoRotasParser extends AbstractParser {

    public static PedidoRotasParser uniqueInstance = null;

    /**
     * Each parser instance keeps its own formatter, and the constructor fixes its pattern before
     * any parseEntity call.
     */
    private SimpleDateFormat mFormatDate = (SimpleDateFormat) SimpleDateFormat.getInstance();

    public PedidoRotasParser(){
        super();
        mFormatDate.applyPattern("yyyyMMdd");
    }

    /**
     * Retorna a unica instancia da classe.
     */
    public static PedidoRotasParser getInstance() {
        if (uniqueInstance == null) uniqueInstance = new PedidoRotasParser();
        return uniqueInstance;
    }

    @Override
    public void releaseInstance() {
        uniqueInstance = null;
    }

    @Override
    public AbstractEntity parseEntity(String[] values) throws ParserException {
        PedidoRotas entity = new PedidoRotas();
        // Today is computed on every call, outside the try, so it reflects the moment each record
        // is parsed.
        Calendar day = Calendar.getInstance();
        day.setTime(new Date());
        
        long currentDay = Long.valueOf(mFormatDate.format(day.getTime()));

        // Posicao do campo informada na mensagem de erro
        int positionField = 1;
        try {
            // Tipo de registro: apenas validado
            isMandatoryInt(values[0]);positionField++;
            entity.data = isMandatoryString(values[1]);positionField++;
            entity.ordem = isMandatoryInt(values[2]);positionField++;
            entity.codigoCliente = isMandatoryLong(values[3]);
            // The motive and the order number start at 0 for every route.
            entity.codigoMotivo = 0L;
            entity.numeroPedido = 0L;

            // As yyyyMMdd numbers, numeric order matches calendar order, so a plain comparison
            // works; a route dated today is equal rather than lower and is kept. A non-numeric
            // date throws NumberFormatException, which is caught below.
            long data = Long.valueOf(entity.data);

            // Rotas com data anterior ao dia atual sao descartadas
            if( data < currentDay ){
                return null;
            }

            return entity;
        } catch (ParserException exceptionItem) {
            throw new ParserException("\n" + exceptionItem.getMessage() + ": Tabela: " + entity.entityId + " - Campo: " + positionField);
        } catch (Exception e) {
            throw new ParserException("\n" + e.getMessage() + ": Tabela: " + entity.entityId + " - Campo: " + positionField);
        }
    }
}
