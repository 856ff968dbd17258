package com.raldador.tar;

import com.bridetra.server.DkPlatformServer;
import com.raldador.rankserver.RankServer;
import com.tencent.agsdk.server.LocalNoticeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host the program runs on: a landscape 854x480 device (Robolectric) with Bitmap surfaces and
 * GL renderers driven by {@link StartRunner.Device}, and the stand-in servers on loopback.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w854dp-h480dp-land-mdpi",
        shadows = {StartRunner.BitmapSurface.class, StartRunner.FrameRenderer.class})
public abstract class Host {
    // Paths of the server data files the servers are loaded from.
    static final String NOTICES = "stubs/com/tencent/agsdk/server/notices.json";
    protected static final String COMPETITION = "stubs/com/bridetra/server/competition.json";
    static final String RANK = "stubs/com/raldador/rankserver/rank.json";
    protected LocalNoticeServer notices;
    /** The competition the platform's stand-in serves: the file -Dcompetition names, else the shipped one. */
    protected String competition = System.getProperty("competition", COMPETITION);

    // Each test gets fresh servers, so accounts and scores never carry over. They are stopped in
    // reverse order after the test.
    @Before
    public void startServers() throws Exception {
        notices = LocalNoticeServer.load(NOTICES, LocalNoticeServer.PORT);
        DkPlatformServer.load(competition, DkPlatformServer.PORT);
        RankServer.start(RANK, RankServer.PORT);
    }

    @After
    public void stopServers() {
        RankServer.stop();
        DkPlatformServer.stop();
        notices.stop();
    }
}
