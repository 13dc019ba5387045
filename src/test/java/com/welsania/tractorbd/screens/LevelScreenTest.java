/*
 * Shows LevelScreen with chosen progress and track and waits until its slide stops. Then it taps
 * the buttons, resizes the screen, and pauses and resumes the game. The fifth constructor argument
 * is null throughout. Screen state is read straight from fields, and the level being played is
 * read through field from the GameScreen's render object.
 */
package com.welsania.tractorbd.screens;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.welsania.tractorbd.GameHarness;
import com.welsania.tractorbd.model.MovingElement;
import com.welsania.tractorbd.view.GameAudio;
import com.welsania.tractorbd.view.Levels;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static com.welsania.tractorbd.GameHarness.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * Choosing a level, leaving it, and the screens rebuilt when the window comes back.
 */
public class LevelScreenTest
{
    /**
     * One tractor shared by every test in the class.
     */
    static final MovingElement TRACTOR = tractor(1, 2, 3, 1);

    @BeforeAll
    static void startGame() throws Exception
    {
        GameHarness.startAtStartScreen();
    }

    private static LevelScreen levelScreen(int lastLevel, int hard) throws Exception
    {
        show(call(() -> new LevelScreen(game(), TRACTOR, null, lastLevel, hard)));
        LevelScreen levels = (LevelScreen) screen();
        // Buttons are tapped only after the slide has stopped, so taps land where the buttons
        // rest.
        waitFor(() -> levels.stopAnimation && levels.animationSpeed == 0, 20000);
        return levels;
    }

    @Test
    void onlyTheNextLevelOpensItsGameAndExitReturnsToTheStartScreen() throws Exception
    {
        // With level 1 done on the easy track, tb1 stays on this screen and tb2 opens level 2.
        LevelScreen levels = levelScreen(1, 1);
        tap(levels.tb1);
        frames(60);
        assertSame(levels, screen());
        assertFalse(levels.button1);

        tap(levels.tb2);
        waitFor(() -> game().getScreen() instanceof GameScreen, 10000);
        Levels level = field(field(screen(), "render"), "level");
        assertEquals(2, level.level);
        assertEquals(1, level.type);

        levels = levelScreen(0, 9);
        // On the bonus track with nothing done, the first button shows the level1b region.
        assertSame(levels.atlas.findRegion("level1b"), ((TextureRegionDrawable) levels.tb1.getStyle().up).getRegion());
        tap(levels.exit);
        waitFor(() -> game().getScreen() instanceof StartScreen, 10000);

        int ads = adRequests.get();
        // Constructing LevelScreen may request an ad by chance. 100 tries must give more than 60
        // and fewer than 97 requests, so a request on every construction fails, and so do rare
        // ones.
        for (int i = 0; i < 100; i++)
            call(() -> new LevelScreen(game(), TRACTOR, null, 0, 1));
        int requested = adRequests.get() - ads;
        assertTrue(requested > 60 && requested < 97, requested + " ads in 100");
    }

    @Test
    void aResizeAfterTheSlideBringsTheButtonsInAgainAndTheLastLevelStopsToo() throws Exception
    {
        LevelScreen levels = levelScreen(1, 1);
        run(() -> levels.resize(1280, 720));
        waitFor(() -> levels.stopAnimation && levels.animationSpeed == 0, 20000);
        // The button's stage x is the table's x plus its own; under 1280 means it is back on
        // screen.
        assertTrue(call(() -> levels.table.getX() + levels.tb2.getX()) < 1280);

        // With all four levels done, the level screen still shows and its slide still stops.
        levelScreen(4, 1);
        assertSame(LevelScreen.class, screen().getClass());
    }

    @Test
    void theExitButtonLeavesALevelForTheSameLevelAgain() throws Exception
    {
        levelScreen(2, 2);
        // Level screen and level load their own textures; leaving lets them all go.
        int textures = call(Texture::getNumManagedTextures);
        // Level 3 on track 2. Its exit sprite is clicked with the real mouse rather than tapped
        // through the input processor.
        show(call(() -> new GameScreen(game(), 3, 2, TRACTOR, null)));
        frames(30);
        Sprite exit = field(field(screen(), "render"), "exitButton");
        click(exit);
        waitFor(() -> game().getScreen() instanceof LevelScreen, 10000);
        LevelScreen levels = (LevelScreen) screen();
        // Leaving level 3 unfinished brings back the screen with 2 levels done and button 3 still
        // enabled.
        assertEquals(2, levels.lastLevel);
        assertTrue(levels.button3Enabled);
        assertEquals(2, levels.hard);
        // Equal to the count taken at the level screen, so the game screen freed all it loaded.
        assertEquals(textures, call(Texture::getNumManagedTextures));
    }

    private static void pauseAndResume() throws Exception
    {
        run(() -> {
            game().pause();
            game().resume();
        });
        // Three frames for the rebuilt screen to take over.
        frames(3);
    }

    @Test
    void restoringTheWindowRebuildsBuildAndLevelScreensAndRestartsTheAmbientSound() throws Exception
    {
        show(call(() -> new BuildScreen1(game(), 3)));
        BuildScreen1 bodies = (BuildScreen1) screen();
        pauseAndResume();
        // A new screen instance after resume, carrying the track, tractor or progress of the old
        // one.
        assertNotSame(bodies, screen());
        assertEquals(3, ((BuildScreen1) screen()).hard);

        show(call(() -> new BuildScreen3(game(), TRACTOR, 3)));
        BuildScreen3 roofs = (BuildScreen3) screen();
        pauseAndResume();
        assertNotSame(roofs, screen());
        assertSame(TRACTOR, ((BuildScreen3) screen()).tractor1);

        show(call(() -> new BuildScreen5(game(), TRACTOR, 3)));
        BuildScreen5 done = (BuildScreen5) screen();
        pauseAndResume();
        assertNotSame(done, screen());
        assertInstanceOf(BuildScreen5.class, screen());

        LevelScreen levels = levelScreen(2, 3);
        pauseAndResume();
        assertNotSame(levels, screen());
        assertEquals(2, ((LevelScreen) screen()).lastLevel);

        show(call(() -> new GameScreen(game(), 1, 3, TRACTOR, null)));
        frames(5);
        run(() -> game().pause());
        // Pause stops the ambient sound and resume starts it again.
        assertFalse(call(() -> GameAudio.ambient.isPlaying()));
        run(() -> game().resume());
        assertTrue(call(() -> GameAudio.ambient.isPlaying()));
    }
}
