package br.com.selvinia.lidamob.helpers;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * IO utility helpers. Especially the copy functions simplify the use of copying
 * data between streams or files.
 */
public class IoUtil
{
    /** Size of the used buffer */
    private static final int BUFFER_SIZE = 1500;

    /**
     * closes the closeable hiding the IOException
     * 
     * @param closeables to close
     */
    public static void closeSilently(Closeable... closeables)
    {
        // Null entries are skipped, so streams that were never opened can be passed as they are.
        for (Closeable closeable : closeables)
        {
            if (closeable != null)
            {
                try
                {
                    // An IOException on one closeable is ignored and the rest are still closed.
                    closeable.close();
                }
                catch (IOException e)
                {
                }
            }
        }
    }

    /**
     * Copy the content of the input stream into the output stream, using a temporary byte array buffer whose size is defined by {@link #BUFFER_SIZE}.
     * 
     * @param in The input stream to copy from.
     * @param out The output stream to copy to.
     * @return the count of bytes copies
     * @throws IOException In case of error.
     */
    public static long copy(InputStream in, OutputStream out) throws IOException
    {
        // Reads until end of stream and flushes after every chunk; neither stream is closed here.
        byte[] buf = new byte[BUFFER_SIZE];
        long count = 0;
        while (true)
        {
            int cnt = in.read(buf);
            if (cnt == -1)
                return count;

            out.write(buf, 0, cnt);
            out.flush();
            count += cnt;
        }
    }

    /**
     * copy an file from one location to another
     * 
     * @param from the source file
     * @param to the dest file
     * @return true if copying was successful
     */
    public static boolean copy(File from, File to)
    {
        boolean ok = false;
        InputStream in = null;
        OutputStream out = null;
        try
        {
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            // An empty source file copies fine but still returns false, because zero bytes were
            // copied.
            ok = copy(in, out) > 0;
        }
        catch (IOException e)
        {
        }
        finally
        {
            // Runs on every path, including when opening either file failed.
            closeSilently(in, out);
        }
        return ok;
    }
}
