/*
 * Loads and holds, as a singleton, the technical-information entries of one product identified by
 * company, code, group and subgroup. Each setProdutoInformacoesTecnicas call re-queries through
 * its own DAO and replaces infoTecnicas; the getter returns that list as is, null before the first
 * load.
 */
package br.com.selvinia.lidamob.business.produto;

import android.content.Context;

import br.com.selvinia.lidamob.dao.FactoryDao;
import br.com.selvinia.lidamob.dao.produto.ProdutoInformacoesTecnicasDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.produto.ProdutoInformacoesTecnicas;

import java.util.List;

public class ProdutoInformacoesTecnicasBusiness {
  private static ProdutoInformacoesTecnicasBusiness uniqueInstance = null;
  private Context context;

  public List<ProdutoInformacoesTecnicas> infoTecnicas;

  private ProdutoInformacoesTecnicasBusiness(Context context) {
    this.context = context;
    infoTecnicas = null;
  }

  /**
   * After the first call the same instance is returned and the context argument is ignored until
   * releaseInstance.
   */
  public static ProdutoInformacoesTecnicasBusiness getInstance(Context context) {
    if (uniqueInstance == null) {
      uniqueInstance = new ProdutoInformacoesTecnicasBusiness(context);
    }
    return uniqueInstance;
  }

  public static void releaseInstance() {
    uniqueInstance = null;
  }

  public void setProdutoInformacoesTecnicas(long codigoEmpresa, long codigo, long codigoGrupo, long codigoSubGrupo) {

    ProdutoInformacoesTecnicasDao dao = FactoryDao.getProdutoInformacoesTecnicasDao(context);
    try {
      dao.open();
      infoTecnicas = dao.getInformacoesTecnicas(codigoEmpresa, codigo, codigoGrupo, codigoSubGrupo);
    } catch (DaoException e) {
      e.printStackTrace();
    } finally {
      dao.close();
    }
  }

  public List<ProdutoInformacoesTecnicas> getProdutoInformacoesTecnicas() {
    return infoTecnicas;
  }
}
