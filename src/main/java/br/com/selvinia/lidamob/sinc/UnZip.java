/*
 * Extracts ZIP archives onto local storage and streams a resource from a URL into a local file.
 * The two unzip overloads hand the whole archive to zip4j. unpackZip and unzip1 instead read
 * entries one at a time with ZipInputStream and pass every entry name through arquivoDestino,
 * which rejects names that resolve outside the target directory. Folder and file names are joined
 * by plain string concatenation, so folder arguments need their trailing separator. No state is
 * shared between the methods.
 */
package br.com.selvinia.lidamob.sinc;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

public class UnZip {

	/**
	 * Extracts into the same folder that holds the archive; a zip4j failure is only printed, so
	 * the caller gets no signal.
	 */
	public static void unzip(String pDirZip, String pFileZip){

		ZipFile zipFile;
		pFileZip = pDirZip + pFileZip;
		try {
			zipFile = new ZipFile(pFileZip);
			zipFile.extractAll(pDirZip);
		} catch (ZipException e) {
			e.printStackTrace();
		}

	}


	/**
	 * Reads the archive from pZipFolder and extracts it into pTargetFolder; failures are only
	 * printed, as in the overload above.
	 */
	public static void unzip(String pTargetFolder, String pZipFolder,String pFileZip){

		ZipFile zipFile;
		pFileZip = pZipFolder + pFileZip;
		try {
			zipFile = new ZipFile(pFileZip);
			zipFile.extractAll(pTargetFolder);
		} catch (ZipException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns false on any IOException, including an entry rejected by arquivoDestino, and true
	 * once every entry has been written.
	 */
	public static boolean unpackZip(String pDirZip, String pFileZip){

		InputStream is;
		ZipInputStream zis;
		try{
			String filename;
			is = new FileInputStream(pDirZip + pFileZip);
			zis = new ZipInputStream(new BufferedInputStream(is));          
			ZipEntry ze;
			while((ze = zis.getNextEntry()) != null)
			{
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int count;

				filename = ze.getName();

				FileOutputStream fout = new FileOutputStream(arquivoDestino(pDirZip, filename));

				// Each chunk passes through baos, which is reset after the write, so exactly count
				// bytes reach the file on each read.
				while ((count = zis.read(buffer)) != -1) 
				{
					baos.write(buffer, 0, count);     
					byte[] bytes = baos.toByteArray();
					fout.write(bytes);             
					baos.reset();
				}

				fout.close();  
				zis.closeEntry();
			}

			zis.close();
		}
		catch(IOException e)
		{
			e.printStackTrace();
			return false;
		}

		return true;

	}


	/**
	 * Unlike unpackZip, failures propagate to the caller as IOException, and directory entries are
	 * created with mkdirs instead of being opened as files.
	 */
	public static void unzip1(String pDirZip, String pFileZip) throws IOException{

		FileInputStream is = new FileInputStream(pDirZip + pFileZip);
		ZipInputStream zis = new ZipInputStream(is);
		ZipEntry ze = zis.getNextEntry();


		while(ze != null)
		{
			System.out.println("unzipping " + ze.getName());

			System.out.println("to: " + pDirZip+ze.getName());

			if(ze.isDirectory()) {
				File mkdir = arquivoDestino(pDirZip, ze.getName());
				mkdir.mkdirs();
			} else {
				int size;
				byte[] buffer = new byte[1024];

				FileOutputStream fout = new FileOutputStream(arquivoDestino(pDirZip, ze.getName()));
				while ((size = zis.read(buffer, 0, buffer.length)) > 0) {
					fout.write(buffer, 0, size);
				}
				zis.closeEntry();
				fout.close();
			}
			ze = zis.getNextEntry();
		}
		zis.close();
	}

	/**
	 * Resolves pNome under pDir and returns the canonical file. Example: pDir "/data/out/" with
	 * entry "../x" gives "/data/x", which does not start with the prefix "/data/out/", so it
	 * throws IOException; entry "a/b.txt" gives "/data/out/a/b.txt" and passes.
	 */
	private static File arquivoDestino(String pDir, String pNome) throws IOException {
		String base = new File(pDir).getCanonicalPath();
		File destino = new File(pDir + pNome).getCanonicalFile();
		String caminho = destino.getPath();
		if (caminho.equals(base)) {
			return destino;
		}
		String prefixo = base;
		// Adding the separator stops a sibling such as "/data/outro" from matching the base
		// "/data/out" by prefix alone.
		if ((pDir.endsWith("/") || pDir.endsWith(File.separator)) && !base.endsWith(File.separator)) {
			prefixo = base + File.separator;
		}
		if (!caminho.startsWith(prefixo)) {
			throw new IOException("Entrada fora do diretorio de destino: " + pNome);
		}
		return destino;
	}



	/**
	 * Streams the resource at url + fileName in 1024-byte chunks into a FileOutputStream; a
	 * malformed URL or an I/O failure is only printed.
	 */
	public static void unzip2(String url, String fileName){

		try  {
			URL urll = new URL(url + fileName);
			URLConnection conection = urll.openConnection();

			// download the file
			InputStream input = new BufferedInputStream(conection.getInputStream());
			FileOutputStream output = new FileOutputStream(url + "BDR001.txt");


			byte data[] = new byte[1024];
			conection.getContentLength();
			int count;
			while ((count = input.read(data)) != -1) {
				output.write(data, 0, count);
			}

			output.close();
			input.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}




}
