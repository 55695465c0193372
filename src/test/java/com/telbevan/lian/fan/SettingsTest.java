package com.telbevan.lian.fan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.telbevan.lian.fan.been.SwitchLang;
import com.telbevan.lian.fan.constant.Constant;
import com.telbevan.lian.fan.dao.DeviceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The settings page and the about page. */
public class SettingsTest extends FanTestBase {

    Activity2 settings() {
        // Clicking the tab is what starts Activity2 the first time it is asked for.
        main.get().findViewById(R.id.radio_button1).performClick();
        return (Activity2) main.get().getLocalActivityManager().getActivity("Activity2");
    }

    static SecondActivity second(Activity2 settings) {
        return (SecondActivity) settings.getLocalActivityManager().getActivity("SecondActivity");
    }

    /** Launches the main page the app started last in place of the old one. */
    Intent restart() {
        // Some settings make the app start a new main page. Destroying the old one and launching
        // the new one keeps main pointing at the page now live.
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        main.pause().stop().destroy();
        launch(next);
        return next;
    }

    void assertSettingsShown() {
        FrameLayout content = main.get().findViewById(android.R.id.tabcontent);
        assertSame(main.get().getLocalActivityManager().getActivity("Activity2").getWindow().getDecorView(),
                content.getChildAt(0));
    }

    @Test
    public void switchesColourAndLanguageAreSavedAndSurviveARestart() throws Exception {
        launch();
        SecondActivity page = second(settings());
        page.findViewById(R.id.vibration_switch).performClick();
        // Turning vibration on must vibrate for 400 ms.
        assertEquals(400, shadowOf(Constant.vibrator).getMilliseconds());
        page.findViewById(R.id.voice_switch).performClick();
        assertTrue(shadowOf(Constant.pool).wasResourcePlayed(R.raw.voice_opt));
        page.findViewById(R.id.shake_switch).performClick();

        // A full destroy and relaunch shows the switches were stored rather than only kept in
        // memory.
        main.pause().stop().destroy();
        launch();
        page = second(settings());
        assertEquals(1, Constant.Tag_shake);
        for (int id : new int[] {R.id.vibration_switch, R.id.voice_switch, R.id.shake_switch}) {
            assertTrue(((ToggleButton) page.findViewById(id)).isChecked());
        }

        // Handlers called from the layout take a View; null is enough here.
        page.ColorChoose(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.ColorGreen).performClick();
        restart();
        assertSettingsShown();
        // Green is stored as colour 4.
        assertEquals(4, Constant.Tag_color);
        View title = second(settings()).findViewById(R.id.TitleSecond);
        assertEquals(main.get().getColor(R.color.green), ((ColorDrawable) title.getBackground()).getColor());
        main.get().findViewById(R.id.radio_button0).performClick();
        // Gives the device list time to load after the switch back.
        pass(1000);
        // No row with the did "null" may show up, and nothing is in the database after the
        // restart.
        assertNull(row("null"));
        assertTrue(DeviceManager.queryAllDevice(main.get()).isEmpty());

        Activity2 group = settings();
        second(group).LangChoose(null);
        LangChoose languages = (LangChoose) group.getLocalActivityManager().getActivity("LangChoose");
        ListView list = languages.findViewById(R.id.LangList);
        // The language list has 20 entries; position 5 is stored as "de".
        assertEquals(20, list.getAdapter().getCount());
        list.performItemClick(null, 5, 0);
        assertEquals("de", SwitchLang.getLanguagePrefs(languages, "fr"));
        Intent next = restart();
        // The new main page gets the chosen position as POS.
        assertEquals(5, next.getIntExtra("POS", -1));
        assertSettingsShown();
        View flag = second(settings()).findViewById(R.id.LangFlag);
        assertEquals(R.drawable.lang_de, shadowOf(flag.getBackground()).getCreatedFromResId());
    }

    @Test
    public void backFromTheLanguageListShowsTheSettingsAgain() throws Exception {
        launch();
        Activity2 group = settings();
        second(group).LangChoose(null);
        // The settings page plus the language list; back must pop one of them.
        assertEquals(2, group.getHistorySize());
        group.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ViewGroup shown = group.findViewById(android.R.id.content);
        assertSame(second(group).getWindow().getDecorView(), shown.getChildAt(0));
        assertEquals(1, group.getHistorySize());
    }

    @Test
    public void aboutShowsTheVersion() {
        ThirdActivity about = Robolectric.buildActivity(ThirdActivity.class).setup().get();
        assertEquals("V1.0", ((TextView) about.findViewById(R.id.Version)).getText().toString());
    }
}
