/*
 * Drives the four part screens by tapping their tags and checks after each tap that the same
 * MovingElement gained the picked part. Then it follows the last screen's two ways on. The second
 * test resizes screens after their slide animations, checks that the buttons come back, and checks
 * that BuildScreen4 keeps a single stage.
 */
package com.welsania.tractorbd.screens;

import com.welsania.tractorbd.GameHarness;
import com.welsania.tractorbd.model.MovingElement;
import com.welsania.tractorbd.model.PartsValues;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static com.welsania.tractorbd.GameHarness.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * Building the tractor: body, wheels, roof and exhaust, then play or build again.
 */
public class BuildScreensTest
{
    @BeforeAll
    static void startGame() throws Exception
    {
        GameHarness.startAtStartScreen();
    }

    @Test
    void eachPickedPartIsStoredAndTheLastScreenOffersPlayAndBuildAgain() throws Exception
    {
        show(call(() -> new BuildScreen1(game(), 2)));
        BuildScreen1 bodies = (BuildScreen1) screen();
        waitFor(() -> bodies.animationFinished, 20000);
        // Extra frames after the slide so the bars reach full width; a bar is two pixels per point
        // of the part value.
        frames(240);
        assertEquals(PartsValues.body1Speed * 2, bodies.speedBlock1.getWidth(), 1);
        assertEquals(PartsValues.body3Weight * 2, bodies.weightBlock3.getWidth(), 1);
        tap(bodies.tag2);
        waitFor(() -> game().getScreen() instanceof BuildScreen2, 10000);
        // Read after the switch: the tractor that BuildScreen1 filled is the one every later
        // screen writes to.
        MovingElement tractor = bodies.tractor1;
        assertEquals(2, tractor.getBodyType());

        BuildScreen2 wheels = (BuildScreen2) screen();
        assertSame(tractor, wheels.tractor1);
        waitFor(() -> wheels.animationFinished, 20000);
        tap(wheels.tag3);
        waitFor(() -> game().getScreen() instanceof BuildScreen3, 10000);
        assertEquals(3, tractor.getWheelType());

        BuildScreen3 roofs = (BuildScreen3) screen();
        waitFor(() -> roofs.animationFinished, 20000);
        tap(roofs.tag1);
        waitFor(() -> game().getScreen() instanceof BuildScreen4, 10000);
        assertEquals(1, tractor.getRoofType());

        // Picking an exhaust makes exactly one ad request, counted from here.
        int ads = adRequests.get();
        BuildScreen4 exhausts = (BuildScreen4) screen();
        waitFor(() -> exhausts.animationFinished, 20000);
        tap(exhausts.tag2);
        waitFor(() -> game().getScreen() instanceof BuildScreen5, 10000);
        assertEquals(2, tractor.getExhaustType());
        assertEquals(ads + 1, adRequests.get());

        BuildScreen5 done = (BuildScreen5) screen();
        // The buttons are tapped only once they have slid to these positions, since before that
        // the taps would miss them.
        waitFor(() -> done.build.getX() >= 200 && done.wheel.getX() >= 840, 20000);
        tap(done.build);
        waitFor(() -> game().getScreen() instanceof BuildScreen1, 10000);
        // Build again keeps the track, here 2.
        assertEquals(2, ((BuildScreen1) screen()).hard);

        show(call(() -> new BuildScreen5(game(), tractor, 2)));
        BuildScreen5 again = (BuildScreen5) screen();
        waitFor(() -> again.build.getX() >= 200 && again.wheel.getX() >= 840, 20000);
        tap(again.wheel);
        waitFor(() -> game().getScreen() instanceof LevelScreen, 10000);
        LevelScreen levels = (LevelScreen) screen();
        assertSame(tractor, levels.tractor);
        // Play opens the level screen with no level done yet, lastLevel 0.
        assertEquals(0, levels.lastLevel);
        assertEquals(2, levels.hard);
    }

    @Test
    void aResizeAfterTheSlideBringsTheButtonsInAgainOnOneStage() throws Exception
    {
        show(call(() -> new BuildScreen1(game(), 1)));
        BuildScreen1 bodies = (BuildScreen1) screen();
        // Waits for the screen's own animationSpeed of -1, then resizes. 1920 / 32 = 60 and 640 /
        // 32 = 20 are the x positions the body and tag must reach again.
        waitFor(() -> bodies.animationSpeed == -1, 20000);
        run(() -> bodies.resize(1280, 720));
        waitFor(() -> bodies.body1.getX() >= 1920 / 32 && bodies.tag1.getX() >= 640 / 32, 20000);

        // Any complete tractor works for the later screens; here every part is type 1.
        MovingElement tractor = tractor(1, 1, 1, 1);
        show(call(() -> new BuildScreen3(game(), tractor, 1)));
        BuildScreen3 roofs = (BuildScreen3) screen();
        waitFor(() -> roofs.animationSpeed == -1, 20000);
        run(() -> roofs.resize(1280, 720));
        waitFor(() -> roofs.body1.getX() >= 120, 20000);

        show(call(() -> new BuildScreen4(game(), tractor, 1)));
        resizeKeepsOneStage(screen());
    }
}
