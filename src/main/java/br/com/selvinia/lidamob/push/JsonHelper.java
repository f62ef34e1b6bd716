/*
 * Reads typed values from an org.json JSONObject so that missing keys, JSON nulls and type
 * mismatches never escape as exceptions. The instance methods bind one object at construction and
 * forward to the static versions, which do all the work. Every static reader falls back to false,
 * 0 or an empty string, so a caller cannot tell a stored default from an absent key.
 */
package br.com.selvinia.lidamob.push;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper para o tratamento de problemas com JSON.
 *
 */
public class JsonHelper {

	/**
	 * Kept as given and only read; if it is null, every instance getter returns its default.
	 */
	private JSONObject mJson;


	public JsonHelper(JSONObject json)
	{
		mJson = json;
	}


	/////////////////////////////////////////////////////////////////////////////////////////////////
	// HELPERS
	/////////////////////////////////////////////////////////////////////////////////////////////////

	public boolean getBoolean(final String key)
	{
		return getBoolean(this.mJson, key);
	}

	public double getDouble(final String key)
	{
		return getDouble(this.mJson, key);
	}

	public int getInt(final String key)
	{
		return getInt(this.mJson, key);
	}

	public long getLong(final String key)
	{
		return getLong(this.mJson, key);
	}

	public String getString(final String key)
	{
		return getString(this.mJson, key);
	}


	/////////////////////////////////////////////////////////////////////////////////////////////////
	// STATIC HELPERS
	/////////////////////////////////////////////////////////////////////////////////////////////////

	public static boolean getBoolean(final JSONObject jsonObject, final String key)
	{
		try
		{
			if (jsonObject != null)
			{
				// Both checks must pass before the read, so a key mapped to JSON null gives the
				// default rather than a conversion error.
				if (jsonObject.has(key) && !jsonObject.isNull(key))
				{
					return jsonObject.getBoolean(key);
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return false;
	}

	public static double getDouble(final JSONObject jsonObject, final String key)
	{
		try
		{
			if (jsonObject != null)
			{
				if (jsonObject.has(key) && !jsonObject.isNull(key))
				{
					return jsonObject.getDouble(key);
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return 0;
	}

	public static int getInt(final JSONObject jsonObject, final String key)
	{
		try
		{
			if (jsonObject != null)
			{
				if (jsonObject.has(key) && !jsonObject.isNull(key))
				{
					return jsonObject.getInt(key);
				}
			}
		}
		catch (JSONException e)
		{
			// Conversion failures land here, for example "abc" stored under a key read as an int.
			// The trace is printed and the method falls through to return 0.
			e.printStackTrace();
		}

		return 0;
	}

	public static long getLong(final JSONObject jsonObject, final String key)
	{
		try
		{
			if (jsonObject != null)
			{
				if (jsonObject.has(key) && !jsonObject.isNull(key))
				{
					return jsonObject.getLong(key);
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return 0;
	}

	public static String getString(final JSONObject jsonObject, final String key)
	{
		try
		{
			if (jsonObject != null)
			{
				if (jsonObject.has(key) && !jsonObject.isNull(key))
				{
					return jsonObject.getString(key);
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		// Returns an empty string rather than null, so callers can call string methods on the
		// result without a null check.
		return "";
	}

}
