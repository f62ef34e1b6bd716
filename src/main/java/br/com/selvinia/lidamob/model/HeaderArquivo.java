/*
 * Header record of an imported file, stored in the "headerArquivo" table. It holds a seller code,
 * the file and processing types, a numeric base processing date, a text creation date, and the
 * file and system versions. Like the other entities, it supplies its DAO and parser through the
 * factories and flattens its fields into a ContentValues map for writing.
 */
package br.com.selvinia.lidamob.model;

import android.content.ContentValues;
import android.content.Context;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.dao.FactoryDao;
import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.parser.AbstractParser;
import br.com.selvinia.lidamob.parser.FactoryParser;

public class HeaderArquivo extends AbstractEntity {

    /**
     * Id 0 is the value FactoryModel.getEntity matches to build a HeaderArquivo.
     */
    public static final int DB_ID = 0;

    private long codigoVendedor;
    private String tipoArquivo;
    private String tipoProcessamento;
    /**
     * Kept as a long number, unlike dataCriacao, which is held as text; createContentValues passes
     * each through unchanged, and this class does no date conversion.
     */
    private long dataBaseProcessamento;
    private String dataCriacao;
    private String versaoArquivo;
    private String versaoSistema;

    /**
     * The seller code is written under the column named "codigo", not "codigoVendedor"; queries
     * must use this constant's value.
     */
    public static String DB_FIELD_CODIGO_VENDEDOR = "codigo";
    public static String DB_FIELD_TIPO_ARQUIVO = "tipoArquivo";
    public static String DB_FIELD_TIPO_PROCESSAMENTO = "tipoProcessamento";
    public static String DB_FIELD_DATA_BASE_PROCESSAMENTO = "dataBaseProcessamento";
    public static String DB_FIELD_DATA_CRIACAO = "dataCriacao";
    public static String DB_FIELD_VERSAO_ARQUIVO = "versaoArquivo";
    public static String DB_FIELD_VERSAO_SISTEMA = "versaoSistema";

    public static String DB_NAME = "headerArquivo";

    public HeaderArquivo() {
        entityId = DB_ID;
        recordStatus = 1;
    }

    @Override
    public AbstractDao createDao(final Context poContext) {
        return FactoryDao.getHeaderArquivoDao(poContext);
    }

    @Override
    public AbstractParser createParser() {
        return FactoryParser.getHeaderArquivoParser();
    }

    public long getCodigoVendedor() {
        return codigoVendedor;
    }

    public void setCodigoVendedor(final long codigoVendedor) {
        this.codigoVendedor = codigoVendedor;
    }

    public String getTipoArquivo() {
        return tipoArquivo;
    }

    public void setTipoArquivo(final String tipoArquivo) {
        this.tipoArquivo = tipoArquivo;
    }

    public String getTipoProcessamento() {
        return tipoProcessamento;
    }

    public void setTipoProcessamento(final String tipoProcessamento) {
        this.tipoProcessamento = tipoProcessamento;
    }

    public long getDataBaseProcessamento() {
        return dataBaseProcessamento;
    }

    public void setDataBaseProcessamento(final long dataBaseProcessamento) {
        this.dataBaseProcessamento = dataBaseProcessamento;
    }

    public String getDataCriacao() {
        return dataCriacao;
    }

    public void setDataCriacao(final String dataCriacao) {
        this.dataCriacao = dataCriacao;
    }

    public String getVersaoArquivo() {
        return versaoArquivo;
    }

    public void setVersaoArquivo(final String versaoArquivo) {
        this.versaoArquivo = versaoArquivo;
    }

    public String getVersaoSistema() {
        return versaoSistema;
    }

    public void setVersaoSistema(final String versaoSistema) {
        this.versaoSistema = versaoSistema;
    }

    /**
     * Puts seven keys, one per field. The order of the put calls does not matter because
     * ContentValues is keyed by column name; long fields are stored as Long values and null
     * strings as nulls.
     */
    @Override
    public ContentValues createContentValues() {
        final ContentValues contentValues = new ContentValues();
        contentValues.put(DB_FIELD_CODIGO_VENDEDOR, getCodigoVendedor());
        contentValues.put(DB_FIELD_TIPO_ARQUIVO, getTipoArquivo());
        contentValues.put(DB_FIELD_TIPO_PROCESSAMENTO, getTipoProcessamento());
        contentValues.put(DB_FIELD_DATA_BASE_PROCESSAMENTO, getDataBaseProcessamento());
        contentValues.put(DB_FIELD_DATA_CRIACAO, getDataCriacao());
        contentValues.put(DB_FIELD_VERSAO_SISTEMA, getVersaoSistema());
        contentValues.put(DB_FIELD_VERSAO_ARQUIVO, getVersaoArquivo());
        return contentValues;
    }

    /**
     * Uses the header_arquivo string resource for display; the SQL table name is DB_NAME, returned
     * by getDBNameTable.
     */
    @Override
    public String getNameTable(Context context) {
        return context.getString(R.string.header_arquivo);
    }

    @Override
    public String getDBNameTable() {
        return DB_NAME;
    }
}
