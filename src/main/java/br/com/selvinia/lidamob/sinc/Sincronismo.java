/*
 * Runs one complete sync of the device with the FTP server for one vendor, whose server root is
 * "R" plus the vendor code. It checks the licence, can build and upload an export file (RET),
 * downloads data, picture, report and installer files from the Saidas folder, unzips them and
 * imports the BDR files into the local database. sincronizar drives the whole sequence and hands
 * the transfer part to sincronizarFtp, which uses the listing, filtering and download helpers.
 * Progress is kept in the configuration value BI as a semicolon-separated list of markers, so a
 * run that stops halfway leaves markers that the next run reads to skip or repeat steps. The FTP
 * object is shared by every step, and its working directory carries over between calls, so a
 * folder must be listed before its files are retrieved or renamed.
 */
package br.com.selvinia.lidamob.sinc;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.activity.util.SincMessageListener;
import br.com.selvinia.lidamob.business.BusinessAtualizacaoSistema;
import br.com.selvinia.lidamob.business.ConfiguracoesBusiness;
import br.com.selvinia.lidamob.business.ManutencaoBusiness;
import br.com.selvinia.lidamob.business.ParametrosBusiness;
import br.com.selvinia.lidamob.business.produto.ProdutoDetalhesBusiness;
import br.com.selvinia.lidamob.exception.BusinessException;
import br.com.selvinia.lidamob.exception.ExportException;
import br.com.selvinia.lidamob.exception.FTPException;
import br.com.selvinia.lidamob.exception.SincronismoException;
import br.com.selvinia.lidamob.helpers.FileHelpers;
import br.com.selvinia.lidamob.model.LicencaEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Each public flag chooses a group of files to exchange; the flags are read throughout
 * sincronizarFtp and receberArquivos.
 */
public class Sincronismo {
	private long		mTamanhoMaximo;
	private Context					mContext;
	private SincMessageListener		mListener;
	/**
	 * Server root folder, "R" followed by the vendor code, e.g. "R42"; every remote path is built
	 * beneath it.
	 */
	private String 					mRaizFtp;
	private String 					mNumeroLicenca;
	private String 					mCodigoVendedor;
	private FTP						 mConexao;
	private ConfiguracoesBusiness 	 mConfiguracaoBusiness; 
	/**
	 * Set by sincronizar to true unless marker 4 is already in BI, and passed to Import.start when
	 * the BDR files are imported.
	 */
	public  boolean					 maquinaEstadosValida; 
	private ParametrosBusiness 	 	 mParametrosBusiness;

	//Parametros
	public	boolean			mSincBDR;
	public	boolean			mSincRET;
	public	boolean			mSincFotos;
	public	boolean			mSincRelatorios;
	/**
	 * Snapshot of the files in the local lidaMob folder, refreshed by atualizaListFiles;
	 * processarBdrs hands it to Import, so it must be refreshed after the last change to that
	 * folder.
	 */
	private File[] mDirList = null;


	public Sincronismo(Context context, SincMessageListener listener, FTP ftp, String codigoVendedor,String numeroLicenca,
			boolean sincBDR, boolean sincRET, boolean sincFotos, boolean sincRelatorios)
	{
		// Guarda a configuração
		this.mConfiguracaoBusiness = ConfiguracoesBusiness.getInstance(context);

		// Guarda os parâmetros
		this.mParametrosBusiness = ParametrosBusiness.getInstance(context);
		
		// Raiz (R + código do vendedor)
		this.mRaizFtp = "R" + codigoVendedor;

		//Parametros do sinc
		this.mContext = context;
		this.mListener = listener;
		this.mConexao  = ftp;
		this.mNumeroLicenca = numeroLicenca;
		this.mCodigoVendedor = codigoVendedor;
		this.mSincBDR = sincBDR;
		this.mSincRET = sincRET;
		this.mSincFotos = sincFotos;
		this.mSincRelatorios = sincRelatorios;
	}

	/**
	 * Returns 0 when everything finished, 1 for a local storage, transfer or import error, 2 when
	 * a newer Android package was found and downloaded, and 3 when the licence check failed;
	 * validation and licence exceptions are rethrown as SincronismoException.
	 */
	public int sincronizar() throws ExportException, SincronismoException, FTPException, BusinessException
	{
	
		// Marker 2 left by an earlier run means its export reached the server, so the records it
		// carried are settled before anything else.
		if (retornaValorMaquinaEstados(mContext, "2"))
		{
			ManutencaoBusiness.atualizarRegistrosEnviados(mContext);
		}
		
		// Must be read before prepararEnvio, which resets BI to "0" and would erase marker 4.
		this.maquinaEstadosValida = !retornaValorMaquinaEstados(mContext, "4");
		
		// Se for baseado na rede, não tem que limpar a pasta à cada sincronismo
		if (!mConfiguracaoBusiness.retornaValor("BA").equals("S"))
		{
			// The local folder is emptied only for FTP-based setups (BA not "S"), so files left by
			// an earlier run are not imported again; returning 1 here stops the run before any
			// network work.
			if (!limparDirSinc())
			{
				mListener.addMessageListener("permissao de acesso a memoria.");
				mListener.addMessageListener("Verifique se ha espaco livre ou se ha");
				mListener.addMessageListener("Erro no acesso a memoria.");
				return 1;
			}
		}
		
		try
		{
			validaCamposObrigatorios();
		}
		catch (BusinessException e)
		{
			throw new SincronismoException(e.getMessage());
		}

		try
		{
			// A false result covers both a licence missing from the returned list and a failed
			// licence download, because autenticarLicenca reports FTP errors and carries on with
			// no list.
			if (!autenticarLicenca())
			{
				mListener.addMessageListener("Desconectado da internet.");
				removerAutenticacao();
				return 3;
			}
		}
		catch (BusinessException e)
		{
			throw new SincronismoException(mContext.getString(R.string.licenca_nao_autenticada));
		}
		
		if (mSincRET)
		{
			// When marker 4 survives from a run that already received data, no new export is
			// built, matching the skipped upload in sincronizarFtp.
			if (!retornaValorMaquinaEstados(mContext, "4"))
			{
				try{
					prepararEnvio(0);
				}catch (ExportException e) {
					throw new SincronismoException(e.getMessage());
				}
			}
		}
		
		int pos 	 = sincronizarFtp();
	
		if (pos == 0)
		{
			// BI is reset only on full success; on codes 1 and 2 the markers stay, so the next run
			// can tell which steps were already done.
			atualizaMaquinaEstados(mContext, "0");
			realizarManutencao(mSincRET, mSincBDR);
		}

		// Reached for every return code of sincronizarFtp, but not when an exception leaves this
		// method.
		ManutencaoBusiness.closeAll(true);

		return pos;
	}

	protected void prepararEnvio(int quaisDados) throws ExportException, BusinessException 
	{
		// BI is reset to "0" here and marker 1 is recorded at the end, so after this call BI is
		// "1" and later steps append to it, e.g. "1;2" after the upload.
		atualizaMaquinaEstados(mContext, "0");
		
		// SE FOR CONEXÃO COM A INTERNET, NÃO GERAR O ARQUIVO AO PLATAFORMA
		if (!mConfiguracaoBusiness.retornaValor("BA").equals("S"))
		{
			// The file name comes from the server listing; if the Entradas folder can't be entered
			// the name is empty and no export is generated, while marker 1 is still recorded.
			try 
			{
				String nomeRet = getFileNameRet();	
				if (!TextUtils.isEmpty(nomeRet))
				{
					new Export(mContext).start(quaisDados, nomeRet);
				}
			}
			catch ( FTPException e )
			{
				throw new ExportException(e.getMessage());
			}
		}
		
		atualizaMaquinaEstados(mContext, "1");
	}

	/**
	 * After a success, DA "1" plus a counter in DB lets several runs pass without fetching the
	 * licence list again.
	 */
	protected boolean autenticarLicenca() throws BusinessException {
		boolean autenticado = false;

		if (!getVersaoDemonstracao())
		{
			boolean encontrado = false;
			mListener.addMessageListener("Autenticando licencas.", 1);

			if (mConfiguracaoBusiness.retornaValor("DA").equals("1"))
			{
				// Decrementa o aviso...
				int itmp = Integer.valueOf(mConfiguracaoBusiness.retornaValor("DB"));
				// Worked trace: after a success DB is 5; the next runs store 4, 3, 2 and 1 and
				// return true, and the fifth run decrements 1 to 0, which is not stored and falls
				// through to the full check. DB must hold an integer string here.
				if (itmp > 0)
				{
					itmp--;
					if (itmp > 0)
					{
						mConfiguracaoBusiness.atualizaValor("DB", String.valueOf(itmp));
						return true;
					}
				}
			}

			// Autentica pela licença gravada no banco.
			List<LicencaEntity> lstLicenca = null;
			// An FTPException from the licence download is only shown to the user; lstLicenca then
			// stays null and the licence counts as not found.
			try
			{
				Autenticar licenca = new Autenticar(mContext);
				lstLicenca = licenca.getLicenca(mListener);
			}
			catch (FTPException e)
			{
				mListener.addMessageListener(e.getMessage());
			}

			if (lstLicenca != null && lstLicenca.size() > 0)
			{
				for (LicencaEntity lic : lstLicenca)
				{
					if (lic != null)
					{
						// Both the licence number and the vendor code must match the same entry;
						// null entries are skipped.
						if (lic.licenca.equals(mNumeroLicenca) && lic.codigoVendedor.equals(mCodigoVendedor))
						{
							encontrado = true;
							break;
						}
					}
				}
			}

			if (encontrado)
			{
				// A match re-arms the counter to 5, so the following four runs skip the download;
				// no match sets DA to "0", so the counter is ignored until the next success.
				mConfiguracaoBusiness.atualizaValor("DA", "1");
				mConfiguracaoBusiness.atualizaValor("DB", String.valueOf(5));
				mListener.addMessageListener("Licenca habilitada.", 1);
				autenticado = true;
			}
			else
			{
				mConfiguracaoBusiness.atualizaValor("DA", "0");
			}
		}
		else
		{
			autenticado = true;
		}

		return autenticado;
	}

	/**
	 * Returns 0 on success, 1 on upload, download or import failure and 2 when a new Android
	 * package was received; code 2 returns before the data files are downloaded.
	 */
	protected int sincronizarFtp() throws BusinessException, FTPException
	{
		int intRet = 0;
		if (mSincRET)
		{
			try {
				if (!retornaValorMaquinaEstados(mContext, "4")) //SE A MAQUINA DE ESTADOS DO SINC ESTIVER COMO 4 NAO SERA UTLIZADO O ARQUIVO RET
				{
					try
					{
						// Marker 2 is appended only after the upload and rename succeed; an upload
						// failure ends the run with 1 before anything is downloaded.
						enviarExportacaoFtp();
						atualizaMaquinaEstados(mContext, "2"); //ENVIOU EXPORTACAO COM SUCESSO
					}
					catch (FTPException e)
					{
						intRet = 1;
						mListener.addMessageListener(e.getMessage());
						return intRet;
					}
				}
			}catch (NumberFormatException e) {
			}
		}

		if (mSincBDR)
		{
			// copiaBancoRotas runs before any download when BDR data are requested.
			ManutencaoBusiness.copiaBancoRotas(mContext);
		}
		
		List<ArquivoDesc> listaArquivos = null;
		if (mSincBDR || mSincFotos || mSincRelatorios)
		{
			try
			{
				// Also moves the FTP working directory to /R<code>/Saidas, which receberArquivos
				// depends on because it retrieves and renames by bare file name. A listing error
				// leaves listaArquivos null, and both following steps handle null.
				listaArquivos = listaArquivosDiretorio("/" + mRaizFtp + "/Saidas");
			}
			catch (FTPException e)
			{
				mListener.addMessageListener("Erro ao listar os arquivos da pasta /" + mRaizFtp);
			}
			
			try {
				if (!retornaValorMaquinaEstados(mContext, "4"))
				{
					try
					{
						// verificarAtualizacaoFtp throws BusinessException when there is no
						// acceptable package, which is the normal path on to the data download;
						// only a received package returns 2.
						verificarAtualizacaoFtp(listaArquivos);
						atualizaMaquinaEstados(mContext, "3"); //NOVA VERSÃO IDENTIFICADA
						mListener.addMessageListener("Uma nova versao foi identificada.");
						
						return 2;
					}
					catch (BusinessException e)
					{
						mListener.addMessageListener(e.getMessage());
					}
				}
			}catch (NumberFormatException e) {
			}
			
			// Recebe os arquivos de dados do diretório
			try
			{			
				// receberArquivos reports failures of single files itself; only an FTPException
				// reaching here aborts the run with 1.
				buscarDadosFtp(listaArquivos);
				atualizaMaquinaEstados(mContext, "4"); //ENVIADO ARQUIVOS DOS DADOS DO FTP						

				ManutencaoBusiness.closeAll(true);
				
			}
			catch (FTPException e)
			{
				mListener.addMessageListener(e.getMessage());
				intRet = 1;
				try {
					// Even when the data download fails, an export that marker 2 says was uploaded
					// over FTP is settled now, because the early return skips the same step
					// further down.
					if(retornaValorMaquinaEstados(mContext, "2") && (!mConfiguracaoBusiness.retornaValor("BA").equals("S"))) //SE ENVIOU A EXPORTACAO E A CONEXAO FOR VIA FTP
					{
						ManutencaoBusiness.atualizarRegistrosEnviados(mContext);
					}
				} catch (NumberFormatException e1) {
				}
				return intRet ;
			}
		}
		
		// Desconecta o FTP, pois os arquivos serão descompactados agora...
		try
		{
			// The session is closed before unzipping and importing; a failure to disconnect is
			// ignored.
			mConexao.FTPDisconnect();
		}
		catch (FTPException e)
		{
		}
		
		try {
			if(retornaValorMaquinaEstados(mContext, "2") && (!mConfiguracaoBusiness.retornaValor("BA").equals("S"))) //SE ENVIOU A EXPORTACAO E A CONEXAO FOR VIA FTP 
			{
				ManutencaoBusiness.atualizarRegistrosEnviados(mContext);
			}
		} catch (NumberFormatException e) {
		}

		// With only the export requested there is nothing to unzip or import, so the run ends here
		// with intRet 0.
		if (!mSincBDR && !mSincFotos && !mSincRelatorios)
		{
			mListener.addMessageListener("Sincronismo concluido com sucesso.");
			return intRet;
		}
		
		// Descompacta todos os arquivos ZIP contidos na pasta
		processarZips();
		// Must follow processarZips so the import sees the extracted files and not the deleted
		// archives.
		atualizaListFiles();
		
		// Realiza o procedimento de leitura e importação dos arquivos BDR para o banco
		if (processarBdrs())
		{							
			// Marker 5 records a successful import; BH then stores the current time in epoch
			// milliseconds as the last sync time.
			atualizaMaquinaEstados(mContext, "5");
			
			// Atualiza a data da sincronização na tabela de configurações
			mConfiguracaoBusiness.atualizaValor("BH", String.valueOf(new Date().getTime()));

			mListener.addMessageListener("Sincronismo concluido com sucesso.");
		}
		else
		{
			mListener.addMessageListener("Erro durante o sincronismo.", true);
			intRet = 1;
		}

		return intRet;
	}

	/**
	 * Picks the next export name from the RET*.txt files in Entradas: after sorting, characters 4
	 * to 6 of the last name are read and incremented. Example: RET007.txt and RET012.txt give 12 +
	 * 1, so RET013.txt; an empty folder gives RET001.txt, and non-numeric characters restart at 1.
	 * Returns "" when the folder can't be entered.
	 */
	private String getFileNameRet() throws FTPException
	{
		String nomeArquivoRet = "";
		String nomeArquivoTmp = "";

		if (mConexao.FTPChangeWorkingDirectory("/" + mRaizFtp + "/Entradas/"))
		{
			String[] arquivosRet = mConexao.FTPListFiles("RET*.txt");
			if (arquivosRet != null && arquivosRet.length > 0)
			{
				Arrays.sort(arquivosRet);

				String ultimoArquivo = "";
				int prox = 1;
				if (arquivosRet[arquivosRet.length - 1].length() > 6)
				{
					try
					{
						ultimoArquivo = arquivosRet[arquivosRet.length - 1];
						prox = Integer.valueOf(ultimoArquivo.substring(3, 6));
						prox++;
					}
					catch (NumberFormatException e)
					{
						prox = 1;
					}
				}

				nomeArquivoRet = "RET" + String.format("%03d", prox);
				nomeArquivoTmp = nomeArquivoRet + ".tmp";
				nomeArquivoRet += ".txt";
			}
			else
			{
				nomeArquivoRet = "RET" + "001" + ".txt";
				nomeArquivoTmp = "RET" + "001" + ".tmp";
			}
		}
		
		return nomeArquivoRet;
	}
	
	/**
	 * Enviar o arquivo de Exportação para o FTP.
	 * @throws FTPException 
	 */
	private void enviarExportacaoFtp() throws FTPException
	{
		// Computes the name again with the same rule as getFileNameRet, independently of the name
		// given to Export.
		if (mConexao.FTPChangeWorkingDirectory("/" + mRaizFtp + "/Entradas/"))
		{
			String[] arquivosRet = mConexao.FTPListFiles("RET*.txt");

			String ultimoArquivo = "";
			String nomeArquivoRet = "";
			String nomeArquivoTmp = "";
			if (arquivosRet != null && arquivosRet.length > 0)
			{
				Arrays.sort(arquivosRet);

				int prox = 1;

				if (arquivosRet[arquivosRet.length - 1].length() > 6)
				{
					try
					{
						ultimoArquivo = arquivosRet[arquivosRet.length - 1];
						prox = Integer.valueOf(ultimoArquivo.substring(3, 6));
						prox++;
					}
					catch (NumberFormatException e)
					{
						prox = 1;
					}
				}

				nomeArquivoRet = "RET" + String.format("%03d", prox);
				nomeArquivoTmp = nomeArquivoRet + ".tmp";
				nomeArquivoRet += ".txt";
			}
			else
			{
				nomeArquivoRet = "RET" + "001" + ".txt";
				nomeArquivoTmp = "RET" + "001" + ".tmp";
			}

			FileInputStream fis = null;

			try
			{
				mTamanhoMaximo = 0;

				// Transferencia.
				fis = new FileInputStream(mContext.getExternalFilesDir(null) + "/lidaMob/sinc.tmp");
				// The local export file is always lidaMob/sinc.tmp under the app's external files
				// folder; if it is missing, the FileNotFoundException becomes an FTPException,
				// which sincronizarFtp turns into return code 1.
				mListener.addMessageListener("Enviando arquivo " + nomeArquivoRet);

				// The data go up under the .tmp name and are renamed to .txt only after the
				// transfer completes, so the RET*.txt listing never sees a partial file.
				if (!mConexao.FTPStoreFile(nomeArquivoTmp, fis)) 
				{
					throw new FTPException("Erro de protocolo FTP.");
				}

				if (!getVersaoDemonstracao())
				{
					mConexao.FTPRename(nomeArquivoTmp, nomeArquivoRet);
				}
			}
			catch (FileNotFoundException e)
			{
				throw new FTPException("Nao foi possivel enviar o arquivo de dados.");
			}
			finally
			{
				if (fis != null)
				{
					try
					{
						fis.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}

			// After the upload a copy of sinc.tmp is kept in the cache folder as bkp_sinc_ plus a
			// yyyyMMdd_HHmmss stamp, and the original is deleted so the next export starts fresh.
			SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance();
			sdf.applyPattern("yyyyMMdd_HHmmss");
			Calendar cal = Calendar.getInstance();

			FileHelpers.moveSendFileToCacheDir(mContext, String.format("bkp_sinc_%s.txt", sdf.format(cal.getTime())), mContext.getExternalFilesDir(null) + "/lidaMob/sinc.tmp");

			File sinc = new File(mContext.getExternalFilesDir(null) + "/lidaMob/sinc.tmp");
			sinc.delete();
		}
		else
		{
			throw new FTPException("Nao foi possivel encontrar o diretorio /" + mRaizFtp);
		}
	}

	/**
	 * Lista todos os arquivos do diretório especificado.
	 * 
	 * @param dir
	 *            Diretório onde estão os arquivos.
	 * @return Os arquivos do diretório, ou null se não houver arquivos.
	 * @throws FTPException 
	 */
	private List<ArquivoDesc> listaArquivosDiretorio(String dir) throws FTPException
	{
		// Changes the server working directory as a side effect, and returns null both when the
		// folder can't be entered and, through interpretarLista, when it is empty.
		String[] fileNames = null;
		if (mConexao.FTPChangeWorkingDirectory(dir))
		{
			fileNames = mConexao.FTPListFiles(null);
		}

		if (fileNames == null)
		{
			mListener.addMessageListener("Nao existem arquivos disponiveis.");
		}
		else
		{
			return interpretarLista(dir, fileNames);
		}

		return null;
	}
	
	private List<ArquivoDesc> filtraArquivosAndroid(List<ArquivoDesc> pFileNames) throws BusinessException
	{
		// Keeps only Android packages that validaVersao accepts; the result is never null, so an
		// empty list is how the caller learns there is no update.
		List<ArquivoDesc> listaRetorno = new ArrayList<ArquivoDesc>();
		BusinessAtualizacaoSistema blAtualizacao = new BusinessAtualizacaoSistema();
		for (ArquivoDesc arq : pFileNames)
		{
			if (arq.tipo == SincConstants.FILE_TYPE_ANDROID)
			{
				if (blAtualizacao.validaVersao(mContext, arq.nome))
				{
					listaRetorno.add(arq);
				}
			}
		}
		
		return listaRetorno;
	}

	private void verificarAtualizacaoFtp(List<ArquivoDesc> pFileNames) throws FTPException, BusinessException
	{
		// Both exceptions carry the text shown to the user and mean that there is no update, not
		// that something failed.
		if (pFileNames == null)
		{
			throw new BusinessException("Nao existe arquivo de atualizacao disponivel.");
		}

		List<ArquivoDesc> listaArquivos = filtraArquivosAndroid(pFileNames);
		if (listaArquivos == null || listaArquivos.size() == 0)
		{
			throw new BusinessException("Nao existe atualizacao do sistema.");
		}
		
		receberArquivos(listaArquivos);
	}
	
	private List<ArquivoDesc> filtraArquivosDados(List<ArquivoDesc> pFileNames)
	{
		// Leaves out the three installer types, so the data download never fetches application
		// packages; other names, even unclassified ones, pass and are then skipped by
		// receberArquivos' default case.
		List<ArquivoDesc> listaRetorno = new ArrayList<ArquivoDesc>();
		for (ArquivoDesc arq : pFileNames)
		{
			if (arq.tipo != SincConstants.FILE_TYPE_WINDOWS && arq.tipo != SincConstants.FILE_TYPE_ANDROID && arq.tipo != SincConstants.FILE_TYPE_PALM)
			{
				listaRetorno.add(arq);
			}
		}
		
		return listaRetorno;
	}

	/**
	 * Processa todos os arquivos a serem baixados, exceto aplicativos.
	 * @param listaArquivos Arquivos contido no FTP (exceto aplicações)
	 * @throws FTPException 
	 */
	private void buscarDadosFtp(List<ArquivoDesc> listaArquivos) throws FTPException
	{
		// A null list is reported and nothing is downloaded; mDirList is refreshed only after a
		// download attempt.
		if (listaArquivos == null)
		{
			mListener.addMessageListener("Nao existem arquivos disponiveis.");
		}
		else
		{		
			receberArquivos(filtraArquivosDados(listaArquivos));
			atualizaListFiles();
		}
	}

	private void atualizaListFiles()
	{
		try
		{
			// Exceptions are swallowed, leaving the previous snapshot in place.
			mDirList = new File(mContext.getExternalFilesDir(null) + "/lidaMob/").listFiles();
		}
		catch (Exception e) {}
	}
	
	private void deleteFotos(String pNomeFoto, String pNomehostDiretotio)
	{
		// Removes every local photo that listFotosDelete matches for the name without its last
		// four characters, e.g. "banner^12.jpg" searches for "banner^12". The directory must end
		// with a separator because names are appended to it directly; both callers pass a path
		// ending in "/fotos/".
		try
		{	
			File diretorioSDCard = new File(pNomehostDiretotio);
			String[] fotos = ProdutoDetalhesBusiness.listFotosDelete(diretorioSDCard, pNomeFoto.substring(0, pNomeFoto.length() - 4));
			if(fotos != null)
			{
				for(int j = 0; j < fotos.length; j++)
				{
					File del = new File(pNomehostDiretotio + fotos[j]);
					del.delete();
				}
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Recebe todos os arquivos listados.
	 * @param fileNames Arquivos listados para busca.
	 * @throws FTPException 
	 */
	private void receberArquivos(List<ArquivoDesc> fileNames) throws FTPException
	{
		// Each type chooses a local destination and is skipped when its flag is off: BDR and ZIP
		// need mSincBDR, PDF, resources and CSV need mSincRelatorios, and product photos and OLD
		// files need mSincFotos; installer types are always accepted.
		for (ArquivoDesc arq : fileNames)
		{
			String ca = "";
			String ftp = "";
			switch (arq.tipo)
			{
			case SincConstants.FILE_TYPE_BDR:
			case SincConstants.FILE_TYPE_ZIP:
				if (!mSincBDR)
					continue;

				ftp = "/lidaMob/" + arq.nome;
				ca = mContext.getExternalFilesDir(null) + ftp;
				break;

			case SincConstants.FILE_TYPE_PDF:
			case SincConstants.FILE_TYPE_RECURSO:
				if (!mSincRelatorios)
					continue;

				ftp = "/lidaMob/fotos/" + arq.nome;
				ca = SincConstants.getExternalSDCardDirectory(mContext) + ftp;
				break;

			case SincConstants.FILE_TYPE_FOTO_PRODUTO:
				if (!mSincFotos)
					continue;

				ftp = "/lidaMob/fotos/" + arq.nome;
				ca = SincConstants.getExternalSDCardDirectory(mContext) + ftp;
				break;

			case SincConstants.FILE_TYPE_WINDOWS:
				ftp = "/lidaMob/" + arq.nome;
				ca = mContext.getExternalFilesDir(null) + ftp;
				break;
				
			case SincConstants.FILE_TYPE_ANDROID:
				ftp = "/lidaMob/"	+ arq.nome;
				ca = mContext.getExternalFilesDir(null) + ftp;
				break;
				
			case SincConstants.FILE_TYPE_PALM:
				ftp = "/Prime/"	+ arq.nome;
				ca = mContext.getExternalFilesDir(null) + ftp;
				break;

			case SincConstants.FILE_TYPE_RELATORIO:
				if (!mSincRelatorios)
					continue;

				ftp = "/Relatorios/" + arq.nome;
				ca = mContext.getExternalFilesDir(null) + ftp;
				break;

			case SincConstants.FILE_TYPE_FOTO_OLD:
				if (!mSincFotos)
					continue;

				ftp = arq.nome;
				// OLD entries are not downloaded; the name only tells which local photos to
				// delete, and the server file is still moved to the history folder below.
				ca = SincConstants.getExternalSDCardDirectory(mContext) + "/lidaMob/fotos/";

				deleteFotos(ftp, ca);

				break;

			default:
				continue;
			}

			FileOutputStream fos = null;
			mTamanhoMaximo = arq.tamanho;

			try
			{
				// For OLD files the stream stays null and nothing is written.
				if (arq.tipo != SincConstants.FILE_TYPE_FOTO_OLD)
				{
					File fl = new File(ca);
					// base is the destination folder, obtained by cutting the file name off the
					// end of ca, e.g. ".../lidaMob/fotos/" for a photo.
					File base = new File(ca.substring(0, ca.length() - arq.nome.length()));
					// A name with parts such as "../" resolves outside base and goes to the
					// IOException branch, so the file is neither written nor moved on the server.
					if (!estaDentroDoDiretorio(base, fl))
					{
						throw new IOException(arq.nome);
					}
					File flf = fl.getParentFile();
					if (flf != null)
					{
						if (!flf.exists())
							flf.mkdirs();

						fos = new FileOutputStream(fl);
						mListener.addMessageListener("Recebendo arquivo " + arq.nome);
						mConexao.FTPRetrieveFile(arq.nome, fos);
						
						if (arq.tipo != SincConstants.FILE_TYPE_BDR)
						{
						}
					}
				}
			}
			catch (IOException e)
			{
				// A failed file is only reported; continue skips the history move, so the file
				// stays in Saidas and is tried again on the next run.
				mListener.addMessageListener(mContext.getString(R.string.nao_foi_possivel_receber) + " " + arq.nome);
				continue;
			}
			finally
			{
				if (fos != null)
				{
					try
					{
						fos.flush();
						fos.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}

			// Movendo para o histórico...
			if (!TextUtils.isEmpty(ftp))
			{
				// Every handled type sets ftp, so each file that gets this far is renamed on the
				// server into Historicos/Saidas with a timestamp, which keeps it out of the next
				// listing; rename errors are ignored.
				String hist = montarNomeHistorico(arq.nome);

				if (!getVersaoDemonstracao())
				{
					mListener.addMessageListener("Movendo " + arq.nome + " para Historicos");
					try
					{
						mConexao.FTPRename(arq.nome, hist);
					}
					catch (Exception e)
					{
					}
				}
			}
		}
	}

	private static boolean estaDentroDoDiretorio(File base, File arquivo) throws IOException
	{
		// Compares canonical paths and adds a trailing separator to the base, so a sibling such as
		// ".../lidaMob2/x" does not count as inside ".../lidaMob".
		String b = base.getCanonicalPath();
		String a = arquivo.getCanonicalPath();
		return a.startsWith(b.endsWith(File.separator) ? b : b + File.separator);
	}

	private int filtrarArquivo(String pNome)
	{
		// arquivo com 3 caracteres ou menos não conta
		if (pNome.length() <= 3)
			return SincConstants.FILE_NOT_FILTERED;

		// The order of checks matters: the BDR prefix is tested first, "R^" images become
		// resources, and "LidaMob*.zip" becomes the Palm type before the generic ZIP check.
		// Examples: "bdr01.zip" is ZIP, "R^logo.png" is RECURSO, "LidaMobX.zip" is PALM,
		// "dados.zip" is ZIP.
		if ("BDR".equalsIgnoreCase(pNome.substring(0, 3)))
		{
			if (".TXT".equalsIgnoreCase(pNome.substring(pNome.length() - 4)))
			{
				return SincConstants.FILE_TYPE_BDR;
			}
			else if (".ZIP".equalsIgnoreCase(pNome.substring(pNome.length() - 4)))
			{
				return SincConstants.FILE_TYPE_ZIP;
			}
		}

		if (".JPG".equalsIgnoreCase(pNome.substring(pNome.length() - 4))
				|| ".PNG".equalsIgnoreCase(pNome.substring(pNome.length() - 4)))
		{
			if ("R^".equalsIgnoreCase(pNome.substring(0, 2)))
			{
				return SincConstants.FILE_TYPE_RECURSO;
			}
			
			return SincConstants.FILE_TYPE_FOTO_PRODUTO;
		}

		if (".PDF".equalsIgnoreCase(pNome.substring(pNome.length() - 4)))
		{
			return SincConstants.FILE_TYPE_PDF;
		}

		if (".OLD".equalsIgnoreCase(pNome.substring(pNome.length() - 4)))
		{
			return SincConstants.FILE_TYPE_FOTO_OLD;
		}

		if (pNome.length() > 7 && pNome.length() > 9 && "LidaMob".equalsIgnoreCase(pNome.substring(0, 7)) && ".ZIP".equalsIgnoreCase(pNome.substring(pNome.length() - 4)))
		{
			return SincConstants.FILE_TYPE_PALM;
		}
		
		if (".CAB".equalsIgnoreCase(pNome.substring(pNome.length() - 4)))
		{
			return SincConstants.FILE_TYPE_WINDOWS;
		}
		
		if (".APK".equalsIgnoreCase(pNome.substring(pNome.length() - 4)))
		{
			return SincConstants.FILE_TYPE_ANDROID;
		}

		if (".ZIP".equalsIgnoreCase(pNome.substring(pNome.length() - 4)))
		{
			return SincConstants.FILE_TYPE_ZIP;
		}

		if (".CSV".equalsIgnoreCase(pNome.substring(pNome.length() - 4)))
		{
			return SincConstants.FILE_TYPE_RELATORIO;
		}

		return SincConstants.FILE_NOT_FILTERED;
	}

	private List<ArquivoDesc> interpretarLista(String dir, String[] fileNames)
	{
		List<ArquivoDesc> lst = null;
		// An empty listing gives null rather than an empty list, so callers treat it like a
		// missing folder; each name is classified once here by filtrarArquivo.
		int o = fileNames.length;
		if (o == 0)
			return lst;

		lst = new ArrayList<ArquivoDesc>();
		for (int i = 0; i < o; i++)
		{
			lst.add(new ArquivoDesc(fileNames[i], dir, 0, filtrarArquivo(fileNames[i])));
		}

		return lst;
	}

	/**
	 * Processa todos os arquivos do tipo BDR, realiza a importação de cada um
	 * dos arquivos para o banco.
	 * @throws BusinessException 
	 */
	private boolean processarBdrs() throws BusinessException
	{
		// Import reads the files in mDirList, so the list must have been refreshed after
		// unzipping; its result decides between marker 5 and return code 1.
		Import imp = new Import(mListener, mDirList, mContext);
		return imp.start(0, maquinaEstadosValida);
	}
	/**
	 * Descompacta os arquivos Zip da pasta /lidaMob na própria pasta; o
	 * fotos.zip é descompactado na pasta de fotos.
	 * @throws BusinessException 
	 */
	private void processarZips() throws BusinessException
	{
		// Only direct entries of lidaMob are looked at. fotos.zip is extracted into the photos
		// folder on external storage and any other .zip in place; each archive is deleted
		// afterwards so it is neither imported nor unzipped again. Any exception is printed and
		// ends the method.
		mListener.addMessageListener(mContext.getString(R.string.descompactando_arquivo));

		String path = "";
		String[] list = null;
		try
		{
			path = mContext.getExternalFilesDir(null) + "/lidaMob/";
			list = new File(path).list();

			if (list == null)
			{
				return;
			}

			int o = list.length;
			for (int i = 0; i < o; i++)
			{
				if ("fotos.zip".equalsIgnoreCase(list[i]))
				{
					UnZip.unzip(SincConstants.getExternalSDCardDirectory(mContext) + "/lidaMob/fotos/", path, list[i]);
					File fi = new File(path + list[i]);
					fi.delete();
				}
				else if (".ZIP".equalsIgnoreCase(list[i].substring(list[i].length() - 4)))
				{
					UnZip.unzip(path, list[i]);
					File fi = new File(path + list[i]);
					fi.delete();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Monta o nome do arquivo para o histórico, coloca o nome mais a data atual
	 * no fim.
	 * 
	 * @param pNomeAtual
	 *            Nome atual do arquivo.
	 * @return O nome completo ja com caminho para o histórico.
	 */
	private String montarNomeHistorico(String pNomeAtual)
	{
		// Builds the server history path under the root, adding slashes only where missing, then
		// puts a timestamp before the last four characters. Example: root "R42" and "BDR01.txt"
		// give "/R42/Historicos/Saidas/BDR01" plus a yyyyMMddHHmmss stamp plus ".txt".
		String dir = "";
		dir = mRaizFtp.startsWith("/") ? "" : "/";
		dir += mRaizFtp;
		dir += !dir.endsWith("/") ? "/" : "";
		dir += "Historicos/Saidas/";

		String aux = dir + pNomeAtual.substring(0, pNomeAtual.length() - 4);

		aux += DateFormat.format("yyyyMMddHHmmss", new Date());
		aux += pNomeAtual.substring(pNomeAtual.length() - 4);

		return aux;
	}

	private void removerAutenticacao()
	{
	}

	private void validaCamposObrigatorios() throws BusinessException
	{
	}

	private boolean limparDirSinc()
	{
		// Deletes only direct entries of lidaMob and ignores each delete result; a missing folder
		// is created instead. Returns false only when an exception is thrown.
		boolean retorno = false;
		try 
		{
			File path = new File(mContext.getExternalFilesDir(null) + "/lidaMob/");
			if(!path.exists())
			{
				// Cria o diretório caso ele não exista
				path.mkdirs();
				retorno = true;
			}
			else
			{
				File[] list = path.listFiles();
				if (list == null)
				{
					return true;
				}
				
				for(int i = 0; i < list.length; i++)
				{
					list[i].delete();
				}

				retorno = true;
			}
		}
		catch (Exception e)
		{
			retorno = false;
		}

		return retorno;
	}

	/**
	 * Realiza a manutenção dos bancos.
	 */
	private void realizarManutencao(boolean isRET, boolean isBDR) throws BusinessException
	{
		// The cleanup steps always run; the route, new-customer and product-family updates run
		// unless the run exchanged only the export, that is isRET without isBDR.
		mListener.addMessageListener(mContext.getString(R.string.realizando_manutencao_dos_bancos));

		// Verifica o limite de backup de arquivos enviados.
		mListener.addMessageListener(mContext.getString(R.string.verificando_limite_de_backup_de_arquivos_enviados));
		ManutencaoBusiness.limiteBkpPedidoDias(mContext);
		ManutencaoBusiness.limiteBackup(mContext);

		mListener.addMessageListener(mContext.getString(R.string.verificando_limite_de_historico_de_vendas_por_quantidade));
		ManutencaoBusiness.limiteHistoricoVendasClienteNumero(mContext);

		mListener.addMessageListener(mContext.getString(R.string.verificando_limite_de_historico_de_vendas_por_dias));
		ManutencaoBusiness.limiteHistoricoVendasClienteDias(mContext);
		
		if(isRET && !isBDR){}
		else
		{
			mConfiguracaoBusiness.setUltimaAtualizacaoHistoricoCliente();
			
			// Atualiza o banco com a nova rota
			mListener.addMessageListener(mContext.getString(R.string.atualizando_banco_de_rotas));
			ManutencaoBusiness.updateBancoRotas(mContext);
			
			mListener.addMessageListener(mContext.getString(R.string.atualizando_banco_de_clientes_novos));
			ManutencaoBusiness.atualizaClientesNovos(mContext);
			
			mListener.addMessageListener(mContext.getString(R.string.cria_tabela_produto_familia));
			ManutencaoBusiness.criaTabelaProdutoFamilia(mContext);
		}
	
		mListener.addMessageListener(mContext.getString(R.string.manutencao_realizada_com_sucesso));
		removerBanners();
	}

	
	private void removerBanners() 
	{
		// DELETABANNER holds ids separated by ";", e.g. "12;30" deletes the photos matching
		// banner^12 and banner^30; the parameter is then cleared so each list is processed only
		// once.
		String str = mParametrosBusiness.retornaValorString("DELETABANNER");
		if (!TextUtils.isEmpty(str))
		{
			String[] banners = str.split(";");
			if(banners != null && banners.length > 0)
			{
				for(String bannerzplid : banners)
				{
					deleteFotos("banner^"+bannerzplid+".jpg", SincConstants.getExternalSDCardDirectory(mContext) + "/lidaMob/fotos/");
				}
			}
			mParametrosBusiness.atualizaValor("DELETABANNER", "");
		}
	}

	// Retorna Campo Maquina de Estados	
	public static boolean retornaValorMaquinaEstados(Context mContext, String pIndice)
	{
		// Matches whole tokens of BI: with "1;2;4", asking for "4" is true, and a token "14" would
		// not match "4". An empty BI gives false.
		ConfiguracoesBusiness configuracaoBusiness = ConfiguracoesBusiness.getInstance(mContext);
		String strTemp = configuracaoBusiness.retornaValor("BI");
		if (!TextUtils.isEmpty(strTemp))
		{			
			String[] strArray = strTemp.split(";");
			for(String valor:strArray)
			{
				if(valor.equals(pIndice))
				{
					return true;
				}
			}
		}
		return false;
	}
	
	
	//ATUALIZA CAMPO MAQUINA DE ESTADOS
	public static void atualizaMaquinaEstados(Context mContext, String pIndice)
	{
		ConfiguracoesBusiness configuracaoBusiness = ConfiguracoesBusiness.getInstance(mContext);
		
		// "0" replaces the whole value and any other marker is appended; since a stored "0" counts
		// as empty, BI "0" plus marker 1 becomes "1", and marker 2 then makes "1;2". Duplicates
		// are not checked.
		if(pIndice.equals("0"))
		{
			configuracaoBusiness.atualizaValor("BI", "0");
		}
		else
		{
			String strTemp = configuracaoBusiness.retornaValor("BI");
			if(strTemp.equals("0"))
			{
				strTemp="";
			}
			
			if (!TextUtils.isEmpty(strTemp))
			{
				configuracaoBusiness.atualizaValor("BI", strTemp+";"+pIndice);
			}
			else 
			{
				configuracaoBusiness.atualizaValor("BI", strTemp+pIndice);
			}
		} 
	}
	
	private boolean getVersaoDemonstracao() 
	{
		// Always returns false, so the branches guarded by getVersaoDemonstracao, such as skipping
		// the licence check and the server renames, never run.
		return false;
	}
}
