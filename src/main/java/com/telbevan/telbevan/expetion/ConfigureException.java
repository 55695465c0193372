/*
 * Checked exception with a fixed message and no cause, for a configuration attempt that failed.
 */
package com.telbevan.telbevan.expetion;

/**
 * 配网失败: 超时或设备回复无法解析
 */
public class ConfigureException extends Exception {

    private static final long serialVersionUID = 1L;

    public ConfigureException() {
        super("smart config failed");
    }
}
