/*
 * Holds a reason entry made of a numeric code and its text, mapped to the pedMotivos columns by
 * createContentValues. The constructor stamps entityId and recordStatus, and the DAO and parser
 * come from the pedido-motivos factory methods.
 */
package br.com.selvinia.lidamob.model.pedido;

import android.content.ContentValues;
import android.content.Context;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.dao.FactoryDao;
import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.parser.AbstractParser;
import br.com.selvinia.lidamob.parser.FactoryParser;

public class PedidoMotivos extends AbstractEntity {

	public static final int DB_ID = 36;
	/**
	 * Integer flag values 1 and 0 exposed as constants.
	 */
	public static final int BLOQUEIA = 1;
	public static final int NAO_BLOQUEIA = 0;

	public static String DB_NAME = "pedMotivos";
	public static String DB_FIELD_CODIGO = "codigo";
	public static String DB_FIELD_MOTIVO = "motivo";
	
	public long codigo;
	public String motivo;

	public PedidoMotivos() {
		this.entityId = DB_ID;
        this.recordStatus = 1;
	}

	@Override
	public AbstractDao createDao(Context context) {
		return FactoryDao.getPedidoMotivosDao(context);
	}

	@Override
	public AbstractParser createParser() {
		return FactoryParser.getPedidoMotivosParser();
	}

	/**
	 * Two keys, code and reason text; a null motivo is stored as NULL.
	 */
	@Override
	public ContentValues createContentValues() {
		ContentValues values = new ContentValues();
		values.put(DB_FIELD_CODIGO, codigo);
		values.put(DB_FIELD_MOTIVO, motivo);
		return values;
	}
	
	/**
	 * Display name comes from the motivos string resource.
	 */
	@Override
	public String getNameTable(Context context) {
		return context.getString(R.string.motivos);
	}
	
	@Override
	public String getDBNameTable() {
		return DB_NAME;
	}

}
