/*
 * Runs the free build's ad flow under Robolectric as the app runs it. Each test writes a config
 * into a temporary folder with banner networks under "networks" and interstitial ones under
 * "inetworks". It serves that folder over HTTP through Host.startAdServer, launches MainMenu, then
 * waits on the banner's children or on log lines. The last test drives AdHandlerManager directly
 * to check priority order, rollover and the config cache.
 */
package com.zaldaren.adhandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.google.ads.AdView;
import com.mopub.mobileads.MoPubView;
import com.sun.net.httpserver.HttpServer;
import com.zaldaren.adhandler.obj.Adnetwork;
import com.zaldaren.braincube.AdBanner;
import com.zaldaren.braincube.Host;
import com.zaldaren.braincube.MainMenu;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The free build's ads, run as the program runs them: MainMenu with the ad server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Every written config has this same extra block; only the two network lists change from test
     * to test.
     */
    private static final String EXTRA = "\"extra\": {\"refresh_rate\": 30, \"ads_free_rate\": 0, \"test_mode\": true, \"rotation\": false, \"toaster\": 0, \"optional\": \"\"}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;

    /** Serves the stand-in's files with the given banner and interstitial networks in the config. */
    private void serve(String networks, String inetworks) throws Exception {
        // The served files are copied into the test's own folder, so a test can delete one, as the
        // in-house test deletes params.json, without touching stubs/adserver/files.
        File dir = folder.getRoot();
        for (String name : new String[] {"params.json", "ad.html"}) {
            Files.copy(new File("stubs/adserver/files", name).toPath(), new File(dir, name).toPath());
        }
        writeConfig(networks, inetworks);
        server = Host.startAdServer(dir);
        Host.allowMedia();
    }

    private void writeConfig(String networks, String inetworks) throws Exception {
        // The file name matches the key the last test gives AdHandlerManager, so rewriting it
        // mid-test changes what a later uncached fetch reads.
        Files.write(new File(folder.getRoot(), "a_brain_cube_opt.json").toPath(),
                ("{" + EXTRA + ", \"networks\": [" + networks + "], \"inetworks\": [" + inetworks + "]}").getBytes());
    }

    private static String network(int id, int priority, String param1) {
        // network(138, 2, "c") gives {"id": 138, "priority": 2, "keywords": "", "location": false,
        // "param1": "c"}, and param1 comes back as Adnetwork.param1.
        return "{\"id\": " + id + ", \"priority\": " + priority + ", \"keywords\": \"\", \"location\": false, \"param1\": \"" + param1 + "\"}";
    }

    @After
    public void stopServer() {
        if (server != null) server.stop(0);
    }

    private static View bannerAd() throws Exception {
        // AdHandlerLayout's constructor adds the default banner as an ImageView, and a hidden ad
        // view is attached INVISIBLE. So only a visible first child that is not an ImageView
        // counts as an arrived ad.
        Callable<Boolean> arrived = () -> AdBanner.banner.getChildCount() > 0 && AdBanner.banner.getChildAt(0).getVisibility() == View.VISIBLE
                && !(AdBanner.banner.getChildAt(0) instanceof android.widget.ImageView);
        Host.waitFor(arrived, 15000);
        return AdBanner.banner.getChildAt(0);
    }

    @Test
    public void bannerComesFromTheNetworkThatTheConfigPutsFirst() throws Exception {
        // The lower priority number goes first: id 101 with priority 1 is listed second, yet it is
        // the network shown.
        serve(network(138, 2, "mopub-unit") + "," + network(101, 1, "admob-unit"), "");
        Robolectric.buildActivity(MainMenu.class).setup();
        assertTrue(bannerAd() instanceof AdView);
    }

    @Test
    public void bannerRollsOverFromAFailingOrUnknownNetwork() throws Exception {
        // AdMob without an ad unit fails, the Belmetix banner SDK is not there: MoPub is next.
        serve(network(101, 1, "") + "," + network(105, 2, "") + "," + network(138, 3, "mopub-unit"), "");
        // Each adapter failure is caught in handleAd, which calls rollover, so the chain walks
        // priorities 1, 2 and 3 in turn.
        Robolectric.buildActivity(MainMenu.class).setup();
        assertTrue(bannerAd() instanceof MoPubView);
    }

    @Test
    public void inHouseNetworkShowsTheServedHtmlAdAlsoWhenItsSettingsCannotBeHad() throws Exception {
        serve(network(107, 1, "in-house"), "");
        // Deleting params.json and clearing the static paramsFetched flag through reflection makes
        // the in-house library fetch its settings again in this test, and that fetch now fails.
        new File(folder.getRoot(), "params.json").delete();
        Field fetched = com.zaldaren.ad.AdManager.class.getDeclaredField("paramsFetched");
        fetched.setAccessible(true);
        fetched.set(null, false);
        Robolectric.buildActivity(MainMenu.class).setup();
        View ad = bannerAd();
        // The in-house AdLayout holds a WebView as its first child; the shadow returns the HTML
        // last given to loadDataWithBaseURL.
        WebView web = (WebView) ((com.zaldaren.ad.AdLayout) ad).getChildAt(0);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("Brain Cube Premium: fifty levels, no ads"));
        // Of the served ad's two links only the first is shown.
        assertFalse(html.contains("More games"));
    }

    @Test
    public void belmetixInterstitialComesOnTheSessionItsCounterAllows() throws Exception {
        serve(network(107, 1, "in-house"), "{\"id\": 105, \"priority\": 1, \"location\": false}");
        Robolectric.buildActivity(MainMenu.class).setup();
        Host.waitFor(() -> logged("Belmetix", "registration form shown"), 15000);
        // After the first menu session, the counter stored in the adConfig preferences is 2.
        assertEquals(2, RuntimeEnvironment.getApplication().getSharedPreferences("adConfig", Context.MODE_PRIVATE).getInt("counter_belmetix", 0));

        ShadowLog.clear();
        Robolectric.buildActivity(MainMenu.class).setup();
        // Waits until an interstitial is ready or the data thread logs its end, then runs 500 ms
        // more so that a late show would have been logged.
        Host.waitFor(() -> AdHandlerData.isInterstititialReady() || logged("main", "DataInitRunnable THREADING END"), 15000);
        Host.run(500);
        // The second session takes the counter from 2 down to 1. That is not negative, so no
        // adapter is prepared and nothing is shown.
        assertEquals(1, AdBanner.counterBelmetix);
        assertNull(AdBanner.belmetixAdapter);
        assertFalse(logged("Belmetix", "shown"));
    }

    @Test
    public void airPushStartsWhenTheConfigNamesIt() throws Exception {
        serve(network(107, 1, "in-house"), "{\"id\": 129, \"priority\": 1, \"location\": false}");
        Robolectric.buildActivity(MainMenu.class).setup();
        Host.waitFor(() -> logged("Airpush", "started for " + AdBanner.AIRPUSH_APPID), 15000);
    }

    /** Priorities order the networks, the rollover walks them in that order, and the cache holds the config for its time. */
    @Test
    public void managerOrdersByPriorityRollsOverAndCachesTheConfig() throws Exception {
        // The priorities are 3, 1, 0 and 2. The unknown id 999 has the smallest number, yet it is
        // never returned, so the chain is a, b, c.
        serve(network(138, 3, "c") + "," + network(101, 1, "a") + "," + network(999, 0, "unknown") + "," + network(101, 2, "b"), "");
        AdHandlerManager manager = new AdHandlerManager(new WeakReference<Context>(RuntimeEnvironment.getApplication()), "a_brain_cube_opt", 320, 50, "1.0");
        manager.fetchConfig();
        assertEquals("a", manager.getNetwork().param1);
        Adnetwork second = manager.getRollover();
        assertEquals("b", second.param1);
        // order is the network's index in the chain: 1 for the second.
        assertEquals(1, second.order);
        assertEquals("c", manager.getRollover().param1);
        // Past the last network, getRollover returns null; AdHandlerLayout.rollover answers that
        // with resetRollover and a delayed refresh.
        assertNull(manager.getRollover());

        writeConfig(network(118, 1, "gs"), "");
        manager.fetchConfig();
        // The rewritten file is not read yet: the cached config still puts 101 first.
        assertEquals(101, manager.getNetwork().id);
        // A negative timeout makes the cached config count as expired at once, so the next fetch
        // reads the new file.
        AdHandlerManager.setConfigExpireTimeout(-1);
        try {
            manager.fetchConfig();
            assertEquals(118, manager.getNetwork().id);
            // An error answer keeps the config that was cached.
            new File(folder.getRoot(), "a_brain_cube_opt.json").delete();
            manager.fetchConfig();
        } finally {
            // Restores the 20 minute timeout (1,200,000 ms) even when an assertion fails, so later
            // tests see it.
            AdHandlerManager.setConfigExpireTimeout(20 * 60 * 1000);
        }
        AdHandlerManager again = new AdHandlerManager(new WeakReference<Context>(RuntimeEnvironment.getApplication()), "a_brain_cube_opt", 320, 50, "1.0");
        again.fetchConfig();
        // A new manager for the same key gets 118 although the file is gone, so the cached config
        // outlives the manager instance.
        assertEquals(118, again.getNetwork().id);
    }

    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }
}
