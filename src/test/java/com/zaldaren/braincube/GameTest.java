package com.zaldaren.braincube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.sun.net.httpserver.HttpServer;
import com.zaldaren.braincube.entity.Cube;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = Host.startAdServer(new File("stubs/adserver/files"));
        Host.allowMedia();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    static ActivityController<BrainCubeActivity> open(World world, int level) {
        Robolectric.buildActivity(MainMenu.class).create().destroy();
        GameOptions.world = world;
        GameOptions.level = level;
        ActivityController<BrainCubeActivity> game = Robolectric.buildActivity(BrainCubeActivity.class).setup();
        Host.run(1500);
        return game;
    }

    static void press(BrainCubeActivity game, int keyCode, long millis) {
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        Host.run(millis);
    }

    /** Presses a key and runs the game until the move and what it set off are over. */
    static void press(BrainCubeActivity game, int keyCode) {
        press(game, keyCode, 400);
        for (int i = 0; i < 40 && !BrainCubeActivity.gameRunning; i++) Host.run(100);
    }
}
