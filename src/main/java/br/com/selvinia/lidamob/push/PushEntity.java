/*
 * Serializable so it can travel as an Intent extra; every field starts as empty or zero rather
 * than null.
 */
package br.com.selvinia.lidamob.push;

import java.io.Serializable;

public class PushEntity implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	public String message = "";
	public String tag = "";
	public int notificationId = 0;
	
	public PushEntity()
	{
	
	}
}
