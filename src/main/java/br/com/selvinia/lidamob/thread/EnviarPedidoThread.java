/*
 * Uploads an order backup to an FTP server in the background and reports the outcome through
 * IEnviarPedidoCaller. enviarPedido reads the seller code and FTP settings from
 * ConfiguracoesBusiness and starts one EnviarPedidoTask; later calls are ignored while mTask is
 * set. The task connects, falling back to a second host, then logs in, picks the next RET file
 * name, builds the backup with Export and uploads it. onPostExecute and onCancelled clear mTask so
 * a new send can start, then call exactly one caller method.
 */
package br.com.selvinia.lidamob.thread;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.business.ConfiguracoesBusiness;
import br.com.selvinia.lidamob.exception.FTPException;
import br.com.selvinia.lidamob.model.pedido.BkpPedido;
import br.com.selvinia.lidamob.model.pedido.BkpPedidoItem;
import br.com.selvinia.lidamob.sinc.Export;
import br.com.selvinia.lidamob.sinc.FTP;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class EnviarPedidoThread {

    private IEnviarPedidoCaller mCaller = null;
    private EnviarPedidoTask mTask = null;
    private Context mContext;
    /**
     * Order header and items passed to Export.startBkp when the task runs.
     */
    private BkpPedido mHistorico;
    private List<BkpPedidoItem> mHistoricoItens;

    private String codigoVendedor;
    private String servidor;
    private String servidor2;
    private String porta;
    private String usuario;
    private String senha;
    /**
     * Holds "R" plus the seller code; both the name lookup and the upload work in
     * /<raizFtp>/Entradas/.
     */
    private String raizFtp;
    private ConfiguracoesBusiness configBusiness;


    public void enviarPedido(Context pContext, BkpPedido pHistorico, List<BkpPedidoItem> pHistoricoItens, IEnviarPedidoCaller pCaller) {

        // While a task runs, new requests are dropped, and only the callback given with the first
        // call fires.
        if (mTask != null)
            return;

        this.mCaller = pCaller;
        this.mContext = pContext;

        this.mHistorico = pHistorico;
        this.mHistoricoItens = pHistoricoItens;

        // Settings are read once per call on the calling thread before the task starts; the task
        // only reads these fields.
        configBusiness = ConfiguracoesBusiness.getInstance(pContext);
            this.codigoVendedor = configBusiness.retornaValor("EA");
            this.servidor = configBusiness.retornaValor("EB");
            this.servidor2 = configBusiness.retornaValor("EH");
            this.porta = configBusiness.retornaValor("EF");
            this.usuario = configBusiness.retornaValor("EC");
            this.senha = configBusiness.retornaValor("ED");

        this.raizFtp = "R" + codigoVendedor;

        mTask = new EnviarPedidoTask();
        mTask.execute();

    }

    /**
     * Cancelling with interruption makes AsyncTask call onCancelled instead of onPostExecute, and
     * onCancelled reports cancellation.
     */
    public void cancel() {
        if (mTask != null) {
            mTask.cancel(true);
        }
    }

    private class EnviarPedidoTask extends AsyncTask<Void, Void, Object[]> {


        @Override
        protected Object[] doInBackground(Void... params) {

            // The result pairs these as [message, completed flag]; erro starts empty and concluido
            // starts null.
            String erro = "";
            Boolean concluido = null;

            // Nome do arquivo
            String nomeArquivo = "";
            /*
             * conexao via ftp
             */
            try {

            	   FTP conexao = new FTP(mContext);
                   try {
                       try  {
                            // Integer.valueOf(porta) throws NumberFormatException on a non-numeric
                            // port. That exception skips both FTP catches and reaches the outer
                            // catch with erro still empty.
                            conexao.FTPConnect(servidor, Integer.valueOf(porta));

                        }catch (FTPException previousEx) {

							// Fallback host; if this also throws, the FTPException reaches the
							// catch below, which reports the server as not found.
							conexao.FTPConnect(servidor2, Integer.valueOf(porta));

                        }

                        if (conexao.FTPLongin(usuario, senha)) {

	                        nomeArquivo = getFileNameRet(conexao);

	                        // An empty name means the Entradas folder could not be entered, so
	                        // nothing is exported or sent and concluido stays null.
	                        if (!TextUtils.isEmpty(nomeArquivo)){

	                        	new Export(mContext).startBkp(0, nomeArquivo, mHistorico, mHistoricoItens);

	                            try {
	                                concluido = Boolean.valueOf(enviarExportacaoFtp(conexao));
	                            } catch (FTPException exception) {
	                                // falha no envio: concluido permanece nulo
	                                concluido = null;
	                            }
	                            
	                       }
	                        // Clears erro once login succeeds, whether or not the upload ran.
	                        erro = null;
                        } else {
	                        erro = mContext.getString(R.string.usuario_ou_senha_ftp_incorretos);
	                    }
                    } catch (FTPException exception) {
	                    erro = mContext.getString(R.string.servidor_ftp_nao_encontrado);
                    } finally {
                        try {
                            // Disconnect runs on every path after construction; its own failure is
                            // ignored so it cannot replace the outcome.
                            conexao.FTPDisconnect();
                        } catch (FTPException exception2) {
                        }
                    }
               

            } catch (Exception e) {
                e.printStackTrace();
            }

            Object[] retorno = new Object[2];
            retorno[0] = erro;
            retorno[1] = concluido;
            return retorno;
        }

        @Override
        protected void onPostExecute(Object[] result) {
            mTask = null;
            try {
                String erro = (String) result[0];
                Boolean concluido = (Boolean) result[1];
                // Success needs both an empty erro and a true concluido. When erro is empty and
                // concluido is null (no file name, a failed upload or a bad port), unboxing throws
                // NullPointerException and the catch reports cancellation instead of an error.
                if (TextUtils.isEmpty(erro) && concluido) {
                    mCaller.repetePedidoHistoricoEnviadoOK();
                } else {
                    mCaller.repetePedidoHistoricoEnviadoError(erro);
                }
              
            } catch (Exception e) {
                e.printStackTrace();
                mCaller.repetePedidoHistoricoEnviadoCanceled();
            }

        }

        @Override
        protected void onCancelled() {
            mTask = null;
            mCaller.repetePedidoHistoricoEnviadoCanceled();
        }


        /**
         * Returns the next RET name with ".txt", or "" when the folder change fails. Example: the
         * listing RET004.txt, RET012.txt sorts RET012.txt last; substring(3,6) is "012", so the
         * result is RET013.txt. An empty listing or a non-numeric suffix gives RET001.txt.
         */
        private String getFileNameRet(FTP conexao) throws FTPException {

            String base;
            String[] arquivos;
            String arquivo = "";
          
            if (conexao.FTPChangeWorkingDirectory("/" + raizFtp + "/Entradas/")) {

                arquivos = conexao.FTPListFiles("RET???.txt");


				if (arquivos != null && arquivos.length > 0) {
                    // Sorting is by string; with three-digit zero padding this order matches
                    // numeric order.
                    Arrays.sort(arquivos);

                    // The length check keeps substring(3, 6) inside the name.
                    if (arquivos[arquivos.length - 1].length() > 6) {
                        try {
                            Integer indSeq = Integer.valueOf(arquivos[arquivos.length - 1].substring(3, 6));
                            indSeq = Integer.valueOf(indSeq.intValue() + 1);
                            base = "RET" + String.format("%03d", new Object[]{indSeq});

                        } catch (NumberFormatException e) {
                            base = "RET" + "001";

                        }
                    } else {

						base = "RET" + "001";
                    }

                } else

					base = "RET" + "001";

                	// Runs after the whole if/else chain, for every branch, despite its
                	// indentation.
                	arquivo = base + ".txt";
              
            }
            return arquivo;
        }
       
        /**
         * Repeats the name lookup on its own, uploads sinc.tmp from the app's external files
         * directory under the .tmp name, then renames it to the .txt name. A RET???.txt listing
         * therefore sees the file only after the transfer ends. Throws FTPException when the
         * folder is missing, the store fails or the local file is absent; otherwise returns true.
         */
        @SuppressWarnings("resource")
		private boolean enviarExportacaoFtp(FTP pConexao) throws FTPException {

            String nomeArquivoTmp;
            File arquivoTemporario;
            FileInputStream in = null;

            if (!pConexao.FTPChangeWorkingDirectory("/" +  raizFtp + "/Entradas/")) {
                throw new FTPException("Nao foi possivel encontrar o diretorio /" + raizFtp);
            }

            String[] arquivos = pConexao.FTPListFiles("RET???.txt");
            String nomeArquivo;

            if (arquivos != null && arquivos.length > 0) {
                Arrays.sort(arquivos);

                if (arquivos[arquivos.length - 1].length() > 6) {
                    try {
                        Integer indice = Integer.valueOf(arquivos[arquivos.length - 1].substring(3, 6));
                        indice = Integer.valueOf(indice.intValue() + 1);
                        nomeArquivo = "RET" + String.format("%03d", new Object[]{indice});
                        nomeArquivoTmp = nomeArquivo + ".tmp";
                    } catch (NumberFormatException e) {
                        nomeArquivo = "RET" + "001";
                        nomeArquivoTmp = nomeArquivo + ".tmp";
                    }
                } else {
                    nomeArquivo = "RET" + "001";
                    nomeArquivoTmp = nomeArquivo + ".tmp";
                }

                nomeArquivo = nomeArquivo.concat(".txt");
            } else {
                // The method call binds before +, so these give "RET001.txt" and "RET001.tmp".
                nomeArquivo = "RET" + "001".concat(".txt");
                nomeArquivoTmp = "RET" + "001".concat(".tmp");
            }
            try {
                try {
                    arquivoTemporario = new File(mContext.getExternalFilesDir(null) + "/lidaMob/sinc.tmp");
                    in = new FileInputStream(arquivoTemporario);


                    if (!pConexao.FTPStoreFile(nomeArquivoTmp, in)) {
                        throw new FTPException("Erro de protocolo FTP.");
                    }

                    pConexao.FTPRename(nomeArquivoTmp, nomeArquivo);

                } catch (FileNotFoundException e) {
                    throw new FTPException("Nao foi possivel enviar o arquivo de dados.");
                }
            } finally {
                // in stays null when the local file is missing, so close runs only for a stream
                // that was opened.
                if (in != null) {
                    try {
                       in.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();

                    }
                }
            }

            // The local file is deleted only after a successful store; any earlier throw leaves it
            // in place.
            arquivoTemporario = new File(mContext.getExternalFilesDir(null) + "/lidaMob/sinc.tmp");
            arquivoTemporario.delete();

            return true;
        }

    }

}
