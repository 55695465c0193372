package com.telbevan.lian.fan;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.telbevan.lian.fan.been.DeviceItem;
import com.telbevan.lian.fan.constant.Constant;
import com.telbevan.lian.fan.dao.DeviceManager;
import com.telbevan.lian.fan.net.LanConnection;
import com.telbevan.lian.fan.net.ProbeHelper;
import com.telbevan.telbevan.helper.ConfigureHelper;
import com.telbevan.telbevan.helper.DeviceProbeHelper;
import com.telbevan.telbevan.helper.RequestHelper;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Runs the app on the test LAN of stubs/testlan: the phone at 10.20.0.1, the fans and their relay
 * (stubs/FanStandIn.java) at 10.20.0.2.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class FanTestBase {

    static final String STAND_IN = "10.20.0.2";
    /**
     * Each pair is a fan's serial and the key a status query sends as DevKey; after pairing, the
     * app must store the key as the row's code.
     */
    static final String EF169 = "LC3A0001", EF169_KEY = "123456";
    static final String EF05011 = "LC3A0002", EF05011_KEY = "654321";

    ActivityController<MainActivity> main;

    @Before
    public void joinTestLan() {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = new DhcpInfo();
        // DhcpInfo holds the address little-endian, with the first octet in the lowest byte: 10 +
        // (20 << 8) + (1 << 24) = 16782346.
        dhcp.gateway = (1 << 24) | (20 << 8) | 10; // 10.20.0.1, little-endian
        shadowOf(wifi).setDhcpInfo(dhcp);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The configure screen shows this SSID, and a successful run saves the password under it.
        shadowOf(info).setSSID("HomeNet");
        shadowOf(wifi).setConnectionInfo(info);
    }

    @After
    public void closeApp() throws Exception {
        standIn("CONT");
        // main is still null when a test never launched the main page.
        if (main != null) {
            main.pause().stop().destroy();
        }
        // These helpers are reached statically, so their threads and sockets would outlive the
        // test unless stopped here.
        ProbeHelper.stopProbe();
        ProbeHelper.stopRemoteProbe();
        DeviceProbeHelper.getInstance().stopProbe();
        RequestHelper.getInstance().releaseSocket();
        ConfigureHelper.getInstance().stopConfigure();
        if (Constant.mTimer != null) {
            Constant.mTimer.cancel();
        }
        // Static app state is set back here, so one test's tab, failure count or selected device
        // does not carry into the next test.
        Constant.pos = -1;
        Constant.Tag_Activity = 0;
        Constant.ControlProbeFailTimes = 0;
        Constant.Is_DeviceActivity = false;
        Constant.bean = null;
    }

    /** Puts the phone on a network without fans: the LAN probe goes to loopback, the relay still answers. */
    static void cloudOnly() {
        DhcpInfo loopback = new DhcpInfo();
        loopback.gateway = (1 << 24) | 127; // 127.0.0.1
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
                .setDhcpInfo(loopback);
    }

    static void save(String serial, String did, String name, String key) {
        DeviceManager.addDevice(RuntimeEnvironment.getApplication(), serial, did, name, key);
    }

    MainActivity launch(Intent intent) {
        // The controller is kept in main so that closeApp can destroy whatever was launched last.
        main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return main.get();
    }

    MainActivity launch() {
        return launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    Activity1 devices() {
        // The device list sits two levels down: main page, then the Activity1 group, then
        // FirstActivity.
        return (Activity1) main.get().getLocalActivityManager().getActivity("Activity1");
    }

    FirstActivity deviceList() {
        return (FirstActivity) devices().getLocalActivityManager().getActivity("FirstActivity");
    }

    @SuppressWarnings("unchecked")
    List<DeviceItem> rows() throws Exception {
        Field list = FirstActivity.class.getDeclaredField("list");
        list.setAccessible(true);
        // Copies the private list, so iterating it is not disturbed when the app changes its own
        // list.
        return new ArrayList<>((List<DeviceItem>) list.get(deviceList()));
    }

    DeviceItem row(String did) throws Exception {
        for (DeviceItem item : rows()) {
            if (did.equals(item.getDid())) {
                return item;
            }
        }
        // null when no row has that did.
        return null;
    }

    /** Lets time pass, on the main looper's clock and the real one, until the condition holds. */
    static void waitUntil(String what, long millis, Callable<Boolean> condition) throws Exception {
        // The deadline is on the real clock. fail throws, so the loop never runs past it.
        long end = System.currentTimeMillis() + millis;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting until " + what);
            }
            pass(50);
        }
    }

    static void pass(long millis) throws InterruptedException {
        // The real sleep lets network threads progress. The idle then runs the main-looper work
        // due in that span, including results those threads posted during the sleep.
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Asks the stand-in's fans directly over the LAN, with the given name and value pairs. */
    static JSONObject fan(String... pairs) throws Exception {
        JSONObject params = new JSONObject();
        // Arguments come as name, value pairs. An odd count throws on pairs[i + 1].
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        return LanConnection.getManager(STAND_IN, params);
    }

    static void fanControl(String did, String data0) throws Exception {
        fan("app_cmd", "60", "imei", did, "data0", data0);
    }

    /** A fan's status fields: wind or angle, timer hours, work seconds, state. */
    static String[] fanStatus(String did, String key) throws Exception {
        // data1 is a dash-separated list whose fields are read by position.
        return fan("app_cmd", "61", "imei", did, "DevKey", key).getString("data1").split("-");
    }

    /** The state bits of a fan's status, LSB first: power, low/one, mid/two, high/three, rotation. */
    static int fanState(String did, String key) throws Exception {
        String[] data = fanStatus(did, key);
        // The last field's first two hex digits are the state. For example, "03" gives 3, which
        // sets bits 0 and 1: power and low/one. A last field shorter than two characters throws.
        return Integer.parseInt(data[data.length - 1].substring(0, 2), 16);
    }

    /** A field of the app's own objects that no screen shows. */
    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws Exception {
        // Looks only at the runtime class itself, so a field declared in a superclass is not
        // found.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    static String standInLog() throws Exception {
        // Read relative to the working directory. The log builds up across tests.
        return Files.readString(Paths.get("target/standin.log"));
    }

    /** Stops ("STOP") or continues ("CONT") the stand-in process of stubs/testlan, as if the fans were gone. */
    static void standIn(String signal) throws Exception {
        // If FAN_STANDIN_PID is unset, the command holds a null and start throws. waitFor makes
        // sure the signal was sent before the test goes on.
        new ProcessBuilder("kill", "-" + signal, System.getenv("FAN_STANDIN_PID")).inheritIO().start().waitFor();
    }
}
