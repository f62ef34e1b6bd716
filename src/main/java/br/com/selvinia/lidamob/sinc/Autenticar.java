/*
 * Fetches the licence list from an FTP server and falls back to a second server when the first
 * attempt fails or yields nothing. Each attempt opens a fresh FTP connection, logs in and enters
 * the "Licencas" directory. It then downloads licencas.txt into the app's external files
 * directory, parses it into LicencaEntity items, deletes the local copy and disconnects. Progress
 * and error text go to the caller's SincMessageListener.
 */
package br.com.selvinia.lidamob.sinc;

import android.content.Context;
import android.text.TextUtils;

import br.com.selvinia.lidamob.activity.util.SincMessageListener;
import br.com.selvinia.lidamob.exception.FTPException;
import br.com.selvinia.lidamob.model.LicencaEntity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class Autenticar {
	
	
	// Dados para a conexao no servidor DE LICENCAS.
	private static String HOST_LICENCA = "licencas.example"; 
	private static String HOST_LICENCA_AUX = "licencas-aux.example";
	private static final String PORT_LICENCA = "21";
	private static final String LOGIN_LICENCA = "usuario_licenca";
	private static final String LOGIN_LICENCA_AUX = "usuario_licenca_aux";
	private static final String PASSWORD_LICENCA = "SENHA_PLACEHOLDER";
	private static final String PASSWORD_LICENCA_AUX = "SENHA_AUX_PLACEHOLDER";
	private static final String ARQ_LICENCA = "licencas.txt";
	
	/**
	 * Replaced on every consultaLicencas call and shared with the helper methods, which assume it
	 * is already connected and logged in.
	 */
	private FTP mConexao;
	private Context mContext;
	
	public Autenticar(Context context)
	{
		this.mContext = context;
	}
	

	public List<LicencaEntity> getLicenca(SincMessageListener typeMessage) throws FTPException {
		List<LicencaEntity> lista = null;
		
		try
		{
			// An FTPException here is swallowed so that the auxiliary server is still tried; an
			// exception from the auxiliary attempt propagates to the caller.
			lista = consultaLicencas(HOST_LICENCA, PORT_LICENCA, LOGIN_LICENCA, PASSWORD_LICENCA, typeMessage);
		}
		catch (FTPException e)
		{
			lista = null;
		}
		
		// Se nao obteve retorno, consulta no servidor auxiliar.
		if (lista == null)
		{
			lista = consultaLicencas(HOST_LICENCA_AUX, PORT_LICENCA, LOGIN_LICENCA_AUX, PASSWORD_LICENCA_AUX, typeMessage);		 	
		}		
		
		if (lista == null)
		{
			// Callers never receive null: when neither server returns a list, the result is an
			// empty list.
			lista = new ArrayList<LicencaEntity>();
		}
		
		return lista;
	}

	private List<LicencaEntity> consultaLicencas(String host, String port, String login, String password, SincMessageListener typeMessage) throws FTPException {
		String[] lista;
		List<LicencaEntity> licencas = null;
		
		// The host is compared with the primary one only to choose which progress message to show.
		if (host.equals(HOST_LICENCA))
		{
			typeMessage.addMessageListener("Conectando servidor de licencas.", 1);
		}
		else
		{
			typeMessage.addMessageListener("Conectando servidor auxiliar de licencas.", 1);
		}
		
		this.mConexao = new FTP(this.mContext);

		try
		{
			 this.mConexao.FTPConnect(host, Integer.valueOf(port));
			 this.mConexao.FTPLongin(login, password);
			
			lista = listaArquivosDiretorio("Licencas", typeMessage);

			if (lista != null && lista.length > 0) 
			{
				for (String nome : lista)
				{
					if (nome == null)
						continue;
					
					// Recebe e processa o arquivo de licencas
					if (nome.equals(ARQ_LICENCA))
					{
						boolean ok = recebeArquivoLicencas(nome, typeMessage);
						
						if (ok)
						{
							licencas = processaArquivoLicencas(formatNomeArquivo());
							
							// The local copy is deleted right after parsing, so the file exists on
							// disk only during this call.
							File arquivo = new File(formatNomeArquivo());
				    		
							arquivo.delete();
						}
					}
				}
			}
		}
		catch (FTPException e)
		{
			typeMessage.addMessageListener(e.getMessage(), 1);
			
			throw new FTPException(e.getMessage(), e);
		}
		finally
		{
			try
			{
				 // Disconnect runs even after a failure; if it throws, its exception replaces any
				 // exception thrown from the try block.
				 this.mConexao.FTPDisconnect();
			}
			catch (FTPException e)
			{
				typeMessage.addMessageListener(e.getMessage(), 1);
				
				throw new FTPException(e.getMessage(), e);
			}
		}

		// Reached only when both the session and the disconnect succeed.
		this.mConexao = null;

		// Null means licencas.txt was missing from the listing or its download did not complete.
		// An empty list means the file was read but held no usable line.
		return licencas;
	}
	
	private String formatNomeArquivo()
	{
		// Builds <external files dir>/lidaMob/licencas.txt; the download, parse and delete steps
		// all use this same path.
		return this.mContext.getExternalFilesDir(null) + "/lidaMob/" + ARQ_LICENCA;
	}

	private boolean recebeArquivoLicencas(String arquivo, SincMessageListener typeMessage) {		
		boolean isOk = false;
		FileOutputStream arq = null;
		
		try 
		{
			String arquivoLocal = formatNomeArquivo();
			
			File file = new File(arquivoLocal);
			File parent = file.getParentFile();
			
			// Creates the lidaMob directory on first use so that the FileOutputStream can open the
			// file.
			if (!parent.exists())
				parent.mkdirs();
			
			arq = new FileOutputStream(file);
			
			 this.mConexao.FTPRetrieveFile(arquivo, arq);
			 
			 // Set once the retrieval call returns without throwing; a FileNotFoundException or
			 // FTPException leaves it false.
			 isOk = true;
		}
		catch (FileNotFoundException e) 
		{
			if(arq != null) 
			{
				try 
				{
					arq.flush();
					arq.close();
				} 
				catch (IOException e1) 
				{
					e1.printStackTrace();
				}
			}
		}
		catch (FTPException e) 
		{
			if(arq != null) 
			{
				try 
				{
					arq.flush();
					arq.close();
				} 
				catch (IOException e1) 
				{
					e1.printStackTrace();
				}
			}
		}
		finally
		{
			if (arq != null)
			{
				try
				{
					arq.flush();
					arq.close();
				} 
				catch (IOException e) 
				{
					e.printStackTrace();
				}
			}
		}
		
		return isOk;
	}

	private List<LicencaEntity> processaArquivoLicencas(String arquivo) 
	{
		LicencaEntity licenca;
		List<LicencaEntity> licencas = new ArrayList<LicencaEntity>();
		
		try 
		{
			InputStream in = new FileInputStream(arquivo);
			
			// Lines are decoded as ISO-8859-1, one byte per character.
			InputStreamReader isr = new InputStreamReader(in, Charset.forName("ISO-8859-1"));
			BufferedReader buffRead = new BufferedReader(isr);
			
			String linha = "";
			
			while ((linha = buffRead.readLine()) != null ) 
			{
				// Empty lines are skipped, and an entry is kept only when its licenca field comes
				// out non-empty.
				if (linha.length() > 0)
				{
					licenca = new LicencaEntity(linha);
							
					if (!TextUtils.isEmpty(licenca.licenca))
						licencas.add(licenca);
				}
			}
			
			buffRead.close();
			isr.close();
		} 
		catch (IOException e)
		{
			// A read error keeps whatever entries were parsed before it.
			e.printStackTrace();
		}

		return licencas;
	}

	private String[] listaArquivosDiretorio(String diretorio, SincMessageListener typeMessage) throws FTPException 
	{
		this.mConexao.FTPChangeWorkingDirectory(diretorio);
		
		// A null filter lists the working directory set above. The result may contain null slots,
		// which the caller skips.
		String[] lista = this.mConexao.FTPListFiles(null);
		
		if (lista == null)
			return null;
		
		return lista;		
	}
}
