/*
 * Turns a value into a Date with a SimpleDateFormat, dd/MM/yyyy by default, and returns null
 * instead of throwing when the value is null or does not parse.
 */
package br.com.selvinia.lidamob.parser;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateParser implements ValueParser<Date> {

	private SimpleDateFormat dateFormatter = null;
	
	public DateParser(SimpleDateFormat formatter) {
		this.dateFormatter = formatter;
	}
	
	public DateParser() {
		this(new SimpleDateFormat("dd/MM/yyyy"));
	}
	
	@Override
	public Date parse(Object value) {
		// Values that are not strings are parsed from their toString text.
		if (value == null) {
			return null;
		}
		return parse(value.toString());
	}

	@Override
	public Date parse(String value) {
		try {
			return dateFormatter.parse(value);	
		} catch(Exception e) {
			
		}
		return null;
	}
	
	protected void setDateFormatter(SimpleDateFormat formatter) {
		this.dateFormatter = formatter;
	}

}
