/*
 * Uses the JVM's one game from its launch onward. The first test needs the splash still showing,
 * so this class must be the first to start the game. Later tests write stars per track into
 * preferences, build a fresh StartScreen, and check star colors, ring regions and which screen a
 * tapped ring opens.
 */
package com.welsania.tractorbd.screens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.welsania.tractorbd.GameHarness;
import com.welsania.tractorbd.model.MovingElement;
import com.welsania.tractorbd.view.GameAudio;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import static com.welsania.tractorbd.GameHarness.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * The game as the launcher starts it: splash, start screen, first-start overlay, credits, the
 * choice of track and the progress shown. The methods run in order on one game.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class StartScreenTest
{
    @BeforeAll
    static void startGame() throws Exception
    {
        // start, not startAtStartScreen, so the first test still sees the splash.
        GameHarness.start();
    }

    private static StartScreen freshStartScreen(int easy, int medium, int hard, int bonus) throws Exception
    {
        run(() -> {
            // Writing and building in one runnable means the constructor reads the stars just
            // written.
            prefs().putInteger("easy", easy).putInteger("medium", medium).putInteger("hard", hard).putInteger("bonus", bonus).flush();
            game().setScreen(new StartScreen(game()));
        });
        frames(3);
        return (StartScreen) screen();
    }

    private static boolean sameRegion(Sprite sprite, StartScreen start, String region)
    {
        // Two regions count as the same when they share x and y on the atlas page.
        return sprite.getRegionX() == start.atlas.findRegion(region).getRegionX()
                && sprite.getRegionY() == start.atlas.findRegion(region).getRegionY();
    }

    @Test
    @Order(1)
    void launcherShowsTheSplashThenTheStartScreen() throws Exception
    {
        assertInstanceOf(SplashScreen.class, screen());
        waitFor(() -> game().getScreen() instanceof StartScreen, 10000);
        StartScreen start = (StartScreen) screen();
        // After 160 frames the title is expected to rest at y 520.
        frames(160);

        assertEquals(520, call(() -> start.title.getY()));
        assertNotNull(start.easy);
        assertNotNull(start.bonus);
        assertEquals(12, start.starCollection.length);
        assertTrue(call(() -> GameAudio.music.isPlaying()));
    }

    @Test
    @Order(2)
    void firstStartShowsTheUnlockOverlayAfterThreeSecondsUntilItsButtonIsPressed() throws Exception
    {
        StartScreen start = (StartScreen) screen();
        // This is the game's first start in the fresh home folder. The flag is already saved as
        // false, so only this screen shows the overlay.
        assertTrue(start.firstStart);
        assertFalse(prefs().getBoolean("firstStart", true));

        waitFor(() -> start.firstStartButtonEnabled, 10000);
        // The button turns on no earlier than 3000 ms after the screen's startTime.
        assertTrue(System.currentTimeMillis() - start.startTime >= 3000);
        tap(start.button);
        waitFor(() -> !start.firstStart, 10000);

        StartScreen next = call(() -> new StartScreen(game()));
        assertFalse(next.firstStart);
    }

    @Test
    @Order(3)
    void creditsOpenAndTheirBackButtonReturns() throws Exception
    {
        StartScreen start = freshStartScreen(0, 0, 0, 0);
        resizeKeepsOneStage(start);
        tap(start.credits);
        waitFor(() -> game().getScreen() instanceof CreditsScreen, 5000);

        CreditsScreen credits = (CreditsScreen) screen();
        resizeKeepsOneStage(credits);
        tap(credits.back);
        waitFor(() -> game().getScreen() instanceof StartScreen, 5000);
    }

    private static int chooseTrack(StartScreen start, Sprite ring) throws Exception
    {
        tap(ring);
        waitFor(() -> game().getScreen() != start, 10000);
        // A ring that opens anything other than BuildScreen1 fails the cast here.
        return ((BuildScreen1) screen()).hard;
    }

    @Test
    @Order(4)
    void ringsOpenTheBuildScreenForTheirTrackAndTheBonusOnlyFromTwelveStars() throws Exception
    {
        StartScreen start = freshStartScreen(0, 0, 0, 0);
        assertEquals(1, chooseTrack(start, start.loop));
        start = freshStartScreen(0, 0, 0, 0);
        assertEquals(2, chooseTrack(start, start.loop2));
        start = freshStartScreen(0, 0, 0, 0);
        assertEquals(3, chooseTrack(start, start.loop3));

        // 5 + 5 + 1 = 11 stars: the bonus ring only records the press. At 5 + 5 + 2 = 12 it opens
        // track 9.
        start = freshStartScreen(5, 5, 1, 0);
        tap(start.loop4);
        frames(120);
        assertSame(start, screen());
        assertTrue(start.bonusPressed);

        start = freshStartScreen(5, 5, 2, 0);
        assertEquals(9, chooseTrack(start, start.loop4));
    }

    @Test
    @Order(5)
    void savedStarsAreShownPerTrackInTheCollectionAndUnlockTheBonusAndTheFinish() throws Exception
    {
        StartScreen start = freshStartScreen(2, 0, 5, 1);
        // Stars light in order: 2 on easy turns indices 0 and 1 white and leaves the rest light
        // gray.
        assertEquals(Color.WHITE, start.starEasy[1].getColor());
        assertEquals(Color.LIGHT_GRAY, start.starEasy[2].getColor());
        assertEquals(Color.LIGHT_GRAY, start.starMedium[0].getColor());
        assertEquals(Color.WHITE, start.starHard[4].getColor());
        assertEquals(Color.WHITE, start.starBonus[0].getColor());
        assertEquals(Color.LIGHT_GRAY, start.starBonus[1].getColor());
        // The collection counts the three tracks only: 2 + 0 + 5 = 7 lights indices 0 to 6, and
        // the bonus star does not light index 7.
        assertEquals(Color.WHITE, start.starCollection[6].getColor());
        assertEquals(Color.LIGHT_GRAY, start.starCollection[7].getColor());
        // Below twelve stars the bonus ring shows the loop2 region, and at 15 it shows loop.
        // finish exists only with five stars on all four tracks.
        assertTrue(sameRegion(start.loop4, start, "loop2"));
        assertNull(start.finish);

        start = freshStartScreen(5, 5, 5, 0);
        assertEquals(Color.WHITE, start.starCollection[11].getColor());
        assertTrue(sameRegion(start.loop4, start, "loop"));
        assertNull(start.finish);

        start = freshStartScreen(5, 5, 5, 5);
        assertNotNull(start.finish);
    }

    @Test
    @Order(6)
    void aGameScreenAdRequestReachesTheLaunchersResolverThroughTheListenerManager() throws Exception
    {
        int before = adRequests.get();
        MovingElement tractor = tractor(1, 1, 1, 1);
        // Each GameScreen may request an ad by chance. Up to 30 are built until the counter moves,
        // and exactly one more means that one construction made exactly one request.
        for (int i = 0; i < 30 && adRequests.get() == before; i++)
            call(() -> new GameScreen(game(), 1, 1, tractor, null));
        assertEquals(before + 1, adRequests.get());
    }
}
