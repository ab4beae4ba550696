/*
 * Sends a form-encoded POST with the Apache HttpClient and returns the response body as text,
 * through one lazily built shared instance that holds no state.
 */
package com.android.miaochuan.bussiness.support;

import android.content.Context;

import com.android.miaochuan.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;

public class HttpFormClient {
    
    private static HttpFormClient instance = null;
    
    private HttpFormClient(){
        
    }
    
    public static HttpFormClient getInstance(){
        if(instance == null){
            instance = new HttpFormClient();
        }
        return instance;
    }

    private void logMessage(String msg){
        LogUtil.debug(getClass().toString(), msg);
    }
    /**
     * 通过 HttpClient 发送post请求
     */
    public String postForm(Context context,String urlString,String [] nameList,String [] valueList) throws IOException {
        // Each call uses a fresh DefaultHttpClient. Names and values pair by index, so valueList
        // must be at least as long as nameList; a null nameList sends an empty form.
        String retStr=null;
        HttpClient httpClient=new DefaultHttpClient();
        HttpPost httpPost=new HttpPost(urlString);
        BasicHttpParams httpParams=new BasicHttpParams();

        List <NameValuePair> valuePairList=new ArrayList<NameValuePair>();
        if(nameList!=null){
            for (int i = 0; i < nameList.length; i++) {
                valuePairList.add(new BasicNameValuePair(nameList[i], valueList[i]));
            }
        }

        // Pairs are URL-encoded as UTF-8, e.g. name q with value "a b" becomes q=a+b.
        httpPost.setEntity(new UrlEncodedFormEntity(valuePairList,"UTF-8"));
        httpPost.setParams(httpParams);

        // Network failures propagate to the caller as IOException; the status code is only logged,
        // so an error status still returns its body.
        HttpResponse response=httpClient.execute(httpPost);
        if (response != null){
            this.logMessage("服务器返回状态  -> " + response.getStatusLine().getStatusCode());
            retStr=EntityUtils.toString(response.getEntity());
            this.logMessage("服务器返回的内容  -> " + retStr);
        }
        return retStr;

    }
}
