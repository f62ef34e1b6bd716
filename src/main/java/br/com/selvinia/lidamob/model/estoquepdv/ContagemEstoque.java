/*
 * Holds one stock count header (company, client, count number and a timestamp) and maps it to the
 * "contagem" table. The constructor tags each instance with type number 94 and recordStatus 1.
 * createContentValues turns the four long fields into column values keyed by the DB_FIELD
 * constants. getDBNameTable gives the physical table name and getNameTable a localized label from
 * string resources.
 */
package br.com.selvinia.lidamob.model.estoquepdv;

import android.content.ContentValues;
import android.content.Context;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.dao.FactoryDao;
import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.parser.AbstractParser;

import java.io.Serializable;

public class ContagemEstoque extends AbstractEntity implements Serializable {

    private static final long serialVersionUID = -597413820748826693L;

    /**
     * Type number the constructor copies into entityId; the item class uses 95, so each entity
     * class keeps its own value.
     */
    public static final int DB_ID = 94;

    public static String DB_NAME = "contagem";

    public static String DB_FIELD_CODIGO_EMPRESA = "codigoEmpresa";

    public static String DB_FIELD_CODIGO_CLIENTE = "codigoCliente";

    public static String DB_FIELD_NUMERO_CONTEGEM = "numeroContagem";

    public static String DB_FIELD_DATA_HORA = "dataHora";

    public long codigoEmpresa;

    public long codigoCliente;

    public long numeroContagem;

    public long dataHora;

    /**
     * Every new instance starts with entityId 94 and recordStatus 1 before the caller fills any
     * field.
     */
    public ContagemEstoque() {
        super();
        entityId = DB_ID;
        recordStatus = 1;
    }

    @Override
    public AbstractDao createDao(Context mContext) {
        return FactoryDao.getPedidoDao(mContext);
    }

    @Override
    public AbstractParser createParser() {
        return null;
    }

    @Override
    public ContentValues createContentValues() {

        // All four longs are always written, so an unset field is stored as 0 rather than left out
        // of the row.
        ContentValues values = new ContentValues();

        values.put(DB_FIELD_CODIGO_EMPRESA, codigoEmpresa);

        values.put(DB_FIELD_NUMERO_CONTEGEM, numeroContagem);

        values.put(DB_FIELD_CODIGO_CLIENTE, codigoCliente);

        values.put(DB_FIELD_DATA_HORA, dataHora);

        return values;
    }


    @Override
    public String getNameTable(Context context) {
        return context.getString(R.string.contagem_estoque);

    }

    @Override
    public String getDBNameTable() {
        return DB_NAME;
    }

}
