/*
 * Holds a volume record: a volume code within a company, tied to a price table code, with a
 * minimum weight, a minimum quantity, a discount and a family name. Construction sets entityId to
 * DB_ID and recordStatus to 1. createContentValues maps the seven private fields to their
 * DB_FIELD_ keys for the DAO from FactoryDao, and the two public fields stay outside that map.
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

public class Volume extends AbstractEntity {

	public static final int DB_ID = 78;

	public static String DB_NAME = "descVolume";

    public static String DB_FIELD_CODIGO_EMPRESA = "codigoEmpresa";

    public static String DB_FIELD_CODIGO_VOLUME = "codigoVolume";

    public static String DB_FIELD_PESO_MINIMO = "pesoMinimo";

    public static String DB_FIELD_CODIGO_TABELA_PRECO = "codigoTabPreco";

    public static String DB_FIELD_QUANTIDADE_MINIMA = "quantidadeMinima";

    public static String DB_FIELD_DESCONTO = "desconto";

    public static String DB_FIELD_NOME_FAMILIA = "nomeFamilia";

	public Volume() {
		this.entityId = DB_ID;
		this.recordStatus = 1;
	}

    private long codigoEmpresa;

    private long codigoVolume;

    private double pesoMinimo;

    private long codigoTabelaPreco;

    /**
     * Stored as a double here, so a fractional minimum such as 2.5 reaches the map intact, while
     * VolumeEspecial keeps its minimum quantity as a long.
     */
    private double quantidadeMinima;

    private double desconto;

    private String nomeFamilia;

    /**
     * isChecked and qtdeMinimaLimite are public and left out of createContentValues, so they hold
     * state on this object only and are never persisted by it.
     */
    public boolean isChecked;

    /**
     * VolumeLimiteCliente persists a field of the same name per client and volume; this copy
     * starts at 0 and changes only when code assigns it directly.
     */
    public double qtdeMinimaLimite;

	@Override
	public AbstractDao createDao(Context context) {
		return FactoryDao.getVolumeDao(context);
	}

	@Override
	public AbstractParser createParser() {
		return FactoryParser.getVolumeParser();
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

    public double getPesoMinimo() {
        return pesoMinimo;
    }

    public void setPesoMinimo(double pesoMinimo) {
        this.pesoMinimo = pesoMinimo;
    }

    public long getCodigoTabelaPreco() {
        return codigoTabelaPreco;
    }

    public void setCodigoTabelaPreco(long codigoTabelaPreco) {
        this.codigoTabelaPreco = codigoTabelaPreco;
    }

    public double getQuantidadeMinima() {
        return quantidadeMinima;
    }

    public void setQuantidadeMinima(double quantidadeMinima) {
        this.quantidadeMinima = quantidadeMinima;
    }

    public double getDesconto() {
        return desconto;
    }

    public void setDesconto(double desconto) {
        this.desconto = desconto;
    }

    public String getNomeFamilia() {
        return nomeFamilia;
    }

    public void setNomeFamilia(String nomeFamilia) {
        this.nomeFamilia = nomeFamilia;
    }

    @Override
	public ContentValues createContentValues() {
		ContentValues contentValues = new ContentValues();

	    contentValues.put(DB_FIELD_CODIGO_EMPRESA, getCodigoEmpresa());
	    contentValues.put(DB_FIELD_CODIGO_VOLUME, getCodigoVolume());
	    contentValues.put(DB_FIELD_PESO_MINIMO, getPesoMinimo());
	    contentValues.put(DB_FIELD_CODIGO_TABELA_PRECO, getCodigoTabelaPreco());
	    contentValues.put(DB_FIELD_QUANTIDADE_MINIMA, getQuantidadeMinima());
	    contentValues.put(DB_FIELD_DESCONTO, getDesconto());
	    contentValues.put(DB_FIELD_NOME_FAMILIA, getNomeFamilia());

		return contentValues;
	}

	@Override
	public String getNameTable(Context context) {
		return context.getString(R.string.volume);
	}

	@Override
	public String getDBNameTable() {
		return DB_NAME;
	}
}
