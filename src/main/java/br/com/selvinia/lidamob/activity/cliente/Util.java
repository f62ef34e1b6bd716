/*
 * Turns stored codes into display texts and cleans user text before it goes into SQL or number
 * parsing. The three description look-ups share the same steps: get a DAO from FactoryDao, open
 * it, fetch one row by a condition built from the code, read its description, and close the DAO in
 * finally. The other helpers work on plain values and touch no database.
 */
package br.com.selvinia.lidamob.activity.cliente;

import android.content.Context;

import br.com.selvinia.lidamob.business.pedido.PedidoUtil;
import br.com.selvinia.lidamob.dao.FactoryDao;
import br.com.selvinia.lidamob.dao.pedido.PedidoCondicaoPagamentoDao;
import br.com.selvinia.lidamob.dao.pedido.PedidoTransportadoraDao;
import br.com.selvinia.lidamob.dao.produto.ProdutoTabelasPrecosDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.pedido.PedidoCondicaoPagamento;
import br.com.selvinia.lidamob.model.pedido.PedidoTransportadora;
import br.com.selvinia.lidamob.model.produto.ProdutoTabelaPreco;

/**
 * Static helpers of the history and product screens: descriptions looked up by code and small text
 * utilities. The look-ups return "" when the code is not found or the DAO fails, so the result can
 * go straight into a view.
 */
public class Util {

    /**
     * Private so the class is never instantiated; every member is static.
     */
    private Util() {
    }

    /** Razão social do cliente pelo código. */
    public static String getClienteRazaoSocial(Context context, long codigoCliente) {
        // Only delegates, so it returns whatever PedidoUtil returns for a missing client.
        return PedidoUtil.getClienteRazaoSocial(context, codigoCliente);
    }

    /** Descrição da condição (prazo) de pagamento pelo código. */
    public static String getDescricaoCondicaoPagamento(Context context, long codigo) {
        String descricao = "";
        PedidoCondicaoPagamentoDao dao = FactoryDao.getPedidoCondicaoPagamentoDao(context);
        try {
            dao.open();
            // The key is a condition text: the field constant, " = ", then the number, so code 15
            // gives that field followed by " = 15". Since codigo is a long, only digits and a
            // minus sign can enter the text.
            PedidoCondicaoPagamento condicao = (PedidoCondicaoPagamento) dao.findByKey(PedidoCondicaoPagamento.DB_FIELD_CODIGO + " = " + codigo);
            if (condicao != null) {
                descricao = condicao.getDescricao();
            }
        } catch (DaoException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including after a DaoException, so no look-up leaves its DAO
            // open.
            dao.close();
        }
        // Still "" when the row was missing or the DAO threw.
        return descricao;
    }

    /** Descrição da tabela de preço pelo código. */
    public static String getDescricaoTabelaPreco(Context context, long codigo) {
        String descricao = "";
        ProdutoTabelasPrecosDao dao = FactoryDao.getProdutoTabelasPrecosDao(context);
        try {
            dao.open();
            ProdutoTabelaPreco tabela = (ProdutoTabelaPreco) dao.findByKey(ProdutoTabelaPreco.DB_FIELD_CODIGO + " = " + codigo);
            if (tabela != null) {
                descricao = tabela.getDescricao();
            }
        } catch (DaoException e) {
            e.printStackTrace();
        } finally {
            dao.close();
        }
        return descricao;
    }

    /** Descrição da transportadora pelo código. */
    public static String getDescricaoTransportadora(Context context, long codigo) {
        String descricao = "";
        PedidoTransportadoraDao dao = FactoryDao.getPedidoTransportadoraDao(context);
        try {
            dao.open();
            PedidoTransportadora transportadora = (PedidoTransportadora) dao.findByKey(PedidoTransportadora.DB_FIELD_CODIGO + " = " + codigo);
            if (transportadora != null) {
                descricao = transportadora.getDescricao();
            }
        } catch (DaoException e) {
            e.printStackTrace();
        } finally {
            dao.close();
        }
        return descricao;
    }

    /**
     * Removes from a search text the characters that would break or widen the SQL literal it goes
     * into (quotes, the LIKE wildcard %, statement separator, backslash). Spaces are kept: the DAOs turn
     * them into "%". Null gives "".
     */
    public static String removeCaracteresEspeciaisSQL(String texto) {
        if (texto == null) return "";
        // The four backslashes in the Java source become one literal backslash in the regex class.
        // For example, "O'Brien 10%" becomes "OBrien 10".
        return texto.replaceAll("['\"%;\\\\]", "");
    }

    /**
     * Removes every blank, including the non-breaking spaces that NumberFormat puts in currency
     * and grouped numbers. Null gives "".
     */
    public static String removeEspaco(String texto) {
        if (texto == null) return "";
        // \s alone matches only ASCII blanks, so the no-break space and the narrow no-break space
        // are listed too. For example, "R$ 1.234,50" written with a no-break space becomes
        // "R$1.234,50".
        return texto.replaceAll("[\\s\\u00A0\\u202F]", "");
    }

    /** True when the text can be read by Double.valueOf. */
    public static boolean isNumeric(String texto) {
        try {
            // Anything Double.valueOf parses counts, such as "1e3", " 2.5 " (outer blanks are
            // trimmed) or "NaN". A comma decimal like "2,5" gives false.
            Double.valueOf(texto);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Whole days from dataInicial to dataFinal (epoch milliseconds), truncated toward zero;
     * negative when dataFinal comes first.
     */
    public static int findDaysDiff(long dataInicial, long dataFinal) {
        // 24 * 60 * 60 * 1000L is 86,400,000 ms, and the long literal keeps the arithmetic in long
        // before the cast. A gap of 36 hours gives 1; the reverse order gives -1.
        return (int) ((dataFinal - dataInicial) / (24 * 60 * 60 * 1000L));
    }
}
