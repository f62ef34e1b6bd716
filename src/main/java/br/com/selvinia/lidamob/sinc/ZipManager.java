/*
 * Packs a list of files into a ZIP and unpacks a ZIP into a folder. zip stores each file under its
 * base name. unzip first creates the target folder with dirChecker, then checks every entry
 * through arquivoDestino, which refuses names that resolve outside location. Errors in both
 * directions are printed and swallowed.
 */
package br.com.selvinia.lidamob.sinc;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipManager {

	/**
	 * Used both as the size of the read array and as the BufferedInputStream buffer size.
	 */
	private static final int BUFFER = 80000;

	public void zip(String[] _files, String zipFileName) {
		try {
			BufferedInputStream origin = null;
			FileOutputStream dest = new FileOutputStream(zipFileName);
			ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
			byte data[] = new byte[BUFFER];

			for (int i = 0; i < _files.length; i++) {
				Log.v("Compress", "Adding: " + _files[i]);
				FileInputStream fi = new FileInputStream(_files[i]);
				origin = new BufferedInputStream(fi, BUFFER);

				//criador de entrada
				ZipEntry entry = new ZipEntry(_files[i].substring(_files[i].lastIndexOf("/") + 1));
				out.putNextEntry(entry);
				int count;

				while ((count = origin.read(data, 0, BUFFER)) != -1) {
					out.write(data, 0, count);
				}
				origin.close();
			}

			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * arquivoDestino joins location and the entry name directly, so location needs its trailing
	 * separator for entries to land inside it.
	 */
	public static void unzip(String zipFile, String location) {

		dirChecker(location);
		try {


			FileInputStream fin = new FileInputStream(zipFile);
			ZipInputStream  zin = new ZipInputStream(fin);
			ZipEntry ze = null;

			while ((ze = zin.getNextEntry()) != null) {

				if (ze.isDirectory()) {
					dirChecker(arquivoDestino(location, ze.getName()).getPath());
				} else {
					FileOutputStream fout = new FileOutputStream(arquivoDestino(location, ze.getName()));
					int value = -1;
					// Copies one byte per read call until the end of the entry.
					while ((value = zin.read()) != -1)
					{
						fout.write(value);
					}
					zin.closeEntry();
					fout.close();
				}

			}
			zin.close();
		} catch (Exception e) {
			System.out.println(e);
		}

	}

	/**
	 * Applies the same containment check as in UnZip: the canonical path must equal the canonical
	 * base or start with it, with a separator added to the base when pDir ends in one.
	 */
	private static File arquivoDestino(String pDir, String pNome) throws IOException {
		String base = new File(pDir).getCanonicalPath();
		File destino = new File(pDir + pNome).getCanonicalFile();
		String caminho = destino.getPath();
		if (caminho.equals(base)) {
			return destino;
		}
		String prefixo = base;
		if ((pDir.endsWith("/") || pDir.endsWith(File.separator)) && !base.endsWith(File.separator)) {
			prefixo = base + File.separator;
		}
		if (!caminho.startsWith(prefixo)) {
			throw new IOException("Entrada fora do diretorio de destino: " + pNome);
		}
		return destino;
	}

	/**
	 * Creates dir and any missing parents only when it is not already a directory; the result of
	 * mkdirs is ignored.
	 */
	private static void dirChecker(String dir) {
		File f = new File(dir);
		if (!f.isDirectory()) {
			f.mkdirs();
		}
	}
}
