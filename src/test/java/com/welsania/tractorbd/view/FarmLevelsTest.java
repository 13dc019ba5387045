/*
 * Plays the four easy-track levels in their declared order. Each one is entered through play,
 * which taps the level's button and waits for the game screen, and left through followTheArrow,
 * which clicks the arrow back to the level screen. Levels three and four depend on the static
 * fields sown and cut set by the test before them, so a test run on its own fails. The
 * package-level helpers play, bodies, allStarsWhite and followTheArrow are also used by
 * BonusTrackTest.
 */
package com.welsania.tractorbd.view;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.welsania.tractorbd.GameHarness;
import com.welsania.tractorbd.model.MovingElement;
import com.welsania.tractorbd.screens.GameScreen;
import com.welsania.tractorbd.screens.LevelScreen;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import static com.welsania.tractorbd.GameHarness.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * The four levels of the easy track played in a row with the weakest parts, each opened from the
 * level screen and left by the arrow, as a player goes.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class FarmLevelsTest
{
    static final MovingElement TRACTOR = tractor(2, 1, 3, 2);

    @BeforeAll
    static void startGame() throws Exception
    {
        GameHarness.startAtStartScreen();
        // Zeroes the saved easy-track stars, so the value read after level four is the one that
        // level saved.
        run(() -> prefs().putInteger("easy", 0).flush());
        show(call(() -> new LevelScreen(game(), TRACTOR, null, 0, 1)));
    }

    static WorldView play(int level) throws Exception
    {
        LevelScreen levels = (LevelScreen) screen();
        // The button is only tapped after the level screen's opening animation has stopped.
        waitFor(() -> (boolean) field(levels, "stopAnimation"), 20000);
        // The button is read from the field named tb1 to tb4.
        Actor button = field(levels, "tb" + level);
        tap(button);
        waitFor(() -> game().getScreen() instanceof GameScreen, 10000);
        // The game screen keeps its WorldView in the field render.
        WorldView world = field(screen(), "render");
        assertEquals(level, world.level.level);
        // A few frames pass before the caller starts pressing keys.
        frames(5);
        return world;
    }

    private static void lower(int key) throws Exception
    {
        // The key is held for 60 frames and then released; callers use W on level two and S on
        // level three.
        key(key, true);
        frames(60);
        key(key, false);
    }

    private static void driveToTheEnd(WorldView world) throws Exception
    {
        // D stays held until the HUD reports the level complete, for at most 90 seconds.
        key(Input.Keys.D, true);
        waitFor(() -> world.hud.levelComplete, 90000);
        key(Input.Keys.D, false);
        // Two frames after the release let the HUD set its stars before they are read.
        frames(2);
    }

    static void followTheArrow(WorldView world) throws Exception
    {
        // Waits until the arrow has moved to x 540 or beyond before clicking it.
        waitFor(() -> world.arrow.getX() >= 540, 20000);
        click(world.arrow);
        waitFor(() -> !(game().getScreen() instanceof GameScreen), 10000);
    }

    static int bodies(WorldView world, String tag) throws Exception
    {
        return call(() -> {
            Array<Body> all = new Array<Body>();
            world.world.getBodies(all);
            int count = 0;
            for (Body body : all) {
                // Matches by prefix, so the tag planting also counts plantingCutted and
                // plantingPicked bodies; bodies without user data are skipped.
                if (body.getUserData() != null && body.getUserData().toString().startsWith(tag))
                    count++;
            }
            return count;
        });
    }

    static boolean allStarsWhite(WorldView world)
    {
        // Only the first and the last of the five stars are compared.
        return world.star1.getColor().equals(Color.WHITE) && world.star5.getColor().equals(Color.WHITE);
    }

    @Test
    @Order(1)
    void levelOneDrivesTheBuiltTractorToTheBarnForAllFiveStars() throws Exception
    {
        WorldView world = play(1);
        // Level one has add-on type 0 and no add-on body, and it ends at a single barn.
        assertEquals(0, world.level.addonType);
        assertNull(world.addon);
        assertEquals(1, bodies(world, "barn"));
        float start = call(() -> world.body.getPosition().x);

        driveToTheEnd(world);
        // The tractor must end more than 250 world units to the right of where it started.
        assertTrue(call(() -> world.body.getPosition().x > start + 250));
        assertTrue(call(() -> allStarsWhite(world)));
        followTheArrow(world);

        LevelScreen levels = (LevelScreen) screen();
        // Finishing level one is recorded as lastLevel 1 and enables the second button.
        assertEquals(1, (int) field(levels, "lastLevel"));
        assertTrue((boolean) field(levels, "button2Enabled"));
    }

    /**
     * Set by level two and read by level three; it stays null if level two has not run first.
     */
    static Array<Object> sown;

    @Test
    @Order(2)
    void levelTwoSowsSeedsThatAreRecordedAndHandedOn() throws Exception
    {
        WorldView world = play(2);
        assertEquals("addon", world.addon.getUserData());
        lower(Input.Keys.W);
        driveToTheEnd(world);

        // More than four fifths of the plant slots must be sown; with maxPlants 50, integer
        // division gives 50 / 5 * 4 = 40, so 41 seeds or more are needed.
        assertTrue(world.level.seeds > world.level.maxPlants / 5 * 4, world.level.seeds + " seeds");
        assertTrue(world.hud.progressWidth > 0);
        assertTrue(call(() -> allStarsWhite(world)));
        sown = world.plantPositions;
        followTheArrow(world);
        // The next screen receives this same Array object, and it holds one entry per seed.
        assertSame(sown, field(screen(), "plantPositions"));
        assertEquals(world.level.seeds, sown.size);
    }

    static Array<Object> cut;

    @Test
    @Order(3)
    void levelThreeGrowsTheSownPlantsAndCutsThem() throws Exception
    {
        WorldView world = play(3);
        assertEquals("addonCutter", world.addon.getUserData());
        // Every sown position comes back as a body whose tag starts with planting.
        assertEquals(sown.size, bodies(world, "planting"));
        lower(Input.Keys.S);
        driveToTheEnd(world);

        assertTrue(world.level.currentCuts > 0);
        // currentCuts only needs to be positive, while cuts must equal the number of cut plant
        // bodies at the end.
        assertEquals(bodies(world, "plantingCutted"), world.level.cuts);
        cut = world.plantPositions;
        assertEquals(world.level.cuts, cut.size);
        followTheArrow(world);
        assertSame(cut, field(screen(), "plantPositions"));
    }

    @Test
    @Order(4)
    void levelFourPicksTheCutPlantsAndSavesTheTracksStars() throws Exception
    {
        WorldView world = play(4);
        assertEquals("addonTrailer", world.addon.getUserData());
        // Every position cut on level three comes back as a cut plant.
        assertEquals(cut.size, bodies(world, "plantingCutted"));
        driveToTheEnd(world);

        assertTrue(world.level.currentPicks > 0);
        assertTrue(world.level.getNumberOfPickes() > 0);
        assertEquals(bodies(world, "plantingPicked"), world.level.picks);
        int stars = 0;
        // One star for each threshold 0, 2, 4, 6 and 8 that picks exceeds; for example, 7 picks
        // give four stars and 9 or more give five.
        for (int threshold = 0; threshold <= 8; threshold += 2) {
            if (world.level.picks > threshold)
                stars++;
        }
        frames(2);
        // After level four, the track's star count is saved under easy.
        assertEquals(stars, prefs().getInteger("easy", 0));
        followTheArrow(world);

        Object[] starEasy = field(screen(), "starEasy");
        // picks was asserted above 0, so stars is at least 1 and the index at least 0.
        assertEquals(Color.WHITE, ((Sprite) starEasy[stars - 1]).getColor());
    }
}
