/*
 * Drives the fan control screens under Robolectric for the fans EF169 and EF05011, and checks each
 * tap by reading the fan's own state back, not just the screen. openControl saves a fan,
 * optionally limits it to the relay with cloudOnly, waits for its row to come online and taps it.
 * It leaves the embedded control activity in the field screen, which text, tap, shows and
 * ticksOfUpgrade then use. State bits are compared through masks such as 0x0E, 0x10 and 0x60, and
 * commands are counted in standInLog, so assertions wait on the fan rather than on fixed timing.
 * Tests that change a fan's key restore it in a finally block so later tests still match the saved
 * key.
 */
package com.telbevan.lian.fan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telbevan.lian.fan.been.DeviceCodeErrorDialog;
import com.telbevan.lian.fan.been.DeviceOfflineDialog;
import com.telbevan.lian.fan.constant.Constant;
import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.bean.DeviceStatus;
import com.telbevan.telbevan.helper.DeviceProbeHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The control screens, firmware update and shake to swing. */
public class ControlTest extends FanTestBase {

    /**
     * Set by openControl and read by text, shows and ticksOfUpgrade; it is null until a test opens
     * a control screen.
     */
    Activity screen;

    /** Saves the fan, waits until its row is online (on the LAN or only through the relay) and taps it. */
    Activity openControl(String serial, String did, String key, boolean lan) throws Exception {
        // The serial doubles as the row's name, and the fan is saved before launch so the list
        // starts with it.
        save(serial, did, serial, key);
        if (!lan) {
            // Called before launch, so the wait below can only pass through the relay, checked via
            // getServerip.
            cloudOnly();
        }
        launch();
        // A LAN open needs the row's IP to equal STAND_IN, a relay open needs its server IP to.
        // Either way the row must report isDeviceOnline before it is tapped.
        waitUntil("the row is online", 15000, () -> row(did).isDeviceOnline()
                && (lan ? STAND_IN.equals(row(did).getIp()) : STAND_IN.equals(row(did).getServerip())));
        ListView list = deviceList().findViewById(R.id.DeviceList);
        // The index is looked up just before the click, so it matches the list as it is at that
        // moment.
        list.performItemClick(null, rows().indexOf(row(did)), 0);
        // The control screen is not read back from the started-activity queue; it lives in the
        // LocalActivityManager of devices() under the id DeviceActivity, for both fan models.
        screen = devices().getLocalActivityManager().getActivity("DeviceActivity");
        return screen;
    }

    String text(int id) {
        // Casts to TextView, so id must name a TextView on the current screen.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps a control and waits until the fan's state shows the change. */
    void tap(int id, String what, Check check) throws Exception {
        pass(350);
        screen.findViewById(id).performClick();
        // Polls the check for up to 5 s; check::holds adapts the throwing Check to the form
        // waitUntil takes.
        waitUntil(what, 5000, check::holds);
        pass(300); // the reply reaches the screen just after the fan changed
    }

    void shows(int id, Callable<String> value) throws Exception {
        // value is called again on each poll, so it can compare against the fan's current status
        // rather than a snapshot.
        waitUntil("the screen shows the fan's value", 5000, () -> text(id).equals(value.call()));
    }

    /**
     * Unlike a plain boolean supplier, holds may throw any exception, so lambdas can call the fan
     * helpers that are declared to throw.
     */
    interface Check {
        boolean holds() throws Exception;
    }

    static void touch(View button, int action) {
        // Down time and event time are both now, the touch sits at (1, 1) with no meta state, and
        // a fresh MotionEvent is built on every call.
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }

    static int commandsInStandInLog(String data0) throws Exception {
        // Counts occurrences of "data0":"<data0>" by splitting on it. The -1 limit keeps trailing
        // empty pieces, so a match at the very end still counts: a log holding the pattern twice
        // splits into 3 pieces, giving 2.
        return standInLog().split("\"data0\":\"" + data0 + "\"", -1).length - 1;
    }

    /** Shows the upgrade dialog as the screen does for an older fan, says YES and waits for the progress dialog. */
    void upgrade(String did) throws Exception {
        // Opens the dialog directly with STAND_IN and version 1.1 instead of waiting for the
        // screen's own version check.
        devices().upgradeDialogShow(did, STAND_IN, "1.1");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("the progress dialog", 5000, () -> devices().IsUpdateProgressDialogShow());
    }

    /** Sets how many 2 s ticks the screen has counted while the progress dialog was up. */
    void ticksOfUpgrade(int n) throws Exception {
        // getDeclaredField looks only at the runtime class, so upgradeTicks must be declared on
        // the screen class itself, not on a superclass, and must be an int for setInt.
        Field ticks = screen.getClass().getDeclaredField("upgradeTicks");
        ticks.setAccessible(true);
        ticks.setInt(screen, n);
    }

    void waitForTheOfflineDialog(long millis) throws Exception {
        // Only the most recent dialog is checked, so any dialog shown after the offline one hides
        // it from this wait.
        waitUntil("the offline dialog", millis, () -> ShadowDialog.getLatestDialog() instanceof DeviceOfflineDialog
                && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void ef169ScreenShowsTheFanAndEachControlChangesItOverTheLan() throws Exception {
        fanControl(EF169, "07-01");
        // The Rotation tap below waits for bit 0x10 to clear; 07-04 is sent only when that bit is
        // already clear.
        if ((fanState(EF169, EF169_KEY) & 0x10) == 0) {
            fanControl(EF169, "07-04");
        }
        // A snapshot taken before opening: index 0 is compared with Angle, 1 with Timing, and 2,
        // divided by 3600, with WorkTimes.
        String[] status = fanStatus(EF169, EF169_KEY);
        openControl("EF169", EF169, EF169_KEY, true);
        assertTrue(screen instanceof DeviceActivity);
        waitUntil("the status is shown", 5000, () -> text(R.id.Angle).equals(status[0]));
        assertEquals(status[1], text(R.id.Timing));
        // Float division followed by String.valueOf, so a value of 7200 must be shown as 2.0, not
        // 2.
        assertEquals(String.valueOf(Float.parseFloat(status[2]) / 3600), text(R.id.WorkTimes));

        // Mask 0x0E isolates the wind bits; the three taps expect 0x02, 0x04 and 0x08 in turn.
        tap(R.id.WindLow, "wind low", () -> (fanState(EF169, EF169_KEY) & 0x0E) == 0x02);
        tap(R.id.WindMid, "wind mid", () -> (fanState(EF169, EF169_KEY) & 0x0E) == 0x04);
        tap(R.id.WindHigh, "wind high", () -> (fanState(EF169, EF169_KEY) & 0x0E) == 0x08);
        String angle = text(R.id.Angle);
        // The fan must first report a different angle, then the screen must catch up with it
        // through shows.
        tap(R.id.AngleAdd, "a wider angle", () -> !fanStatus(EF169, EF169_KEY)[0].equals(angle));
        shows(R.id.Angle, () -> fanStatus(EF169, EF169_KEY)[0]);
        // Going back must restore the exact earlier angle, both on the fan and on screen.
        tap(R.id.AngleSub, "the angle back", () -> fanStatus(EF169, EF169_KEY)[0].equals(angle));
        shows(R.id.Angle, () -> angle);
        String hours = text(R.id.Timing);
        tap(R.id.TimingAdd, "a longer timer", () -> !fanStatus(EF169, EF169_KEY)[1].equals(hours));
        shows(R.id.Timing, () -> fanStatus(EF169, EF169_KEY)[1]);
        tap(R.id.TimingSub, "the timer back", () -> fanStatus(EF169, EF169_KEY)[1].equals(hours));
        // The mode sits under mask 0x60; only a change is required, not any particular next value.
        int mode = fanState(EF169, EF169_KEY) & 0x60;
        tap(R.id.Model, "the next mode", () -> (fanState(EF169, EF169_KEY) & 0x60) != mode);
        // With rotation off, the screen must show angle 0.
        tap(R.id.Rotation, "rotation off", () -> (fanState(EF169, EF169_KEY) & 0x10) == 0);
        shows(R.id.Angle, () -> "0");

        // With rotation off, a tap on an arrow nudges the head; holding it turns until let go.
        int nudges = commandsInStandInLog("07-0F"), turns = commandsInStandInLog("07-0E");
        pass(350);
        touch(screen.findViewById(R.id.RotationRight), MotionEvent.ACTION_DOWN);
        touch(screen.findViewById(R.id.RotationRight), MotionEvent.ACTION_UP);
        // A short press must send exactly one 07-0F.
        waitUntil("a nudge to the right", 5000, () -> commandsInStandInLog("07-0F") == nudges + 1);
        // 07-12 is counted here so that the release and the cancel below can each be seen adding
        // exactly one.
        int stops = commandsInStandInLog("07-12");
        touch(screen.findViewById(R.id.RotationLeft), MotionEvent.ACTION_DOWN);
        // Thirteen 100 ms passes keep the button held for about 1.3 s before the release.
        for (int i = 0; i < 13; i++) {
            pass(100);
        }
        touch(screen.findViewById(R.id.RotationLeft), MotionEvent.ACTION_UP);
        // The hold must have sent at least one 07-0E, and its release exactly one 07-12.
        waitUntil("turning left until let go", 5000,
                () -> commandsInStandInLog("07-0E") > turns && commandsInStandInLog("07-12") == stops + 1);
        // A hold that the system cancels (a drag into a scroll) ends as a release does.
        touch(screen.findViewById(R.id.RotationLeft), MotionEvent.ACTION_DOWN);
        for (int i = 0; i < 13; i++) {
            pass(100);
        }
        touch(screen.findViewById(R.id.RotationLeft), MotionEvent.ACTION_CANCEL);
        // The cancel must add a second 07-12, just as a release does.
        waitUntil("turning stops", 5000, () -> commandsInStandInLog("07-12") == stops + 2);
        int turned = commandsInStandInLog("07-0E");
        // No further 07-0E may appear in the next 1.2 s, so nothing keeps turning after the
        // cancel.
        pass(1200);
        assertEquals(turned, commandsInStandInLog("07-0E"));

        tap(R.id.Power, "power off", () -> (fanState(EF169, EF169_KEY) & 0x01) == 0);
        // Turning the power off is expected to show the timer as 0.
        shows(R.id.Timing, () -> "0");
        tap(R.id.Power, "power on", () -> (fanState(EF169, EF169_KEY) & 0x01) == 1);
    }

    @Test
    public void ef05011ScreenControlsTheFanThroughTheRelayAndGoesBack() throws Exception {
        fanControl(EF05011, "07-01");
        // Opened through the relay only. This model's screen is DeviceActivitySecond, whose wind
        // value is shown in WindTv rather than Angle.
        openControl("EF05011", EF05011, EF05011_KEY, false);
        assertTrue(screen instanceof DeviceActivitySecond);
        waitUntil("the status is shown", 5000,
                () -> text(R.id.WindTv).equals(fanStatus(EF05011, EF05011_KEY)[0]));

        // Same 0x0E wind mask as EF169, tapped two, three, then one, so each tap changes the
        // value.
        tap(R.id.WindTwo, "wind two", () -> (fanState(EF05011, EF05011_KEY) & 0x0E) == 0x04);
        tap(R.id.WindThree, "wind three", () -> (fanState(EF05011, EF05011_KEY) & 0x0E) == 0x08);
        tap(R.id.WindOne, "wind one", () -> (fanState(EF05011, EF05011_KEY) & 0x0E) == 0x02);
        String speed = text(R.id.WindTv);
        tap(R.id.WindAdd, "more wind", () -> !fanStatus(EF05011, EF05011_KEY)[0].equals(speed));
        shows(R.id.WindTv, () -> fanStatus(EF05011, EF05011_KEY)[0]);
        tap(R.id.WindSub, "less wind", () -> fanStatus(EF05011, EF05011_KEY)[0].equals(speed));
        // This test does not preset bit 0x10, so rotation is toggled from whatever state the fan
        // is in.
        int rotation = fanState(EF05011, EF05011_KEY) & 0x10;
        tap(R.id.Rotation, "rotation toggled", () -> (fanState(EF05011, EF05011_KEY) & 0x10) != rotation);
        int mode = fanState(EF05011, EF05011_KEY) & 0x60;
        tap(R.id.Model, "the next mode", () -> (fanState(EF05011, EF05011_KEY) & 0x60) != mode);
        String hours = text(R.id.Timing);
        tap(R.id.TimingAdd, "a longer timer", () -> !fanStatus(EF05011, EF05011_KEY)[1].equals(hours));
        tap(R.id.TimingSub, "the timer back", () -> fanStatus(EF05011, EF05011_KEY)[1].equals(hours));
        tap(R.id.Power, "power off", () -> (fanState(EF05011, EF05011_KEY) & 0x01) == 0);

        ((DeviceActivitySecond) screen).go_back(null);
        // go_back must leave one history entry and set Constant.bean to this fan; this Constant is
        // the com.telbevan.lian.fan one.
        assertEquals(1, devices().getHistorySize());
        assertEquals(EF05011, Constant.bean.getDeviceId());
        assertTrue(row(EF05011).isOnline());
    }

    @Test
    public void olderFirmwareIsUpdatedFromTheUpgradeDialog() throws Exception {
        // Precondition: the fan reports ver 1.0 to command 10, so the screen should offer the
        // upgrade on its own.
        assertEquals("1.0", fan("app_cmd", "10", "imei", EF169).getString("ver"));
        openControl("EF169", EF169, EF169_KEY, true);
        // Here the screen raises the upgrade dialog itself, unlike the upgrade helper, which opens
        // it directly.
        waitUntil("the upgrade dialog", 10000, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("the progress dialog", 5000, () -> devices().IsUpdateProgressDialogShow());
        // Allows up to 45 s for the update; the It's OK! toast marks success, after which the
        // progress dialog must be gone.
        waitUntil("the update is checked", 45000, () -> "It's OK!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(devices().IsUpdateProgressDialogShow());
        assertEquals("1.1", fan("app_cmd", "10", "imei", EF169).getString("ver"));

        // An update the fan never comes back from ends in the offline dialog after 60 ticks.
        upgrade(EF169);
        // 60 ticks at 2 s each stand for 120 s, so the offline dialog appears without waiting that
        // long.
        ticksOfUpgrade(60);
        waitForTheOfflineDialog(5000);
        assertFalse(devices().IsUpdateProgressDialogShow());
    }

    @Test
    public void aSecondUpdateOnTheSamePageWaitsAgainAndOneThatNeverEndsShowsOffline() throws Exception {
        openControl("EF05011", EF05011, EF05011_KEY, true);
        // Waits for the screen's hw field, read by reflection, to be set before any update starts.
        waitUntil("the newest version is known", 10000, () -> field(screen, "hw") != null);
        upgrade(EF05011);
        // 12 ticks, about 24 s at 2 s each, must still end in the success toast.
        ticksOfUpgrade(12);
        waitUntil("the update is checked", 15000, () -> "It's OK!".equals(ShadowToast.getTextOfLatestToast()));

        upgrade(EF05011);
        // 4.5 s into the second update its progress dialog must still be up, even though the first
        // update left the ticks at 12.
        pass(4500);
        assertTrue(devices().IsUpdateProgressDialogShow());
        ticksOfUpgrade(60);
        waitForTheOfflineDialog(5000);
        assertFalse(devices().IsUpdateProgressDialogShow());
    }

    @Test
    public void theReconnectProbeFindsTheFanAndStampsEachProbeWithItsTime() throws Exception {
        // Only log text written after this point is scanned for probes below.
        int seen = standInLog().length();
        List<DeviceItemBean> fans = new LinkedList<>();
        fans.add(new DeviceItemBean.DeviceItemBuilder().deviceId(EF169).key(EF169_KEY)
                .deviceStatus(DeviceStatus.OFFLINE).build());
        // A CopyOnWriteArrayList, because the callback runs on the probe thread while the test
        // thread reads the list.
        List<DeviceItemBean> found = new CopyOnWriteArrayList<>();
        DeviceProbeHelper.getInstance().startProbe(RuntimeEnvironment.getApplication(), fans, list -> {
            // Only callbacks where the fan is online on the LAN are recorded.
            if (list.get(0).isLocalOnline()) {
                found.add(list.get(0));
            }
        });
        waitUntil("the fan is found", 5000, () -> !found.isEmpty());
        // Lets further probes go out before stopping, so that more than one can be logged.
        pass(2500);
        DeviceProbeHelper.getInstance().stopProbe();
        assertEquals(STAND_IN, found.get(0).getIp());

        Set<String> probes = new HashSet<>();
        // Captures the Probe# token on each probe 15003 line. The set keeps only distinct tokens,
        // so a size above one means at least two probes carried different stamps.
        Matcher probe = Pattern.compile("probe 15003 \\S+ (Probe#\\S+)").matcher(standInLog().substring(seen));
        while (probe.find()) {
            probes.add(probe.group(1));
        }
        // The set's contents serve as the failure message.
        assertTrue(probes.toString(), probes.size() > 1);
    }

    @Test
    public void shakingTogglesRotationOnlyWithShakeOn() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Added before openControl, so the accelerometer exists by the time the control screen
        // starts.
        shadowOf(sensors).addSensor(accelerometer);
        fanControl(EF169, "07-01");
        openControl("EF169", EF169, EF169_KEY, true);
        pass(2500);

        // With Tag_shake at 0, a shake must leave bit 0x10 unchanged after 1 s.
        Constant.Tag_shake = 0;
        int rotation = fanState(EF169, EF169_KEY) & 0x10;
        shake(sensors, accelerometer);
        pass(1000);
        assertEquals(rotation, fanState(EF169, EF169_KEY) & 0x10);

        // With Tag_shake at 1 and a 2.1 s pause first, a shake must toggle bit 0x10 within 5 s.
        Constant.Tag_shake = 1;
        pass(2100);
        shake(sensors, accelerometer);
        waitUntil("rotation toggled", 5000, () -> (fanState(EF169, EF169_KEY) & 0x10) != rotation);
    }

    static void shake(SensorManager sensors, Sensor accelerometer) throws Exception {
        // Readings of 0, 40, then 0 on all three axes, 100 ms apart, make up one jolt.
        for (float g : new float[] {0, 40, 0}) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[] {g, g, g}).build());
            pass(100);
        }
    }

    @Test
    public void aChangedKeyShowsTheCodeErrorDialog() throws Exception {
        openControl("EF169", EF169, EF169_KEY, true);
        // Command 19 moves the fan's key from EF169_KEY to 999999, so the key the app stored no
        // longer matches.
        fan("app_cmd", "19", "imei", EF169, "first_passwd", EF169_KEY, "passwd", "999999");
        try {
            waitUntil("the code-error dialog", 10000, () -> ShadowDialog.getLatestDialog() instanceof DeviceCodeErrorDialog
                    && ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // Restores EF169_KEY even when the wait fails, so later tests still match the saved
            // key.
            fan("app_cmd", "19", "imei", EF169, "first_passwd", "999999", "passwd", EF169_KEY);
        }
    }

    @Test
    public void aSilentFanShowsTheOfflineDialogAndTheScreenWorksAgainWhenItAnswers() throws Exception {
        openControl("EF169", EF169, EF169_KEY, true);
        // After STOP the offline dialog must appear within 60 s, and the probe must be running.
        standIn("STOP");
        waitForTheOfflineDialog(60000);
        assertTrue(DeviceProbeHelper.getInstance().IsProbeStart());

        // After CONT the dialog must close by itself within 30 s, and the Power control must work
        // again.
        standIn("CONT");
        Dialog offline = ShadowDialog.getLatestDialog();
        waitUntil("the fan answers again", 30000, () -> !offline.isShowing());
        int power = fanState(EF169, EF169_KEY) & 0x01;
        tap(R.id.Power, "power toggled", () -> (fanState(EF169, EF169_KEY) & 0x01) != power);
    }
}
