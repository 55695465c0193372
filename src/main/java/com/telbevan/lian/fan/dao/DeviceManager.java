/*
 * Reads and writes device rows in the local SQLite table. Each method builds its own
 * DatabaseHelper, opens the database, does a single statement or query, and closes the database
 * before returning. No connection is kept between calls.
 */
package com.telbevan.lian.fan.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.telbevan.lian.fan.been.DeviceItem;
import com.telbevan.lian.fan.constant.Constant;

import java.util.ArrayList;

public class DeviceManager {

	//添加新的设备到设备表 ：数据库
	public static void addDevice(Context context, String serial_number, String did, String name, String code) {
		DatabaseHelper helper = new DatabaseHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("serial_number", serial_number);
		values.put("did", did);
		values.put("name", name);
		values.put("code", code);
		// SQLiteDatabase.insert returns -1 when the did already exists, but that value is
		// discarded, so the existing row is kept and the caller is not told.
		db.insert("device", null, values);
		db.close();
	}

	//删除某个设备
	public static void deleteDevice(Context context, String did) {
		DatabaseHelper helper = new DatabaseHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		// If no row matches the did, nothing is deleted and no error is raised.
		db.delete("device", "did = ?", new String[] {did});		
		db.close();
	}
	
	//更新设备信息
	public static void updateDevice(Context context, String serial_number, String did, String name, String code){
		DatabaseHelper helper = new DatabaseHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("serial_number", serial_number);
		values.put("did", did);
		values.put("name", name);
		values.put("code", code);
		// The row is matched by did, and did is also rewritten with the same value. If no row
		// matches, nothing is inserted.
		db.update("device", values, "did = ?", new String[] {did});	
		db.close();
		Log.e(Constant.TAG, "输入code.getText().toString()"+code);
	}
	//查询所有的设备
	public static ArrayList<DeviceItem> queryAllDevice(Context context) {
		DatabaseHelper helper = new DatabaseHelper(context);
		SQLiteDatabase db = helper.getReadableDatabase();
		// Reads every column of every row. No ORDER BY is given, so the list order is whatever
		// SQLite returns.
		Cursor cursor = db.query("device", null, null, null, null, null, null);
		ArrayList<DeviceItem> list = new ArrayList<DeviceItem>();
		// Callers must handle two results: null when the cursor is null, or a list that may be
		// empty when the table has no rows.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// The column positions are the same for every row; they are looked up by name so
				// the code does not depend on column order.
				int snindex = cursor.getColumnIndex("serial_number");
				int didindex = cursor.getColumnIndex("did");
				int nameindex = cursor.getColumnIndex("name");
				int passwordindex = cursor.getColumnIndex("code");
				String sn = cursor.getString(snindex);
				String did = cursor.getString(didindex);
				String name = cursor.getString(nameindex);
				String password = cursor.getString(passwordindex);
				DeviceItem item = new DeviceItem(sn, did, name, password);
				list.add(item);
			}
			cursor.close();
			db.close();
		}else {
			db.close();
			return null;
		}
		return list;
	}
}
