/*
 * Housekeeping for the app's local storage. It creates the external folders, drops an old database
 * file, and moves sent orders into backup tables. It also prunes backup files and history rows
 * past configured limits, copies route rows to and from a temporary table, merges re-registered
 * clients that share a CNPJ, and rebuilds the product family table. Most methods are static: each
 * takes a Context, gets a DAO from FactoryDao, opens it, runs its queries and closes it, usually
 * in a finally block, so no DAO stays open between methods. DAO failures are mostly printed and
 * swallowed, so callers get little signal beyond the occasional boolean return.
 */
package br.com.selvinia.lidamob.business;

import android.content.Context;
import android.text.TextUtils;

import br.com.selvinia.lidamob.business.pedido.PedidoBusiness;
import br.com.selvinia.lidamob.dao.FactoryDao;
import br.com.selvinia.lidamob.dao.cliente.ClienteContatosDao;
import br.com.selvinia.lidamob.dao.cliente.ClienteDao;
import br.com.selvinia.lidamob.dao.cliente.ClienteHistoricoDeVendasDao;
import br.com.selvinia.lidamob.dao.cliente.ClienteHistoricoDeVendasItensDao;
import br.com.selvinia.lidamob.dao.cliente.ClienteReferenciasBancariasDao;
import br.com.selvinia.lidamob.dao.cliente.ClienteReferenciasComerciaisDao;
import br.com.selvinia.lidamob.dao.cliente.ClienteSociosDao;
import br.com.selvinia.lidamob.dao.estoquepdv.ContagemEstoqueDao;
import br.com.selvinia.lidamob.dao.estoquepdv.ContagemEstoqueItemDao;
import br.com.selvinia.lidamob.dao.pedido.BkpPedidoDao;
import br.com.selvinia.lidamob.dao.pedido.BkpPedidoItemDao;
import br.com.selvinia.lidamob.dao.pedido.BkpPedidoLogDao;
import br.com.selvinia.lidamob.dao.pedido.PedidoDao;
import br.com.selvinia.lidamob.dao.pedido.PedidoItemDao;
import br.com.selvinia.lidamob.dao.pedido.PedidoLogDao;
import br.com.selvinia.lidamob.dao.pedido.PedidoRotasDao;
import br.com.selvinia.lidamob.dao.pedido.PedidoRotasTmpDao;
import br.com.selvinia.lidamob.dao.produto.ProdutoDao;
import br.com.selvinia.lidamob.dao.produto.ProdutoFamiliaDao;
import br.com.selvinia.lidamob.dao.servicos.ServicoDao;
import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.exception.BusinessException;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.cliente.Cliente;
import br.com.selvinia.lidamob.model.cliente.ClienteContatos;
import br.com.selvinia.lidamob.model.cliente.ClienteHistoricoDeVendas;
import br.com.selvinia.lidamob.model.cliente.ClienteHistoricoDeVendasItens;
import br.com.selvinia.lidamob.model.cliente.ClienteReferenciasBancarias;
import br.com.selvinia.lidamob.model.cliente.ClienteReferenciasComerciais;
import br.com.selvinia.lidamob.model.cliente.ClienteSocios;
import br.com.selvinia.lidamob.model.pedido.BkpPedido;
import br.com.selvinia.lidamob.model.pedido.BkpPedidoItem;
import br.com.selvinia.lidamob.model.pedido.Pedido;
import br.com.selvinia.lidamob.model.pedido.PedidoItem;
import br.com.selvinia.lidamob.model.pedido.PedidoLog;
import br.com.selvinia.lidamob.model.pedido.PedidoRotas;
import br.com.selvinia.lidamob.model.pedido.PedidoRotasTmp;
import br.com.selvinia.lidamob.model.produto.Produto;
import br.com.selvinia.lidamob.model.produto.ProdutoFamilia;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Holds no state of its own. createPath and carregaDB are the only instance methods, reached
 * through getInstance, and every other method is static.
 */
public class ManutencaoBusiness {

    /**
     * Set lazily by getInstance and reset to null by releaseInstance, after which the next
     * getInstance call builds a new object.
     */
    private static ManutencaoBusiness uniqueInstance = null;

    private ManutencaoBusiness() {
        super();
    }

    public static ManutencaoBusiness getInstance() {
        if (uniqueInstance == null) {
            uniqueInstance = new ManutencaoBusiness();
        }
        return uniqueInstance;
    }

    public static void releaseInstance() {
        uniqueInstance = null;
    }

    /**
     * Makes the database folder and the cache folder under the app's external files directory,
     * creating only those that are missing. The returned flag holds whatever the last step wrote.
     * For example, with the database folder missing and the cache folder present, mkdirs sets it
     * to true, then the cache isDirectory check resets it to false, and false is returned.
     */
    public boolean createPath(Context context) {
        boolean creado = false;
        try {
            // Both paths are built by appending a relative path to the external files directory,
            // so both folders live under it.
            final File destDir = new File(context.getExternalFilesDir(null) + AbstractDao.DB_PATH_);
            if (destDir.isDirectory()) {
                creado = false;
            }
            if (!destDir.exists()) {
                creado = destDir.mkdirs();
            }
            final File bdDir = new File(context.getExternalFilesDir(null) + "/Android/data/br.com.selvinia.lidamob/cache");
            if (bdDir.isDirectory()) {
                creado = false;
            }
            if (!bdDir.exists()) {
                creado = bdDir.mkdirs();
            }
        } catch (NullPointerException e) {
            System.out.println(e.getMessage()
                    + " in the specified directory.");
            // A NullPointerException, such as one from a null context, ends the whole process.
            // Other exceptions are printed, and the flag as it stood is returned.
            System.exit(0);
        } catch (SecurityException e) {
            System.out.println(e.getMessage());
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        return creado;
    }

    /**
     * Deletes the database file at DB_PATH_NAME_ under the external files directory when versao is
     * below 46. For example, versao 45 deletes it, while 46 or above leaves it alone. The result
     * of delete is not checked, and nothing is recreated here.
     */
    public void carregaDB(Context contexto, int versao) {
        if (46 > versao) {
            File file = new File(contexto.getExternalFilesDir(null) + AbstractDao.DB_PATH_NAME_);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Copies the stream into saidaFile in 1024-byte chunks, creating the parent folders first when
     * they are absent. The return value reports only whether those folders were created here, not
     * whether the copy worked: with an existing parent it is false even after a full copy.
     */
    private static boolean copyfile(final InputStream entrada, final File saidaFile) {

        boolean criada = false;
        try {
            final File destPath = saidaFile.getParentFile();
            if (destPath.exists()) {
                criada = false;
            } else {
                criada = destPath.mkdirs();
            }

            OutputStream out = new FileOutputStream(saidaFile);
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, and the greater-than-zero test also stops the loop
            // on a zero-length read.
            while ( (length = entrada.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            // This closes the caller's input stream too, so the caller cannot read from it after
            // this call.
            entrada.close();
            out.close();
            System.out.println("File copied.");
        } catch (FileNotFoundException e) {
            System.out.println(e.getMessage()
                    + " in the specified directory.");
            // A target that cannot be opened ends the process instead of returning.
            System.exit(0);
        } catch (IOException e) {
            System.out.println(e.getMessage());
        }
        return criada;
    }

    /**
     * Método que move para as tabelas de backup os pedidos marcados para envio à empresa,
     * apagando-os das tabelas de pedidos, e recria as tabelas de contagem de estoque e serviços.
     * @param context
     */
    public static void atualizarRegistrosEnviados(Context context){
        PedidoDao pedidosdao = FactoryDao.getPedidoDao(context);
        PedidoLogDao pedidoLogdao =FactoryDao.getPedidoLogDao(context);
        PedidoItemDao pedidoItemdao = FactoryDao.getPedidoItemDao(context);
        try{
            pedidosdao.open();
            // The query already filters on the send flag, and the check on each object below
            // repeats that test row by row.
            List<Pedido> pedidos = pedidosdao.listPedidos(Pedido.DB_FIELD_ENVIAR_PEDIDO_EMPRESA + " = 1");
            if(pedidos != null && pedidos.size() > 0){
                for(Pedido pedido : pedidos){
                    if(pedido.enviarPedidoEmpresa == 1){
                        pedidoItemdao.open();
                        BkpPedidoItemDao bkpPedidoItemdao = FactoryDao.getBkpPedidoItemDao(context);
                        try{
                            // insere no banco bkp todos os itens do pedido
                            bkpPedidoItemdao.open();
                            // At each stage the backup copy comes before the delete, so a failed
                            // copy leaves the originals where they were.
                            bkpPedidoItemdao.updateBkp(pedidoItemdao.listPedidoItem(pedido.numeroPedido));
                        }catch(DaoException daoe){
                            daoe.printStackTrace();
                            // The item DAO must be closed here because this finally closes only
                            // the backup DAO, and continue skips the delete block whose finally
                            // would otherwise close it. A pedido skipped at this point keeps its
                            // items, logs and header untouched.
                            pedidoItemdao.close();
                            continue;
                        }finally{
                            bkpPedidoItemdao.close();
                        }
                        try {
                            // A failed delete is only printed. The items then sit in both tables,
                            // and processing still moves on to the logs.
                            pedidoItemdao.delete(PedidoItem.DB_FIELD_NUMERO_PEDIDO + " = " + pedido.numeroPedido);
                        } catch (DaoException daoe) {
                            daoe.printStackTrace();
                        }finally{
                            pedidoItemdao.close();
                        }
                        pedidoLogdao.open();
                        BkpPedidoLogDao bkpPedidoLogdao = FactoryDao.getBkpPedidoLogDao(context);
                        try{
                            // insere no banco bkp todos os logs do pedido
                            bkpPedidoLogdao.open();
                            bkpPedidoLogdao.updateBkp(pedidoLogdao.listPedidoLog(pedido.numeroPedido));
                        }catch(DaoException daoe){
                            daoe.printStackTrace();
                            pedidoLogdao.close();
                            // Reached after the items have already moved. Such a pedido keeps its
                            // logs and header in the main tables but has no items there.
                            continue;
                        }finally{
                            bkpPedidoLogdao.close();
                        }
                        try{
                            // The order number passes through formatString here, unlike the item
                            // delete, which compares against the bare number.
                            pedidoLogdao.delete(PedidoLog.DB_FIELD_REFERENCIA + " = " + pedidoLogdao.formatString(String.valueOf(pedido.numeroPedido)));
                        }catch(DaoException daoe){
                            daoe.printStackTrace();
                        }finally{
                            pedidoLogdao.close();
                        }
                        BkpPedidoDao bkpPedidoDao = FactoryDao.getBkpPedidoDao(context);
                        try{
                            bkpPedidoDao.open();
                            // Insere o pedido na tabela de backup
                            bkpPedidoDao.updateBkp(pedido);
                        }catch(DaoException daoe){
                            daoe.printStackTrace();
                            // If the header copy fails, the items and logs are already in the
                            // backup tables while the header stays in the main table.
                            continue;
                        }finally{
                            bkpPedidoDao.close();
                        }
                        // Apaga o pedido da tabela de pedidos
                        try{
                            // Comes last, so the header is removed only after its items, its logs
                            // and its own backup copy have been handled.
                            pedidosdao.delete(pedido);
                        }catch(DaoException daoe){
                            daoe.printStackTrace();
                        }
                    }
                }
            }
        }catch (DaoException daoe){
            // Catches failures from listing the pedidos. The three table recreations below run
            // whatever happened in the loop.
            daoe.printStackTrace();
        }finally{
            pedidosdao.close();
        }

        ContagemEstoqueDao contagemdao = FactoryDao.getContagemEstoqueDao(context);
        contagemdao.open();
        // Each of the three tables is recreated through its own DAO, which is opened and then
        // closed right after.
        contagemdao.createTable(contagemdao.getDatabase(), true);
        contagemdao.close();

        ContagemEstoqueItemDao contagemItemdao = FactoryDao.getContagemEstoqueItemDao(context);
        contagemItemdao.open();
        contagemItemdao.createTable(contagemItemdao.getDatabase(), true);
        contagemItemdao.close();

        ServicoDao servicodao = FactoryDao.getServicoDao(context);
        servicodao.open();
        servicodao.createTable(servicodao.getDatabase(), true);
        servicodao.close();
    }

    /**
     * Método para retornar a lista de Backup
     * @param context
     * @return ArrayList contendo a data backup pedidao
     */
    public static ArrayList<String> getListBackup(Context context){
        // Builds display strings from the backup file names in the cache folder. An absent folder
        // gives an empty list.
        ArrayList<String> listaNomesArquivos = new ArrayList<String>();

        String localRede = context.getExternalFilesDir(null) + "/Android/data/br.com.selvinia.lidamob/cache";
        final File destPath = new File(localRede);
        // list returns bare names, not paths, and the filter keeps only names that start with
        // bkp_sinc_.
        String []listaArquivos = destPath.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) { return filename.startsWith("bkp_sinc_");
            }
        });
        // list() retorna null quando a pasta não existe
        if (listaArquivos == null) {
            return listaNomesArquivos;
        }
        // The array is walked from its end, but that order does not reach the result because the
        // list is sorted afterwards.
        for (int i=listaArquivos.length - 1; i>=0;i--) {
            // Each raw file name goes to PedidoBusiness.isEmpityPedidos, and only names for which
            // it returns true are formatted and kept.
            if(PedidoBusiness.isEmpityPedidos(context, listaArquivos[i])){
                listaNomesArquivos.add(formatDataHora(listaArquivos[i]));
            }
        }
        // Sorts in reverse case-insensitive order, so the display string that compares greatest
        // comes first.
        Collections.sort(listaNomesArquivos, new Comparator<String>() {
            public int compare(String o1, String o2) {
                return o1.compareToIgnoreCase(o2)*-1;
            }
        });
        return listaNomesArquivos;
    }

    /**
     * Deletes bkp_sinc_ files in the cache folder that are older than 15 days. A missing folder
     * makes listFiles return null, and then nothing happens.
     */
    public static void limiteBackup(Context context) {
        String localRede = context.getExternalFilesDir(null) + "/Android/data/br.com.selvinia.lidamob/cache";
        final File destPath = new File(localRede);
        File[] listaArquivos = destPath.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) { return filename.startsWith("bkp_sinc_");
            }
        });

        if (listaArquivos != null) {
            Calendar limiteData = Calendar.getInstance();
            // Cutoff example: a file last modified 16 days ago falls before the cutoff and is
            // deleted, while one from 14 days ago is kept.
            limiteData.add(Calendar.DAY_OF_MONTH, -15);
            for (File f : listaArquivos) {
                Calendar dataArquivo = Calendar.getInstance();
                // Age comes from the file's last-modified time, not from the timestamp in its
                // name. A failed delete goes unnoticed.
                dataArquivo.setTime(new Date(f.lastModified()));
                if (dataArquivo.getTimeInMillis() < limiteData.getTimeInMillis()) {
                    f.delete();
                }
            }
        }
    }

    /**
     * formatDataHora
     * @param strArquivoNome
     * @return String
     */
    private static String formatDataHora(String strArquivoNome){
        // getInstance returns a DateFormat for the default locale, which is cast to
        // SimpleDateFormat so that applyPattern can replace its pattern. The same formatter first
        // parses the name and then formats the result.
        SimpleDateFormat formatter = (SimpleDateFormat) SimpleDateFormat.getInstance();
        formatter.applyPattern("yyyyMMddHHmmss");
        String strDataHora="";

        // Separa o nome do arquivo
        String []listaArquivos = strArquivoNome.split("_");

        // For a name of the form bkp_sinc_<date>_<time...>, splitting on underscores gives the
        // date in part 2 and the time at the start of part 3.
        if (listaArquivos!=null){
            try {
                // Apartir do nome do arquivo pega a data e hora para ser formatada posteriormente
                strDataHora = listaArquivos[2]+listaArquivos[3].substring(0,6);

                // Part 2 and the first six characters of part 3 are joined into fourteen digits
                // that match yyyyMMddHHmmss, and the result is written as dd/MM/yyyy, then a dash
                // with two spaces on each side, then HH:mm:ss. A name with fewer than four parts,
                // or a part 3 shorter than six characters, throws an index exception, which only
                // ParseException handling does not cover.
                if(!TextUtils.isEmpty(strDataHora)){

                    // Converte a data e hora do nome do arquivo
                    Date dateDataHora = formatter.parse(strDataHora);

                    // Formata a data e hora
                    formatter.applyPattern("dd/MM/yyyy  -  HH:mm:ss");

                    // Recria a data e hora formatada
                    strDataHora = formatter.format(dateDataHora);
                }
            } catch (ParseException pe) {
                // On a parse failure the joined raw digits are returned instead of the formatted
                // text.
                pe.printStackTrace();
            }
        }else{
            return strDataHora;
        }
        return strDataHora;
    }


    /**
     * Método que apaga o historico de vendas do cliente caso exceda o número de registros no banco de dados.
     *
     * @param context
     */
    public static void limiteHistoricoVendasClienteNumero(Context context)
            throws BusinessException {
        // Maximum number of history rows kept per client, read under this parameter key. The read
        // sits outside the try, so anything it throws reaches the caller before any DAO is opened.
        int limite = ParametrosBusiness.getInstance(context).retornaValorInt("LIMOPF");
        ClienteHistoricoDeVendasDao clienteHistoricoDeVendasDao = FactoryDao
                .getClienteHistoricoDeVendasDao(context);
        ClienteHistoricoDeVendasItensDao clienteHistoricoDeVendasItensDao = FactoryDao
                .getClienteHistoricoDeVendasItensDao(context);
        try {
            clienteHistoricoDeVendasDao.open();
            clienteHistoricoDeVendasItensDao.open();
            // The DAO receives the limit and returns one entry per client to check. Only each
            // entry's company and client codes are used below.
            List<ClienteHistoricoDeVendas> todosClientes = clienteHistoricoDeVendasDao
                    .getHistoricoDeVendasNumero(limite);
            if (todosClientes != null && todosClientes.size() > 0) {
                for (ClienteHistoricoDeVendas cliente : todosClientes) {
                    // The client's rows come back ordered by NF number, highest first, so the rows
                    // kept are the ones with the largest NF numbers.
                    List<ClienteHistoricoDeVendas> historicoVendas = clienteHistoricoDeVendasDao
                            .getHistoricoDeVendas(ClienteHistoricoDeVendas.DB_FIELD_CODIGO_EMPRESA
                                    + " = "
                                    + cliente.getCodigoEmpresa()
                                    + " AND "
                                    + ClienteHistoricoDeVendas.DB_FIELD_CODIGO_CLIENTE
                                    + " = "
                                    + cliente.getCodigoCliente(),
                                    ClienteHistoricoDeVendas.DB_FIELD_NUMERO_NF
                                            + " DESC");
                    if (historicoVendas != null && historicoVendas.size() > limite) {
                        // Rows are counted from 1, and every row after the first limite rows is
                        // deleted. Example: with limite 3 and five rows, rows 1 to 3 are kept and
                        // rows 4 and 5, the two lowest NF numbers, are deleted.
                        int quantidade = 1;
                        for (ClienteHistoricoDeVendas venda : historicoVendas) {
                            if (quantidade > limite) {
                                // The items go first, through an item object that carries only the
                                // client code and NF number, and then the header row is deleted.
                                ClienteHistoricoDeVendasItens vendaItem = new ClienteHistoricoDeVendasItens();
                                vendaItem.setCodigoCliente(venda
                                        .getCodigoCliente());
                                vendaItem.setNumeroNf(venda.getNumeroNf());
                                clienteHistoricoDeVendasItensDao
                                        .delete(vendaItem);
                                clienteHistoricoDeVendasDao.delete(venda);
                            }
                            quantidade++;
                        }
                    }
                }
            }
        } catch (DaoException e) {
            // A DaoException stops work on all remaining clients, and rows deleted before it stay
            // deleted.
            e.printStackTrace();
        } finally {
            if (clienteHistoricoDeVendasDao != null) {
                clienteHistoricoDeVendasDao.close();
            }
            if (clienteHistoricoDeVendasItensDao != null) {
                clienteHistoricoDeVendasItensDao.close();
            }
        }
    }

    /**
     * Método que apaga a tabela de backup de pedido caso tenha mais dias que o maximo definido
     *
     * @param context
     */
    public static void limiteBkpPedidoDias(Context context)
            throws BusinessException {
        // Deletes the backup orders returned by the DAO for the day limit read below, together
        // with their items.
        BkpPedidoItemDao bkpPedidoItemDao = FactoryDao
                .getBkpPedidoItemDao(context);
        BkpPedidoDao bkpPedidoDao = FactoryDao.getBkpPedidoDao(context);
        try {
            // Read inside the try, but only DaoException is caught. Any other exception from this
            // read leaves the method once the finally has closed both DAOs.
            int limite = ParametrosBusiness.getInstance(context).retornaValorInt("BAKMAX");
            bkpPedidoItemDao.open();
            bkpPedidoDao.open();
            List<BkpPedido> pedidos = bkpPedidoDao
                    .getBkpPedidoDias(limite);
            if (pedidos != null) {
                for (BkpPedido pedido : pedidos) {
                    // Items are removed by order number before their header. If this delete
                    // throws, the loop stops and the header is kept.
                    bkpPedidoItemDao
                            .delete(BkpPedidoItem.DB_FIELD_NUMERO_PEDIDO
                                    + " = "
                                    + pedido.numeroPedido);
                    bkpPedidoDao.delete(pedido);
                }
            }
        } catch (DaoException e) {
            e.printStackTrace();
        } finally {
            if (bkpPedidoDao != null) {
                bkpPedidoDao.close();
            }
            if (bkpPedidoItemDao != null) {
                bkpPedidoItemDao.close();
            }
        }
    }

    /**
     * Método que apaga o historico de vendas do cliente caso excaeda os dias do banco de dados.
     *
     * @param context
     */
    public static void limiteHistoricoVendasClienteDias(Context context)
            throws BusinessException {
        ClienteHistoricoDeVendasItensDao clienteHistoricoDeVendasItensDao = FactoryDao
                .getClienteHistoricoDeVendasItensDao(context);
        ClienteHistoricoDeVendasDao clienteHistoricoDeVendasDao = FactoryDao
                .getClienteHistoricoDeVendasDao(context);
        try {
            // Day limit for sales history. The DAO query decides which rows fall past it.
            int limite = ParametrosBusiness.getInstance(context).retornaValorInt("LIMDPF");
            clienteHistoricoDeVendasItensDao.open();
            clienteHistoricoDeVendasDao.open();
            List<ClienteHistoricoDeVendas> vendas = clienteHistoricoDeVendasDao
                    .getHistoricoDeVendasDias(limite);
            if (vendas != null) {
                for (ClienteHistoricoDeVendas venda : vendas) {
                    // Same order as the count-based pruning: the items, matched by client code and
                    // NF number, are deleted before their header row. The first DaoException ends
                    // the loop.
                    ClienteHistoricoDeVendasItens item = new ClienteHistoricoDeVendasItens();
                    item.setCodigoCliente(venda.getCodigoCliente());
                    item.setNumeroNf(venda.getNumeroNf());
                    clienteHistoricoDeVendasItensDao.delete(item);
                    clienteHistoricoDeVendasDao.delete(venda);
                }
            }
        } catch (DaoException e) {
            e.printStackTrace();
        } finally {
            if (clienteHistoricoDeVendasDao != null) {
                clienteHistoricoDeVendasDao.close();
            }
            if (clienteHistoricoDeVendasItensDao != null) {
                clienteHistoricoDeVendasItensDao.close();
            }
        }
    }

    /**
     * The body is empty, so the argument is ignored and the call has no effect.
     */
    public static void closeAll(boolean value) {
    }

    /**
     * Empties the temporary route table, then fills it with the routes for today and then for
     * yesterday. If the clear fails, only the printed trace shows it, and the copy still appends
     * to the old rows.
     */
    public static void copiaBancoRotas(Context context) {
        PedidoRotasTmpDao pedidoRotasTmpDao = FactoryDao.getPedidoRotasTmpDao(context);
        try{
            // Apaga todos os registros da tabela
            pedidoRotasTmpDao.open();
            pedidoRotasTmpDao.delete("");

        }catch(DaoException daoe){
            daoe.printStackTrace();
        }finally{
            pedidoRotasTmpDao.close();
        }
        // Dates are formatted as yyyyMMdd. Subtracting one DAY_OF_YEAR through Calendar rolls back
        // across month and year boundaries.
        SimpleDateFormat formatter = (SimpleDateFormat) SimpleDateFormat.getInstance();
        formatter.applyPattern("yyyyMMdd");
        copiaBancoRotasData(context, formatter.format(new Date()));
        Calendar mDate = Calendar.getInstance();
        mDate.setTime(new Date());
        mDate.add(Calendar.DAY_OF_YEAR, -1);
        copiaBancoRotasData(context, formatter.format(mDate.getTime()));

    }

    /**
     * data is a yyyyMMdd string passed straight to getRotasExport. Rows are inserted, so they add
     * to what the temporary table already holds. copiaBancoRotas clears the table before calling
     * this.
     */
    public static void copiaBancoRotasData(Context context, String data) {
        PedidoRotasDao pedidoRotasDao = FactoryDao.getPedidoRotasDao(context);
        List<PedidoRotas> todosRotas = null;
        try{
            pedidoRotasDao.open();
            todosRotas = pedidoRotasDao.getRotasExport(data);
        }catch(DaoException daoe){
            daoe.printStackTrace();
        }finally{
            pedidoRotasDao.close();
        }
        PedidoRotasTmpDao pedidoRotasTmpDao = FactoryDao.getPedidoRotasTmpDao(context);
        // A failed or empty read skips the insert step completely.
        if (todosRotas != null && todosRotas.size() > 0) {
            try {
                pedidoRotasTmpDao.open();
                for (PedidoRotas rotas : todosRotas) {
                    PedidoRotasTmp pedidoRotasTmp = new PedidoRotasTmp();
                    // All nine route fields are copied one by one. A field added to PedidoRotas
                    // has to be added here and in updateBancoRotas as well.
                    pedidoRotasTmp.ordem = rotas.ordem;
                    pedidoRotasTmp.data = rotas.data;
                    pedidoRotasTmp.codigoCliente = rotas.codigoCliente;
                    pedidoRotasTmp.codigoMotivo = rotas.codigoMotivo;
                    pedidoRotasTmp.numeroPedido = rotas.numeroPedido;
                    pedidoRotasTmp.dataVisita = rotas.dataVisita;
                    pedidoRotasTmp.horaVisita = rotas.horaVisita;
                    pedidoRotasTmp.enviado = rotas.enviado;
                    pedidoRotasTmp.localizacaoGps = rotas.localizacaoGps;
                    pedidoRotasTmpDao.insert(pedidoRotasTmp);
                }
            } catch (DaoException daoe){
                // An insert failure stops the rest of this day's rows, and rows inserted before it
                // remain.
                daoe.printStackTrace();
            } finally {
                pedidoRotasTmpDao.close();
            }
            // Clears only the local list, not any database rows.
            todosRotas.clear();
        }
    }

    /**
     * Writes each row of the temporary table back to the route table with update, copying the same
     * nine fields in the opposite direction from copiaBancoRotasData. Which stored row each update
     * matches is decided by the DAO.
     */
    public static void updateBancoRotas(Context context) {
        PedidoRotasTmpDao pedidoRotasTmpDao = FactoryDao.getPedidoRotasTmpDao(context);
        List<PedidoRotasTmp> todosRotas = null;
        try{
            pedidoRotasTmpDao.open();
            todosRotas = pedidoRotasTmpDao.getRotasTmp();
        }catch(DaoException daoe){
            daoe.printStackTrace();
        }finally{
            pedidoRotasTmpDao.close();
        }
        PedidoRotasDao pedidoRotasDao = FactoryDao.getPedidoRotasDao(context);
        if (todosRotas != null && todosRotas.size() > 0) {
            try {
                pedidoRotasDao.open();
                for (PedidoRotasTmp rotasTmp : todosRotas) {
                    PedidoRotas pedidoRotas = new PedidoRotas();
                    pedidoRotas.ordem = rotasTmp.ordem;
                    pedidoRotas.data = rotasTmp.data;
                    pedidoRotas.codigoCliente = rotasTmp.codigoCliente;
                    pedidoRotas.codigoMotivo = rotasTmp.codigoMotivo;
                    pedidoRotas.numeroPedido = rotasTmp.numeroPedido;
                    pedidoRotas.dataVisita = rotasTmp.dataVisita;
                    pedidoRotas.horaVisita = rotasTmp.horaVisita;
                    pedidoRotas.enviado = rotasTmp.enviado;
                    pedidoRotas.localizacaoGps = rotasTmp.localizacaoGps;
                    // The first failing update ends the loop, and the updates before it stay
                    // applied.
                    pedidoRotasDao.update(pedidoRotas);
                }
            } catch (DaoException daoe){
                daoe.printStackTrace();
            } finally {
                pedidoRotasDao.close();
            }
            todosRotas.clear();
        }

    }

    /**
     * A new client that was already sent is merged into an existing client with the same CNPJ. Its
     * pedidos are moved to the existing code first, and only once they moved are its data deleted,
     * so no pedido is left pointing to the removed code. When there is no match, nothing happens.
     */
    public static void atualizaClientesNovos(Context context) {
        ClienteDao clientedao = FactoryDao.getClienteDao(context);
        List<Cliente> listaClientes = null;
        try{
            // Pegar os clientes novos já enviados para empresa
            clientedao.open();
            listaClientes = clientedao.listClientesNovoJaEnviados();
        }catch (DaoException daoe){
            daoe.printStackTrace();
        }finally{
            // The DAO is closed before the loop because getClienteCNPJ and deleteCliente each open
            // and close their own ClienteDao.
            clientedao.close();
        }

        if(listaClientes!=null && listaClientes.size()>0){
            for(Cliente cliente : listaClientes){
                // A null result covers both no match and a lookup that threw.
                Cliente clienteDuplicado = getClienteCNPJ(cliente.getCnpj(), context);
                // deleteCliente runs only when the pedido update reports success. The if without
                // braces governs that single call.
                if(clienteDuplicado!=null){
                    // Atualizar todos os pedidos para o cliente correto
                    if (atualizaPedidosClienteNovo(context,cliente.getCodigo(),clienteDuplicado.getCodigo()))
                        // Deleta todos os dados do cliente novo
                        deleteCliente(cliente.getCodigo(), context);
                }
            }
        }
    }

    /**
     * open is called outside the try. Returns false when the update throws a DaoException, so the
     * new client is kept with its pedidos.
     */
    private static boolean atualizaPedidosClienteNovo(Context context,long codigoAntigo,long codigoNovo){
        PedidoDao pedidodao= FactoryDao.getPedidoDao(context);
        // Troca o código do cliente nos pedidos
        pedidodao.open();
        try{
            // Called with the new client's code as codigoAntigo and the matched existing client's
            // code as codigoNovo. The exception is dropped without printing and shows only through
            // the false return.
            pedidodao.updatePedidoClienteNovo(codigoAntigo,codigoNovo);
        }catch(DaoException de){
            return false;
        }finally{
            pedidodao.close();
        }
        return true;
    }

    /**
     * Deletes the client row, then its contacts, partners, bank references and commercial
     * references, each by client code. Each delete has its own try, so a failure in one table is
     * printed and the next table is still handled. The code is placed in each where clause as a
     * bare number, and pedidos are not touched here.
     */
    public static void deleteCliente(long codigoCliente,Context context) {
        ClienteDao clientedao = FactoryDao.getClienteDao(context);
        // Deleta o cliente
        try{
            clientedao.open();
            clientedao.delete(Cliente.DB_FIELD_CODIGO + " = " + codigoCliente);
        }catch (DaoException daoe){
            daoe.printStackTrace();
        }finally{
            clientedao.close();
        }

        ClienteContatosDao clienteContatosDao = FactoryDao.getClienteContatosDao(context);
        // Deleta os contatos do cliente
        try{
            clienteContatosDao.open();
            clienteContatosDao.delete(ClienteContatos.DB_FIELD_CODIGO_CLIENTE + " = " + codigoCliente);
        }catch (DaoException daoe){
            daoe.printStackTrace();
        }finally{
            clienteContatosDao.close();
        }

        ClienteSociosDao clienteSociosDao = FactoryDao.getClienteSociosDao(context);
        // Deleta os socios do cliente
        try{
            clienteSociosDao.open();
            clienteSociosDao.delete(ClienteSocios.DB_FIELD_CODIGO_CLIENTE + " = " + codigoCliente);
        }catch (DaoException daoe){
            daoe.printStackTrace();
        }finally{
            clienteSociosDao.close();
        }

        ClienteReferenciasBancariasDao clienteReferenciasBancariasDao = FactoryDao.getClienteReferenciasBancariasDao(context);
        // Deleta as ref. bancárias do cliente
        try{
            clienteReferenciasBancariasDao.open();
            clienteReferenciasBancariasDao.delete(ClienteReferenciasBancarias.DB_FIELD_CODIGO_CLIENTE + " = " + codigoCliente);
        }catch (DaoException daoe){
            daoe.printStackTrace();
        }finally{
            clienteReferenciasBancariasDao.close();
        }

        ClienteReferenciasComerciaisDao clienteReferenciasComerciaisDao = FactoryDao.getClienteReferenciasComerciaisDao(context);
        try{
            clienteReferenciasComerciaisDao.open();
            clienteReferenciasComerciaisDao.delete(ClienteReferenciasComerciais.DB_FIELD_CODIGO_CLIENTE + " = " + codigoCliente);
        }catch (DaoException daoe){
            daoe.printStackTrace();
        }finally{
            clienteReferenciasComerciaisDao.close();
        }

    }

    /**
     * Looks up a client by CNPJ among clients whose code is below 1000000, returning what
     * findByKey yields, or null after a DaoException. The CNPJ is wrapped by formatString before
     * it goes into the where clause. The finally closes the DAO even on the normal return, after
     * the result has been fetched.
     */
    public static Cliente getClienteCNPJ(String clienteCNPJ,Context context) {
        ClienteDao clientedao = FactoryDao.getClienteDao(context);
        try{
            clientedao.open();
            return (Cliente)clientedao.findByKey(
                    Cliente.DB_FIELD_CNPJ + " = "
                            + clientedao.formatString(clienteCNPJ) + " AND "
                            + Cliente.DB_FIELD_CODIGO + " < 1000000");
        }catch (DaoException daoe){
            daoe.printStackTrace();
        }finally{
            clientedao.close();
        }
        return null;
    }

    /**
     * Rebuilds the product family table from the products that have family data. It inserts one
     * row per positive value-family code, one per positive weight-family code and one per numeric
     * volume token, each with the product's company, product, group and subgroup codes.
     */
    public static void criaTabelaProdutoFamilia(Context context) {
        ProdutoDao produtodao = FactoryDao.getProdutoDao(context);
        ProdutoFamiliaDao produtoFamiliadao = FactoryDao.getProdutoFamiliaDao(context);
        try {
            produtodao.open();
            // Products are read before the table is recreated. The product DAO stays open until
            // the finally, so both DAOs are open together.
            List<Produto> produtosFamilia = produtodao.listProdutosComFamilia();
            produtoFamiliadao.open();
            // The family table is rebuilt from scratch on every call and then filled only from the
            // products read above.
            produtoFamiliadao.createTable(produtoFamiliadao.getDatabase(), true);
            if(produtosFamilia!=null && produtosFamilia.size()>0) {
                for (Produto produto : produtosFamilia) {
                    long codigoProduto = produto.getCodigo();
                    int comparacao = codigoProduto < 100500L ? -1 : codigoProduto == 100500L ? 0 : 1;
                    if (produto.getCodigoFamiliaValor() > 0) {
                        try {
                            // Insert failures are ignored row by row, so one rejected row does not
                            // stop the remaining inserts.
                            produtoFamiliadao.insert(new ProdutoFamilia(
                                    produto.getCodigoEmpresa(),
                                    produto.getCodigo(),
                                    produto.getCodigoGrupo(),
                                    produto.getCodigoSubGrupo(),
                                    produto.getCodigoFamiliaValor()

                            ));
                        } catch (DaoException daoe) {}
                    }
                    if (produto.getCodigoFamiliaPeso() > 0) {
                        try {
                            produtoFamiliadao.insert(new ProdutoFamilia(
                                    produto.getCodigoEmpresa(),
                                    produto.getCodigo(),
                                    produto.getCodigoGrupo(),
                                    produto.getCodigoSubGrupo(),
                                    produto.getCodigoFamiliaPeso()

                            ));
                        } catch (DaoException daoe) {}
                    }
                    // The pipe is escaped because split takes a regex. Example: a volume of
                    // 12|#3||40 gives 12, #3, an empty token and 40, and only 12 and 40 become
                    // rows. A null volume throws here, and the outer catch then ends the whole
                    // loop.
                    String[] volumes = produto.getVolume().split("\\|");
                    if(volumes!=null) {
                        for (String str : volumes) {
                            if(!TextUtils.isEmpty(str) && !str.contains("#")){
                                try {
                                    // Long.valueOf throws NumberFormatException on a non-numeric
                                    // token. That is not a DaoException, so it escapes the inner
                                    // catch, and the outer catch skips all remaining products.
                                    produtoFamiliadao.insert(new ProdutoFamilia(
                                            produto.getCodigoEmpresa(),
                                            produto.getCodigo(),
                                            produto.getCodigoGrupo(),
                                            produto.getCodigoSubGrupo(),
                                            Long.valueOf(str).longValue()

                                    ));
                                } catch (DaoException daoe) {}
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both DAOs are closed here whether or not the work above completed.
            produtodao.close();
            produtoFamiliadao.close();
        }
    }
}
