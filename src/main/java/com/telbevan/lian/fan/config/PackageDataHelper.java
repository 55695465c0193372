/*
 * Turns an SSID and password into one list of integers: a fixed header, then for each string a
 * marker, a length entry and two encoded values per byte. getPackageDataResult fills one list per
 * string through generatePacketName, where generateOneSequenceIndex mixes each byte with the byte
 * before it and its position, and addBufferDataType files each result by tag. getSendBuffer then
 * lays everything out in order.
 */
package com.telbevan.lian.fan.config;

import java.util.ArrayList;

public class PackageDataHelper {

	private static final String TAG = PackageDataHelper.class.getSimpleName();
	private static final String SSID_TAG = "SSID";
	private static final String PSW_TAG = "PSW";
	public PackageDataHelper() {
		
	}
	
	/**
	 * Neither argument may be null. Both strings become bytes with the platform default charset,
	 * here and in generatePacketName alike, so the lengths and the encoded bytes agree.
	 */
	public static ArrayList<Integer> getPackageDataResult(String ssid, String psw) {
		ArrayList<Integer> ssid_len_bufs = new ArrayList<Integer>();
		ArrayList<Integer> psw_len_bufs = new ArrayList<Integer>();

		generatePacketName(ssid, psw, ssid_len_bufs, psw_len_bufs);

		return getSendBuffer(ssid.getBytes(), psw.getBytes(), ssid_len_bufs, psw_len_bufs);
	}
	/**
	 * 生成对应的ssid_len_bufs，psw_len_bufs
	 * @param ssid       路由器名字
	 * @param password   路由器密码
	 * @param ssid_len_bufs
	 * @param psw_len_bufs
	 */
	private static void generatePacketName(String ssid, String password, ArrayList<Integer> ssid_len_bufs, ArrayList<Integer> psw_len_bufs) {
		byte[] ssidBuf = ssid.getBytes();
		byte[] passwordBuf = password.getBytes();
		for (int i = 0; i < ssidBuf.length; i++) {
			Byte head1 = 0x0, head2 = 0x0;
			if (i > 0) {
				head1 = ssidBuf[i - 1];
				head2 = ssidBuf[i];
			} else {
				head1 = 0x0;
				head2 = ssidBuf[i];
			}
			// Every byte adds exactly two entries, so each list ends up twice as long as its byte
			// array.
			generateOneSequenceIndex(i * 2, head1, head2, SSID_TAG,	ssid_len_bufs, psw_len_bufs);   //第一个序列idx为 x * 2   
		}
		
		for (int i = 0; i < passwordBuf.length; i++) {
			Byte head1 = 0x0, head2 = 0x0;
			if (i > 0) {
				head1 = passwordBuf[i - 1];
				head2 = passwordBuf[i];
			} else {
				head1 = 0x0;
				head2 = passwordBuf[i];
			}
			generateOneSequenceIndex(i * 2, head1, head2, PSW_TAG, ssid_len_bufs, psw_len_bufs);  // 第一个序列idx为 x * 2
		}
	}
	
	private static void generateOneSequenceIndex(int index, Byte para1, Byte para2, String tag, ArrayList<Integer> ssid_len_bufs, ArrayList<Integer> psw_len_bufs){
		Byte tmp1 = 0x0;
		Byte tmp2 = 0x0;
		int kCharConvertStepLength = 593;
		
		// First value: low nibble of the previous byte XORed with index % 16 on top, high nibble
		// of this byte below. Second value: high nibble of this byte XORed with (index + 1) % 16
		// on top, low nibble below. With index 0, previous 0 and byte 0x4A this gives 0x04, so
		// 597, and then 0x5A, so 683.
		tmp1 = (byte) (((para1 & 0xF) ^ (index % 16)));
		tmp2 = (byte) ((para2 & 0xFF) >> 4);
		
		// The & 0xFF mask keeps res in 0..255 even for bytes above 0x7F, whose sign-extended
		// shifts would otherwise leak high bits, so every value lies in 593..848.
		int res = ((tmp1 << 4) | tmp2) & 0xFF;
		addBufferDataType(kCharConvertStepLength + res, tag, ssid_len_bufs, psw_len_bufs);  // 第一个字符 + kCharConvertStepLength

		tmp1 = (byte) ((para2 >> 4) ^ ((index+1) % 16));
		tmp2 = (byte) (para2 & 0xF);
		res = ((tmp1 << 4) | tmp2) & 0xFF;
		addBufferDataType(kCharConvertStepLength + res, tag, ssid_len_bufs, psw_len_bufs);  // 第二个字符 + kCharConvertStepLength
	}
	
	/**
	 * A tag that matches neither constant adds nothing.
	 */
	private static void addBufferDataType(int num_len, String tag, ArrayList<Integer> ssid_len_bufs, ArrayList<Integer> psw_len_bufs) {
		if (tag.equals(SSID_TAG)) {
			ssid_len_bufs.add(num_len);
		}
		if (tag.equals(PSW_TAG)) {
			psw_len_bufs.add(num_len);
		}
	}
	
	/**
	 * 获取发送的数据
	 * @param ssid1       路由器名字
	 * @param password1   路由器密码
	 * @param ssid_len_bufs
	 * @param psw_len_bufs
	 * @return
	 */
	private static ArrayList<Integer> getSendBuffer(byte[] ssid1, byte[] password1, ArrayList<Integer> ssid_len_bufs, ArrayList<Integer> psw_len_bufs){
		ArrayList<Integer> sendDataLengthBuf = new ArrayList<Integer>();
		int basicInfoLength = 3;
		int kCharConvertStepLength = 593;
		for (int i = 0; i < 3; i++) {   //帧头
			sendDataLengthBuf.add(basicInfoLength);
			sendDataLengthBuf.add(basicInfoLength + 20);
		}
		sendDataLengthBuf.add(1199);  // ssid 标记
		// Length entries count bytes, offset by the same 593 as the encoded values; an empty
		// string still gets its marker and a 593 entry. A 4-byte SSID and an 8-byte password give
		// 6 + 2 + 8 + 2 + 16 = 34 entries.
		sendDataLengthBuf.add(kCharConvertStepLength + ssid1.length);
		
		for (int x = 0; x < ssid_len_bufs.size(); x++) {  // ssid 编码后的数据
			sendDataLengthBuf.add(ssid_len_bufs.get(x));
		}
		
		sendDataLengthBuf.add(1259);  // 密码标记
		sendDataLengthBuf.add(kCharConvertStepLength + password1.length);
		
		for (int i = 0; i < psw_len_bufs.size(); i++) {
			sendDataLengthBuf.add(psw_len_bufs.get(i));
		}
		
		return sendDataLengthBuf;
	}
}
