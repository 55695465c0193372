package com.telbevan.lian.fan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.TextView;

import com.telbevan.lian.fan.config.Configure;
import com.telbevan.lian.fan.config.PackageDataHelper;
import com.telbevan.lian.fan.config.ServerDemo;
import com.telbevan.lian.fan.dao.DeviceManager;
import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.configure.ConfigureReceiveThread;
import com.telbevan.telbevan.configure.ConfigureSendThread;
import com.telbevan.telbevan.helper.ConfigureHelper;
import com.telbevan.telbevan.listener.ConfigureListener;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Adding a fan by smart config; the config-success listener service. */
public class SmartConfigTest extends FanTestBase {

    Configure configure;

    Configure openConfigure() {
        launch();
        deviceList().AddDevice(null);
        // AddDevice only records an intent for Configure; Robolectric starts nothing, so the test
        // builds Configure from that intent.
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        configure = Robolectric.buildActivity(Configure.class, intent).setup().get();
        return configure;
    }

    String button() {
        return ((TextView) configure.findViewById(R.id.ConfigureTv)).getText().toString();
    }

    static int acksInStandInLog() throws Exception {
        // A limit of -1 keeps trailing empty strings. "a X b X" splits into three parts, which
        // counts 2 markers, even when the log ends with one.
        return standInLog().split("RMTSMARTCONFIGACK from 10.20.0.1", -1).length - 1;
    }

    @Test
    public void fanAddedBySmartConfigIsStoredAndItsControlScreenOpens() throws Exception {
        openConfigure();
        assertEquals("HomeNet", ((TextView) configure.findViewById(R.id.name)).getText().toString());
        ((EditText) configure.findViewById(R.id.code)).setText("secret12");
        // Starting a run turns the button label into STOP.
        configure.findViewById(R.id.startconfig).performClick();
        assertEquals(configure.getString(R.string.STOP), button());

        // A one-slot array, because a lambda can only capture effectively final locals.
        Intent[] next = new Intent[1];
        waitUntil("the fan answers", 20000, () -> (next[0] = shadowOf(configure).getNextStartedActivity()) != null);
        assertTrue(configure.isFinishing());
        assertTrue(standInLog().contains("ssid=HomeNet password=secret12"));
        // The password is saved under the SSID only after a fan answered; the stopped runs below
        // must save nothing.
        assertEquals("secret12", configure.getSharedPreferences("ssid_file", Context.MODE_PRIVATE)
                .getString("HomeNet", null));
        assertEquals(EF169, next[0].getStringExtra("DID"));
        assertEquals(STAND_IN, next[0].getStringExtra("DeviceIP"));

        // Relaunching with Configure's intent carries DID and DeviceIP into the main page.
        main.pause().stop().destroy();
        launch(next[0]);
        waitUntil("the control screen opens", 5000,
                () -> devices().getLocalActivityManager().getActivity("DeviceActivity") instanceof DeviceActivity);
        assertEquals(EF169_KEY, row(EF169).getcode());
        assertEquals("TURNADO1", DeviceManager.queryAllDevice(configure).get(0).getname());
    }

    @Test
    public void stopAndTheCountdownEndTheRunAndStoreNothing() throws Exception {
        openConfigure();
        EditText password = configure.findViewById(R.id.code);
        password.setText("secret12");
        configure.findViewById(R.id.Code_Visible).performClick();
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        configure.findViewById(R.id.Code_Visible).performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        // The paused fan cannot answer before the runs end, however slowly the countdown runs here.
        standIn("STOP");
        configure.findViewById(R.id.startconfig).performClick();
        // 101 s of looper time and no real time pass. The button must be back to START, so the
        // countdown alone ended the run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(101));
        assertEquals(configure.getString(R.string.START), button());

        // Start then stop at once must also leave the button at START.
        configure.findViewById(R.id.startconfig).performClick();
        configure.findViewById(R.id.startconfig).performClick();
        assertEquals(configure.getString(R.string.START), button());

        // Back in the middle of a run ends it too.
        configure.findViewById(R.id.startconfig).performClick();
        // Taken before back, so the thread can still be joined whatever back does to the field.
        Thread sending = field(ConfigureHelper.getInstance(), "mSendThread");
        configure.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(configure.isFinishing());
        // Waits at most 2 s; the next line then requires the thread to have ended.
        sending.join(2000);
        assertFalse(sending.isAlive());

        // Now it reads what was sent; a run still listening would get its answer.
        standIn("CONT");
        pass(2000);
        assertNull(shadowOf(configure).getNextStartedActivity());
        byte[] ack = "RMTSMARTCONFIGACK".getBytes(StandardCharsets.UTF_8);
        try (DatagramSocket socket = new DatagramSocket()) { // ends the answers nobody heard
            socket.send(new DatagramPacket(ack, ack.length, InetAddress.getByName(STAND_IN), 15000));
        }
        assertFalse(configure.getSharedPreferences("ssid_file", Context.MODE_PRIVATE).contains("HomeNet"));
        assertTrue(DeviceManager.queryAllDevice(configure).isEmpty());
    }

    @Test
    public void anotherEf050ModelAddedBySmartConfigOpensItsControlScreen() throws Exception {
        // These extras are the ones a finished run passes on. The name picks the model, and
        // DeviceActivitySecond must open for it.
        launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("NAME", "EF05012")
                .putExtra("DID", EF05011).putExtra("CODE", EF05011_KEY).putExtra("CurrVersion", "1.1")
                .putExtra("DATA", "3-1-7200-03").putExtra("DeviceIP", STAND_IN));
        waitUntil("the control screen opens", 5000,
                () -> devices().getLocalActivityManager().getActivity("DeviceActivity") instanceof DeviceActivitySecond);
        assertEquals("EF05012", row(EF05011).getname());
    }

    /** A run reports its end once and lets go of the multicast lock; runs that cannot listen end. */
    @Test
    public void aRunEndsCleanlyAndRunsWithoutTheirPortEnd() throws Exception {
        // Listener callbacks arrive on the config threads while the test thread reads the list,
        // hence a copy-on-write list.
        List<Object> results = new CopyOnWriteArrayList<>();
        ConfigureListener listener = new ConfigureListener() {
            @Override
            public void onSuccess(DeviceItemBean bean) {
                results.add(bean);
            }

            @Override
            public void onFailed(Exception e) {
                results.add(e);
            }
        };
        ConfigureHelper.getInstance().startConfigure(RuntimeEnvironment.getApplication(), "HomeNet", "secret12", listener);
        Thread receiving = field(ConfigureHelper.getInstance(), "mReceiveThread");
        // Waits for the result and for the receive thread to end, since the lock is checked on
        // that thread.
        waitUntil("the fan answers and the run ends", 20000, () -> !results.isEmpty() && !receiving.isAlive());
        // The extra half second would let a second, late report show up; exactly one is allowed.
        pass(500);
        assertEquals(1, results.size());
        assertEquals(EF169, ((DeviceItemBean) results.get(0)).getDeviceId());
        assertFalse(((WifiManager.MulticastLock) field(receiving, "lock")).isHeld());

        // Holding port 15000 means the threads started inside cannot bind it. Closing the socket
        // at the end frees the port.
        try (DatagramSocket taken = new DatagramSocket(15000)) {
            ConfigureReceiveThread alone = new ConfigureReceiveThread(RuntimeEnvironment.getApplication(), listener, null);
            // Any uncaught crash is recorded as a result. Exactly two results then means the
            // thread reported one failure or crashed once.
            alone.setUncaughtExceptionHandler((thread, crash) -> results.add(crash)); // a crash ends an app
            alone.start();
            alone.join(2000);
            assertFalse(alone.isAlive());
            assertEquals(2, results.size());

            // The service's listener cannot bind either, and must end rather than hang.
            ServerDemo service = Robolectric.buildService(ServerDemo.class).create().get();
            Thread listening = field(service, "receiveThread");
            listening.join(2000);
            assertFalse(listening.isAlive());
        }
    }

    @Test
    public void serverDemoAcknowledgesAConfiguredFanAndBroadcastsIt() throws Exception {
        // The log builds up across tests, so only acks beyond this count belong to this test.
        int acks = acksInStandInLog();
        Robolectric.buildService(ServerDemo.class).create();
        // Gives the service time to start listening before anything is sent.
        pass(200);
        ConfigureSendThread send = new ConfigureSendThread(PackageDataHelper.getPackageDataResult("HomeNet", "secret12"));
        send.start();
        try {
            waitUntil("the service broadcasts", 15000, () -> !broadcasts().isEmpty());
        } finally {
            // Stopped in finally, so a timed-out wait does not leave the sender running.
            send.stopThread();
        }
        Intent broadcast = broadcasts().get(0);
        // The broadcast text starts with RMTConfigSuccess, then the serial, separated by #.
        assertTrue(broadcast.getStringExtra("broadcast").startsWith("RMTConfigSuccess#" + EF169 + "#"));
        assertEquals(STAND_IN, broadcast.getStringExtra("IP_adress"));
        waitUntil("the fan has the ack", 5000, () -> acksInStandInLog() > acks);
    }

    static List<Intent> broadcasts() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
    }
}
