/*
 * Records one log entry with a type code, a reference, a timestamp held as a long, the previous
 * and current content, and free text. createContentValues maps those six fields to their columns.
 * The constructor stamps entityId and recordStatus, the DAO comes from
 * FactoryDao.getPedidoItemDao, and createParser returns null. Implementing Serializable with a
 * fixed serialVersionUID keeps serialized forms readable as long as the fields stay compatible.
 */
package br.com.selvinia.lidamob.model.pedido;

import android.content.ContentValues;
import android.content.Context;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.dao.FactoryDao;
import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.parser.AbstractParser;

import java.io.Serializable;

public class PedidoLog extends AbstractEntity implements Serializable {
	
	private static final long serialVersionUID = 7493766302364530899L;
	public static final int DB_ID = 98;
    public static String DB_NAME = "pedidoLog";
    public static String DB_FIELD_TIPO_LOG 			 	= "tipoLog";
    public static String DB_FIELD_REFERENCIA 			 	= "referencia";
    public static String DB_FIELD_DATA_HORA 				= "dataHora";
    public static String DB_FIELD_CONTEUDO_ANTERIOR 		= "conteudoAnterior";
    public static String DB_FIELD_CONTEUDO_ATUAL 			= "conteudoAtual";
    public static String DB_FIELD_TEXTO_LIVRE 			    = "textoLivre";

    /**
     * The codes are strings, so "001" keeps its leading zeros when stored, which an int 1 would
     * not.
     */
    public static final String ALTERA_TABELA_PRECO_DETALHE 	= "001";
	public static final String ALTERA_CLIENTE_PEDIDO 		= "002";

	public String tipoLog;
	public String referencia;
	/**
	 * Written to its column as the raw long, with no date formatting applied here.
	 */
	public long dataHora;
	public String conteudoAnterior;
	public String conteudoAtual;
	public String textoLivre; 
	

    public PedidoLog() {
        this.entityId = DB_ID;
        this.recordStatus = 1;
    }

    @Override
    public AbstractDao createDao(Context context) {
        return FactoryDao.getPedidoItemDao(context);
    }

    @Override
    public AbstractParser createParser() {
        return null;
    }
    
    /**
     * Six keys, one per field; any null String field is put as null and stored as NULL.
     */
    @Override
    public ContentValues createContentValues() {
        final ContentValues values = new ContentValues();
        values.put(DB_FIELD_TIPO_LOG, tipoLog);
        values.put(DB_FIELD_REFERENCIA, referencia);
        values.put(DB_FIELD_DATA_HORA, dataHora);
        values.put(DB_FIELD_CONTEUDO_ANTERIOR, conteudoAnterior);
        values.put(DB_FIELD_CONTEUDO_ATUAL, conteudoAtual);
        values.put(DB_FIELD_TEXTO_LIVRE, textoLivre);
        return values;
    }
    
    /**
     * Display name comes from the pedido_log string resource; the storage name comes from
     * getDBNameTable.
     */
    @Override
    public String getNameTable(Context context) {
        return context.getString(R.string.pedido_log);
    }
    
    @Override
    public String getDBNameTable() {
        return DB_NAME;
    }
}
