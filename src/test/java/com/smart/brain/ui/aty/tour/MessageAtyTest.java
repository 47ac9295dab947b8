/*
 * On AMap, opens the alarm list for today, then picks a fixed past day that holds three added
 * alarms and checks the rows. Rows run from the latest alarm to the earliest and show the device
 * code, a translated content and the time. A tap on the call-for-help row opens that visitor's
 * position screen. A tap on the RFID row starts nothing, even with activity checks on. openMay1
 * fills ui and list, which row() and both tests read.
 */
package com.smart.brain.ui.aty.tour;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.smart.brain.Guide;
import com.smart.brain.R;
import com.smart.brain.UiDriver;
import com.smart.brain.server.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** On AMap: the alarm messages, as the Locate tab's bell opens them, and a tap on one. */
@RunWith(RobolectricTestRunner.class)
public class MessageAtyTest {

    /**
     * Set by openMay1, so each test calls it first.
     */
    private UiDriver ui;
    private RecyclerView list;

    @After
    public void leave() {
        Guide.leave();
    }

    /**
     * Adds an alarm for team 1 at the given hour of a fixed past day, with the member, type and
     * content given.
     */
    private static void alarm(int hour, int member, int type, String content) {
        Calendar c = Calendar.getInstance();
        c.set(2024, Calendar.MAY, 1, hour, 0, 0);
        Store.Alarm a = new Store.Alarm();
        a.team = 1;
        a.member = member;
        a.type = type;
        a.content = content;
        a.time = c.getTimeInMillis();
        Store.data.alarms.add(a);
    }

    private String row(int i, int id) {
        return ((TextView) list.getChildAt(i).findViewById(id)).getText().toString();
    }

    // today's list, then 1 May 2024, which holds three alarms
    private void openMay1() throws Exception {
        ui = Guide.login();
        int today = 0;
        for (Store.Alarm a : Store.data.alarms) {
            // Counts today's team-1 alarms before the three are added, which is the length of the
            // list first shown.
            today += a.team == 1 && a.time >= Guide.today() ? 1 : 0;
        }
        alarm(10, 3, 2, "电量低于20%");
        alarm(11, 1, 0, "RFID:东门刷卡");
        alarm(12, 2, 6, "呼救地址:浙江省杭州市西湖区南山路");
        ui.start(new Intent(RuntimeEnvironment.getApplication(), MessageAty.class).putExtra("type", 3));
        list = ui.top().findViewById(R.id.rv_msg_list);
        // Copied into an effectively final local so the lambda can read it.
        int shown = today;
        // Uses the adapter's item count, which includes rows not laid out as children.
        ui.waitFor(() -> list.getAdapter().getItemCount() == shown);

        ui.click(R.id.iv_map_locate);
        Guide.pickDate(ui, 2024, Calendar.MAY, 1);
        // Rows run from latest to earliest. Row 0 is the 12:00 alarm, so its translated content
        // starting with "Hu" shows that the picked day's list has replaced today's.
        ui.waitFor(() -> list.getChildCount() == 3 && row(0, R.id.tv_msg_content).startsWith("Hu"));
    }

    @Test
    public void listsAlarmsOfAPickedDayTranslatedAndOpensTheVisitor() throws Exception {
        openMay1();
        // Row 0 is member 2's call-for-help alarm, and row 2 is member 3's low-battery alarm.
        assertEquals("TSN0002", row(0, R.id.tv_msg));
        assertEquals("Hu Jiu Di Zhi:Zhe Jiang Sheng Hang Zhou Shi Xi Hu Qu Nan Shan Lu", row(0, R.id.tv_msg_content));
        assertEquals("RFID:Dong Men Shua Ka", row(1, R.id.tv_msg_content));
        assertEquals("TSN0003", row(2, R.id.tv_msg));
        assertEquals("Battery below 20%", row(2, R.id.tv_msg_content));
        assertTrue(row(2, R.id.tv_msg_time).startsWith("2024-05-01"));

        ui.click(list.getChildAt(0));
        assertTrue(ui.top() instanceof VisitorLocateActivity);
        // The tapped row's member, 2, is passed on as the visitor id.
        assertEquals(2, ui.top().getIntent().getIntExtra("id", 0));
    }

    @Test
    public void rfidMessageHasNoPositionToOpen() throws Exception {
        openMay1();
        MessageAty messages = (MessageAty) ui.top();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // as a phone: an intent with no target throws
        // Row 1 is the RFID alarm from member 1.
        ui.click(list.getChildAt(1));
        // The same MessageAty instance stays on top: no activity started and no exception was
        // thrown.
        assertSame(messages, ui.top());
    }
}
