/*
 * Wraps an Apache Commons Net FTPClient and turns its I/O failures into FTPException with a short
 * message. Calls must come in order: FTPConnect first, then FTPLongin, which after logging in
 * switches to 1024-byte buffers, passive mode and binary transfers. Directory, listing and
 * transfer calls follow, and FTPDisconnect comes last to log out and close the socket. Several
 * methods check that the client exists and is connected before acting, and report the reason
 * through string resources.
 */
package br.com.selvinia.lidamob.sinc;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.exception.FTPException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPConnectionClosedException;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPFileFilter;

public class FTP
{
	/**
	 * Defaults to true, so every step below is logged under the tag "FTP".
	 */
	boolean debug = true;
	FTPClient ftp = new FTPClient();
	Context context;

	public FTP(Context context) 
	{
		debug("new FTP");
		
		this.context = context;
	}


	public void debug(String msg)
	{
		if (debug)
			Log.i("FTP", msg);
	}


	public void FTPConnect(String host, int port) throws FTPException 
	{
		try 
		{
			if (ftp == null) 
			{
				throw new FTPException(context.getString(R.string.conexao_ftp_nao_foi_criada));
			}

			ftp.connect(host, port);
			debug("connect");
		} 
		catch (SocketException ex) 
		{
			throw new FTPException(ex.getMessage());
		} 
		catch (IOException ex) 
		{
			throw new FTPException(ex.getMessage());
		}
	}

	public boolean FTPLongin(String username, String password) throws FTPException 
	{
		boolean ok = true;

		try 
		{
			if (ftp == null) 
			{
				throw new FTPException(context.getString(R.string.conexao_ftp_nao_foi_criada));
			}
			if (!ftp.isConnected()) 
			{
				throw new FTPException(context.getString(R.string.nao_ha_conexao_ftp));
			}

			// A failed login is reported only through the return value; the transfer settings
			// below are still applied.
			ok = ftp.login(username, password);
			debug("login");

			ftp.setBufferSize(1024);
			debug("setBufferSize");

			ftp.enterLocalPassiveMode();
			debug("enterLocalPassiveMode");

			// Binary type passes file bytes through unchanged, with no line-ending conversion.
			ftp.setFileType(org.apache.commons.net.ftp.FTP.BINARY_FILE_TYPE);
			debug("setFileType");
		} 
		catch (IOException ex) 
		{
			// Network failures during login or setup give false rather than an exception.
			ex.printStackTrace();
			ok = false;
		}

		return ok;
	}

	public boolean FTPChangeWorkingDirectory(String folder) throws FTPException 
	{
		if (ftp == null) 
		{
			throw new FTPException(context.getString(R.string.conexao_ftp_nao_foi_criada));
		}
		if (!ftp.isConnected()) 
		{
			throw new FTPException(context.getString(R.string.nao_ha_conexao_ftp));
		}

		try 
		{
			// Returns false without throwing when the server refuses the directory change.
			boolean ok = ftp.changeWorkingDirectory(folder);
			debug("changeWorkingDirectory: " + folder);

			return ok;
		} 
		catch (SocketException ex) 
		{
			throw new FTPException(ex.getMessage());
		} 
		catch (IOException ex) 
		{
			throw new FTPException(ex.getMessage());
		}
	}

	public String[] FTPListFiles(String filter) throws FTPException 
	{
		if (ftp == null) 
		{
			throw new FTPException(context.getString(R.string.conexao_ftp_nao_foi_criada));
		}
		
		if (!ftp.isConnected()) 
		{
			throw new FTPException(context.getString(R.string.nao_ha_conexao_ftp));
		}

		try 
		{
			// listNames returns null when the server answers with an error, which is the case that
			// triggers the fallback below.
			String[] listaNames = ftp.listNames(filter);
			
			// The fallback applies only to filters that start with "RET". It lists through MLSD
			// and keeps files whose names contain both "RET" and ".txt".
			if (listaNames == null && !TextUtils.isEmpty(filter) && filter.startsWith("RET"))
			{
				FTPFileFilter mfilter = new FTPFileFilter()
				{
					@Override
					public boolean accept(FTPFile ftpFile) 
					{
						return (ftpFile.isFile() && ftpFile.getName().contains("RET") && ftpFile.getName().contains(".txt"));
					}
				};
				
				FTPFile[] listaFiles = ftp.mlistDir("", mfilter);
				if (listaFiles != null && listaFiles.length > 0)
				{
					// The array is sized to every filtered file, but only names starting with
					// "RET" are copied, in order, so later slots can stay null. For example,
					// "RET1.txt", "xRET.txt" and "RET2.txt" give {"RET1.txt", "RET2.txt", null}.
					listaNames = new String[listaFiles.length];
					int count = 0;
					
					for (FTPFile ftpFile : listaFiles)
					{
						String nome = ftpFile.getName();
						
						if (!TextUtils.isEmpty(nome) && nome.startsWith("RET"))
						{
							listaNames[count] = ftpFile.getName();
							count++;
						}
					}
				}
			}
			
			debug("listNames");
			
			return listaNames;
		} 
		catch (IOException ex) 
		{
			throw new FTPException(ex.getMessage());
		}
	}

	public boolean FTPRename(String arquivoAtual, String arquivoNovo) throws FTPException
	{
		try
		{
			boolean sucess = ftp.rename(arquivoAtual, arquivoNovo);
			debug("rename");
			// Returns false when the server rejects the rename; I/O failures become an
			// FTPException with a fixed message.
			return sucess;
		}
		catch (IOException ex)
		{
			throw new FTPException("Nao foi possivel renomear arquivo.");
		}
	}

	public int getReplyCode()
	{
		debug("getReplyCode");
		// Returns the reply code of the last command the server answered.
		return ftp.getReplyCode();
	}

	/**
	 * Grava o arquivo no servidor ftp.
	 * @param nome
	 * @param inputStream
	 * @return Retorna se arquivo foi enviado.
	 * @throws FTPException
	 */
	public boolean FTPStoreFile(String nome, InputStream inputStream) throws FTPException
	{
		try
		{
			// Returns false when the server rejects the upload; network failures become an
			// FTPException with a fixed message.
			boolean ok = ftp.storeFile(nome, inputStream);
			debug("storeFile");
			
			if (!ok)
			{
				int reply = ftp.getReplyCode();
				debug("getReplyCode");
				
				if (reply > 0)
					ok = false;
			}
			
			return ok;
		}
		catch (IOException ex)
		{
			throw new FTPException("Nao foi possivel enviar o arquivo de dados.");
		}
	}

	/**
	 * Recebe o arquivo do ftp.
	 * @param remote
	 * @param outputstream
	 * @return Retorna se arquivo foi recebido.
	 * @throws FTPException
	 */
	public boolean FTPRetrieveFile(String remote, FileOutputStream outputstream) throws FTPException
	{
		try 
		{
			// The bytes are written into the caller's stream, which the caller must still flush
			// and close.
			boolean sucess = ftp.retrieveFile(remote, outputstream);
			debug("retrieveFile");
			return sucess;
		} 
		catch (IOException ex) 
		{
			// The error message ends with the remote file name.
			throw new FTPException(context.getString(R.string.nao_foi_possivel_receber) + " " + remote);
		}
	}


	public void inputstreamcopy(String origemFTP, File destino)
	{
		try
		{
			InputStream is = ftp.retrieveFileStream(origemFTP);
			debug("retrieveFileStream");
			
			if (is != null)
			{
				debug("copyInputStreamToFile");
			}
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	public void FTPDisconnect() throws FTPException 
	{
		if (ftp == null) 
		{
			throw new FTPException(context.getString(R.string.conexao_ftp_nao_foi_criada));
		}
		
		debug("isConnected");
		
		// Disconnecting a client that is not connected is treated as an error here, not ignored.
		if (!ftp.isConnected()) 
		{
			throw new FTPException(context.getString(R.string.nao_ha_conexao_ftp));
		}

		// Logout is tried first. The finally block disconnects even when logout fails, and an
		// exception from disconnect replaces the one from logout.
		try 
		{
			ftp.logout();
			debug("logout");
		} 
		catch (FTPConnectionClosedException ex) 
		{
			throw new FTPException(ex.getMessage());
		} 
		catch (IOException ex) 
		{
			throw new FTPException(ex.getMessage());
		} 
		finally 
		{
			try 
			{
				ftp.disconnect();
				debug("disconnect");
			} 
			catch (IOException ex) 
			{
				throw new FTPException(ex.getMessage());
			}
		}
	}
}
