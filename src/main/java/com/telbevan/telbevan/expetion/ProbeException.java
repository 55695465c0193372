/*
 * Checked exception with a fixed message and no cause, for a device probe that failed.
 */
package com.telbevan.telbevan.expetion;

/**
 * 探测失败: 一段时间内没有设备回复, 或连续发送失败
 */
public class ProbeException extends Exception {

    private static final long serialVersionUID = 1L;

    public ProbeException() {
        super("probe failed");
    }
}
