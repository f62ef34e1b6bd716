/*
 * Loads and holds, as a singleton, the price rows of one product from the price-table DAO.
 * setPrecos forwards the product key together with preco, tecnica and coeficiente to the DAO query
 * and replaces precos with its result; getPrecos returns null until a load succeeds.
 */
package br.com.selvinia.lidamob.business.produto;

import android.content.Context;

import br.com.selvinia.lidamob.dao.FactoryDao;
import br.com.selvinia.lidamob.dao.produto.ProdutoTabelasPrecosDao;
import br.com.selvinia.lidamob.exception.DaoException;

import java.util.List;

public class ProdutoPrecosBusiness {
  private static ProdutoPrecosBusiness uniqueInstance = null;
  private Context context;

  public List<ProdutoPrecosDados> precos;

  /**
   * One price row: code and description as text, plus the numeric loteVenda and preco values.
   */
  public static class ProdutoPrecosDados {
    public String codigo;
    public String descricao;
    public double loteVenda;
    public double preco;
  }

  private ProdutoPrecosBusiness(Context context) {
    this.context = context;
    precos = null;
  }

  /**
   * After the first call the same instance is returned and the context argument is ignored until
   * releaseInstance.
   */
  public static ProdutoPrecosBusiness getInstance(Context context) {
    if (uniqueInstance == null) {
      uniqueInstance = new ProdutoPrecosBusiness(context);
    }
    return uniqueInstance;
  }

  public static void releaseInstance() {
    uniqueInstance = null;
  }

  public void setPrecos(long codigoEmpresa, long codigo, long codigoGrupo, long codigoSubGrupo, double preco, char tecnica, double coeficiente) {
    ProdutoTabelasPrecosDao dao = FactoryDao.getProdutoTabelasPrecosDao(context);
    try {
      dao.open();
      precos = dao.getPrecos(codigoEmpresa, codigo, codigoGrupo, codigoSubGrupo, preco, tecnica, coeficiente);
    } catch (DaoException e) {
      e.printStackTrace();
    } finally {
      dao.close();
    }
  }

  public List<ProdutoPrecosDados> getPrecos() {
    return precos;
  }
}
