/*
 * Builds the sync file sinc.tmp under the app's external files folder, in ISO 8859-1, as lines of
 * "^"-separated fields that end in CRLF, with a "01" header line first and a "99" trailer line
 * last. start writes the full export: flagged orders with their items, colour splits and logs,
 * then today's and yesterday's route visits, new clients with their contacts, partners and
 * references, changed clients, pending contacts, stock counts and services. startBkp writes one
 * backup order between the same header and trailer. Each prepara step opens a DAO, reads a list
 * and closes it, then reopens the DAO for each row whose enviado flag it saves as 1. Failures
 * reach the caller as ExportException.
 */
package br.com.selvinia.lidamob.sinc;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import br.com.selvinia.lidamob.business.ConfiguracoesBusiness;
import br.com.selvinia.lidamob.dao.FactoryDao;
import br.com.selvinia.lidamob.dao.cliente.ClienteContatosDao;
import br.com.selvinia.lidamob.dao.cliente.ClienteDao;
import br.com.selvinia.lidamob.dao.cliente.ClienteReferenciasBancariasDao;
import br.com.selvinia.lidamob.dao.cliente.ClienteReferenciasComerciaisDao;
import br.com.selvinia.lidamob.dao.cliente.ClienteSociosDao;
import br.com.selvinia.lidamob.dao.estoquepdv.ContagemEstoqueDao;
import br.com.selvinia.lidamob.dao.estoquepdv.ContagemEstoqueItemDao;
import br.com.selvinia.lidamob.dao.pedido.PedidoDao;
import br.com.selvinia.lidamob.dao.pedido.PedidoItemDao;
import br.com.selvinia.lidamob.dao.pedido.PedidoLogDao;
import br.com.selvinia.lidamob.dao.pedido.PedidoRotasDao;
import br.com.selvinia.lidamob.dao.servicos.ServicoDao;
import br.com.selvinia.lidamob.exception.BusinessException;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.exception.ExportException;
import br.com.selvinia.lidamob.formatter.ClienteContatoFormatter;
import br.com.selvinia.lidamob.formatter.ClienteFormatter;
import br.com.selvinia.lidamob.formatter.ClienteReferenciaBancariaFormatter;
import br.com.selvinia.lidamob.formatter.ClienteReferenciaComercialFormatter;
import br.com.selvinia.lidamob.formatter.ClienteSocioFormatter;
import br.com.selvinia.lidamob.formatter.ContagemEstoqueItemFormatter;
import br.com.selvinia.lidamob.formatter.PedidoFormatter;
import br.com.selvinia.lidamob.formatter.PedidoItemCorFormatter;
import br.com.selvinia.lidamob.formatter.PedidoItemFormatter;
import br.com.selvinia.lidamob.formatter.PedidoLogFormatter;
import br.com.selvinia.lidamob.formatter.PedidoRotasFormatter;
import br.com.selvinia.lidamob.formatter.ServicoFormatter;
import br.com.selvinia.lidamob.helpers.AppApplication;
import br.com.selvinia.lidamob.model.cliente.Cliente;
import br.com.selvinia.lidamob.model.cliente.ClienteContatos;
import br.com.selvinia.lidamob.model.cliente.ClienteReferenciasBancarias;
import br.com.selvinia.lidamob.model.cliente.ClienteReferenciasComerciais;
import br.com.selvinia.lidamob.model.cliente.ClienteSocios;
import br.com.selvinia.lidamob.model.estoquepdv.ContagemEstoque;
import br.com.selvinia.lidamob.model.estoquepdv.ContagemEstoqueItem;
import br.com.selvinia.lidamob.model.pedido.BkpPedido;
import br.com.selvinia.lidamob.model.pedido.BkpPedidoItem;
import br.com.selvinia.lidamob.model.pedido.Pedido;
import br.com.selvinia.lidamob.model.pedido.PedidoItem;
import br.com.selvinia.lidamob.model.pedido.PedidoLog;
import br.com.selvinia.lidamob.model.pedido.PedidoRotas;
import br.com.selvinia.lidamob.model.servicos.Servico;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Export {

    /**
     * Context shared by every step: it supplies the external files folder, the DAOs from
     * FactoryDao, the configuration singleton, the package info for the version and the
     * application object that holds the push token. The constructor sets it once.
     */
    private Context mContext = null;
    int tipoCom = 0;

    public Export(Context pContext) {
        this.mContext = pContext;
    }

    /**
     * Opens sinc.tmp for writing, then writes the header, the data groups and the trailer to one
     * writer. Any Exception from a step, including an ExportException a helper already built, is
     * caught and rethrown as a new ExportException. Its message adds the line number from the top
     * stack frame and the first message.
     */
    public void start(int pTipoSinc, String pID) throws ExportException, BusinessException {
        FileOutputStream    lFileOutputStream = null;
        OutputStreamWriter  lOutputStreamWriter = null;
        try {
            // The File returned by getExternalFilesDir(null) becomes its path string in this
            // concatenation. startBkp builds the same path, so both methods write to one file, and
            // a new FileOutputStream truncates it: the later run replaces the earlier output.
            String lPath = mContext.getExternalFilesDir(null) + "/lidaMob/sinc.tmp";
            File lFile = new File(lPath);
            File lDirPai = lFile.getParentFile();
            // The folder must exist before the stream opens, because FileOutputStream fails with
            // FileNotFoundException when the parent directory is missing.
            if (!lDirPai.exists()) lDirPai.mkdirs();

            lFileOutputStream = new FileOutputStream(lFile);
            // All text passes through this ISO 8859-1 encoder. Characters that charset cannot hold
            // are swapped for the encoder's replacement byte and are not written as they were.
            lOutputStreamWriter = new OutputStreamWriter(lFileOutputStream, "ISO8859-1");

            // Adicionar Header
            adicionaHeader(lOutputStreamWriter, pID);

            // Preparar dados
            preparaPedidos(lOutputStreamWriter);
            // The order of these calls sets the order of the record groups in the file. Order
            // blocks come right after the header, then routes, new clients, changed clients,
            // pending contacts, stock counts and services.
            preparaRotas(lOutputStreamWriter);
            preparaClientes(lOutputStreamWriter);
            preparaClientesAlterado (lOutputStreamWriter);
            // preparaClientes runs first and saves each contact it writes with enviado 1 before
            // this step queries contacts whose enviado field is 0.
            preparaContatosAlterados(lOutputStreamWriter);
            preparaContagemEstoque(lOutputStreamWriter);
            preparaServico(lOutputStreamWriter);

            // Adicionar Trailer
            adicionaTrailer(lOutputStreamWriter);
        }catch (Exception e) {
            // The stack-trace line number points at where the caught exception was created. For a
            // wrapped ExportException that is the helper's throw site, not the first fault.
            throw new ExportException("Nao foi possivel gerar o arquivo de dados. Linha: " + e.getStackTrace()[0].getLineNumber() + " Erro: " + e.getMessage());
        }finally{
            // This finally block runs on success and on failure, so a partly written file is still
            // flushed and closed. The flush pushes the encoder's buffered bytes out before close.
            // The separate stream close covers the case where the writer was never built, for
            // example when the writer's constructor threw.
            try {
                if (lOutputStreamWriter != null) {
                    lOutputStreamWriter.flush();
                    lOutputStreamWriter.close();
                }
                if ( lFileOutputStream != null ) {
                    lFileOutputStream.close();
                }
            }catch (Exception e) {
                // An exception thrown here, inside finally, replaces any exception already leaving
                // the try block, so the caller sees only this one.
                throw new ExportException("Nao foi possivel gerar o arquivo de dados. Linha: " + e.getStackTrace()[0].getLineNumber() + " Erro: " + e.getMessage());
            }
        }
    }

    /**
     * Builds one header line in this field order: "01", config AB, pID, config AA padded to five
     * digits, date yyyyMMdd, time HHmmss, app version, the fixed "0.00" and the push token. It
     * then writes the line in a single call. retornaValor and retornaValorInt may throw
     * BusinessException, which is passed up unchanged.
     */
    private void adicionaHeader(OutputStreamWriter pOutputStreamWriter, String pID) throws BusinessException, ExportException {


        ConfiguracoesBusiness lConfiguracoesBusiness = ConfiguracoesBusiness.getInstance(mContext);

        StringBuffer        lHeader;
        SimpleDateFormat    lSimpleDateFormat;
        Calendar            lNow;

        lHeader = new StringBuffer(256);
        // The cast relies on DateFormat.getInstance returning a SimpleDateFormat. The locale's
        // default pattern is replaced at once, so only "yyyyMMdd" and later "HHmmss" matter.
        lSimpleDateFormat = (SimpleDateFormat) SimpleDateFormat.getInstance();
        lSimpleDateFormat.applyPattern("yyyyMMdd");

        // One Calendar snapshot feeds both the date and the time fields, so they describe the same
        // instant even if the export starts just before midnight.
        lNow = Calendar.getInstance();

        lHeader.setLength(0);

        // Identificador do registro.
        lHeader.append("01");

        // Valor da configuracao AB.
        lHeader.append("^").append(lConfiguracoesBusiness.retornaValor("AB"));

        // Identificacao informada pelo chamador.
        lHeader.append("^").append(pID);

        // Valor da configuracao AA (5 posicoes a esquerda com zeros).
        lHeader.append("^").append(String.format("%05d", lConfiguracoesBusiness.retornaValorInt("AA")));

        // Data de geracao do arquivo.
        lHeader.append("^").append(lSimpleDateFormat.format(lNow.getTime()));

        // Hora de geracao do arquivo.
        lSimpleDateFormat.applyPattern("HHmmss");
        // The pattern is switched only after the date has been formatted. Reversing these steps on
        // the shared formatter would write the time into both fields.
        lHeader.append("^").append(lSimpleDateFormat.format(lNow.getTime()));

        // Versao do aplicativo
        lHeader.append("^").append(getVersao());

        // Valor fixo
        lHeader.append("^0.00");

        // Token Firebase
        lHeader.append("^" + ((AppApplication)  mContext.getApplicationContext()).getTokenFireBase());

        // The record ends with CRLF, the same line ending the trailer uses.
        lHeader.append("\r\n");

        try {
            // Writes the whole header string. An IOException is turned into ExportException here,
            // and start wraps it once more.
            pOutputStreamWriter.write(lHeader.toString(), 0, lHeader.toString().length());
        } catch (IOException e) {
            throw new ExportException("Nao foi possivel gerar o arquivo de dados. Linha: " + e.getStackTrace()[0].getLineNumber() + " Erro: " + e.getMessage());
        }
    }

    /**
     * Reads versionName from the PackageManager entry for this app's own package name. If the
     * package lookup throws NameNotFoundException, the exception is swallowed and the method
     * returns an empty string, so the header keeps an empty version field and does not fail.
     */
    private String getVersao() {
        String lVersion = "";
        try {
            PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            lVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {	}
        return(lVersion);
    }

    /**
     * The length 4 counts "9", "9", "\r" and "\n", so the full trailer record is written.
     */
    private void adicionaTrailer(OutputStreamWriter pOutputStreamWriter) throws ExportException{

        try {
            pOutputStreamWriter.write("99\r\n",0, 4);
        } catch (IOException e) {
            throw new ExportException("Nao foi possivel gerar o arquivo de dados. Linha: " + e.getStackTrace()[0].getLineNumber() + " Erro: " + e.getMessage());
        }
    }

    /**
     * Selects the orders whose DB_FIELD_ENVIAR_PEDIDO_EMPRESA column equals 1. For each one it
     * writes the order line, then each item line followed by that item's colour lines, then the
     * order's log lines, so each block starts with its order. No order row is updated here, so the
     * same orders are written again on the next run while the flag stays 1.
     */
    private void preparaPedidos(OutputStreamWriter pOutputStreamWriter) throws ExportException, DaoException{

        PedidoDao           lPedidoDao = FactoryDao.getPedidoDao(mContext);
        PedidoLogDao        lPedidoLogDao = FactoryDao.getPedidoLogDao(mContext);
        PedidoItemDao       lPedidoItemDao = FactoryDao.getPedidoItemDao(mContext);
        List<Pedido>        lListPedido;
        List<PedidoItem>    lListPedidoItem;
        List<PedidoLog>     lListPedidoLog;

        try {
            lPedidoDao.open();
            // The filter is a condition string built by concatenation and handed to the DAO.
            lListPedido = lPedidoDao.listPedidos(Pedido.DB_FIELD_ENVIAR_PEDIDO_EMPRESA + " = 1");
        } catch (DaoException e) {
            throw new ExportException("Nao foi possivel gerar o arquivo de dados. Linha: " + e.getStackTrace()[0].getLineNumber() + " Erro: " +e.getMessage());
        }finally{
            // The close sits in finally, so a failed query does not leave the DAO open. The item
            // and log DAOs below follow the same open, query, close pattern once per order.
            lPedidoDao.close();
        }

        // A null or empty list writes no order records; the file still gets its other groups and
        // the trailer.
        if (lListPedido != null && lListPedido.size() > 0) {

            for (Pedido lVO : lListPedido) {

                String              lDados = null;


                try{
                    lDados = PedidoFormatter.formatEntity(lVO, mContext);
                    pOutputStreamWriter.write(lDados, 0, lDados.length());
                } catch (IOException e) {
                    throw new ExportException("Nao foi possivel gerar o arquivo de dados. Linha: " + e.getStackTrace()[0].getLineNumber() + " Erro: " + e.getMessage());
                }

                try {
                    lPedidoItemDao.open();
                    // Items are fetched per order by numeroPedido, so one query runs for each
                    // exported order.
                    lListPedidoItem = lPedidoItemDao.listPedidoItem(lVO.numeroPedido);
                } catch (DaoException e) {
                    throw new ExportException("Nao foi possivel gerar o arquivo de dados. Linha: " + e.getStackTrace()[0].getLineNumber() + " Erro: " +e.getMessage());
                }finally{
                    lPedidoItemDao.close();
                }

                if (lListPedidoItem != null && lListPedidoItem.size() > 0) {
                    for (PedidoItem lVOItem : lListPedidoItem) {
                        try {
                            // The item formatter gets the parent order's descontoAVista,
                            // descontoPadraoPedido, aplicarFator, fatorAjustePreco and
                            // fatorAjusteCliente. Changing those order fields changes the item
                            // lines too.
                            lDados = PedidoItemFormatter.formatEntity(lVOItem, mContext, lVO.descontoAVista,
                                    lVO.descontoPadraoPedido, lVO.aplicarFator, lVO.fatorAjustePreco,
                                    lVO.fatorAjusteCliente);
                            pOutputStreamWriter.write(lDados, 0, lDados.length());

                            // TextUtils.isEmpty treats null and "" alike, so an item without a
                            // colour split writes only its own line.
                            if(!TextUtils.isEmpty(lVOItem.coresVendidas)){
                                // Formato: cor[#grupo]^quantidade, separados por "|"
                                String lCoresVendidas[] = lVOItem.coresVendidas.split("\\|", -1);

                                for(String lCorQtd : lCoresVendidas){

                                    // Example: "12#3^5|7^0" splits on "|" into "12#3^5" and "7^0".
                                    // The first gives colour 12, group 3 and quantity 5, and a
                                    // colour line is written. The second gives colour 7, group 0
                                    // and quantity 0, so nothing is written. The -1 limit keeps
                                    // trailing empty parts, so "7^" becomes ["7", ""] and
                                    // Integer.valueOf("") throws.
                                    String lCorItemQtd[] = lCorQtd.split("\\^", -1);

                                    // A part with no "^" has length 1 and is skipped silently.
                                    // Fields after the second "^" are ignored.
                                    if(lCorItemQtd != null && lCorItemQtd.length >= 2){

                                        long lCodigoCorItem = 0;
                                        long lCodigoGrupo_ = 0;

                                        // With "#", the text before it is the colour and the text
                                        // after it is the group. Without "#", the whole text is
                                        // the colour and the group stays 0.
                                        if(lCorItemQtd[0].contains("#")){
                                            String lCorItemGrupo[] = lCorItemQtd[0].split("\\#", -1);
                                            if(lCorItemGrupo != null && lCorItemGrupo.length >= 2){
                                                // Long.valueOf throws NumberFormatException on
                                                // non-digit or empty text, for example "12#" leaves
                                                // an empty group. That is not an IOException, so it
                                                // leaves this method uncaught and start's catch
                                                // wraps it.
                                                lCodigoCorItem = Long.valueOf(lCorItemGrupo[0]);
                                                lCodigoGrupo_ = Long.valueOf(lCorItemGrupo[1]);
                                            }
                                        }else{
                                            lCodigoCorItem = Long.valueOf(lCorItemQtd[0]);
                                        }

                                        // The quantity is parsed as an int and widened to double.
                                        // Text such as "2.5" throws NumberFormatException here,
                                        // and start's catch wraps it.
                                        double lQtd = Integer.valueOf(lCorItemQtd[1]);

                                        // Zero and negative quantities write no colour line.
                                        if(lQtd > 0){

                                            lDados = PedidoItemCorFormatter.formatEntity(lVOItem, mContext, lCodigoCorItem, lCodigoGrupo_, lQtd);
                                            pOutputStreamWriter.write(lDados, 0, lDados.length());
                                        }
                                    }
                                }
                            }
                        } catch (IOException e) {
                            throw new ExportException("Nao foi possivel gerar o arquivo de dados. Linha: " + e.getStackTrace()[0].getLineNumber() + " Erro: " + e.getMessage());
                        }
                    }//Fim do for do item
                    lListPedidoItem.clear(); // Destrói a lista
                }//Fim do if listapedidoitem

                try {
                    lPedidoLogDao.open();

                    // Log lines are fetched per order and written after all of that order's items
                    // and colour lines.
                    lListPedidoLog = lPedidoLogDao.listPedidoLog(lVO.numeroPedido);
                } catch (DaoException e) {
                    throw new ExportException("Nao foi possivel gerar o arquivo de dados. Linha: " + e.getStackTrace()[0].getLineNumber() + " Erro: " +e.getMessage());
                }finally{
                    lPedidoLogDao.close();
                }

                if (lListPedidoLog != null && lListPedidoLog.size() > 0) {
                    for (PedidoLog lVOPedidoLog : lListPedidoLog) {
                        try {
                            lDados = PedidoLogFormatter.formatEntity(lVOPedidoLog, mContext);
                            pOutputStreamWriter.write(lDados, 0, lDados.length());
                        } catch (IOException e) {
                            throw new ExportException("Nao foi possivel gerar o arquivo de dados. Linha: " + e.getStackTrace()[0].getLineNumber() + " Erro: " + e.getMessage());
                        }
                    }//Fim do for do log
                    lListPedidoLog.clear(); // Destrói a lista
                }//Fim do if listapedidolog
            }
            lListPedido.clear(); // Destrói a lista

        }// Fim do Lista de Pedidos
    }

    /**
     * Reads every stock count (the DAO gets a null filter), then that count's items ordered by the
     * sequential field. Each item line is formatted from both the count and the item. No separate
     * line is written for the count itself, and no flag is saved, so counts are exported on every
     * run while the DAO returns them.
     */
    private void preparaContagemEstoque(OutputStreamWriter pOutputStreamWriter) throws ExportException, DaoException{

        ContagemEstoqueDao lContagemEstoqueDao = FactoryDao.getContagemEstoqueDao(mContext);
        List<ContagemEstoque> lContagemEstoqueList = null;

        ContagemEstoqueItemDao lContagemEstoqueItemDao = FactoryDao.getContagemEstoqueItemDao(mContext);

        try {
            lContagemEstoqueDao.open();
            lContagemEstoqueList = lContagemEstoqueDao.listContagemEstoque(null);
        } catch (DaoException e) {
            throw new ExportException("Nao foi possivel gerar o arquivo de dados. Linha: " + e.getStackTrace()[0].getLineNumber() + " Erro: " +e.getMessage());
        }finally{
            lContagemEstoqueDao.close();
        }

        if (lContagemEstoqueList != null && lContagemEstoqueList.size() > 0) {

            List<ContagemEstoqueItem>    lListContagemEstoqueItem;
            String lDados = null;

            for (ContagemEstoque lContagemEstoque : lContagemEstoqueList) {

                try {
                    lContagemEstoqueItemDao.open();
                    // The filter keeps only the items of the current numeroContagem. The order
                    // argument makes the lines follow the sequential field.
                    lListContagemEstoqueItem = lContagemEstoqueItemDao.listContagemEstoqueItemOrder(
                            ContagemEstoqueItem.DB_FIELD_NUMERO_CONTAGEM + " = " + lContagemEstoque.numeroContagem,
                            ContagemEstoqueItem.dB_FIELD_SEQUENCIAL);
                } catch (DaoException e) {
                    throw new ExportException("Nao foi possivel gerar o arquivo de dados. Linha: " + e.getStackTrace()[0].getLineNumber() + " Erro: " +e.getMessage());
                }finally{
                    lContagemEstoqueItemDao.close();
                }

                if (lListContagemEstoqueItem != null && lListContagemEstoqueItem.size() > 0) {
                    for (ContagemEstoqueItem lVOItem : lListContagemEstoqueItem) {
                        try {
                            lDados = ContagemEstoqueItemFormatter.formatEntity(lContagemEstoque, lVOItem);
                            pOutputStreamWriter.write(lDados, 0, lDados.length());
                        } catch (IOException e) {
                            throw new ExportException("Nao foi possivel gerar o arquivo de dados. Linha: " + e.getStackTrace()[0].getLineNumber() + " Erro: " + e.getMessage());
                        }
                    }//Fim do for do item
                    lListContagemEstoqueItem.clear(); // Destrói a lista
                }
            }
            lContagemEstoqueList.clear(); // Destrói a lista
        }
    }

    /**
     * For each client from listClientesNovo that passes verificaPedidoClienteNovo, writes the
     * client line marked "N" and saves it with enviado 1. It then writes its contacts, each saved
     * with enviado 1, followed by its partners, commercial references and bank references.
     * Partners and references are written without any update.
     */
    private void preparaClientes(OutputStreamWriter pOutputStreamWriter) throws ExportException, DaoException{

        ClienteDao lClienteDao = FactoryDao.getClienteDao(mContext);
        List<Cliente> lClienteList = null;

        ClienteContatosDao              lClienteContatosDao;
        List<ClienteContatos>           lListClienteContatos;
        lClienteContatosDao = FactoryDao.getClienteContatosDao(mContext);
        ClienteSociosDao                lClienteSociosDao;
        List<ClienteSocios>             lListClienteSocios;
        lClienteSociosDao = FactoryDao.getClienteSociosDao(mContext);
        ClienteReferenciasBancariasDao  lClienteReferenciasBancariasDao;
        List<ClienteReferenciasBancarias>   lListClienteReferenciasBancarias;
        lClienteReferenciasBancariasDao = FactoryDao.getClienteReferenciasBancariasDao(mContext);
        ClienteReferenciasComerciaisDao lClienteReferenciasComerciaisDao;
        List<ClienteReferenciasComerciais>  lListClienteReferenciasComerciais;
        lClienteReferenciasComerciaisDao = FactoryDao.getClienteReferenciasComerciaisDao(mContext);

        try {
            lClienteDao.open();
            lClienteList = lClienteDao.listClientesNovo();
        } catch (DaoException e) {
            throw new ExportException("Nao foi possivel gerar o arquivo de dados. Linha: " + e.getStackTrace()[0].getLineNumber() + " Erro: " +e.getMessage());
        }finally{
            lClienteDao.close();
        }

        if (lClienteList != null && lClienteList.size() > 0) {

            String lDados = null;

            for (Cliente lCliente : lClienteList) {

                // A client is left out of this run while it still has an order whose enviar flag
                // is 0. It is not flagged, so a later run picks it up once no such order remains.
                if (verificaPedidoClienteNovo(lCliente.getCodigo())) {

                    try {
                        // The "N" argument tells the formatter this line comes from the new-client
                        // path; preparaClientesAlterado passes "S".
                        lDados = ClienteFormatter.formatEntity(lCliente, "N", mContext);
                        pOutputStreamWriter.write(lDados, 0, lDados.length());
                    } catch (IOException e) {
                        throw new ExportException("Nao foi possivel gerar o arquivo de dados. Linha: " + e.getStackTrace()[0].getLineNumber() + " Erro: " + e.getMessage());
                    }

                    try {
                        lClienteDao.open();
                        // The flag is saved right after this client's line is written, not after
                        // the whole file is done. If a later step throws, start reports failure
                        // while this row already holds enviado 1.
                        lCliente.setEnviado(1);
                        lClienteDao.update(lCliente);
                    } catch (DaoException e) {
                        throw new ExportException("Nao foi possivel gerar o arquivo de dados. Linha: " + e.getStackTrace()[0].getLineNumber() + " Erro: " + e.getMessage());
                    }finally{
                        lClienteDao.close();
                    }

                    try {
                        lClienteContatosDao.open();
                        // Contacts are selected by the client's code and ordered by contact code.
                        lListClienteContatos = lClienteContatosDao.getContatos(
                                ClienteContatos.DB_FIELD_CODIGO_CLIENTE + " = " + lCliente.getCodigo(),
                                ClienteContatos.DB_FIELD_CODIGO);
                    } catch (DaoException e) {
                        throw new ExportException("Nao foi possivel gerar o arquivo de dados. Linha: " + e.getStackTrace()[0].getLineNumber() + " Erro: " + e.getMessage());
                    }finally{
                        lClienteContatosDao.close();
                    }

                    if (lListClienteContatos != null && lListClienteContatos.size() > 0) {

                        for (ClienteContatos lVOItem : lListClienteContatos) {
                            try {
                                lDados = ClienteContatoFormatter.formatEntity(lVOItem, mContext);
                                pOutputStreamWriter.write(lDados, 0, lDados.length());
                            } catch (IOException e) {
                                throw new ExportException("Nao foi possivel gerar o arquivo de dados. Linha: " + e.getStackTrace()[0].getLineNumber() + " Erro: " + e.getMessage());
                            }

                            try {
                                lClienteContatosDao.open();
                                // Each contact is reopened, flagged and updated one at a time,
                                // which costs one DAO open and close per row.
                                lVOItem.setEnviado(1);
                                lClienteContatosDao.update(lVOItem);
                            } catch (DaoException e) {
                                throw new ExportException("Nao foi possivel gerar o arquivo de dados. Linha: " + e.getStackTrace()[0].getLineNumber() + " Erro: " + e.getMessage());
                            }finally{
                                lClienteContatosDao.close();
                            }
                        }//Fim do for do item
                        lListClienteContatos.clear(); // Destrói a lista
                    }//Fim do if Cliente Contatos

                    try {
                        lClienteSociosDao.open();
                        lListClienteSocios = lClienteSociosDao.getSocios
                                (ClienteSocios.DB_FIELD_CODIGO_CLIENTE + " = " + lCliente.getCodigo(),
                                        ClienteSocios.DB_FIELD_CODIGO);
                    } catch (DaoException e) {
                        throw new ExportException("Nao foi possivel gerar o arquivo de dados. Linha: " + e.getStackTrace()[0].getLineNumber() + " Erro: " + e.getMessage());
                    }finally{
                        lClienteSociosDao.close();
                    }

                    if (lListClienteSocios != null && lListClienteSocios.size() > 0) {
                        for (ClienteSocios lVOItem : lListClienteSocios) {
                            try {
                                lDados = ClienteSocioFormatter.formatEntity(lVOItem, mContext);
                                pOutputStreamWriter.write(lDados, 0, lDados.length());
                            } catch (IOException e) {
                                throw new ExportException("Nao foi possivel gerar o arquivo de dados. Linha: " + e.getStackTrace()[0].getLineNumber() + " Erro: " + e.getMessage());
                            }
                        }//Fim do for do item
                        lListClienteSocios.clear(); // Destrói a lista
                    }//Fim do if Cliente Socios

                    try {
                        lClienteReferenciasComerciaisDao.open();
                        // Commercial references are written before bank references within each
                        // client block.
                        lListClienteReferenciasComerciais = lClienteReferenciasComerciaisDao.getReferenciasComerciais(
                                ClienteReferenciasComerciais.DB_FIELD_CODIGO_CLIENTE + " = " + lCliente.getCodigo(),
                                ClienteReferenciasComerciais.DB_FIELD_CODIGO);
                    } catch (DaoException e) {
                        throw new ExportException("Nao foi possivel gerar o arquivo de dados. Linha: " + e.getStackTrace()[0].getLineNumber() + " Erro: " + e.getMessage());
                    }finally{
                        lClienteReferenciasComerciaisDao.close();
                    }

                    if (lListClienteReferenciasComerciais != null && lListClienteReferenciasComerciais.size() > 0) {
                        for (ClienteReferenciasComerciais lVOItem : lListClienteReferenciasComerciais) {
                            try {
                                lDados = ClienteReferenciaComercialFormatter.formatEntity(lVOItem, mContext);
                                pOutputStreamWriter.write(lDados, 0, lDados.length());
                            } catch (IOException e) {
                                throw new ExportException("Nao foi possivel gerar o arquivo de dados. Linha: " + e.getStackTrace()[0].getLineNumber() + " Erro: " + e.getMessage());
                            }
                        }//Fim do for do item
                        lListClienteReferenciasComerciais.clear(); // Destrói a lista
                    }//Fim do if Cliente Referencias Comerciais

                    try {
                        lClienteReferenciasBancariasDao.open();
                        lListClienteReferenciasBancarias = lClienteReferenciasBancariasDao.getReferenciasBancarias(
                                ClienteReferenciasBancarias.DB_FIELD_CODIGO_CLIENTE + " = " + lCliente.getCodigo(),
                                ClienteReferenciasBancarias.DB_FIELD_CODIGO);
                    } catch (DaoException e) {
                        throw new ExportException("Nao foi possivel gerar o arquivo de dados. Linha: " + e.getStackTrace()[0].getLineNumber() + " Erro: " + e.getMessage());
                    }finally{
                        lClienteReferenciasBancariasDao.close();
                    }

                    if (lListClienteReferenciasBancarias != null && lListClienteReferenciasBancarias.size() > 0) {
                        for (ClienteReferenciasBancarias lVOItem : lListClienteReferenciasBancarias) {
                            try {
                                lDados = ClienteReferenciaBancariaFormatter.formatEntity(lVOItem, mContext);
                                pOutputStreamWriter.write(lDados, 0, lDados.length());
                            } catch (IOException e) {
                                throw new ExportException("Nao foi possivel gerar o arquivo de dados. Linha: " + e.getStackTrace()[0].getLineNumber() + " Erro: " + e.getMessage());
                            }
                        }//Fim do for do item
                        lListClienteReferenciasBancarias.clear(); // Destrói a lista
                    }//Fim do if Cliente Referencias Bancarias
                } // verificaPedidoClienteNovo
            }//Fim do lista cliente
            lClienteList.clear(); // Destrói a lista
        }//Fim Cliente List
    }

    /**
     * Returns false when any order of this client has its enviar flag at 0, and true otherwise,
     * including when the DAO returns null or an empty list. Example: a client with orders flagged
     * 1 and 0 gives false, and preparaClientes skips it this run.
     */
    private boolean verificaPedidoClienteNovo(long pCodigoCliente) throws ExportException {

        PedidoDao lPedidoDao = FactoryDao.getPedidoDao(mContext);

        try {
            // The inner try turns a DaoException into ExportException. The outer finally closes
            // the DAO on every exit path, including the early return false.
            try {
                lPedidoDao.open();

                List<Pedido> lLista = lPedidoDao.listPedidos(Pedido.DB_FIELD_CODIGO_CLIENTE + " = " + pCodigoCliente + " AND " +
                        Pedido.DB_FIELD_ENVIAR_PEDIDO_EMPRESA + " = 0");
                if (lLista != null && lLista.size() > 0 ) {
                    return false;
                }
            } catch (DaoException e) {
                throw new ExportException("Nao foi possivel gerar o arquivo de dados. Linha: " + e.getStackTrace()[0].getLineNumber() + " Erro: " +e.getMessage());
            }
        }finally{
            lPedidoDao.close();
        }
        return true;
    }

    /**
     * Writes each client from listClientesAlterado with the "S" marker and saves it with enviado
     * 1. Unlike preparaClientes there is no pending-order check and no contact, partner or
     * reference lines.
     */
    private void preparaClientesAlterado(OutputStreamWriter pOutputStreamWriter) throws ExportException, DaoException{

        ClienteDao lClienteDao = FactoryDao.getClienteDao(mContext);
        List<Cliente> lClienteList = null;

        try {
            lClienteDao.open();
            lClienteList = lClienteDao.listClientesAlterado();
        } catch (DaoException e) {
            throw new ExportException("Nao foi possivel gerar o arquivo de dados. Linha: " + e.getStackTrace()[0].getLineNumber() + " Erro: " +e.getMessage());
        }finally{
            lClienteDao.close();
        }

        if (lClienteList != null && lClienteList.size() > 0) {

            String lDados = null;

            for (Cliente lCliente : lClienteList) {
                try {
                    lDados = ClienteFormatter.formatEntity(lCliente, "S", mContext);
                    pOutputStreamWriter.write(lDados, 0, lDados.length());
                } catch (IOException e) {
                    throw new ExportException("Nao foi possivel gerar o arquivo de dados. Linha: " + e.getStackTrace()[0].getLineNumber() + " Erro: " + e.getMessage());
                }

                try {
                    lClienteDao.open();
                    lCliente.setEnviado(1);
                    lClienteDao.update(lCliente);
                } catch (DaoException e) {
                    throw new ExportException("Nao foi possivel gerar o arquivo de dados. Linha: " + e.getStackTrace()[0].getLineNumber() + " Erro: " + e.getMessage());
                }finally{
                    lClienteDao.close();
                }
            }
            lClienteList.clear(); // Destrói a lista
        }//Fim Cliente List
    }

    /**
     * Writes the contacts that are still unsent and saves each one with enviado 1, so a later
     * export does not select it again.
     */
    private void preparaContatosAlterados(OutputStreamWriter pOutputStreamWriter) throws ExportException, DaoException{

        ClienteContatosDao                          lClienteContatosDao;
        List<ClienteContatos>                       lListClienteContatos;
        String                                      lDados = null;
        lClienteContatosDao = FactoryDao.getClienteContatosDao(mContext);

        try {
            lClienteContatosDao.open();
            // Only contacts with a client code below 1000000 and enviado 0 match, ordered by
            // contact code. Example: client code 999999 passes, 1000000 does not.
            lListClienteContatos = lClienteContatosDao.getContatos(
                    ClienteContatos.DB_FIELD_CODIGO_CLIENTE + " < 1000000 AND " + ClienteContatos.DB_FIELD_ENVIADO + " = 0",
                    ClienteContatos.DB_FIELD_CODIGO);
        } catch (DaoException e) {
            throw new ExportException("Nao foi possivel gerar o arquivo de dados. Linha: " + e.getStackTrace()[0].getLineNumber() + " Erro: " + e.getMessage());
        }finally{
            lClienteContatosDao.close();
        }

        if (lListClienteContatos != null && lListClienteContatos.size() > 0) {

            for (ClienteContatos lVOItem : lListClienteContatos) {
                try {
                    lDados = ClienteContatoFormatter.formatEntity(lVOItem, mContext);
                    pOutputStreamWriter.write(lDados, 0, lDados.length());
                } catch (IOException e) {
                    throw new ExportException("Nao foi possivel gerar o arquivo de dados. Linha: " + e.getStackTrace()[0].getLineNumber() + " Erro: " + e.getMessage());
                }

                try {
                    lClienteContatosDao.open();
                    lVOItem.setEnviado(1);
                    lClienteContatosDao.update(lVOItem);
                } catch (DaoException e) {
                    throw new ExportException("Nao foi possivel gerar o arquivo de dados. Linha: " + e.getStackTrace()[0].getLineNumber() + " Erro: " + e.getMessage());
                }finally{
                    lClienteContatosDao.close();
                }

            }//Fim do for do item
            lListClienteContatos.clear(); // Destrói a lista
        }//Fim do if Cliente Contatos

    }

    /**
     * Exports route visits for two days: today's date, then yesterday's, each formatted as
     * yyyyMMdd and passed to preparaRotasData. Today's lines come first in the file.
     */
    private void preparaRotas(OutputStreamWriter pOutputStreamWriter) throws ExportException, DaoException {

        SimpleDateFormat lSimpleDateFormat = (SimpleDateFormat) SimpleDateFormat.getInstance();
        lSimpleDateFormat.applyPattern("yyyyMMdd");

        //Dia atual
        preparaRotasData(lSimpleDateFormat.format(new Date()), pOutputStreamWriter);

        // Dia anterior
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Calendar.add also moves the month and year when needed, so the first day of a year gives
        // the last day of the year before.
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        preparaRotasData(lSimpleDateFormat.format(calendar.getTime()), pOutputStreamWriter);

    }

    /**
     * Reads the route rows the DAO returns for pData. It writes each row that has an order or a
     * reason code and has not been sent, then saves that row with enviado 1.
     */
    private void preparaRotasData(String pData, OutputStreamWriter pOutputStreamWriter) throws ExportException, DaoException {

        PedidoRotasDao              lPedidoRotasDao;
        List<PedidoRotas>           lListPedidoRotas;

        lPedidoRotasDao = FactoryDao.getPedidoRotasDao(mContext);
        try {
            lPedidoRotasDao.open();
            lListPedidoRotas = lPedidoRotasDao.getRotasExport(pData);
        } catch (DaoException e) {
            throw new ExportException("Nao foi possivel gerar o arquivo de dados. Linha: " + e.getStackTrace()[0].getLineNumber() + " Erro: " + e.getMessage());
        }finally{
            lPedidoRotasDao.close();
        }

        if (lListPedidoRotas != null && lListPedidoRotas.size() > 0) {
            for (PedidoRotas lVOItem : lListPedidoRotas) {

                // A row is skipped only when both numeroPedido and codigoMotivo are zero or
                // negative. Example: order 0 with reason 4 is still written.
                if (lVOItem.numeroPedido <= 0 && lVOItem.codigoMotivo <= 0)
                    continue;

                // Rows already flagged 1 are skipped. With the update below, each route row is
                // written at most once across exports, unless the update fails.
                if (lVOItem.enviado == 1)
                    continue;


                try {
                    String lDados = PedidoRotasFormatter.formatEntity(lVOItem, mContext);
                    pOutputStreamWriter.write(lDados, 0, lDados.length());
                } catch (IOException e) {
                    throw new ExportException("Nao foi possivel gerar o arquivo de dados. Linha: " + e.getStackTrace()[0].getLineNumber() + " Erro: " + e.getMessage());
                }

                try {
                    lPedidoRotasDao.open();
                    // The flag is saved only after the line has been written, and per row, so rows
                    // written before a failure keep enviado 1.
                    lVOItem.enviado = 1;
                    lPedidoRotasDao.update(lVOItem);
                } catch (DaoException e) {
                    throw new ExportException("Nao foi possivel gerar o arquivo de dados. Linha: " + e.getStackTrace()[0].getLineNumber() + " Erro: " + e.getMessage());
                }finally{
                    lPedidoRotasDao.close();
                }
            }//Fim do for do item
            lListPedidoRotas.clear(); // Destrói a lista
        }

    }

    /**
     * Writes a line for every service getServicos returns with a null argument. No flag is saved,
     * so these lines repeat on each run for as long as the DAO returns the rows.
     */
    private void preparaServico(OutputStreamWriter pOutputStreamWriter) throws ExportException, DaoException {

        ServicoDao                              lDao;
        List<Servico>                           lLista;
        lDao = FactoryDao.getServicoDao(mContext);
        String lDados = null;

        try {
            lDao.open();
            lLista = lDao.getServicos(null);
        } catch (DaoException e) {
            throw new ExportException("Nao foi possivel gerar o arquivo de dados. Linha: " + e.getStackTrace()[0].getLineNumber() + " Erro: " + e.getMessage());
        }finally{
            lDao.close();
        }

        if (lLista != null && lLista.size() > 0) {
            for (Servico lVOItem: lLista){
                try {

                    lDados = ServicoFormatter.formatEntity(lVOItem, mContext);
                    pOutputStreamWriter.write(lDados, 0, lDados.length());

                } catch (IOException e) {
                    throw new ExportException("Nao foi possivel gerar o arquivo de dados. Linha: " + e.getStackTrace()[0].getLineNumber() + " Erro: " + e.getMessage());
                }
            }//Fim do for do item
            lLista.clear(); // Destrói a lista
        }


    }

    /**
     * Writes a file with the same path, header and trailer as start, but its only data is one
     * backup order and its items. Like start, it truncates sinc.tmp and wraps every caught
     * Exception in a new ExportException.
     */
    public void startBkp(int pTipoSinc, String pID, BkpPedido pBkpPedido, List<BkpPedidoItem> pBkpPedidoItens) throws ExportException, BusinessException {
        FileOutputStream    lFileOutputStream = null;
        OutputStreamWriter  lOutputStreamWriter = null;
        try {
            String lPath = mContext.getExternalFilesDir(null) + "/lidaMob/sinc.tmp";
            File lFile = new File(lPath);
            File lDirPai = lFile.getParentFile();
            if (!lDirPai.exists()) lDirPai.mkdirs();

            lFileOutputStream = new FileOutputStream(lFile);
            lOutputStreamWriter = new OutputStreamWriter(lFileOutputStream, "ISO8859-1");

            // Adicionar Header
            adicionaHeader(lOutputStreamWriter, pID);

            // Preparar dados
            preparaPedidoBkp(lOutputStreamWriter, pBkpPedido, pBkpPedidoItens);

            // The trailer is written even when preparaPedidoBkp returned early, so a file with no
            // backup data still has a valid header and trailer.
            adicionaTrailer(lOutputStreamWriter);
        }catch (Exception e) {
            throw new ExportException("Nao foi possivel gerar o arquivo de dados. Linha: " + e.getStackTrace()[0].getLineNumber() + " Erro: " + e.getMessage());
        }finally{
            try {
                if (lOutputStreamWriter != null) {
                    lOutputStreamWriter.flush();
                    lOutputStreamWriter.close();
                }
                if ( lFileOutputStream != null ) {
                    lFileOutputStream.close();
                }
            }catch (Exception e) {
                throw new ExportException("Nao foi possivel gerar o arquivo de dados. Linha: " + e.getStackTrace()[0].getLineNumber() + " Erro: " + e.getMessage());
            }
        }
    }

    /**
     * Converts the backup order and items into Pedido and PedidoItem and writes them with the same
     * formatters preparaPedidos uses. It writes no colour or log lines and saves no flags.
     */
    private void preparaPedidoBkp(OutputStreamWriter pOutputStreamWriter, BkpPedido pBkpPedido, List<BkpPedidoItem> pBkpPedidoItens) throws ExportException, DaoException {

        // A null order, a null item list or an empty item list returns before anything is written,
        // so the order line never appears without at least one item.
        if(pBkpPedido == null || pBkpPedidoItens == null || pBkpPedidoItens.size() <= 0)
            return;

        // The converted order supplies both the order line and the discount and factor fields
        // passed to every item below.
        Pedido pPedido = Pedido.create(pBkpPedido);

        try {

            String lDados = PedidoFormatter.formatEntity(pPedido, mContext);
            pOutputStreamWriter.write(lDados, 0, lDados.length());

        } catch (IOException e) {
            throw new ExportException("Nao foi possivel gerar o arquivo de dados. Linha: " + e.getStackTrace()[0].getLineNumber() + " Erro: " + e.getMessage());
        }

        if (pBkpPedidoItens != null && pBkpPedidoItens.size() > 0) {

            for (BkpPedidoItem pBkpPedidoItem : pBkpPedidoItens) {

                // Each backup item is converted on its own. Its item line follows the order line
                // in list order.
                PedidoItem lVO = PedidoItem.create(pBkpPedidoItem);

                try {
                    String lDados = PedidoItemFormatter.formatEntity(lVO, mContext, pPedido.descontoAVista,
                            pPedido.descontoPadraoPedido, pPedido.aplicarFator, pPedido.fatorAjustePreco,
                            pPedido.fatorAjusteCliente);
                    pOutputStreamWriter.write(lDados, 0, lDados.length());
                } catch (IOException e) {
                    throw new ExportException("Nao foi possivel gerar o arquivo de dados. Linha: " + e.getStackTrace()[0].getLineNumber() + " Erro: " + e.getMessage());
                }
            }
        }
    }


}
