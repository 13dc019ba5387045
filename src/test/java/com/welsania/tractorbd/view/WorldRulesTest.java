/*
 * Builds WorldUpdate and Levels objects directly in a headless app, with no screen, and inspects
 * their Box2D bodies by user-data tag. It checks which add-on and finish each level and track type
 * gets, and that sowing, cutting and picking share one ground. It also checks that every terrain
 * code list starts and ends flat and returns to its starting height, and that the bonus truck
 * moves only once rock contacts exceed rocksGoal. The last test steps the world by hand, so the
 * order of moving bodies and stepping decides what gets counted.
 */
package com.welsania.tractorbd.view;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.utils.Array;
import com.welsania.tractorbd.Headless;
import com.welsania.tractorbd.model.MovingElement;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static com.welsania.tractorbd.GameHarness.tractor;
import static org.junit.jupiter.api.Assertions.*;

/**
 * The world each level builds from Levels: its tool, its finish, its ground, and the truck of the
 * bonus track.
 */
public class WorldRulesTest
{
    static final MovingElement TRACTOR = tractor(1, 1, 1, 1);

    @BeforeAll
    static void start() throws Exception
    {
        Headless.start();
        new GameAudio();
    }

    private static List<Body> tagged(WorldUpdate world, String tag)
    {
        Array<Body> all = new Array<Body>();
        world.world.getBodies(all);
        List<Body> found = new ArrayList<Body>();
        for (Body body : all) {
            // Matches the tag exactly, unlike FarmLevelsTest.bodies, so rock does not also catch
            // other tags that begin with rock.
            if (tag.equals(body.getUserData()))
                found.add(body);
        }
        return found;
    }

    private static List<String> ground(WorldUpdate world)
    {
        List<String> pieces = new ArrayList<String>();
        for (String tag : new String[] {"levelGround", "leftLowHill", "leftHighHill", "rightLowHill", "rightHighHill", "barn", "ramp"}) {
            for (Body body : tagged(world, tag))
                pieces.add(tag + body.getPosition());
        }
        java.util.Collections.sort(pieces);
        return pieces;
    }

    @Test
    void eachLevelCarriesItsToolAndItsFinishOnTheSameGround()
    {
        for (int type : new int[] {1, 2, 3}) {
            WorldUpdate drive = new WorldUpdate(1, type, TRACTOR);
            // On every non-bonus type, level one has no add-on and exactly one barn.
            assertNull(drive.addon);
            assertEquals(1, tagged(drive, "barn").size());

            WorldUpdate sow = new WorldUpdate(2, type, TRACTOR);
            WorldUpdate cut = new WorldUpdate(3, type, TRACTOR);
            WorldUpdate pick = new WorldUpdate(4, type, TRACTOR);
            assertEquals("addon", sow.addon.getUserData());
            // The sowing add-on is attached by a revolute joint.
            assertNotNull(sow.addonRevoluteJoint);
            assertEquals("addonCutter", cut.addon.getUserData());
            assertEquals("addonTrailer", pick.addon.getUserData());
            // Level four has both a trailer and a separate picker body.
            assertEquals("addonPicker", pick.picker.getUserData());
            // The sowing, cutting and picking levels of one type must build identical ground,
            // hill, barn and ramp positions.
            assertEquals(ground(sow), ground(cut));
            assertEquals(ground(sow), ground(pick));
            assertTrue(sow.level.numberOfRocks > 0);
            assertEquals(sow.level.numberOfRocks, tagged(sow, "rock").size());
        }
        // On level one, type 3 has more rocks than type 1.
        assertTrue(new Levels(1, 3).numberOfRocks > new Levels(1, 1).numberOfRocks);

        for (int level = 1; level <= 4; level++) {
            // Every bonus level uses addonType 4 with an add-on tagged addonCutter, has no barn,
            // one ramp and one truck, and a goal below its rock count so the goal can be passed.
            WorldUpdate bonus = new WorldUpdate(level, 9, TRACTOR);
            assertEquals(4, bonus.level.addonType);
            assertEquals("addonCutter", bonus.addon.getUserData());
            assertEquals(0, tagged(bonus, "barn").size());
            assertEquals(1, tagged(bonus, "ramp").size());
            assertEquals(1, tagged(bonus, "truck").size());
            assertTrue(bonus.level.rocksGoal < bonus.level.numberOfRocks);
        }
    }

    @Test
    void theGroundStartsAndEndsFlatSoTheStartTheBarnAndTheTruckStandLevel()
    {
        for (int type : new int[] {1, 2, 3, 9}) {
            int[] terrain = new Levels(1, type).terrain;
            // Twenty codes, of which the first four and the last five must be 0.
            assertEquals(20, terrain.length);
            for (int i = 0; i < 4; i++)
                assertEquals(0, terrain[i], "start of track " + type);
            for (int i = 15; i < terrain.length; i++)
                assertEquals(0, terrain[i], "end of track " + type);
            int height = 0;
            for (int code : terrain)
                height += code == 1 ? 500 : code == 2 ? 800 : code == 3 ? -500 : code == 4 ? -800 : 0;
            assertEquals(0, height, "track " + type + " ends at the height it starts");
        }

        WorldUpdate bonus = new WorldUpdate(1, 9, TRACTOR);
        // The truck's x times 100 must be below 20 × 2000 − 6000 = 34000.
        float truck = tagged(bonus, "truck").get(0).getPosition().x * 100;
        assertTrue(truck < bonus.level.terrain.length * 2000 - 6000);
    }

    private static float radius(Body rock)
    {
        return ((CircleShape) rock.getFixtureList().get(0).getShape()).getRadius();
    }

    /** Lays rocks side by side on the truck bed, each touching the next. */
    private static void rowOnTheTruck(WorldUpdate world, List<Body> rocks, Body truck)
    {
        // The row starts 11.5 left of the truck's centre, and each centre moves on by the previous
        // radius plus its own, minus 0.02, so neighbours overlap slightly and touch. For example,
        // radii 1.3 and 1.4 are placed at 1.28 and then 2.68 further on.
        float x = truck.getPosition().x - 11.5f;
        float previous = 0;
        for (Body rock : rocks) {
            float radius = radius(rock);
            x += previous + radius - 0.02f;
            // Each rock is placed 1.5 plus its own radius above the truck's centre, so all of them
            // rest on the same base line.
            rock.setTransform(x, truck.getPosition().y + 1.5f + radius, 0);
            rock.setLinearVelocity(0, 0);
            rock.setAwake(true);
            previous = radius;
        }
    }

    /** Box2D finds the contacts of moved bodies at the end of a step and fills them in the next. */
    private static void settle(WorldUpdate world)
    {
        world.world.step(1 / 35f, 2, 2);
        world.world.step(1 / 35f, 2, 2);
    }

    @Test
    void rocksOnTheTruckSendItOffOnlyPastTheGoal()
    {
        WorldUpdate world = new WorldUpdate(1, 9, TRACTOR);
        Body truck = tagged(world, "truck").get(0);
        List<Body> rocks = tagged(world, "rock");
        // Sorted from smallest to largest, so the rows placed below always use the smallest rocks.
        rocks.sort((a, b) -> Float.compare(radius(a), radius(b)));
        // Rocks fall at random places, some onto the truck: start them all on the ground, apart.
        for (int i = 0; i < rocks.size(); i++)
            rocks.get(i).setTransform(80 + 6 * i, 3, 0);
        // A hundred steps let the scattered rocks land and rest before any of them is moved.
        for (int i = 0; i < 100; i++)
            world.world.step(1 / 35f, 2, 2);

        // n rocks in a row lie on the truck n times and touch each other n - 1 times.
        int row = world.level.rocksGoal / 2 + 1;
        // With rocksGoal 10, row is 6: these 5 rocks give 5 + 4 = 9 contacts, not past the goal.
        rowOnTheTruck(world, rocks.subList(0, row - 1), truck);
        settle(world);
        assertEquals(2 * row - 3, world.countRocksOnTruck());
        // Not past the goal, the truck stays still to within 0.5.
        assertEquals(0, truck.getLinearVelocity().x, 0.5f);

        // The sixth rock gives 6 + 5 = 11 contacts, more than 10.
        rowOnTheTruck(world, rocks.subList(0, row), truck);
        settle(world);
        assertEquals(2 * row - 1, world.countRocksOnTruck());
        assertTrue(2 * row - 1 > world.level.rocksGoal);
        // Past the goal, the truck moves right at 3.
        assertEquals(3, truck.getLinearVelocity().x, 0.01f);
    }
}
