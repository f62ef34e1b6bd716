/*
 * Holds a special volume entry that links a volume code to a group, a subgroup and a product
 * within a company, with a minimum quantity and a discount. The constructor tags the entity with
 * DB_ID and recordStatus 1, and the setters fill the fields. createContentValues writes all seven
 * under the DB_FIELD_ keys for the DAO returned by createDao, and the matching parser comes from
 * FactoryParser.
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

public class VolumeEspecial extends AbstractEntity {

	public static final int DB_ID = 88;

	public static String DB_NAME = "descVolumeEsp";

    public static String DB_FIELD_CODIGO_EMPRESA = "codigoEmpresa";

    public static String DB_FIELD_CODIGO_VOLUME = "codigoVolume";

    public static String DB_FIELD_CODIGO_GRUPO = "codigoGrupo";

    public static String DB_FIELD_CODIGO_SUB_GRUPO = "codigoSubGrupo";

    public static String DB_FIELD_CODIGO_PRODUTO = "codigoProduto";

    public static String DB_FIELD_QUANTIDADE_MINIMA = "quantidadeMinima";

    public static String DB_FIELD_DESCONTO = "desconto";

	public VolumeEspecial() {
		this.entityId = DB_ID;
		this.recordStatus = 1;
	}

    private long codigoEmpresa;

    private long codigoVolume;

    /**
     * The group, subgroup and product codes are independent longs; nothing here checks that they
     * agree with each other or that any of them is non-zero.
     */
    private long codigoGrupo;

    private long codigoSubGrupo;

    private long codigoProduto;

    /**
     * This is a long, so a minimum such as 2.5 cannot be held here: setQuantidadeMinima takes a
     * long, and the map receives a Long.
     */
    private long quantidadeMinima;

    private double desconto;

	@Override
	public AbstractDao createDao(Context context) {
		return FactoryDao.getVolumeEspecialDao(context);
	}

	@Override
	public AbstractParser createParser() {
		return FactoryParser.getVolumeEspecialParser();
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

    public long getCodigoGrupo() {
        return codigoGrupo;
    }

    public void setCodigoGrupo(long codigoGrupo) {
        this.codigoGrupo = codigoGrupo;
    }

    public long getCodigoSubGrupo() {
        return codigoSubGrupo;
    }

    public void setCodigoSubGrupo(long codigoSubGrupo) {
        this.codigoSubGrupo = codigoSubGrupo;
    }

    public long getCodigoProduto() {
        return codigoProduto;
    }

    public void setCodigoProduto(long codigoProduto) {
        this.codigoProduto = codigoProduto;
    }

    public long getQuantidadeMinima() {
        return quantidadeMinima;
    }

    public void setQuantidadeMinima(long quantidadeMinima) {
        this.quantidadeMinima = quantidadeMinima;
    }

    public double getDesconto() {
        return desconto;
    }

    public void setDesconto(double desconto) {
        this.desconto = desconto;
    }

    @Override
	public ContentValues createContentValues() {
		ContentValues contentValues = new ContentValues();

	    contentValues.put(DB_FIELD_CODIGO_EMPRESA, getCodigoEmpresa());
	    contentValues.put(DB_FIELD_CODIGO_VOLUME, getCodigoVolume());
	    contentValues.put(DB_FIELD_CODIGO_GRUPO, getCodigoGrupo());
	    contentValues.put(DB_FIELD_CODIGO_SUB_GRUPO, getCodigoSubGrupo());
	    contentValues.put(DB_FIELD_CODIGO_PRODUTO, getCodigoProduto());
	    contentValues.put(DB_FIELD_QUANTIDADE_MINIMA, getQuantidadeMinima());
	    contentValues.put(DB_FIELD_DESCONTO, getDesconto());

		return contentValues;
	}

	@Override
	public String getNameTable(Context context) {
		return context.getString(R.string.volume_especial);
	}

	@Override
	public String getDBNameTable() {
		return DB_NAME;
	}
}
