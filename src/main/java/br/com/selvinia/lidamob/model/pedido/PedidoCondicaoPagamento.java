/*
 * Holds one payment condition and converts it to a row for the "pedCondPagamento" table. A
 * condition has a code, two descriptions, an average term in days, a price table, a price
 * adjustment factor and a minimum sale value. Persistence and parsing come from FactoryDao and
 * FactoryParser. The constructor sets entityId 21 and an active record status after the implicit
 * super() call. All seven private fields have getters and setters, and createContentValues reads
 * the fields through those getters.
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

public class PedidoCondicaoPagamento extends AbstractEntity {

    public static final int DB_ID = 21;
    public static String DB_NAME = "pedCondPagamento";
    
    public static final int NUMERO_MEDIO_DIAS_PRAZO_A_VISTA = 1;
    
    public static String DB_FIELD_CODIGO = "codigo";
    public static String DB_FIELD_DESCRICAO = "descricao";
    public static String DB_FIELD_DESCRICAO_ANALITICA = "descricaoAnalitica";
    public static String DB_FIELD_NUMERO_MEDIO_DIAS = "numeroMedioDias";
    /**
     * The key is spelled "codigoTabelePreco", matching the field and accessor names, so queries
     * must use this exact spelling.
     */
    public static String DB_FIELD_CODIGO_TABELA_PRECO = "codigoTabelePreco";
    public static String DB_FIELD_FATOR_AJUSTE_PRECO = "fatorAjustePreco";
    public static String DB_FIELD_VALOR_MINIMO_VENDA = "valorMinimoVenda";    
    
    private long codigo;
    /**
     * descricao and descricaoAnalitica may be null. The row then carries NULL for those columns.
     */
    private String descricao;
    private String descricaoAnalitica;
    /**
     * Defaults to 0 until set. Any int held here goes into the row with no range check.
     */
    private int numeroMedioDias;
    private long codigoTabelePreco;
    private double valorMinimoVenda;
    private double fatorAjustePreco;
    
    public PedidoCondicaoPagamento() {
        this.entityId = DB_ID;
        this.recordStatus = 1;
    }
    
    @Override
    public AbstractDao createDao(Context context) {
        return FactoryDao.getPedidoCondicaoPagamentoDao(context);
    }

    @Override
    public AbstractParser createParser() {
        return FactoryParser.getPedidoCondicaoPagamentoParser();
    }
    
    public long getCodigo() {
        return codigo;
    }

    public void setCodigo(long codigo) {
        this.codigo = codigo;
    }
    
    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getDescricaoAnalitica() {
        return descricaoAnalitica;
    }

    public void setDescricaoAnalitica(String descricaoAnalitica) {
        this.descricaoAnalitica = descricaoAnalitica;
    }
    
    public int getNumeroMedioDias() {
        return numeroMedioDias;
    }

    public void setNumeroMedioDias(int numeroMedioDias) {
        this.numeroMedioDias = numeroMedioDias;
    }

    public long getCodigoTabelePreco() {
        return codigoTabelePreco;
    }

    public void setCodigoTabelePreco(long codigoTabelePreco) {
        this.codigoTabelePreco = codigoTabelePreco;
    }

    public double getValorMinimoVenda() {
        return valorMinimoVenda;
    }

    public void setValorMinimoVenda(double valorMinimoVenda) {
        this.valorMinimoVenda = valorMinimoVenda;
    }
    
    public double getFatorAjustePreco() {
        return fatorAjustePreco;
    }

    public void setFatorAjustePreco(double fatorAjustePreco) {
        this.fatorAjustePreco = fatorAjustePreco;
    }    
    
    /**
     * Retorna o objeto convertido para contentValues.
     */    
    @Override
    public ContentValues createContentValues() {
        // Seven puts, one per field. The factor and minimum value are put in the reverse of their
        // constant order, which is harmless because ContentValues is keyed by name.
        ContentValues values = new ContentValues();  
        values.put(DB_FIELD_CODIGO, getCodigo());
        values.put(DB_FIELD_DESCRICAO, getDescricao());
        values.put(DB_FIELD_DESCRICAO_ANALITICA, getDescricaoAnalitica());
        values.put(DB_FIELD_NUMERO_MEDIO_DIAS, getNumeroMedioDias());
        values.put(DB_FIELD_CODIGO_TABELA_PRECO, getCodigoTabelePreco());
        values.put(DB_FIELD_VALOR_MINIMO_VENDA, getValorMinimoVenda());
        values.put(DB_FIELD_FATOR_AJUSTE_PRECO, getFatorAjustePreco());
        
        return values;
    }

    @Override
    public String getNameTable(Context ctx) {
        // Localized label from string resources, separate from the SQL table name in DB_NAME.
        return ctx.getString(R.string.condicao_pagamento);
    }

    @Override
    public String getDBNameTable() {
        return DB_NAME;
        
    }
}
