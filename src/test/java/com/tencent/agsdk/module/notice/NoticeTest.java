/*
 * Starts the game, waits past the cover's fetch, then reads what NoticeServer stored for scenes 1
 * and 2 and what the device printed.
 */
package com.tencent.agsdk.module.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.raldador.tar.Host;
import com.raldador.tar.StartRunner;

import java.util.Vector;

import org.junit.Test;

/** The cover fetches the notices from the stand-in, stores them and shows its scene's alert notice. */
public class NoticeTest extends Host {
    /**
     * The printed dialog line is matched as a prefix, so anything after the notice text does not
     * fail the test.
     */
    static final String DIALOG = "dialog: 公告 | 欢迎来到赛车世界！本周末金币奖励翻倍。";

    @Test
    public void coverFetchesStoresAndShowsAlertNotice() throws Exception {
        StartRunner.Device device = new StartRunner.Device();
        device.start();
        assertTrue(device.waitFor("CoverActivity", 6000));
        device.waitMs(4000);
        Vector<NoticeInfo> stored = NoticeServer.getNoticeData(eMSG_NOTICETYPE.ALERT, "1");
        assertEquals(1, stored.size());
        assertEquals("欢迎来到赛车世界！本周末金币奖励翻倍。", stored.get(0).mNoticeContent);
        assertEquals(0, NoticeServer.getNoticeData(eMSG_NOTICETYPE.ALERT, "2").size());
        assertTrue(device.printed.stream().anyMatch(s -> s.startsWith(DIALOG)));
    }
}
