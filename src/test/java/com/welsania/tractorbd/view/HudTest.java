/*
 * Opens game screens directly at level 3 or 4 with a chosen track type, forces the level's
 * counters and its completion, then counts the HUD's lit stars and reads the preferences. Track
 * stars follow the cut or pick count and are saved under medium only after level four and only
 * when higher than the saved value. Bonus stars follow the time since gameStartTime, and their
 * average with the tractor's first three levels is saved under bonus, also never lowered. Each
 * test first resets the preference key it checks.
 */
package com.welsania.tractorbd.view;

import com.badlogic.gdx.graphics.Color;
import com.welsania.tractorbd.GameHarness;
import com.welsania.tractorbd.model.MovingElement;
import com.welsania.tractorbd.screens.GameScreen;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static com.welsania.tractorbd.GameHarness.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * The stars the HUD gives at the end of a level and the progress it saves.
 */
public class HudTest
{
    @BeforeAll
    static void startGame() throws Exception
    {
        GameHarness.startAtStartScreen();
    }

    private static WorldView level(int level, int type, MovingElement tractor) throws Exception
    {
        // The second number is the track type: 2 for the medium track and 9 for the bonus track in
        // these tests.
        show(call(() -> new GameScreen(game(), level, type, tractor, null)));
        frames(3);
        return field(screen(), "render");
    }

    private static void finish(WorldView world) throws Exception
    {
        // Completion is forced by setting the HUD flag, without driving.
        run(() -> world.hud.levelComplete = true);
        frames(3);
    }

    /** Ends a bonus level started the given time ago and waits for its banner to land. */
    private static void finishBonus(WorldView world, long playedMillis) throws Exception
    {
        // Backdates the start time, so the level counts as played for playedMillis.
        run(() -> world.hud.gameStartTime = System.currentTimeMillis() - playedMillis);
        int saved = prefs().getInteger("bonus");
        finish(world);
        // Until the banner lands the end time is not stamped, so nothing is given or saved.
        assertEquals(0, world.hud.gameEndTime);
        assertEquals(saved, prefs().getInteger("bonus"));
        waitFor(() -> world.hud.gameEndTime > 0, 10000);
        frames(2);
    }

    private static int whiteStars(WorldView world) throws Exception
    {
        return call(() -> {
            int white = 0;
            for (com.badlogic.gdx.graphics.g2d.Sprite star : new com.badlogic.gdx.graphics.g2d.Sprite[] {world.star1, world.star2, world.star3, world.star4, world.star5})
                white += star.getColor().equals(Color.WHITE) ? 1 : 0;
            return white;
        });
    }

    @Test
    void trackStarsFollowTheCountsAndAreSavedOnlyAfterLevelFourAndNeverLowered() throws Exception
    {
        // A saved medium score of 3 lets the test show that a lower result leaves it alone and a
        // higher one replaces it.
        run(() -> prefs().putInteger("medium", 3).flush());
        MovingElement tractor = tractor(1, 1, 1, 1);

        WorldView cutting = level(3, 2, tractor);
        // Twelve cuts on level three light all five stars but save nothing, because only level
        // four saves.
        run(() -> cutting.level.cuts = 12);
        finish(cutting);
        assertEquals(5, whiteStars(cutting));
        assertEquals(3, prefs().getInteger("medium"));

        WorldView picking = level(4, 2, tractor);
        // Three picks exceed only the thresholds 0 and 2, so two stars; 2 is below the saved 3, so
        // 3 stays.
        run(() -> picking.level.picks = 3);
        finish(picking);
        assertEquals(2, whiteStars(picking));
        assertEquals(3, prefs().getInteger("medium"));

        // Raising picks to 7 after completion lights four stars within two frames and raises the
        // saved score to 4, so the stars are still recomputed while the level stays complete.
        run(() -> picking.level.picks = 7);
        frames(2);
        assertEquals(4, whiteStars(picking));
        assertEquals(4, prefs().getInteger("medium"));
    }

    @Test
    void bonusStarsGoByTimeAndTheirAverageIsSavedAfterLevelFourWithoutFalling() throws Exception
    {
        run(() -> prefs().putInteger("bonus", 0).flush());
        MovingElement tractor = tractor(1, 1, 1, 1);
        // Levels one to three are preset to 1, 2 and 3 stars, and level four's result completes
        // the average.
        tractor.level1 = 1;
        tractor.level2 = 2;
        tractor.level3 = 3;

        WorldView late = level(4, 9, tractor);
        // Forty seconds earn 3 stars, which are stored in level4; the saved average is (1 + 2 + 3
        // + 3) / 4 = 9 / 4 = 2 by integer division.
        finishBonus(late, 40000);
        assertEquals(3, tractor.level4);
        assertEquals(3, whiteStars(late));
        assertEquals((1 + 2 + 3 + 3) / 4, prefs().getInteger("bonus"));

        tractor.level1 = 5;
        tractor.level2 = 5;
        tractor.level3 = 5;
        WorldView fast = level(4, 9, tractor);
        // Zero seconds give five stars, and (5 + 5 + 5 + 5) / 4 = 5 is saved.
        finishBonus(fast, 0);
        assertEquals(5, whiteStars(fast));
        assertEquals(5, prefs().getInteger("bonus"));

        tractor.level1 = 1;
        WorldView slow = level(4, 9, tractor);
        // Sixty seconds give one star; (1 + 5 + 5 + 1) / 4 = 3 is below the saved 5, so 5 stays.
        finishBonus(slow, 60000);
        assertEquals(1, whiteStars(slow));
        assertEquals(5, prefs().getInteger("bonus"));
    }
}
