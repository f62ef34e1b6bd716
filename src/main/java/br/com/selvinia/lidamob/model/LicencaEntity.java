/*
 * Splits a caret-separated string into the licenca, empresa and codigoVendedor fields.
 */
package br.com.selvinia.lidamob.model;

import android.text.TextUtils;

import br.com.selvinia.lidamob.exception.ParserException;

public class LicencaEntity {

    public String licenca;
    public String empresa;
    public String codigoVendedor;

    /**
     * Limit -1 keeps trailing empty parts, so "X^Y^" gives three parts with an empty last one.
     * Only exactly three parts fill the fields; otherwise all stay null. The input must be
     * non-null.
     */
    public LicencaEntity(String lsLicenca){
        String[] vaLicenca = lsLicenca.split("\\^", -1);
        if(vaLicenca.length == 3){
            try {
                licenca = convertString(vaLicenca[0]);
                empresa = convertString(vaLicenca[1]);
                codigoVendedor = convertString(vaLicenca[2]);
            } catch (ParserException e) {
                e.printStackTrace();
            }
        }

    }

    public String convertString(String lsStr) throws ParserException {

        return !TextUtils.isEmpty(lsStr) ? lsStr : "";
    }
}
