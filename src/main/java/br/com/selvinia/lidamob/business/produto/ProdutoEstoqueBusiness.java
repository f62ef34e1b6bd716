/*
 * Loads and holds, as a singleton, the stock rows of one product identified by company, code,
 * group and subgroup. setEstoque must run before getEstoque, which otherwise returns null, and
 * each setEstoque call replaces the list with a fresh DAO query.
 */
package br.com.selvinia.lidamob.business.produto;

import android.content.Context;

import br.com.selvinia.lidamob.dao.FactoryDao;
import br.com.selvinia.lidamob.dao.produto.ProdutoEstoqueDao;
import br.com.selvinia.lidamob.exception.DaoException;

import java.util.List;

public class ProdutoEstoqueBusiness {
  private static ProdutoEstoqueBusiness uniqueInstance = null;
  private Context context;

  public List<ProdutoEstoqueDados> estoque;

  /**
   * One stock row: a description and its stock value, both held as text.
   */
  public static class ProdutoEstoqueDados {
    public String descricao;
    public String estoque;
  }

  private ProdutoEstoqueBusiness(Context context) {
    this.context = context;
    estoque = null;
  }

  public static ProdutoEstoqueBusiness getInstance(Context context) {
    if (uniqueInstance == null) {
      uniqueInstance = new ProdutoEstoqueBusiness(context);
    }
    return uniqueInstance;
  }

  public static void releaseInstance() {
    uniqueInstance = null;
  }

  public void setEstoque(long codigoEmpresa, long codigo, long codigoGrupo, long codigoSubGrupo) {
    ProdutoEstoqueDao dao = FactoryDao.getProdutoEstoqueDao(context);
    try {
      dao.open();
      estoque = dao.getEstoque(codigoEmpresa, codigo, codigoGrupo, codigoSubGrupo);
    } catch (DaoException e) {
      e.printStackTrace();
    } finally {
      dao.close();
    }
  }

  public List<ProdutoEstoqueDados> getEstoque() {
    return estoque;
  }
}
