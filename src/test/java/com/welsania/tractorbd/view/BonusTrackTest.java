/*
 * Plays all four bonus levels in a row from one level screen opened at track type 9. For each
 * level it checks that the plow add-on and only big rocks are built, that idle frames alone do not
 * finish it, and that dropping the rocks onto the truck completes it with every star lit. The
 * shared TRACTOR keeps each level's stars, so the sum checked at the end holds only when the loop
 * runs all four levels in one go. Opening, counting and leaving levels reuse FarmLevelsTest's
 * static helpers.
 */
package com.welsania.tractorbd.view;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.utils.Array;
import com.welsania.tractorbd.GameHarness;
import com.welsania.tractorbd.model.MovingElement;
import com.welsania.tractorbd.screens.LevelScreen;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static com.welsania.tractorbd.GameHarness.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * The bonus track: the plow and big rocks on every level, the truck that leaves once it carries
 * enough rocks, stars by time and their average saved after level 4.
 */
public class BonusTrackTest
{
    /**
     * Each played level stores its stars in this tractor, so four five-star runs must add up to
     * 20.
     */
    static final MovingElement TRACTOR = tractor(1, 3, 2, 3);

    @BeforeAll
    static void startGame() throws Exception
    {
        GameHarness.startAtStartScreen();
        // Resets the saved bonus average to 0, so the final value of 5 can only come from this
        // run.
        run(() -> prefs().putInteger("bonus", 0).flush());
        show(call(() -> new LevelScreen(game(), TRACTOR, null, 0, 9)));
    }

    /** Drops the rocks into the truck bed, as the plow pushes them off the ramp. */
    private static void loadTheTruck(WorldView world) throws Exception
    {
        run(() -> {
            Array<Body> all = new Array<Body>();
            world.world.getBodies(all);
            Body truck = null;
            for (Body body : all) {
                if ("truck".equals(body.getUserData()))
                    truck = body;
            }
            int i = 0;
            for (Body body : all) {
                if ("rock".equals(body.getUserData())) {
                    // Rocks are laid in rows of six, 2.5 apart, starting 9 left of the truck's
                    // centre; each row sits 4 higher, starting 4 above it. For example, i = 7
                    // lands at x − 6.5, y + 8.
                    body.setTransform(truck.getPosition().x - 9 + (i % 6) * 2.5f, truck.getPosition().y + 4 + (i / 6) * 4, 0);
                    // Clearing the velocity and waking the body makes each rock fall from its new
                    // spot on the next step, instead of keeping its old motion or staying asleep.
                    body.setLinearVelocity(0, 0);
                    body.setAwake(true);
                    i++;
                }
            }
        });
    }

    @Test
    void everyLevelPlowsRocksOntoTheTruckAndTheAverageOfTheStarsIsSaved() throws Exception
    {
        for (int level = 1; level <= 4; level++) {
            WorldView world = FarmLevelsTest.play(level);
            // Every bonus level gets addonType 4, whatever its number.
            assertEquals(4, world.level.addonType);
            // The add-on sprite must use the atlas region named plow: the same texture and the
            // same region x.
            assertSame(world.atlasGame.findRegion("plow").getTexture(), world.addonSprite.getTexture());
            assertEquals(world.atlasGame.findRegion("plow").getRegionX(), world.addonSprite.getRegionX());
            assertEquals(1, FarmLevelsTest.bodies(world, "ramp"));
            assertEquals(world.level.numberOfRocks, FarmLevelsTest.bodies(world, "rock"));
            // Every rock needs a radius of at least 1.25; a single smaller rock makes this false.
            assertTrue(call(() -> {
                Array<Body> all = new Array<Body>();
                world.world.getBodies(all);
                for (Body body : all) {
                    if ("rock".equals(body.getUserData()) && ((CircleShape) body.getFixtureList().get(0).getShape()).getRadius() < 1.25f)
                        return false;
                }
                return true;
            }));

            // Two hundred frames without input must not finish the level, so completion can only
            // come from loading the truck.
            frames(200);
            assertFalse(world.hud.levelComplete);
            loadTheTruck(world);
            waitFor(() -> world.hud.levelComplete, 30000);
            // Completion needs strictly more rocks on the truck than rocksGoal.
            assertTrue(world.level.rocksOnTruck > world.level.rocksGoal);
            // Stars are only given once the end time is stamped, so the test waits for it and then
            // two more frames before reading them.
            waitFor(() -> world.hud.gameEndTime > 0, 10000);
            frames(2);
            assertTrue(call(() -> FarmLevelsTest.allStarsWhite(world)));
            // This returns to the level screen, where the next pass of the loop taps its next
            // button.
            FarmLevelsTest.followTheArrow(world);
        }
        assertEquals(20, TRACTOR.level1 + TRACTOR.level2 + TRACTOR.level3 + TRACTOR.level4);
        // The saved value is the average of the four levels: (5 + 5 + 5 + 5) / 4 = 5.
        assertEquals(5, prefs().getInteger("bonus", 0));
        Object[] starBonus = field(screen(), "starBonus");
        // The fifth bonus star sprite on the level screen must be lit.
        assertEquals(Color.WHITE, ((Sprite) starBonus[4]).getColor());
    }
}
