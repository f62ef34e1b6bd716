/*
 * Lists client contacts whose birthday falls in a given month, through one shared instance bound
 * to the first Context given. The month is turned into an inclusive range of month-and-day numbers
 * kept in two fields. listAniversariantes then passes that range to the contacts DAO, so the range
 * must be set before each query.
 */
package br.com.selvinia.lidamob.business.cliente;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import br.com.selvinia.lidamob.dao.cliente.ClienteContatosDao;
import br.com.selvinia.lidamob.exception.DaoException;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The Class AniversariantesBusiness.
 */
public class AniversariantesBusiness {
	private static AniversariantesBusiness uniqueInstance = null;
	/** The context. */
	private Context context;
	private long aniversarioInicial;
	private long aniversarioFinal;
	
	private AniversariantesBusiness(Context context) {
		this.context = context;
	}	
	
	public static AniversariantesBusiness getInstance(Context context) {
		if (uniqueInstance == null) {
			uniqueInstance = new AniversariantesBusiness(context);
		}
		return uniqueInstance;
	}
	
	public static void releaseInstance() {
		uniqueInstance = null;
	}
	
	/**
	 * Parses an eight-character yyyyMMdd string into epoch milliseconds in the default time zone;
	 * null, other lengths or unparsable text give 0.
	 */
	public long convertDate_TimeMillis(String data) {
		
		if (data != null && !TextUtils.isEmpty(data) && data.length() == 8) {
			SimpleDateFormat sdf = (SimpleDateFormat) DateFormat.getInstance();
			sdf.applyPattern("yyyyMMdd");
			
		    try {
		    	Calendar c = Calendar.getInstance();
		    	c.setTime(sdf.parse(data));
		    	
		    	return c.getTimeInMillis();
		    } catch (ParseException e) {
		    	return 0;
		    }			
		} else {
			return 0;
		}
	}
	
	
	/**
	 * Takes a zero-based month and stores its range as MMDD numbers: month 1 becomes 2, so the
	 * range is 201 to 229. The return value is always null.
	 */
	public String formataDataInicial(int mes) {
		
		mes = mes + 1; /*Jan == 0*/
		
		aniversarioInicial = (mes * 100) + 1;
		
		switch (mes) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			aniversarioFinal = (mes * 100) + 31;
			break;
		case 4:
		case 6:
		case 9:
		case 11:
			aniversarioFinal = (mes * 100) + 30;
			break;
		case 2:
			aniversarioFinal = (mes * 100) + 29;  //Inclui 29 de fevereiro (ano bissexto)
			break;
		// For a month outside 0 to 11, aniversarioFinal keeps its earlier value while
		// aniversarioInicial is still set.
		default:
			break;
		}
		return null;
	}	
	
	public List<AniversariantesDados> listAniversariantes(int mes) {
		List<AniversariantesDados> lista = null;
		formataDataInicial(mes);
		
		ClienteContatosDao contatoDao = new ClienteContatosDao(context);
		
		try {
			contatoDao.open();
			lista = contatoDao.listAniversariantes(aniversarioInicial, aniversarioFinal);
			
		} catch (DaoException e) {
			Log.e("listClientes", e.getMessage());
		} finally {
			contatoDao.close();
		}
		// A failed query yields an empty list rather than null.
		return (lista == null ? new ArrayList<AniversariantesDados>() : lista);
	}
	
	
	public static class AniversariantesDados {
		public String cliente;
		public String contato;
		public String telefone;
		public String email;
		public long aniversario;
	}
}
