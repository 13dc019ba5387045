/*
 * Shrinks the window to 800x450 once, before the tests. Then it shows every screen in turn, lets
 * each run ten frames, and checks that it is still the shown screen. It also checks that each of
 * the screen's atlases was loaded from pages whose file names end in Small.png.
 */
package com.welsania.tractorbd.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.welsania.tractorbd.GameHarness;
import com.welsania.tractorbd.model.MovingElement;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.concurrent.Callable;

import static com.welsania.tractorbd.GameHarness.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * A window narrower than 900 px: every screen loads the small atlases and runs.
 */
public class SmallWindowTest
{
    static final MovingElement TRACTOR = tractor(3, 2, 1, 3);

    @BeforeAll
    static void startGame() throws Exception
    {
        GameHarness.startAtStartScreen();
        run(() -> Gdx.graphics.setWindowedMode(800, 450));
        // The size change is read back through graphics on the game thread until it reports 800
        // wide.
        waitFor(() -> Gdx.graphics.getWidth() == 800, 10000);
    }

    private static void assertSmall(TextureAtlas atlas)
    {
        // Cast to FileTextureData: the pages must come from files for their names to be read.
        for (Texture page : atlas.getTextures())
            assertTrue(((FileTextureData) page.getTextureData()).getFileHandle().name().endsWith("Small.png"));
    }

    private static <T extends Screen> T runs(Callable<T> screen) throws Exception
    {
        T shown = call(screen);
        show(shown);
        frames(10);
        // Still the shown screen after ten frames, so nothing switched away from it.
        assertSame(shown, screen());
        return shown;
    }

    @Test
    void everyScreenLoadsTheSmallAtlases() throws Exception
    {
        assertSmall(runs(() -> new StartScreen(game())).atlas);
        assertSmall(runs(() -> new CreditsScreen(game())).atlas);
        assertSmall(runs(() -> new BuildScreen1(game(), 1)).atlas);
        assertSmall(runs(() -> new BuildScreen2(game(), TRACTOR, 1)).atlas);
        assertSmall(runs(() -> new BuildScreen3(game(), TRACTOR, 1)).atlas);
        assertSmall(runs(() -> new BuildScreen4(game(), TRACTOR, 1)).atlas);
        assertSmall(runs(() -> new BuildScreen5(game(), TRACTOR, 1)).atlas);
        assertSmall(runs(() -> new LevelScreen(game(), TRACTOR, null, 0, 9)).atlas);
        // Levels 1 to 4 of the bonus track. played is an effectively final copy for the lambda,
        // and the three atlases sit on the screen's render object.
        for (int level = 1; level <= 4; level++) {
            int played = level;
            Object world = field(runs(() -> new GameScreen(game(), played, 9, TRACTOR, null)), "render");
            assertSmall(field(world, "atlas"));
            assertSmall(field(world, "atlasGame"));
            assertSmall(field(world, "atlasBonus"));
        }
    }
}
