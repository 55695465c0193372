package com.telbevan.lian.fan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.ToggleButton;

import com.telbevan.lian.fan.constant.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LaunchTest extends FanTestBase {

    /** The launcher opens the main page, whose tabs show the list, settings and about. */
    @Test
    public void appstartOpensTheDeviceListAndTheTabsShowSettingsAndAbout() throws Exception {
        // Written before the app starts, because the launch reads these values into Constant, as
        // the asserts below check. commit writes synchronously.
        RuntimeEnvironment.getApplication().getSharedPreferences("tag_file", Context.MODE_PRIVATE).edit()
                .putInt("Tag_color", 3).putInt("Tag_vibrator", 1).putInt("Tag_voice", 0)
                .putInt("Tag_shake", 1).commit();

        Activity start = Robolectric.buildActivity(Appstart.class).setup().get();
        // Lets Appstart's pending work run before its next started activity is read.
        pass(20);
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());

        // Launches the intent Appstart built, not a fresh one, so any extras it set take effect.
        MainActivity mainActivity = launch(next);
        assertEquals(3, Constant.Tag_color);
        assertEquals(1, Constant.Tag_vibrator);
        assertEquals(0, Constant.Tag_voice);
        assertEquals(1, Constant.Tag_shake);
        assertNotNull(Constant.vibrator);
        assertNotNull(Constant.pool);

        FrameLayout content = mainActivity.findViewById(android.R.id.tabcontent);
        // The first child of tabcontent is the decor view of the tab shown. Each tab check relies
        // on this.
        assertSame(devices().getWindow().getDecorView(), content.getChildAt(0));
        assertNotNull(deviceList().findViewById(R.id.DeviceList));

        mainActivity.findViewById(R.id.radio_button1).performClick();
        Activity settings = mainActivity.getLocalActivityManager().getActivity("Activity2");
        assertSame(settings.getWindow().getDecorView(), content.getChildAt(0));
        Activity second = ((Activity2) settings).getLocalActivityManager().getActivity("SecondActivity");
        assertTrue(((ToggleButton) second.findViewById(R.id.shake_switch)).isChecked());

        mainActivity.findViewById(R.id.radio_button2).performClick();
        Activity about = mainActivity.getLocalActivityManager().getActivity("ThirdActivity");
        assertSame(about.getWindow().getDecorView(), content.getChildAt(0));
    }

    /** The tab groups keep back but leave other keys (volume) to the system, and their state saves. */
    @Test
    public void tabGroupsPassOtherKeysOnAndTheirStateSaves() throws Exception {
        launch();
        KeyEvent volume = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
        // false means the group did not consume the key, so it goes on to the system.
        assertFalse(devices().onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, volume));
        // Each tab group saves its own state, so the save is repeated after each switch.
        saveAsTheSystemDoes();

        main.get().findViewById(R.id.radio_button1).performClick();
        assertFalse(main.get().getLocalActivityManager().getActivity("Activity2")
                .onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, volume));
        saveAsTheSystemDoes();
    }

    /** Saves the shown tab's state and parcels it, as when the app goes to the background. */
    void saveAsTheSystemDoes() {
        Bundle state = new Bundle();
        main.saveInstanceState(state);
        Parcel parcel = Parcel.obtain();
        // Writing to a parcel fails if the saved state holds something that cannot be parcelled.
        // The parcel is then thrown away.
        state.writeToParcel(parcel, 0);
        parcel.recycle();
    }
}
