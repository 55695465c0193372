/*
 * Exercises the long-press dialogs and password screens of the device list: editing a fan's name
 * and key over the LAN or the relay, deleting a fan, and storing the key typed for a fan found on
 * the LAN. Each check reads both the database through DeviceManager and the list's rows. Tests
 * that change a fan's key restore it in a finally block with command 19. started takes the
 * activity the main screen last asked for and builds it, so the test can fill in its fields.
 */
package com.telbevan.lian.fan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.telbevan.lian.fan.been.DeviceItem;
import com.telbevan.lian.fan.been.LongClickDialog;
import com.telbevan.lian.fan.been.LongClick_Dialog;
import com.telbevan.lian.fan.dao.DeviceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Long press to delete or edit a fan; the password of a fan found on the LAN. */
public class EditDeviceTest extends FanTestBase {

    void longPress(String did) throws Exception {
        ListView list = deviceList().findViewById(R.id.DeviceList);
        // Calls the list's long-click handler directly, with a null view and the row's current
        // index.
        deviceList().onItemLongClick(list, null, rows().indexOf(row(did)), 0);
    }

    /** The screen the app started last, created as Android would. */
    <T extends Activity> T started(Class<T> type) {
        // Consumes the next started intent, so successive calls see the screens in the order they
        // were started; the class name must match type.
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup takes the activity through its normal start, so its views exist before the test
        // types into them.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    DeviceItem saved(String did) {
        // Reads the database rather than the list, so it shows what is stored; returns null when
        // no entry has this did.
        for (DeviceItem item : DeviceManager.queryAllDevice(main.get())) {
            if (did.equals(item.getDid())) {
                return item;
            }
        }
        return null;
    }

    DeviceUpdate editFromTheLongPressDialog(String did) throws Exception {
        longPress(did);
        // An online fan gets LongClickDialog, while an offline one gets LongClick_Dialog, as
        // anOfflineFanCanOnlyBeDeletedOrLeft checks.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LongClickDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.DeviceEdit).performClick();
        return started(DeviceUpdate.class);
    }

    @Test
    public void editRenamesAndReKeysAFanOnTheLanAndDeleteRemovesIt() throws Exception {
        save("EF169", EF169, "Living room", EF169_KEY);
        launch();
        waitUntil("the fan is online on the LAN", 10000,
                () -> row(EF169).isDeviceOnline() && STAND_IN.equals(row(EF169).getIp()));

        DeviceUpdate edit = editFromTheLongPressDialog(EF169);
        ((EditText) edit.findViewById(R.id.DeviceName)).setText("Bedroom");
        ((EditText) edit.findViewById(R.id.DeviceCode)).setText("abc123");
        // The fan's key becomes abc123 here, so the finally block moves it back to EF169_KEY
        // whatever fails.
        try {
            edit.findViewById(R.id.update_start).performClick();
            waitUntil("the page closes", 10000, edit::isFinishing);
            assertEquals("Bedroom", saved(EF169).getname());
            assertEquals("abc123", saved(EF169).getcode());
            // The row is expected to show the new name after the main screen pauses and resumes.
            main.pause().resume();
            assertEquals("Bedroom", row(EF169).getname());
            waitUntil("the fan is online with its new key", 10000, () -> row(EF169).isDeviceOnline());

            longPress(EF169);
            // Cancel keeps the fan, and it must be online again before the next long press.
            ShadowDialog.getLatestDialog().findViewById(R.id.CancelTv).performClick();
            assertNotNull(row(EF169));
            waitUntil("the fan is online again", 10000, () -> row(EF169).isDeviceOnline());
            longPress(EF169);
            // Delete must remove the fan from both the database and the list.
            ShadowDialog.getLatestDialog().findViewById(R.id.DeviceDelete).performClick();
            assertNull(saved(EF169));
            assertNull(row(EF169));
        } finally {
            fan("app_cmd", "19", "imei", EF169, "first_passwd", "abc123", "passwd", EF169_KEY);
        }
    }

    @Test
    public void editThroughTheRelayNeedsSixCharactersAndTheRightOldPassword() throws Exception {
        save("EF05011", EF05011, "Office", EF05011_KEY);
        // Relay only, so the edit below goes through the relay.
        cloudOnly();
        launch();
        waitUntil("the fan is online through the relay", 15000,
                () -> row(EF05011).isDeviceOnline() && STAND_IN.equals(row(EF05011).getServerip()));
        DeviceUpdate edit = editFromTheLongPressDialog(EF05011);
        EditText password = edit.findViewById(R.id.DeviceCode);

        // Five characters show the state icon; the click then leaves the page open for 1 s and the
        // stored key unchanged.
        password.setText("12345");
        assertNotNull(edit.findViewById(R.id.Password_State).getBackground());
        edit.findViewById(R.id.update_start).performClick();
        pass(1000);
        assertFalse(edit.isFinishing());
        assertEquals(EF05011_KEY, saved(EF05011).getcode());

        // The fan's key is changed to 999999 behind the app, so the key stored for it no longer
        // matches.
        fan("app_cmd", "19", "imei", EF05011, "first_passwd", EF05011_KEY, "passwd", "999999");
        try {
            // Six characters clear the state icon, yet the page stays open, the stored key stays
            // the same, and the fan still answers 00 for 999999, the same check that later
            // confirms 654999.
            password.setText("777777");
            assertNull(edit.findViewById(R.id.Password_State).getBackground());
            edit.findViewById(R.id.update_start).performClick();
            pass(1500);
            assertFalse(edit.isFinishing());
            assertEquals(EF05011_KEY, saved(EF05011).getcode());
            assertEquals("00", fan("app_cmd", "61", "imei", EF05011, "DevKey", "999999").getString("suc"));
        } finally {
            // Puts the fan back on EF05011_KEY before the successful edit below.
            fan("app_cmd", "19", "imei", EF05011, "first_passwd", "999999", "passwd", EF05011_KEY);
        }

        ((EditText) edit.findViewById(R.id.DeviceName)).setText("Study");
        // With the keys matching again, 654999 is taken: the page closes, the new name is stored,
        // and the fan answers 00 for 654999.
        password.setText("654999");
        try {
            edit.findViewById(R.id.update_start).performClick();
            waitUntil("the page closes", 10000, edit::isFinishing);
            assertEquals("Study", saved(EF05011).getname());
            assertEquals("00", fan("app_cmd", "61", "imei", EF05011, "DevKey", "654999").getString("suc"));
        } finally {
            fan("app_cmd", "19", "imei", EF05011, "first_passwd", "654999", "passwd", EF05011_KEY);
        }
    }

    @Test
    public void anOfflineFanCanOnlyBeDeletedOrLeft() throws Exception {
        // A did that neither fan has, with a made-up key, so the row never comes online.
        save("EF169", "LC3A0099", "Attic", "111111");
        launch();
        pass(500);
        longPress("LC3A0099");
        // An offline row gets LongClick_Dialog, whose Cancel_Tv keeps the row.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LongClick_Dialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.Cancel_Tv).performClick();
        assertNotNull(row("LC3A0099"));

        longPress("LC3A0099");
        ShadowDialog.getLatestDialog().findViewById(R.id.Device_Delete).performClick();
        assertNull(saved("LC3A0099"));
        assertNull(row("LC3A0099"));
    }

    @Test
    public void aFoundFanIsStoredWithTheTypedPasswordAndShowsWhetherItIsRight() throws Exception {
        // Nothing is saved, so both rows come from fans found on the LAN.
        launch();
        waitUntil("both fans are found", 10000, () -> row(EF169) != null && row(EF05011) != null);
        ListView list = deviceList().findViewById(R.id.DeviceList);

        list.performItemClick(null, rows().indexOf(row(EF169)), 0);
        InputPassword input = started(InputPassword.class);
        EditText password = input.findViewById(R.id.inputEdt);
        // Five characters show the state icon, and the click neither closes the page nor saves the
        // fan.
        password.setText("12345");
        input.findViewById(R.id.input_confirm).performClick();
        assertNotNull(input.findViewById(R.id.PasswordState).getBackground());
        assertFalse(input.isFinishing());
        assertNull(saved(EF169));
        password.setText(EF169_KEY);
        assertNull(input.findViewById(R.id.PasswordState).getBackground());
        // The right key clears the icon and closes the page.
        input.findViewById(R.id.input_confirm).performClick();
        assertTrue(input.isFinishing());

        list.performItemClick(null, rows().indexOf(row(EF05011)), 0);
        input = started(InputPassword.class);
        ((EditText) input.findViewById(R.id.inputEdt)).setText("000000");
        // A wrong six-character key is taken here; after the reload the row must show tag 3, the
        // wrong-key state.
        input.findViewById(R.id.input_confirm).performClick();

        // Pausing and resuming reloads the list from what was stored.
        main.pause().resume();
        waitUntil("the right key is online and the wrong one is marked", 10000,
                () -> row(EF169).isDeviceOnline() && row(EF05011).getTag() == 3);
        // The stored code is now the plain key, without the & that a found row carries.
        assertEquals(EF169_KEY, row(EF169).getcode());
        assertFalse(row(EF05011).isDeviceOnline());
    }
}
