/*
 * Builds both audio classes on the game thread, checks that their asset managers hold every file,
 * then drives their static play and pitch methods. GameAudio's test moves the pitch one step each
 * way and starts and stops every sound and stream. GameAudioIOS's test walks the pitch up and down
 * through bands and checks that exactly one of its six engine-loop flags is set in each. Both
 * classes keep their state in static fields, so each assertion depends on the calls made before it
 * in the same test.
 */
package com.welsania.tractorbd.view;

import com.welsania.tractorbd.GameHarness;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static com.welsania.tractorbd.GameHarness.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * Both audio classes load their files and play them (OpenAL's silent output stands in for a sound
 * card); GameAudioIOS switches its engine loops by pitch band.
 */
public class GameAudioTest
{
    @BeforeAll
    static void startGame() throws Exception
    {
        GameHarness.startAtStartScreen();
    }

    @Test
    void gameAudioLoadsItsFilesAndPlaysEverySound() throws Exception
    {
        run(() -> {
            GameAudio audio = new GameAudio();
            // Each path is looked up under data/, and a missing file is named in the failure
            // message.
            for (String file : new String[] {"engine.wav", "smash.wav", "stone.wav", "ventil.wav", "plant.wav", "cut.wav", "pick.wav", "plop.wav", "win.wav", "ambient.mp3", "music.mp3"})
                assertTrue(audio.manager.isLoaded("data/" + file), file);

            GameAudio.engine();
            // libGDX returns -1 for a sound that could not be played, so any other id means the
            // engine sound started.
            assertNotEquals(-1, GameAudio.engineID);
            GameAudio.pitch = 1.5f;
            GameAudio.setEngineHigh();
            // From 1.5, one step up adds 0.01.
            assertEquals(1.51f, GameAudio.pitch, 1e-4);
            GameAudio.setEngineLow();
            // One step down then takes off 0.08, from 1.51 to 1.43, so the pitch falls faster than
            // it rises.
            assertEquals(1.43f, GameAudio.pitch, 1e-4);
            GameAudio.plop();
            GameAudio.smash();
            GameAudio.stone();
            GameAudio.cutting();
            GameAudio.pick();
            GameAudio.plant();
            GameAudio.win();
            GameAudio.motorMovementStart();
            GameAudio.motorMovementEnd();
            GameAudio.stopEngine();
            // stopEngine() leaves the static flag stopEngine set.
            assertTrue(GameAudio.stopEngine);

            GameAudio.playMusic();
            // The music and the ambient loop are checked through isPlaying after each start or
            // stop.
            assertTrue(GameAudio.music.isPlaying());
            GameAudio.stopMusic();
            assertFalse(GameAudio.music.isPlaying());
            GameAudio.playAmbient();
            assertTrue(GameAudio.ambient.isPlaying());
        });
    }

    private static void high(int calls)
    {
        for (int i = 0; i < calls; i++)
            GameAudioIOS.setEngineHigh();
    }

    private static void low(int calls)
    {
        for (int i = 0; i < calls; i++)
            GameAudioIOS.setEngineLow();
    }

    /**
     * True only when exactly one band flag is set and it is the one passed in.
     */
    private static boolean only(boolean loop)
    {
        int on = 0;
        for (boolean flag : new boolean[] {GameAudioIOS.engine1High, GameAudioIOS.engine2High, GameAudioIOS.engine3High, GameAudioIOS.engine4High, GameAudioIOS.engine5High, GameAudioIOS.engine6High})
            on += flag ? 1 : 0;
        return loop && on == 1;
    }

    @Test
    void gameAudioIOSLoadsSixEngineLoopsAndSwitchesThemByPitchBand() throws Exception
    {
        run(() -> {
            GameAudioIOS audio = new GameAudioIOS();
            for (int i = 1; i <= 6; i++)
                assertTrue(audio.manager.isLoaded("data/engine" + i + ".wav"));
            GameAudioIOS.startEngine();
            GameAudioIOS.engine();

            // A single step up from idle already switches to band two.
            high(1);
            assertTrue(only(GameAudioIOS.engine2High));
            // Counted together, the pitch is in band three after 35 steps up, band four after 85,
            // band five after 125 and band six after 165.
            high(34);
            assertTrue(only(GameAudioIOS.engine3High), "pitch " + GameAudioIOS.pitch);
            high(50);
            assertTrue(only(GameAudioIOS.engine4High), "pitch " + GameAudioIOS.pitch);
            high(40);
            assertTrue(only(GameAudioIOS.engine5High), "pitch " + GameAudioIOS.pitch);
            high(40);
            assertTrue(only(GameAudioIOS.engine6High), "pitch " + GameAudioIOS.pitch);
            high(100);
            // Even after 265 steps up, the pitch stays below 2.02.
            assertTrue(GameAudioIOS.pitch < 2.02f);

            // Six steps down already fall back to band five.
            low(6);
            assertTrue(only(GameAudioIOS.engine5High), "pitch " + GameAudioIOS.pitch);
            low(30);
            // Thirty more steps reach exactly 0, where engine1High is set and engine2High is not.
            assertEquals(0, GameAudioIOS.pitch);
            assertTrue(GameAudioIOS.engine1High);
            assertFalse(GameAudioIOS.engine2High);

            high(40);
            assertTrue(only(GameAudioIOS.engine3High));
            GameAudioIOS.stopEngine();
            // The band loop stops too, and the next start begins from idle.
            assertFalse(GameAudioIOS.engine3High);
            assertEquals(0, GameAudioIOS.pitch);
        });
    }
}
