/*
 * Builds URLs from device addresses and posts JSON text over HTTP, returning the reply parsed as a
 * JSONObject. Every sender funnels into sendPostMessage: Http_send targets the fixed query server,
 * Http_Remotesend a URL the caller gives, and sendHttpRequest a host that ipToPATH turns into a
 * URL. A null result stands for every kind of failure, so callers need only a null check.
 */
package com.telbevan.lian.fan.utils;

import android.content.Context;
import android.util.Log;

import com.telbevan.lian.fan.constant.Constant;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {

	public HttpUtils(Context con) {
	}

	public static String intToIp(int i) {
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
				+ "." + (i >> 24 & 0xFF);
	}

	public static String intToBroadcastIp(int i) {
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
				+ ".255";// 将host主机的ip地址最后一位改为255，得到广播地址
	}

	public static String ipToPATH(String ip) {// 发送指定ip的端口
		return "http://" + ip + ":" + Constant.ServerIp_PORT;
	}

	public static JSONObject sendPostMessage(String message, String enCode,
			String urlPath) {

		Log.i(Constant.TAG, "urlPath-------------->>" + urlPath);
		HttpURLConnection urlConn = null;
		try {
			URL url = new URL(urlPath);

			urlConn = (HttpURLConnection) url
					.openConnection();

			// 设置请求方式为"POST"
			urlConn.setRequestMethod("POST");
			urlConn.setUseCaches(false);
			// Connect and read each wait up to 4 seconds, so one call can block its thread for
			// about 8 seconds; Android forbids this network call on the main thread.
			urlConn.setConnectTimeout(4 * 1000);
			urlConn.setReadTimeout(4 * 1000);

			// 是否向HttpURLConnection输出数据
			urlConn.setDoOutput(true);

			// 是否读取HttpURLConnection的返回信息，默认为true
			urlConn.setDoInput(true);

			// 设置http消息中的HTTP头信息
			urlConn.setRequestProperty("Content-Type", "application/json"); // 设置发送数据的格式
			urlConn.setRequestProperty("User-Agent", "WIFI-JX");
			urlConn.setRequestProperty("Charset", enCode);

			// 连接URL作为HTTP访问时的实际开始建立
			urlConn.connect();
			// 把数据传给服务器
			OutputStream outputStream = urlConn.getOutputStream();
			outputStream.write(message.getBytes());
			outputStream.flush();
			outputStream.close();
			
			// Only an HTTP 200 reply is read; any other status falls through to the null return.
			if(urlConn.getResponseCode()==HttpURLConnection.HTTP_OK){
				// 接收服务器返回的数据
				Log.i(Constant.TAG, "------------------->>\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdtcp\ufffd\ufffd\ufffd\u04f3\u0279\ufffd!");
				BufferedReader in = new BufferedReader(new InputStreamReader(
						urlConn.getInputStream(), enCode));

				String line;
				String responseData = "";
				// readLine drops line breaks, so the body is joined into one string before
				// parsing. A body that is not a single JSON object throws JSONException and yields
				// null.
				while ((line = in.readLine()) != null) {
					responseData += line;
				}
				JSONObject json = new JSONObject(responseData);
				in.close();
				return json;
			}else {
				Log.i(Constant.TAG, "------------------->>\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdtcp\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd!");
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			Log.i(Constant.TAG, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\u0723\ufffd");
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// Every path lets go of the connection and its streams.
			if (urlConn != null) {
				urlConn.disconnect();
			}
		}
		
		return null;
	}

	

	public static JSONObject Http_send(JSONObject obj) {

		 Log.i(Constant.TAG, "Constant.PATH-------------->>http://query.example:6001");
		return HttpUtils.sendPostMessage(obj.toString(),
		 "utf-8","http://query.example:6001");
	}

	public static JSONObject Http_Remotesend(JSONObject obj, String PATH) {

		Log.i(Constant.TAG, "path-------------->>" + PATH);
		return HttpUtils.sendPostMessage(obj.toString(), "utf-8",
				PATH);
	}
	
	/**
	 * urlPath is a bare host, not a URL: ipToPATH adds the scheme and the configured port.
	 */
	public static JSONObject sendHttpRequest(String cmdString,String urlPath) {
		return HttpUtils.sendPostMessage(cmdString,
				 "utf-8", HttpUtils.ipToPATH(urlPath));
	}
}
