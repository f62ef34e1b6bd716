/*
 * Copies files byte by byte with a 1024-byte buffer: one method copies a given path into a cache
 * folder under the app's external files directory, another copies a file from that folder out to a
 * given path, and the third copies between two directories whose paths are joined by plain string
 * concatenation. None of them deletes the source file. Each method creates the target directory
 * first. Errors are printed and not rethrown, so a call returns normally whether or not the copy
 * happened.
 */
package br.com.selvinia.lidamob.helpers;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileHelpers
{
	public static void moveSendFileToCacheDir(Context context, String fileName, String origFilePath)
	{
		// The cache folder path is built here exactly as in moveCacheFileToSend, and both must
		// stay equal for a file stored by one to be found by the other under the same fileName.
		String sdcardFilePath = context.getExternalFilesDir(null) + "/Android/data/br.com.selvinia.lidamob/cache";
		
		try
		{
			File destFile = new File(sdcardFilePath, fileName);
			// mkdirs creates the cache folder and any missing parents, and simply returns false
			// when they already exist.
			destFile.getParentFile().mkdirs();

			if (destFile.exists())
				destFile.delete();
			
			InputStream in = new FileInputStream(origFilePath);
			OutputStream out = new FileOutputStream(destFile);
	
			byte[] buf = new byte[1024];
			int len;
			// read returns -1 at end of stream, and only the len bytes actually read are written,
			// since the last chunk is usually shorter than the buffer.
			while ((len = in.read(buf)) != -1) 
			{
				out.write(buf, 0, len);
				out.flush();
			}
			
	    	in.close();
	    	out.flush();
	        out.close();
		}
		catch (FileNotFoundException e)
		{
		    e.printStackTrace();
		}
		catch (Exception e)
		{
		    e.printStackTrace();
		}
	}
	
	public static void moveCacheFileToSend(Context context, String fileName, String destFilePath)
	{
		String sdcardFilePath = context.getExternalFilesDir(null) + "/Android/data/br.com.selvinia.lidamob/cache";
		
		try
		{
			// destFilePath is a full file path, not a folder, so its parent is what gets created
			// when missing.
			File destFile = new File(destFilePath);
			File destPath = destFile.getParentFile();
			
			if (!destPath.exists())
				destPath.mkdirs();

			if (destFile.exists())
				destFile.delete();

			File origFile = new File(sdcardFilePath, fileName);

			InputStream in = new FileInputStream(origFile);
			OutputStream out = new FileOutputStream(destFile);
	
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) != -1) 
			{
				out.write(buf, 0, len);
				out.flush();
			}
			
	    	in.close();
	        out.close();
		}
		catch (FileNotFoundException e)
		{
		    e.printStackTrace();
		}
		catch (Exception e)
		{
		    e.printStackTrace();
		}
	}
	
	public static void moveFile(String inputPath, String inputFile, String outputPath) 
	{
		try 
		{
			//Cria o diretorio de saida
			File dir = new File(outputPath);
	
			if (! dir.exists())
				dir.mkdirs();
			
			//Abre os arquivos
			InputStream in = new FileInputStream(inputPath + inputFile);        
			// Paths are joined by plain concatenation, so inputPath and outputPath must end with a
			// separator: "/a/b/" + "x.txt" gives "/a/b/x.txt", while "/a/b" would give
			// "/a/bx.txt".
			OutputStream out = new FileOutputStream(outputPath + inputFile);
	
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) != -1) 
			{
				out.write(buf, 0, len);
				out.flush();
			}
			
	    	in.close();
	    	out.flush();
	        out.close();
		}
		catch (FileNotFoundException e)
		{
		    e.printStackTrace();
		}
		catch (Exception e)
		{
		    e.printStackTrace();
		}
	}
}
