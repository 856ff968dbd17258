package com.tencent.agsdk.module.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.raldador.tar.Host;
import com.raldador.tar.StartRunner;

import org.junit.Test;

/** With the notice server down the cover's fetch fails: nothing stored or shown, the cover still leads home. */
public class NoticeFetchFailureTest extends Host {

    @Test
    public void failedFetchLeavesCoverWorking() throws Exception {
        // Stopped before the start, so the cover's first fetch finds no server.
        notices.stop();
        StartRunner.Device device = new StartRunner.Device();
        device.startToHome();
        assertEquals(0, NoticeServer.getNoticeData(eMSG_NOTICETYPE.ALERT, "1").size());
        // No printed line may start as the notice dialog does.
        assertFalse(device.printed.stream().anyMatch(s -> s.startsWith("dialog: 公告")));
    }
}
