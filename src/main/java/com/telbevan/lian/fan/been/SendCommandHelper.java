/*
 * Static helpers that compare dotted version strings and build JSON command strings tagged with
 * the app_cmd values "61" and "60" and keyed by the device id under "imei".
 */
package com.telbevan.lian.fan.been;

import org.json.JSONException;
import org.json.JSONObject;

public class SendCommandHelper {

	/** True when version a is below b, comparing the dotted parts as numbers ("1.2.10" > "1.2.9"). */
	public static boolean isOlderVersion(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			// Missing trailing parts count as 0, so "1.2" equals "1.2.0"; a non-numeric part makes
			// parseInt throw NumberFormatException.
			int p = i < x.length ? Integer.parseInt(x[i]) : 0;
			int q = i < y.length ? Integer.parseInt(y[i]) : 0;
			if (p != q) {
				// The first differing part decides the result; equal versions fall through and
				// return false.
				return p < q;
			}
		}
		return false;
	}

	public static String getDeviceStatus(String did, String DevKey) {

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("app_cmd", "61");
			jsonObject.put("imei", did);
			jsonObject.put("DevKey", DevKey);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();

	}

	public static String controlDevice(String did, String data) {

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("app_cmd", "60");
			jsonObject.put("imei", did);
			jsonObject.put("data0", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();

	}

}
