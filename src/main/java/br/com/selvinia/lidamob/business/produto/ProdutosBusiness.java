/*
 * Loads product data for the logged-in company and computes prices with IPI tax added. A single
 * cached instance reads the company code from the settings once, in its constructor. Each lookup
 * then opens a ProdutoDao, queries it and closes it, whether or not the query fails. The two
 * calculaImposto methods are static and use no instance state.
 */
package br.com.selvinia.lidamob.business.produto;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import br.com.selvinia.lidamob.business.ConfiguracoesBusiness;
import br.com.selvinia.lidamob.business.pedido.PedidoUtil;
import br.com.selvinia.lidamob.constants.ConfiguracoesConstants;
import br.com.selvinia.lidamob.dao.FactoryDao;
import br.com.selvinia.lidamob.dao.produto.ProdutoDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.produto.Produto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProdutosBusiness {
    /**
     * Shared instance that getInstance creates on first use; it keeps the Context and company code
     * from that first call until releaseInstance clears it.
     */
    private static ProdutosBusiness uniqueInstance = null;
    private Context context;

    /**
     * Stays 0 when no logged company is stored, and is passed to every product query as the
     * company filter.
     */
    private long codigoEmpresa = 0L;
    /**
     * Passed to newListProdutos as its last argument; nothing in this class changes it from 0.
     */
    protected int mNumRecordsProd = 0;

    private ProdutosBusiness(Context context) {
        this.context = context;

        ConfiguracoesBusiness configuracoesBusiness = ConfiguracoesBusiness.getInstance(context);

        String empresa = configuracoesBusiness.retornaValor(ConfiguracoesConstants.EMPRESA_LOGADA);

        // A non-numeric stored value makes Long.valueOf throw NumberFormatException out of the
        // constructor.
        if (!TextUtils.isEmpty(empresa)) {
            this.codigoEmpresa = Long.valueOf(empresa);
        }
    }

    /**
     * Later calls ignore their context argument and return the existing instance, so a change of
     * logged company is only seen after releaseInstance.
     */
    public static ProdutosBusiness getInstance(Context context) {
        if (uniqueInstance == null) {
            uniqueInstance = new ProdutosBusiness(context);
        }
        return uniqueInstance;
    }

    public static void releaseInstance() {
        ProdutosBusiness.uniqueInstance = null;
    }

    /**
     * Filters by the cached company code plus the given criteria; a DaoException is logged and not
     * rethrown.
     */
    public List<ProdutosDados> listProdutos(int tipoProduto, boolean listarSaldo, String pesquisa, long codigoGrupo, long codigoSubGrupo, long codigoFornecedor, boolean possuiVenda, String referencia, long codigoCliente) {
        ProdutoDao prodDao = new ProdutoDao(context);
        List<ProdutosDados>  produtosDados = null;
        try{
            prodDao.open();
            produtosDados = prodDao.newListProdutos(codigoEmpresa, codigoGrupo, codigoSubGrupo, codigoFornecedor, tipoProduto, listarSaldo, pesquisa, possuiVenda, referencia, codigoCliente, mNumRecordsProd);
        } catch (DaoException e) {
            Log.e("listClientes", e.getMessage());
        } finally {
            // Closing in finally releases the DAO even when the query throws.
            prodDao.close();
        }

        // Callers always get a list: an empty one when the query failed or returned null.
        if (produtosDados == null) {
            produtosDados = new ArrayList<ProdutosDados>();
        }
        return produtosDados;
    }

    /**
     * Wraps a result list so it can be passed around as one Serializable object.
     */
    public static class ProdutosListDados  implements Serializable {
        private static final long serialVersionUID = -1648598810460560301L;
        public List<ProdutosDados> list;
    }
    /**
     * Element type of the lists returned by listProdutos.
     */
    public static class ProdutosDados  implements Serializable {
        private static final long serialVersionUID = 3318178779287408904L;
        public long codigo;
        public String descricao;
        public String referencia;
        public double estoque;
        public String classificacao;
        public double ipi;
        public String subTrib;
        public double unidadePorCaixa;
        public double pesoLiquido;
        public double pesoBruto;
        public char formulacaoPrecoPorPeso;
        public double descontoMaximo;
        public long codigoGrupo;
        public long codigoSubGrupo;
        public char aplicaFatorAjuste;
        public String unidadeMedida;
        public String todasCores;
        public String todosTamanhos;
        public double loteVenda;
        public char vendidoPorPeso;
        public String volume;
        public double custo;
        public String todosPrecosTabela;
        public boolean vendido;
    }

    public long getCodigoEmpresa() {
        return codigoEmpresa;
    }

    /**
     * Returns "" when the DAO throws, because the exception is only printed.
     */
    public String getProdutoDescricao(long codigoProduto, long codigoCor, long codigoTamanho, long codigoTabela) {
        ProdutoDao produtoDao = FactoryDao.getProdutoDao(context);
        String descricao = "";
        try {
            produtoDao.open();
            descricao = produtoDao.getProdutoDescricao(codigoProduto, codigoCor, codigoTamanho, codigoTabela);
        } catch (DaoException e) {
            e.printStackTrace();
        } finally {
            produtoDao.close();
        }

        return descricao;
    }

    /**
     * @param produto produto
     * @param valor valor do produto
     * @return valor total com imposto
     */
    public static double calculaImposto(Produto produto, double valor){
        // A null product returns the value unchanged and skips the rounding step.
        if(produto == null){
            return valor;
        }else{
            // The IPI percentage is applied on top of the value; for example, IPI 10 and value 200
            // give 200 + 0.10 × 200 = 220, which is then rounded by
            // PedidoUtil.arredondaValorDouble.
            return PedidoUtil.arredondaValorDouble(0D
                + valor 
                + (produto.getIpi() / 100D) * valor);
        }
    }
    
    /**
     * @param ipi valor do ipi
     * @param valor valor do produto
     * @return valor total com imposto
     */
    public static double calculaImposto(double ipi, double valor){
        // Same formula as the Produto overload, taking the IPI percentage directly: IPI 5 and
        // value 80 give 80 + 4 = 84 before rounding.
        return PedidoUtil.arredondaValorDouble(0D
            + valor 
            + (ipi / 100D) * valor);
    }

    public int getNumRecords() {
        return 0;
    }
}
