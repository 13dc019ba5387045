package com.welsania.tractorbd.screens;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.welsania.tractorbd.ListenerManager;
import com.welsania.tractorbd.Tractor;
import com.welsania.tractorbd.model.MovingElement;
import com.welsania.tractorbd.view.GameAudio;
import com.welsania.tractorbd.view.WorldUpdate;
import com.welsania.tractorbd.view.WorldView;

/**
 * This screen holds the game world and renders it.
 * 
 * It may also request an ad when it is created.
 * 
 */

public class GameScreen implements Screen {

    WorldUpdate world; // Updates in game elements
    WorldView render; // Renders in game elements

    private static final int VIRTUAL_WIDTH = 1280;
    private static final int VIRTUAL_HEIGHT = 720;
    private static final float ASPECT_RATIO = VIRTUAL_WIDTH / (float) VIRTUAL_HEIGHT;
    private boolean isAdNowShowing; // Is the current ad being displayed
    private Rectangle viewport;
    private OrthographicCamera camera = new OrthographicCamera(VIRTUAL_WIDTH, VIRTUAL_HEIGHT);

    /**
     * world and render share the same tractor object.
     */
    public GameScreen(Game game, int level, int hard, MovingElement tractor, Array<Object> plantPositions) {
        world = new WorldUpdate(level, hard, tractor);
        render = new WorldView(game, tractor, level, hard, plantPositions);

        // Create the viewport
        viewport = new Rectangle();

        // Set the viewport
        viewport.set(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        
        // In 70% of the times the screen is created, an ad is requested
        if (Math.random() < .7f ) {
		    Tractor.listenerManager.call(ListenerManager.ListenerType.SHOWAD);
		}
    }

    @Override
    public void render(float delta) {

        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Update the viewport every frame
        Gdx.gl.glViewport((int)viewport.x, (int)viewport.y, (int)viewport.width, (int)viewport.height);

    	Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
    	render.render();

    }

    @Override
    public void dispose() {

    	render.dispose();
    	GameAudio.dispose();
    	// Clearing the flag makes the next CreditsScreen or resume create the audio again.
    	GameAudio.loaded = false;
        
    }

    @Override
    public void hide() {

	    // Any exception while stopping, including one from audio that was never created, is
	    // printed and ignored so the call still returns.
	    try {
	    	GameAudio.stopEngine();
			GameAudio.ambient.stop();
		}
		catch (Exception e)
		{
			System.out.println(e);
		}

    }

    @Override
    public void pause() {

    	// Same stop as in hide, with the same handling of exceptions.
    	try {
	    	GameAudio.stopEngine();
			GameAudio.ambient.stop();
		}
		catch (Exception e)
		{
			System.out.println(e);
		}
    }
    
    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void resume() {

    	
    	if (!GameAudio.loaded) {
			new GameAudio();

		}


      	// pause and hide stop the ambient sound, so it is restarted here.
      	GameAudio.ambient.play();


    }

    @Override
    public void show() {

    }

    public OrthographicCamera getCamera() {
        return camera;
    }

}
