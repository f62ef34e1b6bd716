/*
 * Sends the first given request as a blocking Apache HttpClient GET, with its parameters
 * URL-encoded in ISO-8859-1 and appended after '?', and wraps the response body in an
 * HttpResponse. The body stream is closed once that constructor returns. Any exception from the
 * request is printed and null is returned.
 */
package br.com.selvinia.lidamob.sinc;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class SyncHttpClient {

	public SyncHttpClient() {
	}
	
	public HttpResponse execute(HttpRequest... requests) {
		
		// Only requests[0] is used; a call with no arguments throws here, outside the try.
		final HttpRequest request = requests[0];
		HttpClient httpClient = new DefaultHttpClient();
		
		try {
			List<NameValuePair> pairs = new ArrayList<NameValuePair>(2);
			for (HttpRequest.RequestParam requestParam : request.getParams()) {
				pairs.add(new BasicNameValuePair(requestParam.getName(), requestParam.getValue()));
			}
			
			String paramString = URLEncodedUtils.format(pairs, "ISO-8859-1");

			HttpGet httpGet = new HttpGet(request.getUrl() + "?" + paramString);
			InputStream inputStream = httpClient.execute(httpGet).getEntity().getContent();
			try {
				return new HttpResponse(inputStream);
			} finally {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return null;
	}
}
