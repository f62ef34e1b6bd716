/*
 * Cliente is a customer record whose fields mirror the columns of the table named by DB_NAME.
 * createContentValues copies every field into a ContentValues map keyed by the DB_FIELD_* column
 * names. createDao and createParser hand out the matching DAO and parser from their factories, so
 * the persistence and parsing code can treat this object as a generic AbstractEntity. The
 * constructor tags each new instance with this entity's id and starts its inherited recordStatus
 * at ENVIADO.
 */
package br.com.selvinia.lidamob.model.cliente;

import android.content.ContentValues;
import android.content.Context;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.dao.FactoryDao;
import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.parser.AbstractParser;
import br.com.selvinia.lidamob.parser.FactoryParser;

import java.io.Serializable;

/**
 * Implements Serializable so instances can be passed whole between components; every field is a
 * primitive or String.
 */
public class Cliente extends AbstractEntity implements Serializable {

	/**
	 * Keep this value fixed: changing it makes previously serialized Cliente instances fail to
	 * deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = -3930831852623542767L;
	
	//********** CONSTANTES **********/
	
	public static final char ATIVO = 'A';
	/**
	 * ATIVO, INATIVO and EXCLUIDO are the char codes held in situacao; createContentValues writes
	 * the chosen code as a one-character string.
	 */
	public static final char INATIVO = 'I';
	public static final char EXCLUIDO = 'E';
	
	/**
	 * ALUGADO, ATRASADO and BLOQUEADO all equal 1 and LIBERADO equals 0, so they work as on/off
	 * flags: a stored 1 says the state applies but cannot, by itself, say which of the three was
	 * meant.
	 */
	public static final int ALUGADO = 1;
	public static final int ATRASADO = 1;
	public static final int BLOQUEADO = 1;
	public static final int LIBERADO = 0;
	
	/**
	 * NAO/SIM are 0/1 flags; PROPRIO shares 0 and ANALISE is 2, so an int field compared against
	 * these can only be read correctly when you know which group it uses.
	 */
	public static final int	NAO	=	0;
    public static final int	SIM	=	1;
    public static final int	PROPRIO	=	0;
    public static final int	ANALISE	=	2;
    
    /**
     * The constructor starts recordStatus at ENVIADO (1); NAO_ENVIADO (0) is the other state of
     * that flag.
     */
    public static final int	NAO_ENVIADO	=	0;
    public static final int	ENVIADO	=	1;
    
    public static final int NORMAL	=	0;


	/**
	 * FISICO and JURIDICO are the char codes for tipoCliente, written out as one-character strings
	 * like situacao.
	 */
	public static final char FISICO = 'F';
    public static final char JURIDICO = 'J';

	
	
	//********** FIELDS DA CLASSE **********/

	private long	codigo;
	private String	nomeFantasia;
	private String	razaoSocial;
	private char	situacao;
	private String	cnpj;
	private char	tipoCliente;
	private String	inscricaoEstadual;
	private long	codigoRamo;
	private String	endereco;
	private String	bairro;
	private long	codigoCidade;
	private String	uf;
	private	String	cep;
	private String telefone;
	private String fax;
	private String email;
	private long codigoMeioPagamento;
	private long codigoPrazoPagamento;
	private long codigoTabelaDePreco;
	/**
	 * Written to the column "desconto"; its setter is named setDescontoItem, not
	 * setDescontoPadraoItem.
	 */
	private double descontoPadraoItem;
	private double limiteCreditoTotal;
	private double limiteCreditoDisponivel;
	private int situacaoCredito;
	private int situacaoFinanceira;
	/**
	 * Kept as a raw long and passed to the database unchanged; no conversion to or from a date
	 * happens in this class.
	 */
	private long dataFundacao;
	private double capitalSocial;
	private int estabelecimento;
	private double valorEstabelecimento;
	private String tempoEstabelecimento;
	private String observacao;
	private int	 destacaIpi;
	private int destacaSituacaoTributaria;
	private double	descontoAvistaItem;
	private long codigoPreposto;
	/**
	 * Written to the column "descontoPadrao", while descontoPadraoItem goes to "desconto"; the two
	 * column names are easy to swap by mistake.
	 */
	private double descontoPadraoPedido;
	private long codigoTransportadora;
	private int obrigaContagemEstoque;
	private int cicloCompras;
	private int tipoDescontoVolume;
	private double	descontoMaximoVolume;
	private double	descontoMaximoQtde;
	private String politica;
	private long dataUltimaCompra;
	/**
	 * A separate field from the inherited recordStatus that the constructor sets; this one is
	 * persisted under the "enviado" column and starts at 0.
	 */
	private int enviado;
	private double fatorAjustePreco;
	
	
	//*********** METODOS DE GERENCIAMENTO **********/
	public Cliente(){
		// The parent constructor runs first, so the two assignments below override whatever
		// defaults AbstractEntity gives entityId and recordStatus.
		super();
		// entityId takes DB_ID (13), which identifies this entity type to the generic code working
		// with AbstractEntity.
		this.entityId = DB_ID;
		// New instances start marked ENVIADO (1) rather than NAO_ENVIADO.
		this.recordStatus = ENVIADO;
	}

	/**Cria uma classe DAO
	 */
	@Override
	public AbstractDao createDao(Context context) {
		// Delegates to FactoryDao with the caller's Context, so the returned DAO is bound to that
		// context.
		return FactoryDao.getClienteDao(context);
	}
	/**Cria um parser para Cliente
	 */
	@Override
	public AbstractParser createParser() {
		// Takes no context, unlike createDao; the parser comes straight from FactoryParser.
		return FactoryParser.getClienteParser();
	}

    //********** METODOS GETS E SETS DA CLASSE  **********/

	public long getCodigo() {
		return codigo;
	}
	public void setCodigo(long codigo) {
		this.codigo = codigo;
	}
	public String getNomeFantasia() {
		return nomeFantasia;
	}
	public void setNomeFantasia(String nomeFantasia) {
		this.nomeFantasia = nomeFantasia;
	}
	public String getRazaoSocial() {
		return razaoSocial;
	}
	public void setRazaoSocial(String razaoSocial) {
		this.razaoSocial = razaoSocial;
	}
	public char getSituacao() {
		return situacao;
	}
	public void setSituacao(char situacao) {
		this.situacao = situacao;
	}
	public String getCnpj() {
		return cnpj;
	}
	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}
	public char getTipoCliente() {
		return tipoCliente;
	}
	public void setTipoCliente(char tipoCliente) {
		this.tipoCliente = tipoCliente;
	}
	public String getInscricaoEstadual() {
		return inscricaoEstadual;
	}
	public void setInscricaoEstadual(String inscricaoEstadual) {
		this.inscricaoEstadual = inscricaoEstadual;
	}
	public long getCodigoRamo() {
		return codigoRamo;
	}
	public void setCodigoRamo(long codigoRamo) {
		this.codigoRamo = codigoRamo;
	}
	public String getEndereco() {
		return endereco;
	}
	public void setEndereco(String endereco) {
		this.endereco = endereco;
	}
	public String getBairro() {
		return bairro;
	}
	public void setBairro(String bairro) {
		this.bairro = bairro;
	}
	public long getCodigoCidade() {
		return codigoCidade;
	}
	public void setCodigoCidade(long codigoCidade) {
		this.codigoCidade = codigoCidade;
	}
	public String getUf() {
		return uf;
	}
	public void setUf(String uf) {
		this.uf = uf;
	}
	public String getCep() {
		return cep;
	}
	public void setCep(String cep) {
		this.cep = cep;
	}
	public String getTelefone() {
		return telefone;
	}
	public void setTelefone(String telefone) {
		this.telefone = telefone;
	}
	public String getFax() {
		return fax;
	}
	public void setFax(String fax) {
		this.fax = fax;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public long getCodigoMeioPagamento() {
		return codigoMeioPagamento;
	}
	public void setCodigoMeioPagamento(long codigoMeioPagamento) {
		this.codigoMeioPagamento = codigoMeioPagamento;
	}
	public long getCodigoPrazoPagamento() {
		return codigoPrazoPagamento;
	}
	public void setCodigoPrazoPagamento(long codigoPrazoPagamento) {
		this.codigoPrazoPagamento = codigoPrazoPagamento;
	}
	public long getCodigoTabelaDePreco() {
		return codigoTabelaDePreco;
	}
	public void setCodigoTabelaDePreco(long codigoTabelaDePreco) {
		this.codigoTabelaDePreco = codigoTabelaDePreco;
	}
	public double getDescontoPadraoItem() {
		return descontoPadraoItem;
	}
	/**
	 * Setter for descontoPadraoItem despite its shorter name; code looking for a setter that
	 * mirrors the getter name will not find it.
	 */
	public void setDescontoItem(double descontoPadraoItem) {
		this.descontoPadraoItem = descontoPadraoItem;
	}
	public double getLimiteCreditoTotal() {
		return limiteCreditoTotal;
	}
	public void setLimiteCreditoTotal(double limiteCreditoTotal) {
		this.limiteCreditoTotal = limiteCreditoTotal;
	}
	public double getLimiteCreditoDisponivel() {
		return limiteCreditoDisponivel;
	}
	public void setLimiteCreditoDisponivel(double limiteCreditoDisponivel) {
		this.limiteCreditoDisponivel = limiteCreditoDisponivel;
	}
	public int getSituacaoCredito() {
		return situacaoCredito;
	}
	public void setSituacaoCredito(int situacaoCredito) {
		this.situacaoCredito = situacaoCredito;
	}
	public int getSituacaoFinanceira() {
		return situacaoFinanceira;
	}
	public void setSituacaoFinanceira(int situacaoFinanceira) {
		this.situacaoFinanceira = situacaoFinanceira;
	}
	public long getDataFundacao() {
		return dataFundacao;
	}
	public void setDataFundacao(long dataFundacao) {
		this.dataFundacao = dataFundacao;
	}
	public double getCapitalSocial() {
		return capitalSocial;
	}
	public void setCapitalSocial(double capitalSocial) {
		this.capitalSocial = capitalSocial;
	}
	public int getEstabelecimento() {
		return estabelecimento;
	}
	public void setEstabelecimento(int estabelecimento) {
		this.estabelecimento = estabelecimento;
	}
	public double getValorEstabelecimento() {
		return valorEstabelecimento;
	}
	public void setValorEstabelecimento(double valorEstabelecimento) {
		this.valorEstabelecimento = valorEstabelecimento;
	}
	public String getTempoEstabelecimento() {
		return tempoEstabelecimento;
	}
	public void setTempoEstabelecimento(String tempoEstabelecimento) {
		this.tempoEstabelecimento = tempoEstabelecimento;
	}
	public String getObservacao() {
		return observacao;
	}
	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}
	public int getDestacaIpi() {
		return destacaIpi;
	}
	public void setDestacaIpi(int destacaIpi) {
		this.destacaIpi = destacaIpi;
	}
	public int getDestacaSituacaoTributaria() {
		return destacaSituacaoTributaria;
	}
	public void setDestacaSituacaoTributaria(int destacaSituacaoTributaria) {
		this.destacaSituacaoTributaria = destacaSituacaoTributaria;
	}
	public double getDescontoAvistaItem() {
		return descontoAvistaItem;
	}
	public void setDescontoAvistaItem(double descontoAvistaItem) {
		this.descontoAvistaItem = descontoAvistaItem;
	}
	public double getDescontoPadraoPedido() {
		return descontoPadraoPedido;
	}
	public void setDescontoPadraoPedido(double descontoPadraoPedido) {
		this.descontoPadraoPedido = descontoPadraoPedido;
	}

	public long getCodigoPreposto() {
		return codigoPreposto;
	}

	public void setCodigoPreposto(long codigoPreposto) {
		this.codigoPreposto = codigoPreposto;
	}

	public long getCodigoTransportadora() {
		return codigoTransportadora;
	}
	public void setCodigoTransportadora(long codigoTransportadora) {
		this.codigoTransportadora = codigoTransportadora;
	}

	public int getObrigaContagemEstoque() {
		return obrigaContagemEstoque;
	}
	public void setObrigaContagemEstoque(int obrigaContagemEstoque) {
		this.obrigaContagemEstoque = obrigaContagemEstoque;
	}

	public int getCicloCompras() {
		return cicloCompras;
	}
	public void setCicloCompras(int cicloCompras) {
		this.cicloCompras = cicloCompras;
	}
	public int getTipoDescontoVolume() {
		return tipoDescontoVolume;
	}
	public void setTipoDescontoVolume(int tipoDescontoVolume) {
		this.tipoDescontoVolume = tipoDescontoVolume;
	}
	public double getDescontoMaximoVolume() {
		return descontoMaximoVolume;
	}
	public void setDescontoMaximoVolume(double descontoMaximoVolume) {
		this.descontoMaximoVolume = descontoMaximoVolume;
	}
	public double getDescontoMaximoQtde() {
		return descontoMaximoQtde;
	}
	public void setDescontoMaximoQtde(double descontoMaximoQtde) {
		this.descontoMaximoQtde = descontoMaximoQtde;
	}
	public String getPolitica() {
		return politica;
	}
	public void setPolitica(String politica) {
		this.politica = politica;
	}
	public long getDataUltimaCompra() {
		return dataUltimaCompra;
	}
	public void setDataUltimaCompra(long dataUltimaCompra) {
		this.dataUltimaCompra = dataUltimaCompra;
	}
	public int getEnviado() {
		return enviado;
	}
	public void setEnviado(int enviado) {
		this.enviado = enviado;
	}
	public double getFatorAjustePreco() {
		return fatorAjustePreco;
	}
	public void setFatorAjustePreco(double fatorAjustePreco) {
		this.fatorAjustePreco = fatorAjustePreco;
	}

	//*********** METODOS **********/


	@Override
	public ContentValues createContentValues() {

		// Builds one entry per field, 45 in all, keyed by the DB_FIELD_* column names. Null String
		// fields are stored as null entries, so those columns receive NULL. The inherited entityId
		// and recordStatus are not included.
		ContentValues ret = new ContentValues();

		ret.put(DB_FIELD_CODIGO,this.getCodigo());
		ret.put(DB_FIELD_NOME_FANTASIA, this.getNomeFantasia());
		ret.put(DB_FIELD_RAZAO_SOCIAL,this.getRazaoSocial());
		// ContentValues has no put overload for char, so the char code is turned into a
		// one-character String; for example ATIVO is stored as "A".
		ret.put(DB_FIELD_SITUACAO, String.valueOf(this.getSituacao()));
		ret.put(DB_FIELD_CNPJ,this.getCnpj());
		// Same char-to-String conversion as situacao, so FISICO is stored as "F".
		ret.put(DB_FIELD_TIPO_CLIENTE,String.valueOf(this.getTipoCliente()));
		ret.put(DB_FIELD_INSCRICAO_ESTADUAL, this.getInscricaoEstadual());
		ret.put(DB_FIELD_CODIGO_RAMO,this.getCodigoRamo());
		ret.put(DB_FIELD_ENDERECO,this.getEndereco());
		ret.put(DB_FIELD_BAIRRO,this.getBairro());
		ret.put(DB_FIELD_CODIGO_CIDADE,this.getCodigoCidade());
		ret.put(DB_FIELD_UF,this.getUf());
		ret.put(DB_FIELD_CEP,this.getCep());
		ret.put(DB_FIELD_TELEFONE,this.getTelefone());
		ret.put(DB_FIELD_FAX,this.getFax());
		ret.put(DB_FIELD_EMAIL,this.getEmail());
		ret.put(DB_FIELD_CODIGO_MEIO_PAGAMENTO,this.getCodigoMeioPagamento());
		ret.put(DB_FIELD_CODIGO_PRAZO_PAGAMENTO,this.getCodigoPrazoPagamento());
		ret.put(DB_FIELD_CODIGO_TABELA_DEPRECO, this.getCodigoTabelaDePreco());
		// Several keys differ from the field names: this one writes "desconto", and
		// descontoAvistaItem, descontoMaximoVolume, dataUltimaCompra and fatorAjustePreco go to
		// shortened columns. Check the DB_FIELD_* constants rather than the getter names when
		// tracing a column.
		ret.put(DB_FIELD_DESCONTO_PADRAO_1_ITEM, this.getDescontoPadraoItem());
		ret.put(DB_FIELD_LIMITE_CREDITO_TOTAL, this.getLimiteCreditoTotal());
		ret.put(DB_FIELD_LIMITE_CREDITO_DISPONIVEL, this.getLimiteCreditoDisponivel());
		ret.put(DB_FIELD_SITUACAO_CREDITO, this.getSituacaoCredito());
		ret.put(DB_FIELD_SITUACAO_FINANCEIRA, this.getSituacaoFinanceira());
		ret.put(DB_FIELD_DATA_FUNDACAO, this.getDataFundacao());
		ret.put(DB_FIELD_CAPITAL_SOCIAL, this.getCapitalSocial());
		ret.put(DB_FIELD_ESTABELECIMENTO, this.getEstabelecimento());
		ret.put(DB_FIELD_VALOR_ESTABELECIMENTO, this.getValorEstabelecimento());
		ret.put(DB_FIELD_TEMPO_ESTABELECIMENTO, this.getTempoEstabelecimento());
		ret.put(DB_FIELD_OBSERVACAO, this.getObservacao());
		ret.put(DB_FIELD_DESTACA_IPI, this.getDestacaIpi());
		ret.put(DB_FIELD_DESTACA_SITUACAO_TRIBUTARIA, this.getDestacaSituacaoTributaria());
		ret.put(DB_FIELD_DESCONTO_AVISTA_ITEM, this.getDescontoAvistaItem());
		ret.put(DB_FIELD_CODIGO_PREPOSTO, this.getCodigoPreposto());
		ret.put(DB_FIELD_DESCONTO_PADRAO_2_PEDIDO, this.getDescontoPadraoPedido());
		ret.put(DB_FIELD_CODIGO_TRANSPORTADORA, this.getCodigoTransportadora());
		ret.put(DB_FIELD_OBRIGA_CONTAGEM_ESTOQUE, this.getObrigaContagemEstoque());
		ret.put(DB_FIELD_CICLO_COMPRAS, this.getCicloCompras());
		ret.put(DB_FIELD_TIPO_DESCONTO_VOLUME, this.getTipoDescontoVolume());
		ret.put(DB_FIELD_DESCONTO_MAXIMO_VOLUME, this.getDescontoMaximoVolume());
		ret.put(DB_FIELD_POLITICA, this.getPolitica());
		ret.put(DB_FIELD_DATA_ULTIMA_COMPRA, this.getDataUltimaCompra());
		ret.put(DB_FIELD_ENVIADO, this.getEnviado());
		ret.put(DB_FIELD_FATOR_AJUSTE_PRECO, this.getFatorAjustePreco());
		// Written last although its field is declared earlier; ContentValues is keyed by name, so
		// the order of these puts does not affect the result.
		ret.put(DB_FIELD_DESCONTO_MAXIMO_QTDE, this.getDescontoMaximoQtde());

		return ret;
	}

	@Override
	public String getNameTable(Context context) {
	
		// Returns the display name from the string resource R.string.cliente for the given
		// Context. This is separate from getDBNameTable, which returns the physical table name.
		return context.getString(R.string.cliente);
	}

	@Override
	public String getDBNameTable() {
	
		// Returns the physical table name that the DAO uses, as opposed to the display name from
		// getNameTable.
		return DB_NAME;
	}

	/****** CONSTANTES DO BANCO DE DADOS ******/

	public static final int DB_ID = 13;
	/**
	 * DB_NAME and the DB_FIELD_* names are static but not final, so an assignment elsewhere would
	 * change the table and column keys used by createContentValues and getDBNameTable for every
	 * instance.
	 */
	public static String DB_NAME = "cliente";

	public static String DB_FIELD_CODIGO = "codigo";
	public static String DB_FIELD_NOME_FANTASIA = "nomeFantasia";
	public static String DB_FIELD_RAZAO_SOCIAL = "razaoSocial";
	public static String DB_FIELD_SITUACAO = "situacao";
	public static String DB_FIELD_CNPJ = "cnpj";
	public static String DB_FIELD_TIPO_CLIENTE = "tipoCliente";
	public static String DB_FIELD_INSCRICAO_ESTADUAL = "inscricaoEstadual";
	public static String DB_FIELD_CODIGO_RAMO = "codigoRamo";
	public static String DB_FIELD_ENDERECO = "endereco";
	public static String DB_FIELD_BAIRRO = "bairro";
	public static String DB_FIELD_CODIGO_CIDADE = "codigoCidade";
	public static String DB_FIELD_UF = "uf";
	public static String DB_FIELD_CEP = "cep";
	public static String DB_FIELD_TELEFONE = "telefone";
	public static String DB_FIELD_FAX = "fax";
	public static String DB_FIELD_EMAIL = "email";
	public static String DB_FIELD_CODIGO_MEIO_PAGAMENTO = "codigoMeioPagamento";
	public static String DB_FIELD_CODIGO_PRAZO_PAGAMENTO = "codigoPrazoPagamento";
	public static String DB_FIELD_CODIGO_TABELA_DEPRECO = "codigoTabelaDePreco";
	/**
	 * Column for descontoPadraoItem; keep it distinct from "descontoPadrao", which belongs to
	 * descontoPadraoPedido.
	 */
	public static String DB_FIELD_DESCONTO_PADRAO_1_ITEM = "desconto";
	public static String DB_FIELD_LIMITE_CREDITO_TOTAL = "limiteCreditoTotal";
	public static String DB_FIELD_LIMITE_CREDITO_DISPONIVEL = "limiteCreditoDisponivel";
	public static String DB_FIELD_SITUACAO_CREDITO = "situacaoCredito";
	public static String DB_FIELD_SITUACAO_FINANCEIRA = "situacaoFinanceira";
	public static String DB_FIELD_DATA_FUNDACAO = "dataFundacao";
	public static String DB_FIELD_CAPITAL_SOCIAL = "capitalSocial";
	public static String DB_FIELD_ESTABELECIMENTO = "estabelecimento";
	public static String DB_FIELD_VALOR_ESTABELECIMENTO = "valorEstabelecimento";
	public static String DB_FIELD_TEMPO_ESTABELECIMENTO = "tempoEstabelecimento";
	public static String DB_FIELD_OBSERVACAO = "observacao";
	public static String DB_FIELD_DESTACA_IPI = "destacaIpi";
	public static String DB_FIELD_DESTACA_SITUACAO_TRIBUTARIA = "destacaSituacaoTributaria";
	public static String DB_FIELD_DESCONTO_AVISTA_ITEM = "descontoAvista";
	public static String DB_FIELD_CODIGO_PREPOSTO = "codigoPreposto";
	public static String DB_FIELD_DESCONTO_PADRAO_2_PEDIDO = "descontoPadrao";
	public static String DB_FIELD_CODIGO_TRANSPORTADORA = "codigoTransportadora";
	/**
	 * This column name is shortened relative to the field obrigaContagemEstoque.
	 */
	public static String DB_FIELD_OBRIGA_CONTAGEM_ESTOQUE = "obrigaContagemEst";
	public static String DB_FIELD_CICLO_COMPRAS = "cicloCompras";
	public static String DB_FIELD_TIPO_DESCONTO_VOLUME = "tipoDescontoVolume";
	/**
	 * Column for descontoMaximoVolume, whose name here does not follow the field name.
	 */
	public static String DB_FIELD_DESCONTO_MAXIMO_VOLUME = "volumeMaximo";
	public static String DB_FIELD_POLITICA = "politica";
	/**
	 * Column for dataUltimaCompra, written as the raw long the field holds.
	 */
	public static String DB_FIELD_DATA_ULTIMA_COMPRA = "dtUltCompra";
	public static String DB_FIELD_ENVIADO = "enviado";
	/**
	 * Column for fatorAjustePreco; like the other shortened names it must match the table
	 * definition exactly.
	 */
	public static String DB_FIELD_FATOR_AJUSTE_PRECO = "fatorAjusteCli";
	/**
	 * Column for descontoMaximoQtde, the last key written by createContentValues.
	 */
	public static String DB_FIELD_DESCONTO_MAXIMO_QTDE = "descMaximoQtde";

}
