/*
 * Holds the fetch, cache and parse logic shared by the endpoint classes: a subclass gives the
 * endpoint key and a parser. loadInfo gets the reply by GET from HttpHelper.URL plus key plus
 * query, keeps it in a private file named from the MD5 of that URL, and parses it. isCacheFresh,
 * loadFromLocal and saveToLocal share that file name and layout. File and network errors are
 * printed and become null or empty results, not exceptions.
 */
package com.zenratix.football.http.protocol;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zenratix.football.http.HttpHelper;
import com.zenratix.football.util.MapUtil;
import com.zenratix.football.util.Md5Utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseProtocol<T> {
	
	public static enum ResultType {
		USE_CACHE_NOT_EXPIRED,//如果缓存没有失效，那么久使用缓存。
		USE_CACHE_ANYWAY,//如果有缓存，无论缓存是否失效，都使用缓存
		USE_DATA_FROM_SERVER//直接从服务器拿
	}
	
	public static enum RequestType {
		POST,
		GET
	}

	public static final String cachePath = "";
	
	
	protected abstract T parseFromJson(String json);

	protected abstract String getKey();

	/**
	 * Always asks the network; the cache is read only when isCache is set and is used only if the
	 * network returns null. Any network reply overwrites the cache.
	 */
	public T loadInfo(Context context,Map<String, String> params,boolean isCache){
		String resp = null;
		if(isCache){
			resp = loadFromLocal(context,params);
		}
		String jsonStr = loadFromNet(params);
		if(jsonStr!=null){
			resp = jsonStr;
			saveToLocal(context,resp,params);
		}
		return TextUtils.isEmpty(resp)?null:parseFromJson(resp);
	}
	
	/**
	 * A null or unmatched resultType leaves resp null, so null is returned without any I/O.
	 */
	public T loadInfo(Context context,Map<String, String> params,ResultType resultType){
		String resp = null;
		if(ResultType.USE_CACHE_ANYWAY==resultType){
			resp = loadFromLocal(context,params);
			if(TextUtils.isEmpty(resp)){
				resp = loadFromNet(params);
				if(!TextUtils.isEmpty(resp)){
					saveToLocal(context,resp,params);
				}
			}
		}else if(ResultType.USE_CACHE_NOT_EXPIRED==resultType){
			// isCacheFresh returns true while the cache is still under an hour old, so the true branch
			// reads the local copy.
			if(isCacheFresh(context,params)){
				resp = loadFromLocal(context,params);
			}else{
				resp = loadFromNet(params);
				if(!TextUtils.isEmpty(resp)){
					saveToLocal(context,resp,params);
				}
			}
		}else if(ResultType.USE_DATA_FROM_SERVER==resultType){
				// Asks the server first, then uses any cached copy whatever its age; this branch
				// does not write to the cache.
				resp = loadFromNet(params);
				if(TextUtils.isEmpty(resp)){
					resp = loadFromLocal(context,params);
				}
		}
		if(!TextUtils.isEmpty(resp)){
			Log.i("RESP", resp);
			return parseFromJson(resp);
		}else{
			return null;
		}
	}
	

	protected boolean isCacheFresh(Context context,Map<String, String> params){
		boolean fresh = false;
		try {
			// The cache file name is the MD5 of the full request URL plus ".data", as a private file name
			// may hold no "/".
			FileInputStream inStream = context.openFileInput(Md5Utils.getMD5((HttpHelper.URL+getKey()+getParams(params)).getBytes())+".data");
			BufferedReader reader = new BufferedReader(new InputStreamReader(inStream));
			String first = reader.readLine();
			reader.close();
				// A missing file or a first line that is not a number throws and leaves fresh
				// false. The limit is 3,600,000 ms: a file saved 59 minutes ago is fresh, one
				// saved 61 minutes ago is not.
				long time = Long.parseLong(first);
				if(System.currentTimeMillis()-time<=1000*60*60){
					fresh = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fresh;
	}

	protected String loadFromLocal(Context context,Map<String, String> params){
		try {
			FileInputStream inStream = context.openFileInput(Md5Utils.getMD5((HttpHelper.URL+getKey()+getParams(params)).getBytes())+".data");
			BufferedReader reader = new BufferedReader(new InputStreamReader(inStream));
			// Skips the timestamp line that saveToLocal writes first.
			reader.readLine();
			StringWriter writer = new StringWriter();
			String load = null;
			while((load=reader.readLine())!=null){
				writer.write(load);
			}
			String json = writer.toString();
			reader.close();
			writer.close();
			return json;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An empty string, not null, marks a missing or unreadable cache; callers test it with
		// TextUtils.isEmpty.
		return "";
	}
	
	protected void saveToLocal(Context context,String json,Map<String, String> params){
		try {
			FileOutputStream outStream = context.openFileOutput(Md5Utils.getMD5((HttpHelper.URL+getKey()+getParams(params)).getBytes())+".data", Context.MODE_PRIVATE);
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outStream));
			// File layout: the first line is the save time in milliseconds and the JSON follows,
			// which matches what isCacheFresh and loadFromLocal read.
			writer.write(String.valueOf(System.currentTimeMillis()));
			writer.newLine();
			writer.write(json);
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected String loadFromNet(Map<String, String> params) {
		String resp = null;
		Log.i("URI",HttpHelper.URL +getKey()+getParams(params));
		// Null when HttpHelper.get gives no result; the result is closed once its text is read.
		HttpHelper.HttpResult httpResult = HttpHelper.get(HttpHelper.URL +getKey()+getParams(params));
		if(httpResult!=null){
			resp = httpResult.getString();
			httpResult.close();
		}
		return resp;
	}

	/**
	 * Each key from MapUtil.getKeyArray, in that order, becomes &key=value, with the value
	 * URL-encoded twice in UTF-8 ("a b" gives "a+b", then "a%2Bb") and a null value sent as empty.
	 * The first "&" then becomes "?", so {id=5} yields "?id=5&imieId=" followed by the MD5 of
	 * "id=5".
	 */
	protected String getParams(Map<String,String> params){
		Object[] keyArray = MapUtil.getKeyArray(params);
		StringBuffer sb = new StringBuffer();
		for (Object key : keyArray) {
			try {
				sb.append("&" + key.toString() + "=" + URLEncoder.encode(URLEncoder.encode(params.get(key) == null ? "" : params.get(key), "utf-8"), "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} 
		// The digest covers the query without its leading "&" (an empty query when there are no
		// params), and it is appended last, so it always follows the other params.
		sb.append("&imieId="+Md5Utils.getMD5(sb.toString().replaceFirst("^&", "").getBytes()));
		return sb.toString().replaceFirst("&", "?");
	}


	/**
	 * True only for non-empty text whose status is 200; text that is not a JSON object makes the
	 * constructor throw to the caller.
	 */
	protected boolean isSuccess(String resp) throws Exception {
		if (!TextUtils.isEmpty(resp)) {
			JSONObject jso = new JSONObject(resp);
			int status = jso.optInt("status");
			if (200==status) {
				return true;
			}
		}
		return false;
	}
}
