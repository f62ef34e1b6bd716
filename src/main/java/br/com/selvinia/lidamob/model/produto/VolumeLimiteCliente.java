/*
 * Records a per-client quantity limit for a volume within a company. The instance is tagged with
 * DB_ID and recordStatus 1 when built. createContentValues writes the company, client and volume
 * codes plus the limit, keyed by the DB_FIELD_ constants, for the DAO from FactoryDao.
 */
package br.com.selvinia.lidamob.model.produto;

import android.content.ContentValues;
import android.content.Context;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.dao.FactoryDao;
import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.parser.AbstractParser;
import br.com.selvinia.lidamob.parser.FactoryParser;

public class VolumeLimiteCliente extends AbstractEntity {

	public static final int DB_ID = 89;

	public static String DB_NAME = "volumeLimiteCli";

    public static String DB_FIELD_CODIGO_EMPRESA = "codigoEmpresa";

    public static String DB_FIELD_CODIGO_VOLUME = "codigoVolume";

    public static String DB_FIELD_CODIGO_CLIENTE = "codigoCliente";

    /**
     * The column key is qtdeLimiteMinima, while the field and its accessors use qtdeMinimaLimite;
     * changing this string changes the column written, but renaming the field does not.
     */
    public static String DB_FIELD_QUANTIDADE_MINIMO_LIMITE = "qtdeLimiteMinima";

	public VolumeLimiteCliente() {
		this.entityId = DB_ID;
		this.recordStatus = 1;
	}

    private long codigoEmpresa;

    private long codigoVolume;

    private long codigoCliente;

    private double qtdeMinimaLimite;

	@Override
	public AbstractDao createDao(Context context) {
		return FactoryDao.getVolumeLimiteClienteDao(context);
	}

	@Override
	public AbstractParser createParser() {
		return FactoryParser.getVolumeLimiteClienteParser();
	}

	public long getCodigoEmpresa() {
		return codigoEmpresa;
	}

	public void setCodigoEmpresa(long codigoEmpresa) {
		this.codigoEmpresa = codigoEmpresa;
	}

    public long getCodigoVolume() {
        return codigoVolume;
    }

    public void setCodigoVolume(long codigoVolume) {
        this.codigoVolume = codigoVolume;
    }

    public long getCodigoCliente() {
        return codigoCliente;
    }

    public void setCodigoCliente(long codigoCliente) {
        this.codigoCliente = codigoCliente;
    }

    public double getQtdeMinimaLimite() {
        return qtdeMinimaLimite;
    }

    public void setQtdeMinimaLimite(double qtdeMinimaLimite) {
        this.qtdeMinimaLimite = qtdeMinimaLimite;
    }

    @Override
	public ContentValues createContentValues() {
		ContentValues contentValues = new ContentValues();

	    contentValues.put(DB_FIELD_CODIGO_EMPRESA, getCodigoEmpresa());
	    contentValues.put(DB_FIELD_CODIGO_CLIENTE, getCodigoCliente());
	    contentValues.put(DB_FIELD_CODIGO_VOLUME, getCodigoVolume());
	    contentValues.put(DB_FIELD_QUANTIDADE_MINIMO_LIMITE, getQtdeMinimaLimite());

		return contentValues;
	}

	@Override
	public String getNameTable(Context context) {
		return context.getString(R.string.volume_limite_cliente);
	}

	@Override
	public String getDBNameTable() {
		return DB_NAME;
	}
}
