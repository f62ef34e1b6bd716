/*
 * Static helpers shared by the record formatters. They turn epoch-millisecond timestamps into
 * compact date and time text, convert dd/MM/yyyy text to yyyyMMdd, and print numbers with a dot as
 * the decimal separator whatever the device locale. Each method builds its own formatter instance
 * on every call.
 */
package br.com.selvinia.lidamob.formatter;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class AbstractFormatter {

	/**
	 * Eight digits, year then month then day with no separators, computed in the device's default
	 * time zone.
	 */
	public static String formataDataYYYYMMDD(long data) {
		SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance();
		sdf.applyPattern("yyyyMMdd");
		return sdf.format(new Date(data));
	}
	
	public static String formataDataDDMMYYYY(long data) {
		SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance();
		sdf.applyPattern("dd/MM/yyyy");
		return sdf.format(new Date(data));
	}
	
	/**
	 * Parses dd/MM/yyyy and reformats the same Date as yyyyMMdd with the same formatter; null,
	 * empty or unparseable text gives an empty string. Parsing is lenient by default, so an
	 * out-of-range day or month rolls over instead of failing.
	 */
	public static String desformataDataDDMMYYYY(String data) {
		if(!TextUtils.isEmpty(data)) {
			SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance();
			sdf.applyPattern("dd/MM/yyyy");
			try {
				Date newDate = sdf.parse(data);
				sdf.applyPattern("yyyyMMdd");
				return sdf.format(newDate);
			} catch (ParseException e) {
				return "";
			}
		}
		
		return "";
	}

	/**
	 * Time of day in 24-hour form as six digits with no separators, in the default time zone.
	 */
	public static String formataHoraHHMMSS(long data) {
		SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance();
		sdf.applyPattern("HHmmss");
		return sdf.format(new Date(data));
	}
	
	/**
	 * Always two decimals and no grouping, then any comma is replaced by a dot, so 1234.5 gives
	 * 1234.50 even where the locale writes 1234,50. Rounding follows DecimalFormat's default
	 * half-even mode.
	 */
	public static String formataNumero(double value) {
		NumberFormat df = DecimalFormat.getInstance(Locale.getDefault());
		((DecimalFormat) df).applyPattern("######.##");
		df.setMaximumFractionDigits(2);
		df.setMinimumFractionDigits(2);
		return df.format(value).replaceAll(",", ".");
	}
	
	/**
	 * Same as above but with exactly casasDecimais digits after the point; with 3, the value 2.5
	 * gives 2.500.
	 */
	public static String formataNumero(double value, int casasDecimais) {
		NumberFormat df = DecimalFormat.getInstance(Locale.getDefault());
		((DecimalFormat) df).applyPattern("######.##");
		df.setMaximumFractionDigits(casasDecimais);
		df.setMinimumFractionDigits(casasDecimais);
		return df.format(value).replaceAll(",", ".");
	}
	
	/**
	 * Substitutes newValue only for null; an empty string is returned unchanged.
	 */
	public static String isNull(String value, String newValue) {
		if(value == null) {
			return newValue;
		}
		return value;
	}
}
