/*
 * Loads product details through a singleton: setProduto fetches one product by company, code,
 * group and subgroup, and getProduto returns it. The two description methods look up group and
 * subgroup names, each opening and closing its own DAO. The static helpers list photo files in a
 * directory, either by parsing names of the form group^subgroup^code plus extension or by matching
 * a product name with a .jpg or .png suffix.
 */
package br.com.selvinia.lidamob.business.produto;

import android.content.Context;

import br.com.selvinia.lidamob.dao.FactoryDao;
import br.com.selvinia.lidamob.dao.produto.ProdutoDao;
import br.com.selvinia.lidamob.dao.produto.ProdutoGrupoDao;
import br.com.selvinia.lidamob.dao.produto.ProdutoSubGrupoDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.produto.Produto;

import java.io.File;
import java.io.FilenameFilter;

public class ProdutoDetalhesBusiness {
  private static ProdutoDetalhesBusiness uniqueInstance = null;
  private Context context;

  /**
   * Product loaded by the first successful setProduto call; null until then and after a failed
   * lookup.
   */
  private Produto produto;

  public long codigoEmpresa;
  public long codigoGrupo;
  public long codigoSubGrupo;
  public long codigoProduto;

  /**
   * Fields parsed from a photo file name by FotosParse; extensao keeps the leading dot.
   */
  public static class FotosDados {
    public long codigoGrupo;
    public long codigoSubGrupo;
    public long codigo;
    public String extensao;
  }

  private ProdutoDetalhesBusiness(Context context) {
    this.context = context;
    produto = null;
  }

  public static ProdutoDetalhesBusiness getInstance(Context context) {
    if (uniqueInstance == null) {
      uniqueInstance = new ProdutoDetalhesBusiness(context);
    }
    return uniqueInstance;
  }

  public static void releaseInstance() {
    uniqueInstance = null;
  }

  public void setProduto(long codigoEmpresa, long codigo, long codigoGrupo, long codigoSubGrupo) {
    // Queries only while no product is held, so a later call with other keys keeps the earlier
    // product; releaseInstance followed by getInstance is needed to load another one.
    if (produto == null) {
      ProdutoDao dao = FactoryDao.getProdutoDao(context);
      try {
        dao.open();
        String where =
            Produto.DB_FIELD_CODIGO_EMPRESA + " = " + codigoEmpresa + " AND " +
                Produto.DB_FIELD_CODIGO + " = " + codigo +" AND " +
                Produto.DB_FIELD_CODIGO_GRUPO + " = " + codigoGrupo + " AND " +
                Produto.DB_FIELD_CODIGO_SUB_GRUPO + " = " + codigoSubGrupo;
        produto = (Produto) dao.findByKey(where);

      } catch (DaoException e) {
        // On DaoException produto stays as it was, and the DAO is still closed in finally.
        e.printStackTrace();
      } finally {
        dao.close();
      }
    }
  }

  public Produto getProduto() {
    return produto;
  }

  public String getProdutoGrupoDescricao(long codigoEmpresa, long codigo) {
    ProdutoGrupoDao dao = FactoryDao.getProdutoGrupoDao(context);
    try {
      dao.open();
      // The return runs before finally closes the DAO; only a DaoException falls through to the
      // empty-string result.
      return dao.getProdutoGrupoDescricao(codigoEmpresa, codigo);
    } catch (DaoException e) {
      e.printStackTrace();
    } finally {
      dao.close();
    }
    return "";
  }

  public String getProdutoSubGrupoDescricao(long codigoEmpresa, long codigoGrupo, long codigo) {
    ProdutoSubGrupoDao dao = FactoryDao.getProdutoSubGrupoDao(context);
    try {
      dao.open();
      return dao.getProdutoSubGrupoDescricao(codigoEmpresa, codigoGrupo, codigo);
    } catch (DaoException e) {
      e.printStackTrace();
    } finally {
      dao.close();
    }
    return "";
  }

  /**
   * Takes the parts of a file name split on '^'. Four parts give the code from the third part and
   * use the fourth part unchanged as the extension. Three parts split the last one on '.':
   * 3^7^125.jpg gives group 3, subgroup 7, code 125, extension ".jpg". Any other count returns
   * null, and a last part without exactly one dot leaves code 0 and extension null. A non-numeric
   * number part makes Long.valueOf throw NumberFormatException.
   */
  private static FotosDados FotosParse(String[] names) {
    if (names.length == 4) {
      FotosDados aux = new FotosDados();

      aux.codigoGrupo = Long.valueOf(names[0]);
      aux.codigoSubGrupo = Long.valueOf(names[1]);
      aux.codigo = Long.valueOf(names[2]);
      aux.extensao = names[3];

      return aux;

    } else if (names.length == 3) {
      FotosDados aux = new FotosDados();

      aux.codigoGrupo = Long.valueOf(names[0]);
      aux.codigoSubGrupo = Long.valueOf(names[1]);
      String nextNames[] = names[2].split("\\.", -1);
      if (nextNames.length == 2) {
        aux.codigo = Long.valueOf(nextNames[0]);
        aux.extensao = "." + nextNames[1];
      }
      return aux;
    }
    return null;
  }

  // Lists the photo files (grupo^subgrupo^codigo, .jpg or .png) of the given product.
  public static String[] listFiles(File directory, final long codigoGrupo, final long codigoSubGrupo, final long produtoCodigo){

    FilenameFilter filter = new FilenameFilter() {
      public boolean accept(File dir, String name) {
        // The -1 limit keeps trailing empty parts, so a name ending in '^' still counts them
        // toward the part total.
        FotosDados aux = FotosParse(name.split("\\^", -1));
        if (aux != null) {
          // A name is accepted only when all three codes match and the extension ends with .jpg or
          // .png, which also rejects the null extension left by an unparsable three-part name.
          if ((aux.codigoGrupo == codigoGrupo) && (aux.codigoSubGrupo == codigoSubGrupo) &&
            (aux.codigo == produtoCodigo) && (aux.extensao != null) &&
            (aux.extensao.endsWith(".jpg") || aux.extensao.endsWith(".png"))) {
            return true;
          }
        }

        return false;
      }
    };

    // File.list returns null when directory is not a directory or cannot be read.
    return directory.list(filter);
  }

  public static String[] listFotosDelete(File directory, final String produtoNome){

    FilenameFilter filter = new FilenameFilter() {
      public boolean accept(File dir, String name) {
          // Matches the whole name ignoring case, so "Mesa.JPG" is accepted for produtoNome "mesa"
          // but "mesa_2.jpg" is not.
          return ((name.equalsIgnoreCase(produtoNome  + ".jpg")) ||
            (name.equalsIgnoreCase(produtoNome + ".png")));

      }
    };

    return directory.list(filter);
  }

}
