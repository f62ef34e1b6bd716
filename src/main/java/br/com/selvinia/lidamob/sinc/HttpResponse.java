/*
 * Copies an input stream into a temporary file and exposes that file. The stream is read to its
 * end but left open for the caller to close.
 */
package br.com.selvinia.lidamob.sinc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class HttpResponse 
{
	private File tempData;
	
	public HttpResponse(InputStream is) throws IOException
	{
		// Cria um arquivo temporario e grava nele os dados recebidos.
		this.tempData = File.createTempFile("httpclient_", "_tmp.txt");
		this.tempData.deleteOnExit();
		FileOutputStream fos = new FileOutputStream(this.tempData);
		byte[] buffer = new byte[512];
		int readed;
		// Reads in 512-byte chunks and stops at the end of the stream, when read returns -1.
		while ((readed = is.read(buffer)) > 0) {
			fos.write(buffer, 0, readed);
		}
		fos.flush();
		fos.close();
	}
	
	public File getData()
	{
		return this.tempData;
	}
}
