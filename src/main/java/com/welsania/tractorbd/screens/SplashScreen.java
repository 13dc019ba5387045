/*
 * Draws one full-window texture every frame and swaps in a StartScreen once SPLASH_TIME has passed
 * since construction. The batch and texture live from construction until hide. Game.setScreen
 * triggers hide from inside render.
 */
package com.welsania.tractorbd.screens;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.welsania.tractorbd.ActionResolver;

/**
 * Shows the splash image for about two seconds, then hands on to StartScreen. Keeps the platform's
 * ActionResolver for the screens that request ads.
 */
public class SplashScreen implements Screen
{
    /**
     * In milliseconds. render compares with >, so the switch comes on the first frame after 2000
     * ms have passed, not at exactly 2000.
     */
    private static final long SPLASH_TIME = 2000;

    /**
     * Static, so each new SplashScreen overwrites the resolver that every later reader sees.
     */
    public static ActionResolver ar;

    Game game;
    SpriteBatch batch;
    Texture splash;
    long startTime;

    public SplashScreen(Game game, ActionResolver ar)
    {
        this.game = game;
        SplashScreen.ar = ar;

        batch = new SpriteBatch();
        OrthographicCamera camera = new OrthographicCamera();
        // A fixed 1280x720 projection, so the draw below fills the window whatever its pixel size.
        camera.setToOrtho(false, 1280, 720);
        batch.setProjectionMatrix(camera.combined);
        splash = new Texture(Gdx.files.internal("data/splash.png"));
        // Taken after the texture loads, so loading time is not part of the two seconds.
        startTime = System.currentTimeMillis();
    }

    @Override
    public void render(float delta)
    {
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        batch.begin();
        batch.draw(splash, 0, 0, 1280, 720);
        batch.end();

        // Checked after batch.end: setScreen calls hide, which disposes the batch, so the batch
        // must already be closed.
        if (System.currentTimeMillis() - startTime > SPLASH_TIME)
            game.setScreen(new StartScreen(game, ar));
    }

    @Override
    public void resize(int width, int height)
    {

    }

    @Override
    public void show()
    {

    }

    /**
     * Game.setScreen calls hide on the outgoing screen, so leaving frees what this screen loaded.
     */
    @Override
    public void hide()
    {
        dispose();
    }

    @Override
    public void pause()
    {

    }

    @Override
    public void resume()
    {

    }

    @Override
    public void dispose()
    {
        batch.dispose();
        splash.dispose();
    }
}
