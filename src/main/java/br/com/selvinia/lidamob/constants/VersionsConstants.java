/*
 * Holds fixed build switches for debug, demonstration and internal FTP modes; every boolean flag
 * is a compile-time false constant.
 */
package br.com.selvinia.lidamob.constants;

import android.app.Activity;

/**
 *
 * Constantes de versionamento do sistema.
 *
 */
public class VersionsConstants {

    public static final String DEBUG = "debug";

    public static final boolean DEMOSTRACAO = false;
    public static final boolean FTP_INTERNO = false;
    
    public static final boolean DEBUG_ALERTA = false;
	

	/**
	 * The body is empty, so calls have no effect.
	 */
	public static void setDebugAlerta(Activity activity, String mensagem) {
	}

}
