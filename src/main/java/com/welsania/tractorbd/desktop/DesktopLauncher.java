/*
 * Launches the game on the desktop: main passes an InterstitialStandIn to start, and the tests
 * call start with their own resolver.
 */
package com.welsania.tractorbd.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.welsania.tractorbd.ActionResolver;
import com.welsania.tractorbd.Tractor;

/**
 * Starts the game in a 1280x720 desktop window, with the ad service stand-in as ActionResolver.
 */
public class DesktopLauncher
{
    public static void main(String[] args)
    {
        start(new InterstitialStandIn());
    }

    /**
     * Opens the window and runs the game in it; returns when the window is closed.
     */
    public static void start(ActionResolver ar)
    {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Tractor");
        // 1280x720 matches the virtual space the screens' cameras use, so at this size one window
        // pixel is one virtual unit.
        config.setWindowedMode(1280, 720);
        new Lwjgl3Application(new Tractor(ar), config);
    }
}
