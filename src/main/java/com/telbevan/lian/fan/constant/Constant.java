/*
 * Shared static values for the whole app: fixed command strings, server paths, port numbers, and
 * mutable global state such as the device id, power status, failure counters, the socket, and the
 * sound, vibration and timer handles. Any class reads and writes these fields directly. None of
 * the mutable fields is volatile and none is guarded by a lock.
 */
package com.telbevan.lian.fan.constant;

import android.media.SoundPool;
import android.os.Vibrator;

import com.telbevan.telbevan.bean.DeviceItemBean;

import java.net.Socket;
import java.util.Timer;

public class Constant {

	
	public static final String PATH = "http://query.cloudservice.example:6001";
	public static final String PATH1 = "http://203.0.113.10:6001";
	
	public static final String BROADCAST_IP ="239.20.255.250";

	/**
	 * Command payload strings. The suffixes mix plain digits (07-10, 07-11) with letters (07-0B to
	 * 07-0F), so these values do not form one ordered sequence, and code should compare them only
	 * for equality.
	 */
	public static final String DATA_POWER_OFF = "07-00";
	public static final String DATA_POWER_ON = "07-01";
	public static final String DATA_WIND_LOW = "07-02";
	public static final String DATA_WIND_HIGH = "07-03";
	public static final String DATA_ROTATION = "07-04";
	public static final String DATA_MODEL = "07-05";
	public static final String DATA_WIND = "07-06";
	public static final String DATA_ANGLE_ADD = "07-07";
	public static final String DATA_ANGLE_SUB = "07-08";
	public static final String DATA_GEAR = "07-09";
	public static final String DATA_ANGLE = "07-10";
	public static final String DATA_TIME = "07-11";
	public static final String DATA_TIME_ADD = "07-0C";
	public static final String DATA_TIME_SUB = "07-0D";
    public static final String DATA_ROTATION_LEFT = "07-0E";
	public static final String DATA_ROTATION_RIGHT = "07-0F";
	public static final String DATA_WIND_MID="07-0B";
	public static final String DATA_ROTATION_STOP="07-12";
	//设备软件版本
	public static String  softversion;
	/**
	 * Left at the int default of 0 until some code assigns it.
	 */
	public static int    TEMP;
	public static int    ROOMTEMP=0;
	public static int    Tag_Unit=0;        //1-表示摄氏度   2-表示华摄氏度
	public static int    Tag_voice=0;      //1-有提示    2-无提示
	public static int    Tag_vibrator=0;   //1-有振动   2-无震动
	//产品的did号码
	public static String DID;
	
	public static boolean Is_Config = false;
	
	public static DeviceItemBean bean = null;
	public static   int      POWTAG;      //为零表示掉线  1-表示开机  2-开机中 3为待机
	public static   String      currPow;  //查询到数据的时候
	
	/**
	 * Density and screen size stay at 0 until they are set, so any code that scales by them before
	 * then gets 0.
	 */
	public static float density = 0.0f;
	public static int SCREEN_WIDTH = 0;
	public static int SCREEN_HEIGHT = 0;
	public static int Tag_color =0;
	public static int Tag_shake=0;
	/**
	 * Fixed text matched against the smart-config acknowledgement.
	 */
	public static final String CONFIG_SUCCESS = "RMTSMARTCONFIGACK";
	public static Socket socket = null;
	//设备头像列表 当前页数
	public static int pos = -1;
	public static String TAG = "Lian";
	
	public static String HOST;
	public static final int SMART_CONFIG_PORT = 15000;
	/** 服务器接收数据的端口 */
	public static final int ServerIp_PORT = 6001;
	/** 受控端接收数据的端口 */
	public static final int COMMUNICATION_PORT = 6002;
    /**
     * ProbeRunnable binds its local UDP socket to this port and also sends its probes to this same
     * port.
     */
    public static final int DEVICE_PROBE_PORT = 15003;
    public static int Tag_Activity = 0;    //详情界面： 0-需要回复  1-不需要回复
    public static int Tag_Activity2 = 0;  //详情界面： 0-需要必须回复  1-不需要必须回复   三级界面 0:跳回一级   1：跳回二级
    /**
     * The three failure counters start at 0 and are plain statics that any thread may change.
     */
    public static int ProbeFailTimes = 0;
	public static int ControlFailTimes = 0;
	public static int ControlProbeFailTimes = 0;
	public static int source_optid=0;
	public static int source_powerid =0;
	public static SoundPool  pool;      //声音
	public static Vibrator vibrator;
	public static Timer mTimer;
	public static boolean Is_DeviceActivity = false;              //true:代表在求助的页面  false 不在
}
