/*
 * Collects request parameters in insertion order and sends them as a GET query string. Parameters
 * stay in the map across calls until clear, so one instance can repeat a request or be reused
 * after clearing. pairs and client are shared with MyHttpPost, so both classes drop null values
 * the same way and use the same timeouts.
 */
package com.talviria.network;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * GET 请求：参数以 UTF-8 编码附在 URL 后，返回 UTF-8 的结果；失败时返回 ""
 */
public class MyHttpGet {
	Map<String, String> params = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		params.put(key, value);
	}

	public void clear() {
		params.clear();
	}

	public String doGet(String url) {
		try {
			// Example: a=1 and b="x y" give a=1&b=x+y. When no value is non-null the query is
			// empty and the URL is used unchanged.
			String query = URLEncodedUtils.format(pairs(params), "UTF-8");
			HttpGet httpGet = new HttpGet(query.length() == 0 ? url : url + "?" + query);
			HttpResponse response = client().execute(httpGet);
			// The body is read whatever the status code, so an error page comes back as ordinary
			// text.
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/** 值为 null 的参数不发送 */
	static List<NameValuePair> pairs(Map<String, String> params) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (entry.getValue() != null)
				list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		return list;
	}

	static HttpClient client() {
		HttpClient httpClient = new DefaultHttpClient();
		HttpParams httpParams = httpClient.getParams();
		// Allows 10 s to connect and 20 s of socket silence; every request gets a new client.
		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		HttpConnectionParams.setSoTimeout(httpParams, 20000);
		return httpClient;
	}

}
