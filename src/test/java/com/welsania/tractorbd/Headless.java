/*
 * Sets up the Gdx statics without a window. start creates one HeadlessApplication with an empty
 * listener. It returns at once on later calls, or when any application, the windowed one included,
 * has already set Gdx.app.
 */
package com.welsania.tractorbd;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;

import java.nio.file.Files;

/**
 * A headless libGDX application (Box2D runs, sound is mocked) for the world rules, with its
 * preferences in a temporary home folder.
 */
public final class Headless
{
    private Headless() {}

    public static synchronized void start() throws Exception
    {
        if (Gdx.app != null)
            return;
        System.setProperty("user.home", Files.createTempDirectory("tractor-home").toString());
        new HeadlessApplication(new ApplicationAdapter() {});
    }
}
