/*
 * Looks up three reference records for a client's credit view: the means of payment, the payment
 * condition and the price table, each fetched by its code through its own DAO. Each setter opens
 * its DAO, finds the row by code and closes the DAO in finally. The matching getDescricao method
 * turns the cached record into its description, or an empty string while nothing is cached. The
 * three caches are independent of each other, and the shared instance keeps them until
 * releaseInstance.
 */
package br.com.selvinia.lidamob.business.cliente;

import android.content.Context;

import br.com.selvinia.lidamob.dao.FactoryDao;
import br.com.selvinia.lidamob.dao.pedido.PedidoCondicaoPagamentoDao;
import br.com.selvinia.lidamob.dao.pedido.PedidoMeioPagamentoDao;
import br.com.selvinia.lidamob.dao.produto.ProdutoTabelasPrecosDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.pedido.PedidoCondicaoPagamento;
import br.com.selvinia.lidamob.model.pedido.PedidoMeioPagamento;
import br.com.selvinia.lidamob.model.produto.ProdutoTabelaPreco;

public class ClienteCreditoBusiness {

    private Context context;
    private static ClienteCreditoBusiness uniqueInstance;

    /**
     * Cached lookups, each filled by its own setter; null until that setter finds a row.
     */
    private PedidoMeioPagamento mMeioPgto;
    private PedidoCondicaoPagamento mCondicaoPgto;
    private ProdutoTabelaPreco mTabPreco;

    private ClienteCreditoBusiness(Context context) {
        super();
        this.context = context;
    }

    public static ClienteCreditoBusiness getInstance(Context context) {

        // Only the context passed on first creation is stored. Later calls reuse the instance
        // until releaseInstance.
        if (uniqueInstance == null) {
            uniqueInstance = new ClienteCreditoBusiness(context);
        }
        return uniqueInstance;
    }

    public static void releaseInstance() {
        uniqueInstance = null;
    }

    /**
     * On a DaoException, mMeioPgto keeps whatever it held before, so the description can still
     * belong to an earlier code. If findByKey returns null, the field becomes null and the
     * description reads as empty.
     */
    public void setMeioPagamento(long codigo) {

        PedidoMeioPagamentoDao dao = FactoryDao.getPedidoMeioPagamentoDao(context);
        try {
            dao.open();
            mMeioPgto = (PedidoMeioPagamento) dao.findByKey(PedidoMeioPagamento.DB_FIELD_CODIGO + " = " + codigo);
        } catch (DaoException e) {
            e.printStackTrace();
        } finally {
            dao.close();
        }
    }

    /**
     * For example, before setMeioPagamento has run, or after a lookup that found no row, this
     * returns an empty string instead of null.
     */
    public String getDescricaoMeioPagamento() {
        if (mMeioPgto != null) {
            return mMeioPgto.getDescricao();
        }
        return "";
    }

    /**
     * Same pattern as setMeioPagamento: a thrown lookup leaves the previous condition in place
     * rather than clearing it.
     */
    public void setCondicaoPagamento(long codigo) {

        PedidoCondicaoPagamentoDao dao = FactoryDao.getPedidoCondicaoPagamentoDao(context);
        try {
            dao.open();
            mCondicaoPgto = (PedidoCondicaoPagamento) dao.findByKey(PedidoCondicaoPagamento.DB_FIELD_CODIGO + " = " + codigo);
        } catch (DaoException e) {
            e.printStackTrace();
        } finally {
            dao.close();
        }
    }

    public String getDescricaoCondicaoPagamento() {
        if (mCondicaoPgto != null) {
            return mCondicaoPgto.getDescricao();
        }
        return "";
    }

    /**
     * Same pattern again: a DaoException keeps the earlier price table, while a lookup that finds
     * no row sets it to null.
     */
    public void setTabelaPreco(long codigo) {

        ProdutoTabelasPrecosDao dao = FactoryDao.getProdutoTabelasPrecosDao(context);
        try {
            dao.open();
            mTabPreco = (ProdutoTabelaPreco) dao.findByKey(ProdutoTabelaPreco.DB_FIELD_CODIGO + " = " + codigo);
        } catch (DaoException e) {
            e.printStackTrace();
        } finally {
            dao.close();
        }
    }

    public String getDescricaoTabelaPreco() {
        if (mTabPreco != null) {
            return mTabPreco.getDescricao();
        }
        return "";
    }
}
