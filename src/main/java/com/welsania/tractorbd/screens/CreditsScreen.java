/*
 * Shows a credits image that drops in from above the screen and an exit sprite in the top-right
 * corner; touching exit or pressing the back key returns to StartScreen. The constructor creates
 * the shared audio if GameAudio's flag says it is not loaded, picks an atlas by screen width and
 * registers an InputHandler that isSpriteTouch polls each frame. render draws the scene, advances
 * the drop, then checks input. Once leaving has set dispose, the next render frees resources
 * instead of drawing.
 */
package com.welsania.tractorbd.screens;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.welsania.tractorbd.view.GameAudio;
import com.welsania.tractorbd.view.InputHandler;

public class CreditsScreen implements Screen {

	Skin skin;
	TextureAtlas atlas;
	BitmapFont font;
	Label header;
	BitmapFont fontSmall;
	Label step;
	Table table;
	Game game;
	
	protected InputHandler input;
	SpriteBatch batch;
	Stage stage;
	Button easy, medium, hard, bonus;
	Sprite background, title, back;
	
	/**
	 * When true, render frees resources instead of drawing.
	 */
	boolean dispose=false;

	private static final int VIRTUAL_WIDTH = 1280;
	private static final int VIRTUAL_HEIGHT = 720;
	private static final float ASPECT_RATIO = VIRTUAL_WIDTH
			/ (float) VIRTUAL_HEIGHT;
	private FitViewport viewport = new FitViewport(VIRTUAL_WIDTH,
			VIRTUAL_HEIGHT);
	
	String data = "data";
	private Preferences userData =  Gdx.app.getPreferences(data);

	OrthographicCamera camera;
	/**
	 * Guards against leaving more than once while a touch or key stays held.
	 */
	boolean clicked = false;

	public CreditsScreen(

	Game game) {
		this.game = game;

		// The static flag makes only the first screen that runs create the audio.
		if (!GameAudio.loaded) {
			new GameAudio();
			GameAudio.loaded = true;
		}

		stage = new Stage();
		batch = new SpriteBatch();

		// Screens narrower than 900 pixels load the small atlas.
		if (Gdx.graphics.getWidth() >= 900)
			atlas = new TextureAtlas("data/start.txt");
		else
			atlas = new TextureAtlas("data/startSmall.txt");

		background = atlas.createSprite("background");

		title = atlas.createSprite("credits1");
		back = atlas.createSprite("exit");
		// The exit sprite covers x 1180 to 1280 and y 620 to 680 in virtual coordinates.
		back.setBounds(1180, 620, 100, 60);
		title.setBounds(30, -2000, 900, 700);

		skin = new Skin();
		skin.addRegions(atlas);

		background.setSize(VIRTUAL_WIDTH, VIRTUAL_HEIGHT);
		camera = new OrthographicCamera(VIRTUAL_WIDTH, VIRTUAL_HEIGHT);

		camera.position.set(VIRTUAL_WIDTH, VIRTUAL_HEIGHT, 0);
		camera.setToOrtho(false, VIRTUAL_WIDTH, VIRTUAL_HEIGHT);
		camera.update();
		batch.setProjectionMatrix(camera.combined);

		input = new InputHandler();
		Gdx.input.setInputProcessor(input);
		setText();
		

	}

	public void setText() {
		
		// The scale set here stays in effect after setBounds, which changes only position and
		// size.
		title.setScale(1.3f);
		title.setPosition(440, VIRTUAL_HEIGHT+500);
		// Places the title at y 1220, 500 above the top edge, so textAnimation can drop it into
		// view.
		title.setBounds(300, VIRTUAL_HEIGHT + 500, 626, 178);
		
		
	

	}

	@Override
	public void render(float delta) {

		if (!dispose) {

			stage.setViewport(viewport);
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

			// Moves the title before drawing, so each frame shows its updated position.
			textAnimation();
			batch.begin();

			background.draw(batch);
			back.draw(batch);

			title.draw(batch);

			batch.end();
			stage.draw();

			stage.getViewport().setCamera(camera);
			stage.act(delta);

			camera.update();
			batch.setProjectionMatrix(camera.combined);

			checkButtons();

		} else
			dispose();
	}

	private void checkButtons() {
			// A held touch or key stays true across frames; the clicked guard makes the sound play
			// and StartScreen get created only once.
			if (isSpriteTouch(back) || Gdx.input.isKeyPressed(Keys.BACK)) {
				if(!clicked)
				{
					GameAudio.plop();
					clicked = true;
					game.setScreen(new StartScreen(game));
					dispose = true;
				}
			}
			
	}

	/**
	 * Drops the title 5 per frame and clamps it at 360; from 1220 that takes 172 frames.
	 */
	private void textAnimation() {
		title.setPosition(title.getX(), title.getY() - 5);
		if (title.getY() < VIRTUAL_HEIGHT / 2 ) {
			title.setY(VIRTUAL_HEIGHT / 2 );
		}
	}

	@Override
	public void resize(int width, int height) {
		// Swaps the stage for a new one bound to the fit viewport and disposes the old stage
		// first.
		float aspectRatio = (float) width / (float) height;
		float scale = 1f;
		Vector2 crop = new Vector2(0f, 0f);
		if (aspectRatio > ASPECT_RATIO) {
			scale = (float) height / (float) VIRTUAL_HEIGHT;
			crop.x = (width - VIRTUAL_WIDTH * scale) / 2f;
		} else if (aspectRatio < ASPECT_RATIO) {
			scale = (float) width / (float) VIRTUAL_WIDTH;
			crop.y = (height - VIRTUAL_HEIGHT * scale) / 2f;
		} else {
			scale = (float) width / (float) VIRTUAL_WIDTH;
		}
		float w = VIRTUAL_WIDTH * scale;
		float h = VIRTUAL_HEIGHT * scale;

		table = new Table();
		table.setPosition(640 - table.getWidth(), 160);
		
		stage.dispose();
		stage = new Stage(viewport);
		stage.clear();

	}

	@Override
	public void show() {

	}

	@Override
	public void hide() {
		// Hiding the screen frees its resources at once.
		dispose();

	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

	@Override
	public void dispose() {
		batch.dispose();
		skin.dispose();
		atlas.dispose();
		stage.dispose();

	}

	/**
	 * Scales the raw touch to 1280x720 virtual coordinates and flips y, which counts from the top.
	 * In a 2560x1440 window, a touch at (2460, 40) becomes (1230, 700), which lies outside the
	 * exit sprite's range.
	 */
	private boolean isSpriteTouch(Sprite sprite) {

		boolean touched;

		int width = Gdx.graphics.getWidth();
		int height = Gdx.graphics.getHeight();

		float touchX = input.getX();
		float touchY = height - input.getY();

		touchX = (touchX / width) * VIRTUAL_WIDTH;
		touchY = (touchY / height) * VIRTUAL_HEIGHT;

		if (input.isTouch()) {
			if (touchX > sprite.getX()
					&& touchX < sprite.getX() + sprite.getWidth()
					&& touchY > sprite.getY()
					&& touchY < sprite.getY() + sprite.getHeight()) {
				touched = true;
			} else
				touched = false;
		} else
			touched = false;

		return touched;
	}

}
