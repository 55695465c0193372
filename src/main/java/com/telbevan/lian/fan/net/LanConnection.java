/*
 * Sends one JSON request over TCP to a fan on Constant.COMMUNICATION_PORT and reads one line back
 * as the JSON reply. The connect and the read each give up after 4 seconds. Null is returned on a
 * connection or read failure, when the device closes without sending a line, or when the line is
 * not valid JSON. The socket is closed in every case.
 */
package com.telbevan.lian.fan.net;

import android.util.Log;

import com.telbevan.lian.fan.constant.Constant;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One request and its reply with a fan on the LAN: a JSON object per line each way.
 */
public class LanConnection {

	public static JSONObject getManager(String ip, JSONObject params) {
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(ip, Constant.COMMUNICATION_PORT), 4 * 1000);
			socket.setSoTimeout(4 * 1000);
			OutputStream out = socket.getOutputStream();
			// The trailing newline ends the request, which matches the single reply line read back
			// below.
			out.write((params.toString() + "\n").getBytes("utf-8"));
			out.flush();
			BufferedReader in = new BufferedReader(new InputStreamReader(
					socket.getInputStream(), "utf-8"));
			String line = in.readLine();
			return line == null ? null : new JSONObject(line);
		} catch (IOException e) {
			Log.i(Constant.TAG, "LanConnection失败:" + e);
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
