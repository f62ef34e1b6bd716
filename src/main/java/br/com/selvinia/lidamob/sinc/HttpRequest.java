/*
 * A plain holder for a request's URL, fixed at construction, and its list of parameters, appended
 * one by one.
 */
package br.com.selvinia.lidamob.sinc;

import java.util.ArrayList;
import java.util.List;

/**
 * A GET request for SyncHttpClient: the URL and its parameters, in the order they were added.
 */
public class HttpRequest 
{
	private String url;
	/**
	 * Created empty, so getParams never returns null; a repeated name is kept as a separate entry.
	 */
	private List<RequestParam> params = new ArrayList<RequestParam>();
	
	public HttpRequest(String url)
	{
		this.url = url;
	}
	
	public void addParam(String name, String value)
	{
		// Appends at the end; nothing is encoded here.
		this.params.add(new RequestParam(name, value));
	}
	
	public String getUrl()
	{
		return this.url;
	}
	
	public List<RequestParam> getParams()
	{
		// Returns the internal list itself, so a caller that changes it changes the request.
		return this.params;
	}
	
	public static class RequestParam
	{
		private String name;
		private String value;
		
		public RequestParam(String name, String value)
		{
			this.name = name;
			this.value = value;
		}
		
		public String getName()
		{
			return this.name;
		}
		
		public String getValue()
		{
			return this.value;
		}
	}
}
