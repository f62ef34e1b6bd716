/*
 * Builds a PedidoItemTmp from one record of 15 positions and ties it to the company of the already
 * parsed ClienteHistoricoDeVendas passed in. Callers must use the three-argument parseEntity,
 * because the one-argument override only returns null. Fields are read in index order, and the two
 * discount values are negated after parsing. Any failure, including a short array or a null order,
 * becomes a ParserException naming the table and the 1-based field reached.
 */
package br.com.selvinia.lidamob.parser.pedido;

import android.content.Context;

import br.com.selvinia.lidamob.exception.ParserException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.cliente.ClienteHistoricoDeVendas;
import br.com.selvinia.lidamob.model.pedido.PedidoItemTmp;
import br.com.selvinia.lidamob.parser.AbstractParser;

public class PedidoHistoricoEnviadoItemParser extends AbstractParser {

    public static PedidoHistoricoEnviadoItemParser uniqueInstance = null;
    /**
     * Equals the number of positions the three-argument parseEntity reads, indices 0 through 14.
     */
    public static final int COUNT = 15;

    /**
     * Retorna a unica instancia da classe.
     */
    public static PedidoHistoricoEnviadoItemParser getInstance() {
        if (uniqueInstance == null) uniqueInstance = new PedidoHistoricoEnviadoItemParser();
        return uniqueInstance;
    }

    @Override
    public void releaseInstance() {
        uniqueInstance = null;
    }

    /**
     * Has the same effect as releaseInstance but can be called without holding an instance.
     */
    public static void releaseInstanceStatic() {
        uniqueInstance = null;
    }

    /**
     * Required by AbstractParser, but it returns null because building an item needs the order
     * passed to the overload below.
     */
    @Override
    public AbstractEntity parseEntity(String[] values) throws ParserException {return null;}

    public AbstractEntity parseEntity(String[] values, Context context, ClienteHistoricoDeVendas pedido) throws ParserException {
        PedidoItemTmp entity = new PedidoItemTmp();
        // Posicao do campo informada na mensagem de erro
        int positionField = 1;

        try {
            // Tipo de registro: apenas validado
            isMandatoryInt(values[0]); positionField++;
            // Index 0 is only checked; from here each value goes straight into a public field of
            // the item.
            entity.numeroPedido = isMandatoryLong(values[1]); positionField++;
            entity.codigoProduto = isMandatoryLong(values[2]); positionField++;
            entity.quantidadePedida = isNullDouble(values[3]); positionField++;
            entity.quantidadeTroca = isNullDouble(values[4]); positionField++;
            entity.valorUnitarioPedida = isNullDouble(values[5]); positionField++;
            entity.valorUnitarioTroca = isNullDouble(values[6]); positionField++;
            entity.descontoAcrescimo = isNullDouble(values[7]); positionField++;
            entity.margemContribuicao = isNullDouble(values[8]); positionField++;
            entity.pesoLiquido = isNullDouble(values[9]); positionField++;
            entity.codigoTabelaPreco = isMandatoryLong(values[10]); positionField++;
            entity.codigoGrupo = isMandatoryLong(values[11]); positionField++;
            entity.codigoSubGrupo = isMandatoryLong(values[12]); positionField++;
            entity.descontoAVista = isNullDouble(values[13]); positionField++;
            // Campo apenas validado, o valor nao e utilizado
            isNullDouble(values[14]); positionField++;

            // This runs after all 15 increments, so a null pedido reaches the generic catch and is
            // reported as Campo 16.
            entity.codigoEmpresa = pedido.getCodigoEmpresa();

            // The zero check keeps an absent discount at 0.0, because multiplying 0.0 by -1.0
            // gives -0.0 in Java; a nonzero 5.0 becomes -5.0.
            if( entity.descontoAcrescimo != 0.0 ){
                entity.descontoAcrescimo *= -1.0;
            }

            if( entity.descontoAVista != 0.0 ){
                entity.descontoAVista *= -1.0;
            }
        } catch (ParserException exceptionItem) {
            // The helper's message is prefixed with a newline and followed by the table id and the
            // field position reached.
            throw new ParserException("\n" + exceptionItem.getMessage() + ": Tabela: " + entity.entityId + " - Campo: " + positionField);
        } catch (Exception e) {
            throw new ParserException("\n" + e.getMessage() + ": Tabela: " + entity.entityId + " - Campo: " + positionField);
        }

        return entity;
    }
}
