/*
 * Extracts a zip archive located at location + zipFile into the location directory, one entry at a
 * time. Both strings are joined by plain concatenation, so the location must end with a path
 * separator. The constructor creates the target directory up front, directory entries are created
 * as they appear, and file entries get their parent directories made before writing. Any error is
 * logged and ends the extraction, leaving the files written so far in place.
 */
package br.com.selvinia.lidamob.sinc;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Decompress 
{
    private static final String CATEGORIA = "Decompress";
    private String _zipFile;
    private String _location;
 
    public Decompress(String zipFile, String location) 
    {
        _zipFile = zipFile;
        _location = location;
 
        _dirChecker("");
    }
 
    public void unzip() 
    {
        try  
        {
            FileInputStream fin = new FileInputStream(_location + _zipFile);
            ZipInputStream zin = new ZipInputStream(fin);
            ZipEntry ze = null;
            while ((ze = zin.getNextEntry()) != null) 
            {
                Log.v(CATEGORIA, "Unzipping " + ze.getName());
 
                if(ze.isDirectory()) 
                {
                    _dirChecker(ze.getName());
                } 
                else 
                {
                    // Ignora entradas que apontam para fora do diretorio de destino
                    File destino = new File(_location + ze.getName());
                    // Canonical paths resolve ".." segments and symbolic links before the
                    // comparison. Because a separator is appended, an entry that resolves to the
                    // location itself is also skipped.
                    if (!destino.getCanonicalPath().startsWith(new File(_location).getCanonicalPath() + File.separator))
                    {
                        continue;
                    }

                    File pai = destino.getParentFile();
                    if (pai != null && !pai.isDirectory())
                    {
                        pai.mkdirs();
                    }

                    FileOutputStream fout = new FileOutputStream(_location + ze.getName());
                    // Copies one byte per read until read returns -1 at the end of the entry.
                    for (int c = zin.read(); c != -1; c = zin.read()) 
                    {
                        fout.write(c);
                    }
 
                    zin.closeEntry();
                    fout.close();
                }
            }
           
            zin.close();
        } 
        catch(Exception e) 
        {
            Log.e(CATEGORIA, "unzip", e);
        }
    }
 
    private void _dirChecker(String dir) 
    {
        File f = new File(_location + dir);
 
        if(!f.isDirectory()) 
        {
            f.mkdirs();
        }
    }
    
}
