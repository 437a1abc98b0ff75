package com.zaldaren.braincube;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import adserver.AdServer;

import com.sun.net.httpserver.HttpServer;
import com.zaldaren.ad.utils.AdUtils;
import com.zaldaren.adhandler.AdHandlerData;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowMediaPlayer;

/** What the tests and the start share: the ad server stand-in, media the host can play, and waiting. */
public class Host {

    /** Starts the ad server stand-in on the given folder and points the code's server setting at it. */
    public static HttpServer startAdServer(File folder) throws IOException {
        // The server has to run before its address can be read, so the property is set only after
        // start.
        HttpServer server = AdServer.start(folder);
        System.setProperty(AdUtils.SERVER_PROPERTY, AdServer.address(server));
        // Cleared on every start, so no test begins with the manager an earlier one left in this
        // static field.
        AdHandlerData.admanager = null;
        return server;
    }

    /** Robolectric's MediaPlayer plays only media it is told about; every source is one second long. */
    public static void allowMedia() {
        // Each source reports a duration of 1000 ms and a preparation delay of 0.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** The ad server stand-in on its own files, and media the host can play, around each test. */
    public static class Server extends ExternalResource {
        private HttpServer server;

        @Override
        protected void before() throws IOException {
            server = startAdServer(new File("stubs/adserver/files"));
            allowMedia();
        }

        @Override
        protected void after() {
            // A delay of 0 stops the server at once, without waiting for exchanges still open.
            server.stop(0);
        }
    }

    /** Runs the main looper, and real time passes for background threads, until the condition holds. */
    public static void waitFor(Callable<Boolean> condition, long timeoutMillis) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        // The condition is called at least once, even with a timeout of 0, because the deadline is
        // checked only after it returns false.
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("Timed out waiting");
            // Posted main-thread work runs on virtual time, 50 ms a round, while the sleep below
            // gives background threads real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** Advances the main looper's clock, running the game's frames. */
    public static void run(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
