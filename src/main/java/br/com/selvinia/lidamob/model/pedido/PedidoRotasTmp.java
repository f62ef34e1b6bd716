/*
 * Reuses the fields and column keys of PedidoRotas but points at its own table, pedRotasTmp, and
 * its own DAO from getPedidoRotasTmpDao. createParser returns null. The DB_ID and DB_NAME statics
 * here hide the parent's statics instead of replacing them.
 */
package br.com.selvinia.lidamob.model.pedido;

import android.content.ContentValues;
import android.content.Context;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.dao.FactoryDao;
import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.parser.AbstractParser;

public class PedidoRotasTmp extends PedidoRotas {

	/**
	 * Hides the parent's DB_ID with the same value 34, so instances of both classes carry entityId
	 * 34.
	 */
	public final static int DB_ID = 34;

	/**
	 * Static fields are not overridden, so PedidoRotas.DB_NAME still reads "pedRotas". Only the
	 * getDBNameTable override makes an instance of this class report "pedRotasTmp".
	 */
	public static String DB_NAME = "pedRotasTmp";

	/**
	 * The parent constructor has already set the same two values; they are assigned again here
	 * with this class's DB_ID.
	 */
	public PedidoRotasTmp() {
		this.entityId = DB_ID;
		this.recordStatus = 1;
	}

	@Override
	public AbstractDao createDao(Context context) {
		return FactoryDao.getPedidoRotasTmpDao(context);
	}

	@Override
	public AbstractParser createParser() { return null; }

	/**
	 * Same nine puts as the parent, so both methods must stay in step when a field changes.
	 */
	@Override
	public ContentValues createContentValues() {
		ContentValues values = new ContentValues();
		values.put(DB_FIELD_DATA, data);
		values.put(DB_FIELD_ORDEM, ordem);
		values.put(DB_FIELD_CODIGO_CLIENTE, codigoCliente);
		values.put(DB_FIELD_CODIGO_MOTIVO, codigoMotivo);
		values.put(DB_FIELD_NUMERO_PEDIDO, numeroPedido);
		values.put(DB_FIELD_DATA_VISITA, dataVisita);
		values.put(DB_FIELD_HORA_VISITA, horaVisita);
		values.put(DB_FIELD_ENVIADO, enviado);
		values.put(DB_FIELD_LOCALIZACAO_GPS, localizacaoGps);
		return values;
	}

	/**
	 * Shares the rotas string resource with the parent, so both tables show the same display name.
	 */
	@Override
	public String getNameTable(Context context) {
		return context.getString(R.string.rotas);
	}


	@Override
	public String getDBNameTable() {
		return DB_NAME;
	}

}
