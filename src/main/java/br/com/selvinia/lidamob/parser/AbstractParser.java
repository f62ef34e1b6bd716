/*
 * Base for record parsers that turn one split input line, given as a String array, into an entity.
 * Subclasses implement parseEntity and releaseInstance and call the helpers here for each field.
 * The isMandatory* methods throw ParserException with "Campo obrigatorio" for null or empty text
 * and with "Valor invalido" for non-numeric text. The isNull* methods fall back to 0 instead. The
 * convert* methods turn date text of a fixed length into epoch milliseconds and return 0 when the
 * text does not fit.
 */
package br.com.selvinia.lidamob.parser;

import android.text.TextUtils;

import br.com.selvinia.lidamob.exception.ParserException;
import br.com.selvinia.lidamob.model.AbstractEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Classe principal para fazer os parsers de cada classe.
 */
public abstract class AbstractParser {
	
	public abstract void releaseInstance();
	public abstract AbstractEntity parseEntity(String[] input) throws ParserException;
	
	/**
	 * Only null and the empty string are rejected; a blank value such as a single space passes and
	 * is returned unchanged.
	 */
	public String isMandatoryString(String input) throws ParserException{	
		if(input == null || input.length() <= 0 ){
			throw new ParserException("Campo obrigatorio");
		} else {
			return input;
		}
	}
	
	/**
	 * Integer.valueOf takes only an optional sign and digits. So " 12", "1.5" or a value past the
	 * int range such as "3000000000" all end in "Valor invalido".
	 */
	public int isMandatoryInt(String input) throws ParserException{
		if(input == null || input.length() <= 0 ){
			throw new ParserException("Campo obrigatorio");
		} else {
			try {
				return Integer.valueOf(input);
			} catch(NumberFormatException e){
				throw new ParserException("Valor invalido");
			}
			
		}
	}
	
	public long isMandatoryLong(String input) throws ParserException{
		if(input == null || input.length() <= 0 ){
			throw new ParserException("Campo obrigatorio");
		} else {
			try {
				return Long.valueOf(input);
			} catch(NumberFormatException e){
				throw new ParserException("Valor invalido");
			}
		}
	}
	
	/**
	 * The comma is swapped for a dot so that decimal-comma text parses: "12,5" gives 12.5. Text
	 * with both separators, such as "1.234,5", becomes "1.234.5" and is rejected.
	 */
	public double isMandatoryDouble(String input) throws ParserException{
		if(input == null || input.length() <= 0 ){
			throw new ParserException("Campo obrigatorio");
		} else {
			try {
				return Double.valueOf(input.replace(',', '.'));
			} catch(NumberFormatException e){
				throw new ParserException("Valor invalido");
			}
		} 
	}
	
	/**
	 * Never throws; missing or unreadable text gives 0, so callers cannot tell a real zero from a
	 * bad value.
	 */
	public double isNullDouble(String input) {
		double value = 0;
		if(input == null || input.length() <= 0 ){
			return 0;
		} else {
			try {
				value = Double.valueOf(input.replace(',','.'));
			} catch(NumberFormatException e){
				value = 0;
			}
			return value;
		}
	}
	
	/**
	 * Same fallback as isNullDouble but with no comma handling, so "12,5" gives 0 here.
	 */
	public int isNullInt(String input) {
		int value = 0;
		if(input == null || input.length() <= 0 ){
			return 0;
		} else {
			try {
				value = Integer.valueOf(input);
			} catch(NumberFormatException e){
				value = 0;
			}
			return value;
		}
	}
	
	public long isNullLong(String input) {
		long value = 0;
		if(input == null || input.length() <= 0 ){
			return 0;
		} else {
			try {
				value = Long.valueOf(input);
			} catch(NumberFormatException e){
				value = 0;
			}
			return value;
		}
	}
	
	/**
	 * Accepts only 8-character yyyyMMdd text and returns midnight of that day in the default time
	 * zone, in milliseconds. Any other length, or a parse failure, yields 0. The formatter is
	 * lenient by default, so an out-of-range month or day rolls over instead of failing.
	 */
	public long convertDate_TimeMillis(String dataHoraFormatada){
		
		long valueTimeMillis = 0;
		Calendar calendarSaveDate = null;
		SimpleDateFormat dt = null;
		
		if( (dataHoraFormatada!= null) && (TextUtils.isEmpty(dataHoraFormatada) == false) && (dataHoraFormatada.length() == 8) ){
         	
         	dt = (SimpleDateFormat) SimpleDateFormat.getInstance();
         	dt.applyPattern("yyyyMMdd");
         	
         	try {
         		
         		calendarSaveDate = Calendar.getInstance();
         		calendarSaveDate.setTime(dt.parse(dataHoraFormatada));
         		
         		valueTimeMillis = calendarSaveDate.getTimeInMillis();
         		
         	} catch (ParseException e){}
         }
		
		return valueTimeMillis;
	}
	
	/**
	 * Same steps as convertDate_TimeMillis but for 10-character dd/MM/yyyy text. It is static,
	 * unlike the other converters, so it can be called without a parser instance.
	 */
	public static long convertDateDDMMYYYY_TimeMillis(String dataHoraFormatada){
		
		long valueTimeMillis = 0;
		Calendar calendarSaveDate = null;
		SimpleDateFormat dt = null;
		
		if( (dataHoraFormatada!= null) && (TextUtils.isEmpty(dataHoraFormatada) == false) && (dataHoraFormatada.length() == 10) ){
         	
         	dt = (SimpleDateFormat) SimpleDateFormat.getInstance();
         	dt.applyPattern("dd/MM/yyyy");
         	
         	try {
         		
         		calendarSaveDate = Calendar.getInstance();
         		calendarSaveDate.setTime(dt.parse(dataHoraFormatada));
         		
         		valueTimeMillis = calendarSaveDate.getTimeInMillis();
         		
         	} catch (ParseException e){}
         }
		
		return valueTimeMillis;
	}
	
	/**
	 * 13-character yyyyMMdd-HHmm text keeps the hour and minute; seconds and milliseconds in the
	 * result are zero.
	 */
	public long convertDateTime_TimeMillis(String dataHoraFormatada){
		
		long valueTimeMillis = 0;
		Calendar calendarSaveDate = null;
		SimpleDateFormat dt = null;
		
		if( (dataHoraFormatada!= null) && (TextUtils.isEmpty(dataHoraFormatada) == false) && (dataHoraFormatada.length() == 13) ){
         	
         	dt = (SimpleDateFormat) SimpleDateFormat.getInstance();
         	dt.applyPattern("yyyyMMdd-HHmm");
         	
         	try {
         		
         		calendarSaveDate = Calendar.getInstance();
         		calendarSaveDate.setTime(dt.parse(dataHoraFormatada));
         		
         		valueTimeMillis = calendarSaveDate.getTimeInMillis();
         		
         	} catch (ParseException e){}
         }
		
		return valueTimeMillis;
	}	
	
	/**
	 * Joins the values with no separator, so {"A","12"} gives "A12". A null element appears as
	 * "null", and a null array throws NullPointerException.
	 */
	public String toString(String[] input){
		String texto = "";
		for(String valor:input){
			texto += valor;
		}
		return texto;
	}
}
