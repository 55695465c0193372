package com.telbevan.lian.sockettest.server;

/**
 * Only named as the type of an unused field of DeviceActivitySecond.
 */
public class BackService {

}
