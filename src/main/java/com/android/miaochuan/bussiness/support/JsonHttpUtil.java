/*
 * Wraps a JSON object in a form POST and parses a server reply holding url, message and md5 into a
 * map, logging failures through LogUtil instead of throwing.
 */
package com.android.miaochuan.bussiness.support;

import android.content.Context;

import com.android.miaochuan.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONObject;

public class JsonHttpUtil{
	/**
	 * Null, empty or non-JSON text gives null. A missing key throws after the map exists, so the
	 * map built so far is returned, e.g. a reply without md5 gives only url and message.
	 */
	public static Map parseJsonMap(String localStr){
		Map map=null;
		try {
			if(localStr!=null && localStr.length()>0){
				JSONObject json=new JSONObject(localStr);
				map=new HashMap();
				map.put("url", json.getString("url"));
				map.put("message", json.getString("message"));
				map.put("md5", json.getString("md5"));
			}
		} catch (Exception e) {
			logError(e);
		}
		return map;
	}

	/**
	 * 通过 HttpClient 发送post请求
	 */
	public static HttpResponse postJson(Context context, String userAction, JSONObject json) {
		// Sends one form field, jsonmap, holding the text of an object with json under
		// androidlistalldata, e.g. {"androidlistalldata":{...}}, URL-encoded as UTF-8. Returns the
		// raw response, or null on any failure; each call uses a fresh DefaultHttpClient.
		HttpResponse response = null;
		HttpClient httpClient = new DefaultHttpClient();
		try {

			HttpPost httpPost = new HttpPost(userAction);
			BasicHttpParams httpParams = new BasicHttpParams();

			List <NameValuePair> nameValuePairs = new ArrayList <NameValuePair>();
			JSONObject parentObject=new JSONObject();
			parentObject.put("androidlistalldata", json);
			nameValuePairs.add(new BasicNameValuePair("jsonmap", parentObject.toString()));
			
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));
			httpPost.setParams(httpParams);
			response = httpClient.execute(httpPost);
		} catch (Exception e) {
		    logError(e);
		}
		return response;
	}
	public static void logError(java.lang.Throwable e){
		LogUtil.logException(JsonHttpUtil.class.toString(),e);
	}
}
