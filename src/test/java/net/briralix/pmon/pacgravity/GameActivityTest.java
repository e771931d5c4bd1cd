/*
 * Plays single-player rounds through GameActivity. With a surface, a level 2 round logs the failed
 * ad load, and pause and resume remove and restore the sensor listener; the engine's loop thread
 * stops while paused. A downward tilt with the score one short of the limit wins the round, and
 * the result carries level 3 and status 1, which the level select screen reads to start level 3.
 * Without a surface, a won round and a lost round still finish.
 */
package net.briralix.pmon.pacgravity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    @Test
    @Config(shadows = TestHost.DrawnSurfaceView.class)
    public void adBannerLogsTiltSteersPlayGoesOnAfterAPauseAndAWonRoundHandsBackTheNextLevel()
            throws Exception {
        TestHost.registerSounds();
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class,
                new Intent().putExtra("level", 2)).setup();
        GameActivity game = controller.get();
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.startsWith("onAdFailed")));
        GameEngine engine = TestHost.field(game, "model");
        SensorManager sensors = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
        // Pausing must unregister the sensor listener and let the engine thread end within a
        // second; resume registers the listener again.
        controller.pause();
        assertFalse(shadowOf(sensors).hasListener(game));
        Thread engineLoop = TestHost.field(engine, "thread");
        TestHost.waitFor(() -> !engineLoop.isAlive(), 1000);
        controller.resume();
        assertTrue(shadowOf(sensors).hasListener(game));
        // The limit is 127, so a score of 126 means the next pellet wins.
        engine.score = engine.getMaze().getLimit() - 1;

        // A tilt of (0, 9) maps to direction 8, down; from its start the player reaches a pellet,
        // and the round ends in state 3 within 10 seconds.
        game.onSensorChanged(TestHost.tilt(0f, 9f));
        assertEquals(8, engine.nextDirection);

        TestHost.waitFor(game::isFinishing, 10000);
        assertTrue(game.isFinishing());
        assertEquals(8, engine.player.getDirection());
        assertEquals(3, engine.getState());
        Intent result = shadowOf(game).getResultIntent();
        // The round was level 2, so a win hands back 2 + 1 = 3.
        assertEquals(3, result.getIntExtra("level", 0));
        assertEquals(1, result.getIntExtra("status", 0));
    }

    @Test
    public void wonAndLostRoundsFinishEvenWithNoSurfaceToDrawOn() throws Exception {
        TestHost.registerSounds();
        GameActivity won = Robolectric.buildActivity(GameActivity.class).setup().get();
        GameActivity lost = Robolectric.buildActivity(GameActivity.class).setup().get();
        GameEngine winning = TestHost.field(won, "model");
        winning.score = winning.getMaze().getLimit() - 1;
        won.onSensorChanged(TestHost.tilt(0f, 9f));
        ((GameEngine) TestHost.field(lost, "model")).timeLeft = 0;

        TestHost.waitFor(() -> won.isFinishing() && lost.isFinishing(), 15000);
        assertTrue(won.isFinishing());
        assertTrue(lost.isFinishing());
    }
}
