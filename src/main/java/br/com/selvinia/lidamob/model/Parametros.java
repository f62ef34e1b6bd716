/*
 * Models one key-value setting in the parametros table: codigo holds the setting key and valor its
 * text value. The class also gathers the known setting keys as string constants and a small set of
 * int flag values, so callers compare against these rather than literals. As in the other
 * entities, the constructor presets entityId and recordStatus, and createContentValues writes only
 * the codigo and valor columns.
 */
package br.com.selvinia.lidamob.model;

import android.content.ContentValues;
import android.content.Context;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.dao.FactoryDao;
import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.parser.AbstractParser;
import br.com.selvinia.lidamob.parser.FactoryParser;

public class Parametros extends AbstractEntity{
	
	public static final int DB_ID = 2;
	
	public static String DB_NAME = "parametros";

	/**
	 * Several flags share numbers: SEGUE_HIERARQUIA and AVISA_PERMITE_VENDER are both 2,
	 * DESCONTO_ITEM_SOMENTE_PARA_BAIXO equals SIM at 1, and DESCONTO_ITEM_LIVREMENTE is 2. A value
	 * of 2 therefore means different things depending on which setting it was read from, so
	 * interpret it together with the key.
	 */
	public static final int NAO = 0, SIM = 1, SEGUE_HIERARQUIA = 2, AVISA_PERMITE_VENDER = 2,
								    DESCONTO_ITEM_SOMENTE_PARA_BAIXO = 1, DESCONTO_ITEM_LIVREMENTE = 2;

	/**
	 * Each constant is the key text stored in codigo. The Java name is not always the stored key:
	 * MOSTRA_TODOS_LOTES maps to PARTODOSLOTES and NUM_MAX_PROD_PEDIDO to PROMAXPED. Renaming a
	 * Java constant is harmless, but editing its string changes which stored row it matches.
	 */
	public static final String CODCLIN = "CODCLIN",
							   NOVOCLI = "NOVOCLI",
							   NOVOCONT = "NOVOCONT",
							   ALTTAB = "ALTTAB",
							   ALTTABPROD = "ALTTABPROD",
							   ALTFORMA = "ALTFORMA",
							   ALTMEIO = "ALTMEIO",
							   ALTERAVAL = "ALTERAVAL",
							   PREFORMA = "PREFORMA",
							   PADE = "PADE",
							   PADF = "PADF",
							   EMPCOD = "EMPCOD",
							   USUCOD = "USUCOD",
							   LIMCRED = "LIMCRED",							   
							   VENCLIBLO = "VENCLIBLO",
							   VENCLINOVO = "VENCLINOVO",
							   LIMDESP = "LIMDESP",
							   LIMDPE = "LIMDPE",
							   LIMDPF = "LIMDPF",
							   LIMDGE = "LIMDGE",
							   LIMDTF = "LIMDTF",

							   LIMOPE = "LIMOPE",
							   LIMOPF = "LIMOPF",
							   LIMOTF = "LIMOTF",
							   LIMOREL = "LIMOREL",
							   ALTTABFILTRO="ALTTABFILTRO",

							   DIASMAT = "DIASMAT",
							   SENHA = "SENHA",
							   MOSTRA_TODOS_LOTES = "PARTODOSLOTES",
							   NUM_MAX_PROD_PEDIDO = "PROMAXPED",
							   
							   ENTREGA = "ENTREGA",
							   ESTOQUE = "ESTOQUE",
							   GPS = "GPS",

							   LIMITE_PROD_LISTA = "LIMITEPRODLISTA",
							   
							   USUPOP3 = "USUPOP3",
							   SENPOP3 = "SENPOP3",
							   SERPOP3 = "SERPOP3",
							   PORTA = "PORTA",
							   TITVENC = "TITVENC",
							   CLIDIASCOMPRA = "CLIDIASCOMPRA",
							   TELAPROD = "TELAPROD",
							   NUMPED = "NUMPED",
							   NUMDIASTRANS = "NUMDIASTRANS",
							   
							   GRADE = "GRADE",
							   NOMAGRU1 = "NOMAGRU1",
							   NOMAGRU2 = "NOMAGRU2",
							   
							   SENSMTP = "SENSMTP",
							   USUSMTP = "USUSMTP",
		                       PORTASMTP = "PORTASMTP",
		                       SERSMTP = "SERSMTP",
		                       ROTAIMG = "ROTAIMG",
		                       DIASROTA = "DIASROTA",
		                       HORAINI = "HORAINI",
		                       HORAFIN = "HORAFIN",
		                       ULTMARGEM = "ULTMARGEM",
		                       SENFTP = "SENFTP",
		                       PROTOCOLO_SMTP = "PROTOCOLOSMTP",
		                       SERVICO_ = "SERVICO",
		                       USUFTP = "USUFTP",
		                       SERFTP = "SERFTP",
		                       SEGROTA = "SEGROTA",
		                       AUTSMTP = "AUTSMTP",
		                       
		                       DELETA_BANNER = "DELETABANNER",
		                       
		                       SEPTROCA = "SEPTROCA",
		                       ULTTROCA = "ULTTROCA",
		                       REPETEQUANT = "REPETEQUANT",
		                       
		                       PAPDG = "PAPDG",
		                       PAPDI = "PAPDI",
		                       
		                       NUMMAXPEDIDOS = "NUMMAXPEDIDOS";
		                       
	public static final String
							   PRODESC = "PRODESC",
							   MAXCLIN= "MAXCLIN",
							   PDGM = "PDGM",

							   MSGMAX="MSGMAX",

							   TIPOMETA="TIPOMETA",
							   MARGEMMIN="MARGEMMIN",
							   MARGEMMAX="MARGEMMAX",
							   BAKMAX="BAKMAX"
							   ;

	public static final String
							PRODESMAX= "PRODESMAX",

							OBRIGALERNOT="OBRIGALERNOT",
							OBSNF="OBSNF";
	
	
	/**
	 * Public as well as exposed through the getters, so code can assign it directly without going
	 * through setCodigo.
	 */
	public String codigo;

	/**
	 * Kept as text whatever the setting, so numeric settings and the int flags above need parsing
	 * before comparison; for example "1" must become 1 to match SIM.
	 */
	public String valor;

	public Parametros() {

		entityId = DB_ID;
		recordStatus = 1;
	}

	@Override
	public AbstractDao createDao(Context ctx) {

		return FactoryDao.getParametrosDao(ctx);
	}
	
	@Override
	public AbstractParser createParser() {

		return FactoryParser.getParametrosParser();
	}
	
	

	public String getCodigo() {
		return codigo;
	}
	
	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getValor() {
		return valor;
	}
	
	public void setValor(String valor) {
		this.valor = valor;
	}

	/**
	 * Declared after the constructor, but as static fields they are initialized when the class
	 * loads, before createContentValues can run.
	 */
	public static String DB_FIELD_CODIGO = "codigo",
						 DB_FIELD_VALOR = "valor";

	/**
	 * Writes two keys; a null valor is stored as NULL.
	 */
	@Override
	public ContentValues createContentValues() {
		final ContentValues values = new ContentValues();

		values.put(DB_FIELD_CODIGO, getCodigo());
		values.put(DB_FIELD_VALOR, getValor());
		return values;
	}

	@Override
	public String getNameTable(Context ctx) {

		return ctx.getString(R.string.parametros);
	}
	
	@Override
	public String getDBNameTable()
	{
		return DB_NAME;
	}
}
