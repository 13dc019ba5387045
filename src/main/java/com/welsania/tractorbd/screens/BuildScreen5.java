/*
 * Shows the finished tractor on its wall with two buttons that slide in: the spinning wheel sprite
 * starts the course again with the same tractor through LevelScreen, and the retry sprite goes
 * back to BuildScreen1 to build a new one. The constructor picks the part sprites from the
 * tractor's type numbers and lays them out. resize, which the game calls when the screen is set,
 * makes the font and header that render needs. Each frame draws the scene, advances the slide-in
 * and drop animations, then reads touches. A chosen button flies up and the camera pans left
 * before the next screen is set, and the dispose flag makes the next frame free resources.
 */
package com.welsania.tractorbd.screens;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.welsania.tractorbd.model.MovingElement;
import com.welsania.tractorbd.view.GameAudio;
import com.welsania.tractorbd.view.InputHandler;

/**
 * This screen allows the player to restart the course with the same tractor
 * or build a new one.
 */

public class BuildScreen5 implements Screen {

	/**
	 * Set by the first button hit and never cleared, so later touches are ignored.
	 */
	boolean clicked;
	Skin skin;
	TextureAtlas atlas;
	BitmapFont font;
	Label header;
	BitmapFont fontSmall;
	Label step;
	Sprite sun, cloud, cloud2, build;
	Sprite background, wall, body,exhaust, tyre, tyre02, roof, speedBlock1,speedBlock2, speedBlock3;
	Sprite weightBlock1, weightBlock2, weightBlock3, speed, speed2, speed3, weight, wheel, weight2, weight3;
	Sprite tag1, tag2, tag3;
	Table table;
	Game game;
	SpriteBatch batch;
	Stage stage;
	InputHandler input;
	float buildAgainSpeedI=0, buildAgainWeightI=0, playSpeedI=0, playWeightI=0, body3SpeedI=0, body3WeightI=0;
	boolean stop, playPressed, body3Pressed, rotated;
	/**
	 * The animationSpeed values are per-frame x steps for the slide-in; buttonAnimation lowers
	 * each one every frame down to a floor of -1.
	 */
	float alphaText = 0, animationSpeed = 13, animationSpeed2 = 13, animationSpeed3 = 13;
	/**
	 * When dispose is true, the next render call frees resources instead of drawing.
	 */
	boolean buildAgainPressed, animationFinished=false, dispose=false;
	MovingElement tractor1;
	/**
	 * Passed unchanged to whichever screen comes next.
	 */
	int hard;

	private static final int VIRTUAL_WIDTH = 1280;
	private static final int VIRTUAL_HEIGHT = 720;
	private static final float ASPECT_RATIO = VIRTUAL_WIDTH
			/ (float) VIRTUAL_HEIGHT;
	private FitViewport viewport = new FitViewport(VIRTUAL_WIDTH,
			VIRTUAL_HEIGHT);

	OrthographicCamera camera;

	public BuildScreen5(final Game game, MovingElement tractor, int hard) {
		clicked=false;
		dispose=false;
		this.hard=hard;
		this.game = game;
		tractor1=tractor;
		// Resets the tractor's x to 100 before it is shown or handed on to LevelScreen.
		tractor1.setPosX(100);

		stage = new Stage();
		batch = new SpriteBatch();

		// Screens narrower than 900 pixels load the small atlas, so both atlases must hold the
		// same region names.
		if (Gdx.graphics.getWidth() >= 900)
			atlas = new TextureAtlas("data/tractor.txt");
		else
			atlas = new TextureAtlas("data/tractorSmall.txt");
		skin = new Skin();
		skin.addRegions(atlas);

		// Each part type is expected to be 1 to 3; the sprite chosen here is the one drawn in
		// render.
		switch (tractor1.getBodyType()) {
		case 1:
			body = atlas.createSprite("body1");
			break;

		case 2:
			body = atlas.createSprite("body2");
			break;

		case 3:
			body = atlas.createSprite("body3");
			break;
		}
		switch (tractor1.getWheelType()) {
		case 1:
			tyre = atlas.createSprite("tyre");
			// Two sprites of the same region let the front and back tyres have their own size and
			// rotation.
			tyre02 = atlas.createSprite("tyre");
			break;

		case 2:
			tyre = atlas.createSprite("tyre2");
			tyre02 = atlas.createSprite("tyre2");
			break;

		case 3:
			tyre = atlas.createSprite("tyre3");
			tyre02 = atlas.createSprite("tyre3");
			break;
		}

		switch (tractor1.getRoofType()) {
		case 1:
			roof = atlas.createSprite("roof1");
			break;

		case 2:
			roof = atlas.createSprite("roof2");
			break;

		case 3:
			roof = atlas.createSprite("roof3");
			break;
		}

		switch (tractor1.getExhaustType()) {
		case 1:
			exhaust = atlas.createSprite("exhaust1");
			break;

		case 2:
			exhaust = atlas.createSprite("exhaust2");
			break;

		case 3:
			exhaust = atlas.createSprite("exhaust3");
			break;
		}

		font = new BitmapFont();
		
		background = atlas.createSprite("background");
		wall = atlas.createSprite("tractorwall");
		cloud = atlas.createSprite("cloud");
		cloud2 = atlas.createSprite("cloud");

		speed = atlas.createSprite("spedometer");
		weight = atlas.createSprite("weight");
		speed2 = atlas.createSprite("spedometer");
		weight2 = atlas.createSprite("weight");
		speed3 = atlas.createSprite("spedometer");
		weight3 = atlas.createSprite("weight");

		speedBlock1 = atlas.createSprite("block");
		weightBlock1 = atlas.createSprite("block");

		speedBlock2 = atlas.createSprite("block");
		weightBlock2 = atlas.createSprite("block");

		speedBlock3 = atlas.createSprite("block");
		weightBlock3 = atlas.createSprite("block");

		tag1 = atlas.createSprite("tag");
		tag2 = atlas.createSprite("tag");
		tag3 = atlas.createSprite("tag");

		wheel = atlas.createSprite("swheel");
		build = atlas.createSprite("retry");
		
		
		
		background.setSize(VIRTUAL_WIDTH, VIRTUAL_HEIGHT);
		camera = new OrthographicCamera(VIRTUAL_WIDTH, VIRTUAL_HEIGHT);

		camera.position.set(VIRTUAL_WIDTH, VIRTUAL_HEIGHT, 0);
		// setToOrtho centres the camera at (640, 360) with y pointing up, replacing the position
		// set just before; selectionAnimation pans left from x 640.
		camera.setToOrtho(false, VIRTUAL_WIDTH, VIRTUAL_HEIGHT);
		camera.update();
		batch.setProjectionMatrix(camera.combined);

		// Both buttons start off-screen to the left at y 200 and slide in through buttonAnimation;
		// the centred origin lets the wheel spin in place.
		wheel.setBounds(-400, 200, 250, 247);
		wheel.setOrigin(wheel.getWidth() / 2, wheel.getHeight() / 2);

		build.setBounds(-800, 200, 229, 219);

		body.setSize(300, 100);
		// Centres the 300-wide body at x = 640 - 150 = 490; the roof and exhaust are placed
		// relative to it.
		body.setPosition(640 - body.getWidth() / 2, 510);

		roof.setBounds(body.getX() + 25, body.getY() + 80, 172, 100);
		exhaust.setBounds(body.getX() + 220, body.getY() + 78, 30, 90);

		tyre.setBounds(510, 475, 120, 120);
		tyre.setOrigin(tyre.getWidth() / 2, tyre.getHeight() / 2);
		// These starting tilts match the per-frame rotation steps applied in render.
		tyre.setRotation(-2);
		tyre02.setBounds(720, 475, 80, 80);
		tyre02.setOrigin(tyre02.getWidth() / 2, tyre02.getHeight() / 2);
		tyre02.setRotation(-3);

		wall.setSize(500, 250);
		wall.setPosition(640 - wall.getWidth() / 2, 470);

		input = new InputHandler();
		// isSpriteTouch reads its touch state from this handler.
		Gdx.input.setInputProcessor(input);
		
		SplashScreen.ar.showOrLoadInterstital();

	}

	/**
	 * Builds the header with the current font and places it at y 1220, above the 720 top edge, so
	 * textAnimation can drop it in; resize calls this after it regenerates the font.
	 */
	public void setText() {
		LabelStyle headerStyle = new LabelStyle(font, Color.WHITE);

		header = new Label("             play\nor build again", headerStyle);
		header.setPosition(640 - header.getWidth()/2, 1220);

	}

	@Override
	public void render(float delta) {

		// Once a screen change has set dispose, the frame frees resources instead of drawing.
		if (!dispose) {

			stage.setViewport(viewport);

			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

			batch.begin();

			background.draw(batch, 1);
			// The wall is drawn at 60% alpha.
			wall.draw(batch, 0.6f);
			exhaust.draw(batch);
			body.draw(batch);
			tyre.draw(batch);
			// The tyres turn 2 and 3 degrees per frame, so they spin at different rates.
			tyre.rotate(-2);
			tyre02.draw(batch);
			tyre02.rotate(-3);
			roof.draw(batch);
			build.draw(batch);
			// wheelRotation draws into the batch, so it must stay between begin and end.
			wheelRotation();
			header.draw(batch, 1);

			batch.end();
			stage.draw();

			stage.setViewport(viewport);
			stage.getViewport().setCamera(camera);
			stage.act(delta);

			buttonAnimation();
			textAnimation();
			selectionAnimation();
			checkButtons();

			// The back key returns to StartScreen.
			if (Gdx.input.isKeyPressed(Keys.BACK)) {
				game.setScreen(new StartScreen(game));
				dispose = true;
			}

			camera.update();
			batch.setProjectionMatrix(camera.combined);
		} else
			dispose();
	}

	/**
	 * Swings the wheel between -120 and 120 degrees in 5-degree steps. From 0 it takes 24 frames
	 * to reach -120, then 48 frames to reach 120. The exact comparisons hold because every value
	 * is a whole multiple of 5.
	 */
	private void wheelRotation() {
		wheel.draw(batch);
		if (rotated)
			wheel.rotate(5);
		else
			wheel.rotate(-5);
		
		if(wheel.getRotation() == -120.0f)
			rotated = true;
		if(wheel.getRotation() == 120.0f)
			rotated = false;
	}

	/**
	 * A pressed button rises 30 per frame. From y 200 it passes 1440, twice the virtual height,
	 * after 42 frames. The camera then moves left 50 per frame and drops below -1200 from x 640
	 * after 37 more frames, when the next screen is set.
	 */
	private void selectionAnimation() {
		
		
		if (buildAgainPressed) {

			build.setY(build.getY() + 30);
			if (build.getY() > VIRTUAL_HEIGHT * 2) {
				stage.getCamera().position.x -= 50;
				if (stage.getCamera().position.x < -VIRTUAL_WIDTH + 80) {
					game.setScreen(new BuildScreen1(game, hard));
					dispose = true;
				}
			}
		}
		if(playPressed)
		{
			wheel.setY(wheel.getY() + 30);
			if (wheel.getY() > VIRTUAL_HEIGHT * 2) {
				stage.getCamera().position.x -= 50;
				if (stage.getCamera().position.x < -VIRTUAL_WIDTH + 80) {
					game.setScreen(new LevelScreen(game, tractor1, null, 0, hard));
					dispose = true;
				}
			}
		}

	}

	/**
	 * Recentres the header each frame and drops it 5 per frame, clamped at 618; from 1220 that
	 * takes 121 frames.
	 */
	private void textAnimation() {
		header.setPosition(640 - header.getWidth()/2, header.getY() - 5);
		if (header.getY() < 618) {
			header.setY(618);
		}
	}

	private void checkButtons() {
		// clicked is never reset on this screen, so only the first button hit counts and the sound
		// plays once even if the touch is held.
		if (!clicked && isSpriteTouch(wheel)) {
			playPressed = true;
			if(!clicked)
			{
				GameAudio.plop();
				clicked=true;
			}
		}
		if (!clicked && isSpriteTouch(build)) {
			buildAgainPressed= true;
			if(!clicked)
			{
				GameAudio.plop();
				clicked=true;
			}
		}

	}

	/**
	 * Maps the raw touch to 1280x720 virtual coordinates by proportion, flipping y because input y
	 * counts from the top. On a 1920x1080 screen, a touch at (960, 270) becomes (640, 540). Points
	 * on the edges and frames with no touch return false.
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

	/**
	 * The build button moves by animationSpeed while left of x 200. Starting at 13 and falling
	 * 0.05 per frame, it covers the 1000 units from -800 in about 95 frames.
	 */
	private void buttonAnimation() {

		animationSpeed -= 0.05f;
		if (animationSpeed < -1)
			animationSpeed = -1;
		
		animationSpeed2 -= 0.02f;
		if (animationSpeed2 < -1)
			animationSpeed2 = -1;
		
		animationSpeed3 -= 0.01f;
		if (animationSpeed3 < -1)
			animationSpeed3 = -1;
		

		if (build.getX() < 200)
			build.setPosition(build.getX() + animationSpeed, build.getY());
			
		// The wheel moves 10 plus animationSpeed2 per frame until x 840, and while moving it
		// copies the build button's y, so the two slide in level.
		if(wheel.getX() < 840)
		{
			wheel.setPosition(wheel.getX() + 10 + animationSpeed2,build.getY());
		}
		

	}

	/**
	 * Runs when the screen is set and whenever the window changes. It regenerates a 40-pixel font
	 * from data/foo.ttf and rebuilds the header through setText, which sends it back up to y 1220.
	 * It also replaces the stage with one bound to the fit viewport, disposing the old font and
	 * stage first.
	 */
	@Override
	public void resize(int width, int height) {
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

		FreeTypeFontGenerator.FreeTypeFontParameter fontParameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
		fontParameter.size = 40;
		FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("data/foo.ttf"));
		font.dispose();
		font = generator.generateFont(fontParameter);
		generator.dispose();

		table = new Table();
		table.setPosition(640 - table.getWidth(), 160);
		setText();

		stage.dispose();
		stage = new Stage(viewport);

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

	/**
	 * Replaces itself with a fresh copy for the same tractor and difficulty, and sets dispose so
	 * this instance frees its resources on its next render.
	 */
	@Override
	public void resume() {
		dispose=true;
		game.setScreen(new BuildScreen5(game, tractor1, hard));
	}

	@Override
	public void dispose() {
		
		batch.dispose();
		skin.dispose();
		atlas.dispose();
		stage.dispose();
		font.dispose();

	}

}
