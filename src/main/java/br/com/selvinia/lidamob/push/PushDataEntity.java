/*
 * A serializable push payload filled from the JSON keys "id", "name" and "navId" after defaults
 * are set.
 */
package br.com.selvinia.lidamob.push;

import java.io.Serializable;

import org.json.JSONObject;

public class PushDataEntity implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	public int id;
	public String name;
	public long navId;
	
	
	public PushDataEntity(JSONObject json)
	{
		initDefault();
		
		if (json != null)
		{
			JsonHelper jsonHelper = new JsonHelper(json);
			
			// A non-null payload that lacks "id" sets 0 here, not the default 1.
			this.id = jsonHelper.getInt("id");
			this.name = jsonHelper.getString("name");
			this.navId = jsonHelper.getLong("navId");
		}
	}
	
	private void initDefault()
	{
		this.id = 1;
		this.name = "";
		this.navId = 0;
	}
}
