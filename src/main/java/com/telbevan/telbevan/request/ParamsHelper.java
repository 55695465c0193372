package com.telbevan.telbevan.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生成请求参数 (JSON 字符串)
 */
public class ParamsHelper {

    /**
     * 查询版本: 命令 10, 回复 ver (设备当前版本) 和 hw (最新版本)
     */
    public static String getUpdateVersionInfo(String did) {
        return command("10", did);
    }

    /**
     * 升级命令: 命令 11, 设备随后升级到最新版本
     */
    public static String sendUpdateCommand(String did) {
        return command("11", did);
    }

    private static String command(String cmd, String did) {
        JSONObject json = new JSONObject();
        try {
            // app_cmd is sent as a string, "10" rather than 10.
            json.put("app_cmd", cmd);
            // A null did removes the key, so the JSON then has no imei.
            json.put("imei", did);
        } catch (JSONException e) {
            // Only a null or non-finite number key can fail; both keys here are constants.
        }
        return json.toString();
    }
}
