/*
 * Sends the collected parameters as a UTF-8 form body. It reuses MyHttpGet.pairs, which drops null
 * values, and MyHttpGet.client, with the same timeouts. Parameters persist until clear.
 */
package com.talviria.network;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;

/**
 * POST 请求：参数以 UTF-8 表单发送，返回 UTF-8 的结果；失败时返回 ""
 */
public class MyHttpPost {
	Map<String, String> params = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		params.put(key, value);
	}

	public void clear() {
		params.clear();
	}

	public String doPost(String url) {
		try {
			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(new UrlEncodedFormEntity(MyHttpGet.pairs(params), "UTF-8"));
			HttpResponse response = MyHttpGet.client().execute(httpPost);
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (Exception e) {
			// Any failure returns "", as MyHttpGet does, so callers cannot tell a failure from an
			// empty reply.
			e.printStackTrace();
			return "";
		}
	}

}
