package br.com.selvinia.lidamob.business.produto;

import android.content.Context;
import android.text.TextUtils;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.business.ConfiguracoesBusiness;
import br.com.selvinia.lidamob.business.pedido.PedidoMainBusiness;
import br.com.selvinia.lidamob.dao.FactoryDao;
import br.com.selvinia.lidamob.dao.produto.ProdutoGrupoDao;
import br.com.selvinia.lidamob.dao.produto.ProdutoSubGrupoDao;
import br.com.selvinia.lidamob.dao.produto.ProdutoTabelasPrecosDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.produto.ProdutoGrupo;
import br.com.selvinia.lidamob.model.produto.ProdutoSubGrupo;
import br.com.selvinia.lidamob.model.produto.ProdutoTabelaPreco;

import java.util.ArrayList;
import java.util.List;

public class FiltrosProdutosBusiness {
    /**
     * Shared instance; created by the first getInstance call and kept until releaseInstance clears
     * it.
     */
    private static FiltrosProdutosBusiness uniqueInstance = null;

    private Context context;

    private List<ProdutoGrupo> listProdGrupo;
    private List<ProdutoSubGrupo> listProdSubGrupo;
    private List<ProdutoTabelaPreco> listTabPreco;

    public long mCodigoGrupo;
    public long mCodigoSubGrupo;
    public long mCodigoTabelaPreco;
    public boolean loteVenda;

    /**
     * Company code put into every query's where clause; stays 0 when the single-argument
     * constructor finds no configured value.
     */
    private long codigoEmpresa;

    private PedidoMainBusiness pedidoMain;

    private FiltrosProdutosBusiness(Context context, long codigoEmpresa) {
        this.context = context;
        this.codigoEmpresa = codigoEmpresa;

        mCodigoGrupo = 0;
        mCodigoSubGrupo = 0;
        mCodigoTabelaPreco = 0;
        loteVenda = false;

        pedidoMain = PedidoMainBusiness.getInstance(context);
    }

    private FiltrosProdutosBusiness(Context context) {
        this.context = context;

        mCodigoGrupo = 0;
        mCodigoSubGrupo = 0;
        mCodigoTabelaPreco = 0;
        loteVenda = false;

        pedidoMain = PedidoMainBusiness.getInstance(context);

        // Reads the configuration value stored under "AB"; a non-empty value is parsed as the
        // company code, and a non-numeric one makes Long.valueOf throw NumberFormatException out
        // of the constructor.
        String aux = ConfiguracoesBusiness.getInstance(context).retornaValor("AB");
        if (!TextUtils.isEmpty(aux)) {
          codigoEmpresa = Long.valueOf(aux);
        }
    }

    /**
     * Once an instance exists, both getInstance overloads return it unchanged, so a later context
     * or codigoEmpresa argument has no effect until releaseInstance is called.
     */
    public static FiltrosProdutosBusiness getInstance(Context context, long codigoEmpresa) {
        if (uniqueInstance == null) {
            uniqueInstance = new FiltrosProdutosBusiness(context, codigoEmpresa);
        }
        return uniqueInstance;
    }

    public static FiltrosProdutosBusiness getInstance(Context context) {
      if (uniqueInstance == null) {
        uniqueInstance = new FiltrosProdutosBusiness(context);
      }
      return uniqueInstance;
    }

    public static void releaseInstance() {
        uniqueInstance = null;
    }

    public List<String> getProdutoGrupo() {
      return new ArrayList<String>();
    }

    public List<ProdutoGrupo> getListProdutoGrupo() {
      // Loads only while the cache is null or empty; after a successful load the list holds at
      // least the code-0 entry, so later calls return the cached list without querying again.
      if ((listProdGrupo == null) || (listProdGrupo.size() == 0)) {
        ProdutoGrupoDao dao = FactoryDao.getProdutoGrupoDao(context);
        try {
          dao.open();
          listProdGrupo = dao.getProdutoGrupo(ProdutoGrupo.DB_FIELD_CODIGO_EMPRESA + " = "  + codigoEmpresa);
          if (listProdGrupo == null) {
            listProdGrupo = new ArrayList<ProdutoGrupo>();
          }

          ProdutoGrupo produtoGrupo = new ProdutoGrupo();
          produtoGrupo.setCodigo(0);
          produtoGrupo.setNome(context.getString(R.string.todos));
          listProdGrupo.add(0, produtoGrupo);
        } catch (DaoException e) {
          e.printStackTrace();
        } finally {
          dao.close();
        }
      }
      return listProdGrupo;
    }

    public List<String> getProdutoSubGrupo() {
        return new ArrayList<String>();
    }
    public List<ProdutoSubGrupo> getListProdutoSubGrupo(long codigoGrupo) {

      if (codigoGrupo > 0) {
        ProdutoSubGrupoDao dao = FactoryDao.getProdutoSubGrupoDao(context);
        try {
          dao.open();
          String complemento = "";
          if (codigoGrupo > 0) {
            complemento = " AND " + ProdutoSubGrupo.DB_FIELD_CODIGO_GRUPO + " = " + codigoGrupo;
          }
          listProdSubGrupo = dao.getProdutoSubGrupo(ProdutoSubGrupo.DB_FIELD_CODIGO_EMPRESA + " = " + codigoEmpresa + complemento);
          if (listProdSubGrupo == null) {
            listProdSubGrupo = new ArrayList<ProdutoSubGrupo>();
          }

          ProdutoSubGrupo produtoSubGrupo = new ProdutoSubGrupo();
          produtoSubGrupo.setCodigo(0);
          produtoSubGrupo.setNome(context.getString(R.string.todos));
          listProdSubGrupo.add(0, produtoSubGrupo);
        } catch (DaoException e) {
          e.printStackTrace();
        } finally {
          dao.close();
        }
      } else {
        listProdSubGrupo = new ArrayList<ProdutoSubGrupo>();

        ProdutoSubGrupo produtoSubGrupo = new ProdutoSubGrupo();
        produtoSubGrupo.setCodigo(0);
        produtoSubGrupo.setNome(context.getString(R.string.todos));
        listProdSubGrupo.add(0, produtoSubGrupo);
      }

      return listProdSubGrupo;
   }

    /**
     * Loads the price tables ahead of use so mCodigoTabelaPreco gets its default and
     * getCodigoTabelaPreco can map positions.
     */
    public void initTabelaPreco() {
      getListTabelaPreco();
    }

    public List<ProdutoTabelaPreco> getListTabelaPreco() {
      // Cached like the group list, but no code-0 entry is added, so an empty result is queried
      // again on the next call.
      if ((listTabPreco == null) || (listTabPreco.size() == 0)) {
        ProdutoTabelasPrecosDao dao = FactoryDao.getProdutoTabelasPrecosDao(context);
        try {
          dao.open();
          String whereClause = ProdutoTabelaPreco.DB_FIELD_CODIGO_EMPRESA + " = " + codigoEmpresa;
          listTabPreco = dao.getProdutoTabelasPrecos(whereClause);
          if ((listTabPreco != null) && (listTabPreco.size() > 0)) {
            // Default table: the current order's table when its code is positive, otherwise the
            // first table returned; with no tables found mCodigoTabelaPreco keeps its previous
            // value.
            if (pedidoMain.mPedido.codigoTabelaPreco > 0) {
              mCodigoTabelaPreco = pedidoMain.mPedido.codigoTabelaPreco;
            } else {
              mCodigoTabelaPreco = listTabPreco.get(0).getCodigo();
            }
          }
        } catch (DaoException e) {
          e.printStackTrace();
        } finally {
          dao.close();
        }
      }
      return listTabPreco;
    }

    public long getCodigoTabelaPreco(int position) {
      // Positions map directly to list indexes here, e.g. position 1 gives the code of the second
      // table; a null list or out-of-range position gives -1.
      if ((listTabPreco != null) && (position >= 0) && (position < listTabPreco.size())) {
        return listTabPreco.get(position).getCodigo();
      }
      return -1;
    }

    public long getCodigoProdGrupo(int position) {
      // Position 0 and out-of-range positions give -1; otherwise the element at position - 1 is
      // read, e.g. position 3 returns the code at index 2 of listProdGrupo.
      if ((position > 0) && (listProdGrupo != null) &&
          ((position - 1) >= 0 && (position -1 ) < listProdGrupo.size()))
        return listProdGrupo.get(position - 1).getCodigo();
      return -1;
    }

    public long getCodigoProdSubGrupo(int position) {
      // Same position - 1 mapping as getCodigoProdGrupo, applied to the subgroup list built by the
      // last getListProdutoSubGrupo call.
      if ((position > 0) && (listProdSubGrupo != null) &&
          ((position - 1) >= 0 && (position -1 ) < listProdSubGrupo.size())) {
        return listProdSubGrupo.get(position - 1).getCodigo();
      }
      return -1;
    }

    /**
     * Applies only when no group is chosen (position <= 0) and positionSubGrupo > 0. In that case
     * it takes the subgroup at positionSubGrupo - 1 and scans listProdGrupo for the group with the
     * same code, returning its index plus one; a match at index 2 returns 3. Every other case
     * returns -1, and listProdGrupo must already be loaded by getListProdutoGrupo.
     */
    public int setGrupoPeloSubGrupo(int position, int positionSubGrupo) {
      if ((position <= 0) && (positionSubGrupo > 0) && (listProdSubGrupo != null) &&
          ((positionSubGrupo - 1) >= 0 && (positionSubGrupo - 1) < listProdSubGrupo.size())) {
        ProdutoSubGrupo aux = listProdSubGrupo.get(positionSubGrupo - 1);
        for(int i = 0; i < listProdGrupo.size(); i++) {
          ProdutoGrupo auxGrupo = listProdGrupo.get(i);
          if (aux.getCodigoGrupo() == auxGrupo.getCodigo()) {
            return i + 1;
          }
        }
      }
      return -1;
    }

    public long getCodigoEmpresa() {
     return codigoEmpresa;
    }
}
