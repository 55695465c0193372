package com.telbevan.lian.fan.utils;

import org.json.JSONObject;

/**
 * The JSON object the command builders fill; a plain JSONObject.
 */
public class MyJSONObject extends JSONObject {

}
