/*
 * Holds, as a process-wide singleton, a public list of product colours. setProdutoCores leaves the
 * list untouched, and getProdutoCores replaces a null list with an empty one, so callers of the
 * getter always receive a non-null list.
 */
package br.com.selvinia.lidamob.business.produto;

import android.content.Context;

import br.com.selvinia.lidamob.model.produto.ProdutoCores;

import java.util.ArrayList;
import java.util.List;

public class ProdutoCoresBusiness {
  private static ProdutoCoresBusiness uniqueInstance = null;
  private Context context;

  public List<ProdutoCores> cores;

  private ProdutoCoresBusiness(Context context) {
    this.context = context;
    cores = null;
  }

  /**
   * Later calls return the first instance and ignore their context until releaseInstance clears
   * it.
   */
  public static ProdutoCoresBusiness getInstance(Context context) {
    if (uniqueInstance == null) {
      uniqueInstance = new ProdutoCoresBusiness(context);
    }
    return uniqueInstance;
  }

  public static void releaseInstance() {
    uniqueInstance = null;
  }

  public void setProdutoCores(long codigoEmpresa, long codigo, long codigoGrupo, long subCodigoGrupo) {
  }

  public List<ProdutoCores> getProdutoCores() {
    if (cores == null)
      cores = new ArrayList<ProdutoCores>();
    return cores;
  }
}
