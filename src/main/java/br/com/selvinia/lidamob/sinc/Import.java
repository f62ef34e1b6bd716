/*
 * Imports sync text files into the local database. It walks the sorted file list and skips
 * sinc.tmp, directories and .ZIP/.TMP files. Each remaining file is read as ISO-8859-1 line by
 * line, every non-empty line goes to one shared ParseTxt, and the file is then deleted. Progress
 * and errors go to the SincMessageListener. Read or parse failures mark the import as failed
 * without stopping it, while an over-long line stops it at once.
 */
package br.com.selvinia.lidamob.sinc;

import android.content.Context;

import br.com.selvinia.lidamob.activity.util.SincMessageListener;
import br.com.selvinia.lidamob.exception.ParserException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Arrays;

public class Import {

    byte[] bufferLeitura;
    int cont = 0  ;
    int numNewLines = 0;
    /**
     * Files to import, sorted in place on every getDirListBdr call; null makes start report that
     * no files exist and return true.
     */
    private File[] dirListBdr = null;
    SincMessageListener listener;
    private StringBuffer sbAux = new StringBuffer(2048);
    /**
     * Upper bound on line length: start rejects any line of 2048 characters or more.
     */
    private final int TAM_BUFFER_LEITURA = 2048;
    int tipoCom;
    private Context context;


    public Import(SincMessageListener aListener, File[] pDirListBdr, Context context) {
        this.listener = aListener;
        this.dirListBdr = pDirListBdr;
        bufferLeitura = new byte[TAM_BUFFER_LEITURA];
        this.context = context;
    }

    /**
     * Returns true when nothing is listed; false when a line is too long, a record fails to parse,
     * a file can't be read, or no record was read and pCargaNova is false.
     */
    public boolean start(int tipo , boolean pCargaNova){
        boolean bRetorno = false;
        boolean bImportou = true;
        int totalRegistros = 0;

        // One parser serves all files, so its current table, DAO and close counter carry over from
        // one file to the next.
        ParseTxt parseTxt = new ParseTxt(listener, context);

        tipoCom = tipo;

       int index = 0;
        if (getDirListBdr() == null) {
            listener.addMessageListener("Nao existem arquivo disponiveis.");
            return true;
        }

        for (File fileAtual : getDirListBdr()) {

            index++;
            try {

                if (fileAtual.getName().equals(SincConstants.SINC_TXT))
                    continue;

                String extensao = fileAtual.getName();
                // Takes the last four characters as the extension; for example "BDR001.zip" gives
                // ".zip", which matches ZIP_FILE because the comparison ignores case.
                extensao= extensao.substring(extensao.length()-4);

                // Ignora pastas e arquivos compactados ou temporarios
                if (extensao.equalsIgnoreCase(SincConstants.ZIP_FILE) ||
                        extensao.equalsIgnoreCase(SincConstants.TMP_FILE) ||
                        fileAtual.isDirectory())
                    continue;

                InputStreamReader isr = new InputStreamReader(new FileInputStream(fileAtual.getPath()), Charset.forName("ISO-8859-1"));

                listener.addMessageListener("Processando arquivo " + fileAtual.getName());

                // Each file may open with a 000 header record, which ParseTxt accepts only while
                // this flag is set.
                parseTxt.setPrimeiroRegistro(true);

                BufferedReader reader = new BufferedReader(isr);
                String line = "";
                int linhaNoArquivo = 0;

                while ((line = reader.readLine()) != null) {
                    // Counts every line read across all files, empty ones included; it is only
                    // used for the zero test after the loop.
                    totalRegistros++;
                    linhaNoArquivo++;

                    // Stops the whole import at once: this file stays undeleted and later files
                    // are not read.
                    if (line.length() >= TAM_BUFFER_LEITURA) {

                        listener.addMessageListener("Linha no arquivo maior que " + TAM_BUFFER_LEITURA);

                        isr.close();
                        reader.close();

                        return false;
                    }

                    final int lengthAux = line.length();

                    if (lengthAux > 0) {
                        try {
                            parseTxt.parseLine(line, linhaNoArquivo);
                        } catch (ParserException e) {
                            switch (e.getCode()) {
                                case ParserException.TABELA_INEXISTENTE: // nao existe tabela nesta versao
                                    // A skipped table leaves any earlier parse failure in place.
                                    break;
                                default: // nao passou no parser
                                    listener.addMessageListener(e.getMessage(), true);
                                    // The failure is recorded but reading goes on, and the file is
                                    // still deleted once fully read.
                                    bImportou = false;
                            }
                        }
                    }
                }

                reader.close();
                isr.close();

                fileAtual.delete();

            } catch (IOException e) {
                listener.addMessageListener(e.getMessage());
                bImportou = false;
            }
        }

        // Nao recebeu a carga de dados
        if (totalRegistros == 0 && !pCargaNova) {
            listener.addMessageListener("E necessario receber uma nova carga de dados.");
            listener.addMessageListener("Houve uma falha no sincronismo anterior.");
            bImportou = false;
        }

        bRetorno = bImportou;

        return bRetorno;
    }

    private String getLine(File file) {
        return null;
    }

    private File[] getDirListBdr() {
        // Sorts in place by pathname, so start imports files in that order.
        Arrays.sort(dirListBdr);
        return dirListBdr;
    }
}
