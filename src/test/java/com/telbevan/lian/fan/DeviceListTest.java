/*
 * Checks the device list's rows against the two fans. A saved fan goes online over both the LAN
 * and the relay, and an unsaved fan found on the LAN is added with its key marked. A wrong key and
 * a silent fan each show their own icon, and removing a row leaves the other rows updating.
 * rowIcon builds a row's view through the adapter and reads which drawable resource its icon
 * background was created from.
 */
package com.telbevan.lian.fan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.telbevan.lian.fan.been.DeviceItem;

import java.util.List;

import org.junit.Test;

/** The device list marks saved fans online or wrong and adds the fans it finds. */
public class DeviceListTest extends FanTestBase {

    /** The drawable resource a row shows as its state icon. */
    int rowIcon(String did) throws Exception {
        ListView listView = deviceList().findViewById(R.id.DeviceList);
        // getView gets the row's current index and no recycled view, so the view is built fresh
        // from the row's present state.
        View item = listView.getAdapter().getView(rows().indexOf(row(did)), null, listView);
        return shadowOf(item.findViewById(R.id.icon).getBackground()).getCreatedFromResId();
    }

    @Test
    public void savedFanGoesOnlineOnTheLanAndTheRelayAndAFoundFanAsksForItsPassword() throws Exception {
        save("EF169", EF169, "Living room", EF169_KEY);
        launch();

        waitUntil("the saved fan is online on the LAN and through the relay", 15000, () -> {
            DeviceItem fan = row(EF169);
            return fan.isDeviceOnline() && fan.isOnline() && fan.isRemoteOnline()
                    && STAND_IN.equals(fan.getIp()) && STAND_IN.equals(fan.getServerip());
        });
        assertEquals(R.drawable.online_blue, rowIcon(EF169));

        DeviceItem found = row(EF05011);
        // A found fan keeps its key prefixed with &, takes its serial as its name, stays not
        // device-online and shows the password_error icon.
        assertEquals("&" + EF05011_KEY, found.getcode());
        assertEquals("EF05011", found.getname());
        assertFalse(found.isDeviceOnline());
        assertEquals(R.drawable.password_error, rowIcon(EF05011));
    }

    @Test
    public void aLanReplyForARowThatMovedUpdatesThatRowOnly() throws Exception {
        save("EF169", EF169, "Living room", EF169_KEY);
        save("EF05011", EF05011, "Bedroom", EF05011_KEY);
        launch();
        waitUntil("both fans answer on the LAN", 15000, () -> row(EF169).isOnline() && row(EF05011).isOnline());

        Thread.sleep(2000); // replies wait for the main thread, which then drops the first row
        List<DeviceItem> list = field(deviceList(), "list");
        // Removed while holding the list's own monitor; pass then lets the queued replies run.
        synchronized (list) {
            assertTrue(list.remove(row(EF169)));
        }
        pass(100);
        DeviceItem again = row(EF169); // a reply after the removal may find the fan anew, as "&" + key
        // A reply that arrives after the removal may add the fan back only as a found row, so its
        // code must start with &.
        assertTrue(again == null || again.getcode().startsWith("&"));
        // The other row's data must be the fan's status joined by -, so 30, 2 and 7200 give
        // 30-2-7200.
        assertEquals(String.join("-", fanStatus(EF05011, EF05011_KEY)), row(EF05011).getData());
    }

    @Test
    public void savedFanWithAWrongKeyShowsThePasswordWrongState() throws Exception {
        save("EF169", EF169, "Living room", "000000");
        launch();

        // Tag 3 is the wrong-key state; 2.5 s later the row must still not be device-online.
        waitUntil("the wrong key is seen", 10000, () -> row(EF169).getTag() == 3);
        pass(2500);
        assertFalse(row(EF169).isDeviceOnline());
        assertEquals(R.drawable.password_state, rowIcon(EF169));
    }

    @Test
    public void savedRowsGoOfflineWhenTheFansStopAnswering() throws Exception {
        save("EF169", EF169, "Living room", EF169_KEY);
        launch();
        waitUntil("the fan is online", 10000, () -> row(EF169).isDeviceOnline());

        standIn("STOP");
        waitUntil("the fan is offline", 20000, () -> !row(EF169).isDeviceOnline());
        assertEquals(R.drawable.offline, rowIcon(EF169));
        // No row appears for the unsaved EF05011 while the fans are silent.
        assertNull(row(EF05011));
    }
}
