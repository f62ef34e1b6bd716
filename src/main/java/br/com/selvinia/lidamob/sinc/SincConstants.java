/*
 * Holds the sync constants shared by the package: local and server folder names, four-character
 * file suffixes, file names and name patterns, user messages, the field separator, and numeric
 * codes for file types and sync results. Two static helpers locate removable storage.
 * getExternalMounts scans the output of the mount command for writable vold-managed file systems.
 * getExternalSDCardDirectory picks an app files directory outside primary external storage,
 * probing fixed paths where getExternalFilesDirs is missing.
 */
package br.com.selvinia.lidamob.sinc;

import android.content.Context;

import java.io.File;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Locale;

public class SincConstants {

    // Constantes utilizadas pelo sincronismo (download e envio de arquivos)
    public static final String LIDA_MOB = "LidaMob";
    public static final String LOCAL_DIR_BDR = "/lidaMob/";
    public static final String LOCAL_DIR_FOTOS = "/lidaMob/fotos/";
    public static final String LOCAL_DIR_CONFIGURACOES = "/lidaMob/config/";
    public static final String LOCAL_DIR_RELATORIOS = "/Relatorios/";
    public static final String LOCAL_DIR_ARQ_ANDROID = "/lidaMob/";
    public static final String LOCAL_DIR_ARQ_PALM = "/Prime/";
    public static final String APK_FILE = ".APK";
    /**
     * Suffixes include the dot and are four characters long, matching Import's comparison against
     * the last four characters of a file name with case ignored.
     */
    public static final String ZIP_FILE = ".ZIP";
    public static final String TMP_FILE = ".TMP";
    public static final String TXT_FILE = ".TXT";
    public static final String CSV_FILE = ".CSV";
    public static final String PNG_FILE = ".PNG";
    public static final String JPG_FILE = ".JPG";
    public static final String OLD_FILE = ".OLD";
    public static final String CAB_FILE = ".CAB";
    public static final String PDB_FILE = ".PDB";
    public static final String PRC_FILE = ".PRC";
    public static final String PDF_FILE = ".PDF";
    public static final String FTP_DIR_ENTRADA = "Entradas";
    public static final String FTP_DIR_SAIDA = "Saidas";
    public static final String FTP_DIR_HISTORICO_SAIDAS = "Historicos/Saidas/";
    public static final String FTP_DIR_LICENCAS = "Licencas";
    public static final String BDR_HTTP= "BDR001.TXT";
    /**
     * String.format pattern: formatting it with "01" gives "bkp_sinc_01.txt", whose prefix is
     * BKP_SINC_FILTER.
     */
    public static final String BKP_SINC_TXT= "bkp_sinc_%s.txt";
    public static final String BDR_FILE ="BDR";
    public static final String FOTOS_ZIP_FILE ="fotos.zip";
    public static final String CAMINHO_FOTOS_RELATORIOS_HTTPS = "sync/download_user_content";
    public static final String BKP_SINC_FILTER = "bkp_sinc_";
    public static final String  PATH_BKP = "/Android/data/br.com.selvinia.lidamob/cache";
    public static final String NAME_RET ="RET";

    public static final String CAMINHO_ATUALIZACAO_SISTEMA_HTTPS = "sync/update_download_url";

    /**
     * Import skips a file with exactly this name, compared case-sensitively, before its extension
     * test.
     */
    public static final String SINC_TXT = "sinc.tmp";

    // Mensagens utilizadas pelo Sincronismo (download e envio de arquivos)
    public static final String SRV_SEM_ARQUIVOS_APK = "Nao existe arquivo de atualizacao disponivel.";
    public static final String SRV_SEM_ARQUIVOS = "Nao existem arquivos disponiveis.";
    public static final String SRV_FECHOU_CONEXAO = "Conexao encerrada pelo servidor.";

    public static final String SRV_ERRO_PROTOCOLO = "Erro de protocolo FTP.";
    public static final String SRV_ERRO_TIME_OUT = "Tempo de espera excedido.";
    public static final String SRV_ESTRUTURA_INCORRETA = "Estrutura incorreta de pastas no servidor.";
    public static final String NAO_FOI_POSSIVEL_RENOMEAR_ARQUIVO = "Nao foi possivel renomear arquivo.";
    public static final String NAO_FOI_POSSIVEL_ENCONTRAR_DIRETORIO = "Nao foi possivel encontrar o diretorio";
    public static final String NAO_GEROU_DADOS = "Nao foi possivel gerar o arquivo de dados.";
    public static final String NAO_ACESSOU_DADOS = "Erro no acesso ao arquivo de envio de dados.";
    public static final String NAO_ENVIOU_DADOS = "Nao foi possivel enviar o arquivo de dados.";

    /**
     * ParseTxt splits lines on this character, escaped in its regex because String.split treats
     * the caret as a regex metacharacter.
     */
    public static final String FIELD_SEPARATOR = "^";

    public static final String RESOURCE_PREFIX = "R^";

    // Tipos de arquivo
    public static final int FILE_NOT_FILTERED = 0;
    public static final int FILE_TYPE_BDR = 1;
    public static final int FILE_TYPE_RECURSO = 2;
    public static final int FILE_TYPE_FOTO_PRODUTO = 3;
    public static final int FILE_TYPE_ZIP = 4;
    public static final int FILE_TYPE_WINDOWS = 5;
    public static final int FILE_TYPE_ANDROID = 6;
    public static final int FILE_TYPE_PALM = 7;
    public static final int FILE_TYPE_RELATORIO = 8;
    public static final int FILE_TYPE_FOTO_OLD= 9;
    public static final int FILE_TYPE_PDF= 10;

    // Codigos de erros possiveis nos resultados do Sincronismo (com sucesso ou com erro)
    public static final int SINCRONISMO_REALIZANDO_COM_SUCESSO = 0;
    public static final int FALHA_NO_SINCRONISMO = 1;
    public static final int ATUALIZACAO_DO_SISTEMA = 2;
    public static final int LICENCA_NAO_AUTENTICADA = 3;


    public static HashSet<String> getExternalMounts() {
        final HashSet<String> out = new HashSet<String>();
        // Case-insensitive; a line must contain vold, then one of the listed file-system names,
        // then rw, as in "/dev/block/vold/179:1 /mnt/media_rw/sdcard1 vfat rw,dirsync 0 0".
        String reg = "(?i).*vold.*(vfat|ntfs|exfat|fat32|ext3|ext4).*rw.*";
        String s = "";

        try {
            // Standard error is merged into the stream read below, so any error text is parsed
            // like mount output.
            final Process process = new ProcessBuilder().command("mount")
                    .redirectErrorStream(true).start();
            final InputStream is = process.getInputStream();
            final byte[] buffer = new byte[1024];
            int lidos;
            while ((lidos = is.read(buffer)) != -1) {
                s = s + new String(buffer, 0, lidos);
            }
            is.close();
            // Waits for the process to end after reading its output, so output too large for the
            // pipe can't block it.
            process.waitFor();
        } catch (final Exception e) {
            // On failure, parsing continues with whatever output was read, possibly none, so the
            // caller gets a smaller or empty set rather than an exception.
            e.printStackTrace();
        }
        // parse output
        final String[] lines = s.split("\n");
        for (final String line : lines) {
            // Lines mentioning asec, in any case, are dropped before the pattern test.
            if (!line.toLowerCase(Locale.US).contains("asec")) {
                if (line.matches(reg)) {
                    String[] parts = line.split(" ");
                    for (final String part : parts) {
                        // Keeps every absolute-path token that lacks vold; with the example line
                        // above, the device token is dropped and /mnt/media_rw/sdcard1 is kept.
                        if (part.startsWith("/"))
                            if (!part.toLowerCase(Locale.US).contains("vold"))
                                out.add(part);
                    }
                }
            }
        }

        return out;

    }

    /**
     * Determina o diretorio do cartao SD, preferindo um diretorio externo
     * diferente do armazenamento principal.
     */
    public static File getExternalSDCardDirectory(Context context) {
        try {
            // getExternalFilesDirs exists from API level 19; older platforms raise
            // NoSuchMethodError, which leads to the fixed-path fallback below. Entries may be null
            // for storage that is not currently available.
            File[] mediaArray = context.getExternalFilesDirs(null);
            File sdCardCandidate = null;
            for (File file : mediaArray) {
                if (file == null) {
                    continue;
                }
                final String absolutePath = context.getExternalFilesDir(null).getAbsolutePath();
                final String filePath = file.getAbsolutePath();
                // Any directory whose path does not contain the primary one is a candidate; if
                // several qualify, the last one wins.
                if (!filePath.contains(absolutePath)) {
                    sdCardCandidate = file;
                }
            }
            if (sdCardCandidate != null) {
                return sdCardCandidate;
            }
            // No secondary storage was found, so the primary app directory is returned.
            return context.getExternalFilesDir(null);

        } catch (NoSuchMethodError e) {
            // getExternalFilesDirs indisponivel: tenta caminhos conhecidos
            File file = new File("/storage/extSdCard/");
            // Fixed paths are tried in order and the first existing one is returned; otherwise the
            // primary app directory is used.
            if (file.exists()) {
                return file;
            }

            file = new File("/storage/sdcard1/");
            if (file.exists()) {
                return file;
            }

            file = new File("/storage/usbcard1/");
            if (file.exists()) {
                return file;
            }

            file = new File("/storage/sdcard0/");
            if (file.exists()) {
                return file;
            }

            return context.getExternalFilesDir(null);
        }
    }

}
