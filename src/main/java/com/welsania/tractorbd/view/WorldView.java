/*
 * Builds and draws one level of a side-scrolling tractor game on top of the Box2D world, body,
 * joints and level data inherited from WorldUpdate. The constructor loads atlases, sprites, sky,
 * particle emitters, camera, input handler and two terrain sprite caches, in an order where later
 * steps depend on earlier ones. Each render call copies body positions into sprites, draws layered
 * passes from sky to fog, then applies addon-joint rules, controls and level-end checks, draws the
 * HUD and advances physics one fixed step. Flags such as exhaustStarted, gearShift, stopEngine and
 * finish carry state between frames, and plantPositions carries seed or cut positions into the
 * next screen. endLevel switches screens, and dispose only marks the rest for release at the end
 * of the running render call.
 */
package com.welsania.tractorbd.view;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteCache;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.utils.Array;
import com.welsania.tractorbd.model.MovingElement;
import com.welsania.tractorbd.screens.LevelScreen;
import com.welsania.tractorbd.screens.StartScreen;

import java.io.IOException;
import java.util.Iterator;

/**
 * WorldView abstract graphic layer back to world design
 * All graphics are drawn here with libGDX methods
 */
public class WorldView extends WorldUpdate {

	/**
	 * Pixels per Box2D meter. Every body position is multiplied by it before drawing, so a body at
	 * x = 55 m draws at 5500 px.
	 */
	private static final float BOX_TO_WORLD = 100;
	/**
	 * Inverse scale, 0.01, turning pixel offsets into body-local meters before getWorldPoint.
	 */
	private final float WORLD_TO_BOX = 1/BOX_TO_WORLD;
	SpriteBatch batch;
	OrthographicCamera camera;
	ParticleEmitter exhaustEmitter;
	ParticleEmitter cuttingEmitter;
	Sprite bodySprite;
	Sprite wheel1Sprite;
	Sprite wheel2Sprite;
	Sprite roofSprite;
	Sprite exhaustSprite;
	Sprite gearBox;
	Sprite gearBox2;
	Sprite exitButton;
	Sprite complete;
	Sprite star1;
	Sprite star2;
	Sprite star3;
	Sprite star4;
	Sprite star5;
	Sprite arrow;
	Sprite progress;
	Sprite progress2;
	/**
	 * One stone sprite per level.numberOfRocks. setRocksParameters fills them in world body order,
	 * so the world must hold no more "rock" bodies than this array has slots.
	 */
	Sprite[] rocks;
	Sprite addonSprite;
	Sprite hay;
	Sprite pickerTrailerSprite;
	Sprite wheelTrailerSprite;
	Sprite ramp;
	Sprite truck;
	TextureAtlas atlas;
	TextureAtlas atlasGame;
	TextureAtlas atlasBonus;
	/**
	 * Back cache holding hills, trees and ground. render draws it before the tractor.
	 */
	SpriteCache terrain;
	/**
	 * Front cache holding only "tree2" bodies. render draws it after the tractor, so these trees
	 * cover it.
	 */
	SpriteCache terrainFront;
	Array<Sprite> seeds;
	Array<Sprite> plants;
	Sprite sky;
	Sprite fog;
	/**
	 * Running sum of frame deltas. It picks the current key frame of all three looping bird
	 * animations.
	 */
	float stateTime=0;
	private static final int BIRD_FRAMES = 3;
	private static final float BIRD_SPEED = 10;
	Animation<TextureRegion> greenBirdAnimation;
	Animation<TextureRegion> blueBirdAnimation;
	Animation<TextureRegion> redBirdAnimation;
	/**
	 * X positions in pixels of ten birds per colour. They start at random points along the level,
	 * and drawBirds shifts them 10 px every frame.
	 */
	float[] greenBirds = new float[10];
	float[] blueBirds = new float[10];
	float[] redBirds = new float[10];
	TextureRegion currentGreenBirdFrame;
	TextureRegion currentBlueBirdFrame;
	TextureRegion currentRedBirdFrame;
	/**
	 * Guards the single rebuild of both terrain caches during the first render.
	 */
	boolean onlyOnce=false;
	Sprite[] cloudSprite = new Sprite[100];
	/**
	 * Ids returned by endCache. render draws each cache with its id.
	 */
	int cacheID=0;
	int cacheID2=0;
	int cacheID3=0;
	/**
	 * Time in milliseconds of the last planting call. checkBodyPositions uses it to plant at most
	 * once per 100 ms.
	 */
	long lastPlant=0;
	boolean exhaustStarted=false;
	boolean cuttingStarted=false;
	boolean growStarted=false;
	/**
	 * Set once a gearbox half is touched. While it is true, screen touches do not drive the
	 * wheels. It clears only when no touch and no key is down.
	 */
	boolean gearShift=false;
	/**
	 * Set when the level end is reached. Afterwards keyboard and touch drive commands no longer
	 * start the motor or exhaust.
	 */
	boolean stopEngine=false;
	boolean levelComplete = false;
	boolean finish=false;
	/**
	 * Raised by dispose and checked at the end of render, where the world, batch, HUD, atlases and
	 * particle texture are released.
	 */
	boolean destroyGame=false;
	public long gameStartTime = 0;
	HUD hud;
	/**
	 * Virtual screen size. Touch coordinates are mapped into it, and the camera viewport is
	 * derived from it.
	 */
	private static final int VIRTUAL_WIDTH = 1280;
	private static final int VIRTUAL_HEIGHT = 720;
	/**
	 * Reused buffer that setTerrain fills from world.getBodies.
	 */
	Array<Body> bodies = new Array<Body>();
	//physics
	Vector2 exhaustPos;
	/**
	 * Body-local exhaust offset in meters, rebuilt each render from the body sprite's height.
	 */
	Vector2 exhaustPosition;
	private Vector2 bodyPos;
	private MovingElement tractor; //tractor data for multilevel access
	//End physics
	//Timing variables
	float step = 1.0f/35; //Fixed physics step
	/**
	 * Evaluated once at construction. Because currentTime is 0, newTime minus currentTime is the
	 * epoch time in seconds, so frameTime clamps to 0.25 and deltaTime becomes 0.25.
	 */
	double currentTime = 0;
	double accumulator = 0;
	double newTime = System.currentTimeMillis()/1000.0;
	double frameTime = Math.min(newTime - currentTime, 0.25);
	float deltaTime = (float)frameTime;
	/**
	 * Set to true by endLevel.
	 */
	boolean isAdNowShowing = false;//for check is ad or screen is showing
	//end timing variables
	private Game game;
	/**
	 * For example, 30 terrain segments give 60000 px. The same 2000 px per segment is used for the
	 * level-end thresholds in render.
	 */
	int levelLength; //how much "meters" the level is long

	/**
	 * The super call builds the world, body and level that every later step reads. levelLength
	 * must exist before setSprites and setSky, which scatter birds and clouds over it. setTerrain
	 * comes after the camera because it copies camera.combined into the caches.
	 */
	public WorldView(Game game,MovingElement tractor,int levelNumber, int levelType,Array<Object> plantPositions){

		super(levelNumber,levelType ,tractor);
		gameStartTime = System.currentTimeMillis();
		Gdx.input.setCatchBackKey(true);
		this.game = game;
		this.tractor = tractor;
		cuttingStarted=false;
		// Hands the physics body created by the superclass to the shared tractor data.
		tractor.setBody(body);
		// An audio failure is printed and ignored, so the level still builds without sound.
		try {
			GameAudio.stopEngine=false;
			GameAudio.playAmbient();
			GameAudio.music.stop();
		}catch(Exception e){
			System.out.println(e);
		}

		levelLength = level.terrain.length*2000;
		setSprites();
		setSky();
		// Kept so endLevel(1) can reopen the level screen with levelStart - 1.
		levelStart = levelNumber;

		// A null argument leaves whatever plant positions the superclass holds.
		if(plantPositions!=null) {
			this.plantPositions = plantPositions;
			// A copy, so seed positions added during this attempt are not handed to a retry.
			plantPositionsStart = new Array<Object>(plantPositions);
			
			// Level 3 grows plants from the positions passed in, and level 4 grows already-cut
			// ones.
			if(level.level == 3 ) 
				growPlants();
			
			if(level.level == 4)
				growCuttedPlants();
		}

		batch = new SpriteBatch();
		camera = new OrthographicCamera();
		camera.update();
		// The aspect ratio of the device is compared with 16:9, and the height is stretched
		// linearly by the difference. At 16:10, resRatio is 1.6 / 1.778 = 0.9, so the height is
		// 720 × 1.1 = 792. At 4:3, resRatio is 0.75, so the height is 900. At 16:9 it stays 720.
		float ratioVirtual = (float)VIRTUAL_WIDTH/VIRTUAL_HEIGHT;
		float ratioCurrent = (float)Gdx.graphics.getWidth()/Gdx.graphics.getHeight();
		float resRatio = ratioCurrent / ratioVirtual;
		camera.viewportHeight = VIRTUAL_HEIGHT*(1+(1-resRatio));
		camera.viewportWidth= VIRTUAL_WIDTH;
		camera.position.set(camera.viewportWidth/2, camera.viewportHeight/2, 0);
		camera.update();
		// The projection is copied to the batch before the zoom below is applied. render later
		// reloads it at its second batch pass.
		batch.setProjectionMatrix(camera.combined);
		// With zoom 5, the 1280-wide viewport covers 6400 world pixels.
		camera.zoom=5;
		// One texture shared by both emitters. The end of render disposes it through the exhaust
		// emitter's first sprite.
		Texture ballTexture = new Texture(Gdx.files.internal("data/particle.png"));
		Sprite ball = new Sprite(ballTexture);
		exhaustEmitter = new ParticleEmitter();
		cuttingEmitter = new ParticleEmitter();
		try{
			// The argument is the reader's buffer size. A load failure is printed, and the emitter
			// then keeps its defaults.
			exhaustEmitter.load(Gdx.files.internal("data/exhaustTractor").reader(2024));
			// The cutting emitter is only loaded on levels 3 and 4. The same test gates its
			// configuration below and its drawing in render.
			if(level.level == 3 || level.level == 4)
				cuttingEmitter.load(Gdx.files.internal("data/cuttingEmitter.txt").reader(2024));
		}catch (IOException e){
			System.out.println(e);
			e.printStackTrace();
		}
		//Sprites on particles
		exhaustEmitter.setSprites(Array.with(ball));
		exhaustEmitter.setContinuous(true);
		if(level.level == 3 || level.level == 4) {
			cuttingEmitter.setSprites(Array.with(ball));
			// Fixes the emission angle range to between 170 and 200 degrees and widens particle x
			// scale.
			cuttingEmitter.getAngle().setLow(200);
			cuttingEmitter.getAngle().setHigh(170);
			cuttingEmitter.getXScale().setHigh(200);
		}
		// checkControls reads the key and touch flags of this handler every frame.
		input = new InputHandler(world,body,camera);
		Gdx.input.setInputProcessor(input);
		GameAudio.engine();
		
		setTerrain();

		if(!isAdNowShowing){

		}

		GameAudio.startEngine();
	}

	/***
	 * Starts exhaust (particle) smoke emitting
	 */
	private void startExhaust(){
		// The flag stops start() from restarting the emitter every frame while a drive input is
		// held. stopExhaust clears it.
		if(!exhaustStarted) {
			exhaustEmitter.start();
			exhaustStarted = true;
			exhaustEmitter.setContinuous(true);
		}
	}

	/***
	 * Starts cutting particle emitting
	 */
	private void startCuttingEmitter(){
		// Same guard as startExhaust, cleared by stopCutting.
		if(!cuttingStarted) {
			cuttingEmitter.start();
			cuttingStarted = true;
			cuttingEmitter.setContinuous(true);
		}
	}

	/***
	 * Checks are speciel joints (for seeder and cutter) limits reached and controls some level related events
	 */
	private void checkBodyPositions(){
		// The joint angle is compared in rounded hundredths of a radian. For a limit of -0.5 the
		// threshold is -35, so an angle of -0.40 (rounded -40) counts as lowered and triggers
		// planting.
		if(level.level == 2 && level.type != 9){
			if(Math.round(addonRevoluteJoint.getJointAngle()*100) < Math.round(ADDON_MIN_LIMIT*100+15)){
				addonLimitReached=true;
				// Planting is throttled to one call per 100 ms. After the engine is stopped no
				// seed is planted, but the timestamp still advances.
				if(System.currentTimeMillis()-lastPlant > 100){
					if(!GameAudio.stopEngine)
						planting();
					lastPlant=System.currentTimeMillis();
				}
			}else{
				addonLimitReached=false;
				cutting(false);
				stopCutting();
			}
		}
		if(level.level == 3){
			// An angle above 0.05 rad (rounded hundredths above 5) counts as the cutter being
			// down. The particles run only while cutted is true.
			if(Math.round(addonRevoluteJoint.getJointAngle()*100) > 5){
				addonLimitReached=true;
				cutting(true);
				if(cutted){
					startCuttingEmitter();
				}
				else stopCutting();
			}else{
				addonLimitReached=false;
				cutting(false);
				stopCutting();
			}
		}
		if(level.level == 4){
			// The pick count rises by one every rendered frame while picked holds. The hay height
			// in setTractorDrawParameters grows 2 px per count.
			if(picked){
				startCuttingEmitter();
				level.setNumberOfPickes(level.getNumberOfPickes() + 1);
			}else {
				stopCutting();
			}
		}
	}

	private void stopExhaust(){
		// allowCompletion lets live particles finish rather than vanish, and clearing the flag
		// lets startExhaust restart emission.
		exhaustEmitter.allowCompletion();
		exhaustStarted=false;
	}

	private void stopCutting(){
		cuttingEmitter.allowCompletion();
		cuttingStarted=false;
	}

	/**
	 * Checks control inputs and controls also gear lever graphics
	 */
	protected void checkControls(){

		// The lever graphic returns to neutral height 545 every frame. The gearbox touch tests
		// below move it to 620 or 470 for the current frame only.
		gearBox2.setPosition(gearBox2.getX(), 545);
		if(input != null){
			// The key branches are exclusive, checked in the order A, D, S, W, T. The idle branch
			// stops everything unless a touch is active.
			if(input.isA) { //Checks if A or D (back - forward) are pushed
				if(!stopEngine){
					startExhaust();
					// Negative motor speed drives backward, and D below uses +100 to drive
					// forward.
					rearWheelRevoluteJoint.setMotorSpeed(-100f);
					GameAudio.setEngineHigh();
				}
			}else if(input.isD){
				if(!stopEngine) {
					GameAudio.setEngineHigh();
					startExhaust();
					rearWheelRevoluteJoint.setMotorSpeed(100f);
				}
			}else if(input.isS && (level.addonType == 1 || level.addonType == 2 || level.addonType == 4) ){ //If S or W (seeer/cutter up-down) are pushed
				addonRevoluteJoint.setMotorSpeed(1f);
			}else if(input.isW && (level.addonType == 1 || level.addonType == 2 || level.addonType == 4)){
				addonRevoluteJoint.setMotorSpeed(-1f);
			}else if(input.isT){ //Checks extra functions
				// growStarted makes T grow plants only once per level.
				if(!growStarted) {
					growPlants();
					growStarted=true;
				}
			}else{
				// With no key and no touch, the addon motor, exhaust, engine sound and rear motor
				// all go to rest.
				if(!input.isTouch){
					if( level.addonType == 1 || level.addonType == 2 || level.addonType == 4)
						addonRevoluteJoint.setMotorSpeed(0f);
					stopExhaust();
					GameAudio.setEngineLow();
					rearWheelRevoluteJoint.setMotorSpeed(0f);
				}
			}
			if(input.isTouch){
				// Checks up to 20 pointers and flips y because screen y grows downward. A touch at
				// (480, 270) on a 1920×1080 screen maps to x = 1280 × 0.25 = 320 and y = 720 × 810
				// / 1080 = 540.
				for(int i=0;i<20;i++){
					if(Gdx.input.isTouched(i)){
						int iX = Gdx.input.getX(i);
						int iY = Gdx.input.getY(i);
						int width = Gdx.graphics.getWidth();
						int height = Gdx.graphics.getHeight();
						float touchX = VIRTUAL_WIDTH * ( (float)iX/ (float)width);
						float touchY = VIRTUAL_HEIGHT * ( (float)(height-iY)/ (float)height);
						
						// The left half of the virtual screen reverses unless the touch is on the
						// gearbox, and the right half drives forward. A touch at exactly x = 640
						// does neither.
						if(touchX<640 && !gearShift && !isSpriteTouch(gearBox)){
							if(!stopEngine){
								startExhaust();
								GameAudio.setEngineHigh();
								rearWheelRevoluteJoint.setMotorSpeed(-100f);
							}
							
						}else if(touchX>640 && !gearShift  ){
							if(!stopEngine){
								startExhaust();
								GameAudio.setEngineHigh();
								rearWheelRevoluteJoint.setMotorSpeed(100f);
							}
							
						}
					}
				}
				boolean gearUse = false;
				// The upper half of the gearbox raises the lever. On level 2 it runs the addon
				// motor at +1, and on level 3 or any bonus level it runs it at -1. The lower half
				// does the reverse.
				if(isSpriteTouchUp(gearBox)){
					GameAudio.motorMovementStart();
					gearBox2.setPosition(gearBox2.getX(), 620);
					if(level.level == 2 ) addonRevoluteJoint.setMotorSpeed(1f);
					if(level.level == 3 || level.type == 9) addonRevoluteJoint.setMotorSpeed(-1f);
					gearShift=true;
					gearUse = true;
				}
				if(isSpriteTouchDown(gearBox)){
					GameAudio.motorMovementStart();
					gearBox2.setPosition(gearBox2.getX(), 470);
					if(level.level == 2 ) addonRevoluteJoint.setMotorSpeed(-1f);
					if(level.level == 3 || level.type == 9) addonRevoluteJoint.setMotorSpeed(1f);
					gearShift=true;
					gearUse = true;
				}
				// Motor movement sound ends on any frame where neither gearbox half is touched.
				if(!gearUse)
					GameAudio.motorMovementEnd();

				// Hit tests use virtual screen coordinates, so the arrow and exit sprites' bounds
				// must be in 1280×720 screen space. The arrow goes on to the next screen, and exit
				// leaves to the level list.
				if(isSpriteTouch(arrow)){
					endLevel(0);
				}
				if(isSpriteTouch(exitButton)){
					endLevel(1);
				}
			}else{

				// gearShift is cleared only once every touch is lifted and no key is held, so
				// driving by touch works again.
				if(!input.isKeyDown) {
					GameAudio.motorMovementEnd();
					GameAudio.setEngineLow();
					gearShift = false;
				}
			}
		}
	}

	/**
	 * This will set exhaust particle rotation and angle
	 */
	public void startExhaustRotation(){
		// The angle follows the exhaust sprite, which setTractorDrawParameters rotates with the
		// body. At a 10 degree tilt, low is 10 and high ranges from -35 to 55.
		float angle = exhaustSprite.getRotation();
		exhaustEmitter.getAngle().setLow(angle);
		exhaustEmitter.getAngle().setHighMin(angle-45);
		exhaustEmitter.getAngle().setHighMax(angle+45);
	}


	private void setSprites(){
		//Max screen width -> lower resolution atlas
		if(Gdx.graphics.getWidth()>=900){
			atlas = new TextureAtlas("data/tractor.txt");
		}else{
			atlas = new TextureAtlas("data/tractorSmall.txt");
		}
		if(Gdx.graphics.getWidth() >= 900){
			atlasGame = new TextureAtlas("data/tractorGame.txt");
		}else{
			atlasGame = new TextureAtlas("data/tractorGameSmall.txt");
		}
		if(level.type == 9){
			if(Gdx.graphics.getWidth() >= 900){
				atlasBonus = new TextureAtlas("data/bonusgame.txt");
			}else{
				atlasBonus = new TextureAtlas("data/bonusgameSmall.txt");
			}
		}

		// Unknown part numbers fall back to variant 1, here and in the three switches below.
		switch(tractor.getBodyType()){
		case 1: bodySprite = atlas.createSprite("body1");break;
		case 2: bodySprite = atlas.createSprite("body2");break;
		case 3: bodySprite = atlas.createSprite("body3");break;
		default: bodySprite = atlas.createSprite("body1");break;
		}

		switch(tractor.getRoofType()){
		case 1: roofSprite = atlas.createSprite("roof1");break;
		case 2: roofSprite = atlas.createSprite("roof2");break;
		case 3: roofSprite = atlas.createSprite("roof3");break;
		default: roofSprite = atlas.createSprite("roof1");break;
		}

		switch(tractor.getWheelType()){
		case 1: wheel1Sprite = atlas.createSprite("tyre"); wheel2Sprite = atlas.createSprite("tyre"); break;
		case 2: wheel1Sprite = atlas.createSprite("tyre2");wheel2Sprite = atlas.createSprite("tyre2"); break;
		case 3: wheel1Sprite = atlas.createSprite("tyre3");wheel2Sprite = atlas.createSprite("tyre3"); break;
		default: wheel1Sprite = atlas.createSprite("tyre");wheel2Sprite = atlas.createSprite("tyre");break;
		}

		switch(tractor.getExhaustType()){
		case 1: exhaustSprite = atlas.createSprite("exhaust1");break;
		case 2: exhaustSprite = atlas.createSprite("exhaust2");break;
		case 3: exhaustSprite = atlas.createSprite("exhaust3");break;
		default: exhaustSprite = atlas.createSprite("exhaust1");break;
		}

		// Addon types 1 to 4 map to seeder, cutter, trailer set and plow. Any other value leaves
		// addonSprite null, which render checks before drawing it.
		if(level.addonType == 1) addonSprite = atlasGame.createSprite("seeder");
		if(level.addonType == 2) addonSprite = atlasGame.createSprite("cutter");
		if(level.addonType == 3) {
			addonSprite = atlasGame.createSprite("trailer");
			pickerTrailerSprite = atlasGame.createSprite("gear");
			wheelTrailerSprite = atlas.createSprite("tyre3");
			hay = atlasGame.createSprite("hay2");
		}
		if(level.addonType == 4) addonSprite = atlasGame.createSprite("plow");

		rocks = new Sprite[level.numberOfRocks];
		for(int i = 0 ; i< rocks.length;i++){
			rocks[i] = atlasGame.createSprite("stone");
		}

		gearBox = atlasGame.createSprite("gearbox");
		gearBox2 = atlasGame.createSprite("gearbox2");
		exitButton = atlasGame.createSprite("exit");
		complete = atlasGame.createSprite("complete");

		star1 = atlasGame.createSprite("star");
		star2 = atlasGame.createSprite("star");
		star3 = atlasGame.createSprite("star");
		star4 = atlasGame.createSprite("star");
		star5 = atlasGame.createSprite("star");
		arrow = atlasGame.createSprite("arrow");
		progress = atlasGame.createSprite("progress");
		progress2 = atlasGame.createSprite("sky");

		if(level.type == 9){
			ramp = atlasBonus.createSprite("ramp");
			truck = atlasBonus.createSprite("truck");
		}

		//Bird atlas
		TextureAtlas.AtlasRegion greenBirdTexture = atlasGame.findRegion("birdGreen");
		// The bird strip is cut into three equal frames side by side. For example, a 300 px wide
		// region gives 100 px frames, and only row 0 is used.
		TextureRegion[][] tmp = greenBirdTexture.split(greenBirdTexture.getRegionWidth()/BIRD_FRAMES, greenBirdTexture.getRegionHeight());

		TextureRegion[] greenBirdFrames = new TextureRegion[BIRD_FRAMES ];
		int index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < BIRD_FRAMES; j++) {
				greenBirdFrames[index++] = tmp[i][j];
			}
		}

		// Green frames last 0.08 s, and the other two flocks below use 0.1 s.
		greenBirdAnimation = new Animation(0.08f, greenBirdFrames);
		//End bid atlas

		TextureAtlas.AtlasRegion blueBirdTexture = atlasGame.findRegion("birdRed");
		tmp = blueBirdTexture.split(blueBirdTexture.getRegionWidth()/BIRD_FRAMES, blueBirdTexture.getRegionHeight());


		TextureRegion[] blueBirdFrames = new TextureRegion[BIRD_FRAMES ];
		index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < BIRD_FRAMES; j++) {
				blueBirdFrames[index++] = tmp[i][j];
			}
		}

		blueBirdAnimation = new Animation(0.1f, blueBirdFrames);
		//End bid atlas



		TextureAtlas.AtlasRegion redBirdTexture = atlasGame.findRegion("birdBlue");
		tmp = redBirdTexture.split(redBirdTexture.getRegionWidth()/BIRD_FRAMES, redBirdTexture.getRegionHeight());


		TextureRegion[] redBirdFrames = new TextureRegion[BIRD_FRAMES ];
		index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < BIRD_FRAMES; j++) {
				redBirdFrames[index++] = tmp[i][j];
			}
		}

		redBirdAnimation = new Animation(0.1f, redBirdFrames);
		//End bid atlas


		for(int i=0 ; i < greenBirds.length ; i++){
			// Each bird starts at a random x in [0, levelLength).
			greenBirds[i] = (float)((levelLength)*Math.random());
		}
		for(int i=0 ; i < blueBirds.length ; i++){
			blueBirds[i] = (float)((levelLength)*Math.random());
		}

		for(int i=0 ; i < redBirds.length ; i++){
			redBirds[i] = (float)((levelLength)*Math.random());
		}
		// The HUD receives the same Sprite objects that checkControls hit-tests, so both see any
		// change to their bounds.
		hud = new HUD(gameStartTime, level,level.level,tractor,world,gearBox,gearBox2,exitButton,complete,star1,star2,star3,star4,star5,arrow,progress,progress2);


	}

	private void setTerrain(){


		// Both caches stay open together while bodies are added.
		terrain = new SpriteCache();
		terrain.beginCache();
		terrainFront = new SpriteCache();
		terrainFront.beginCache();
		world.getBodies(bodies);
		Iterator<Body> iterator = bodies.iterator();
		// The bodies are scanned in four passes: hills, then trees, then front trees, then ground
		// and buildings. A cache draws in the order items were added, so ground covers trees and
		// trees cover hills.
		while ( iterator.hasNext())
		{
			Body b = iterator.next();
			if(b.getUserData()!=null){
				if((b.getUserData().equals("hill") ) ){
					// The hill quad is centred horizontally on the body and is 2 × hillSizeX wide.
					terrain.add(atlasGame.findRegion("hills"),b.getPosition().x*BOX_TO_WORLD-hillSizeX,b.getPosition().y*BOX_TO_WORLD-treeSize/2,hillSizeX*2,hillSizeY*2);
				}

			}
		}
		iterator = bodies.iterator();
		while ( iterator.hasNext())
		{
			Body b = iterator.next();
			if(b.getUserData()!=null){
				if(b.getUserData().equals("treeA")){
					terrain.add(atlasGame.findRegion("tree"),b.getPosition().x*BOX_TO_WORLD-treeSize/2,b.getPosition().y*BOX_TO_WORLD-treeSize/2,treeSize,treeSize);
				}
				if(b.getUserData().equals("treeB")){
					terrain.add(atlasGame.findRegion("tree3"),b.getPosition().x*BOX_TO_WORLD-treeSize/2,b.getPosition().y*BOX_TO_WORLD-treeSize/2,treeSize,treeSize);
				}
			}
		}
		iterator = bodies.iterator();
		while ( iterator.hasNext())
		{
			Body b = iterator.next();
			if(b.getUserData()!=null){
				if(b.getUserData().equals("tree2")){
					terrainFront.add(atlasGame.findRegion("tree2"),b.getPosition().x*BOX_TO_WORLD-treeSize2/2,b.getPosition().y*BOX_TO_WORLD-treeSize2/2,(treeSize2),(treeSize2));
				}

			}
		}

		iterator = bodies.iterator();
		while ( iterator.hasNext())
		{
			Body b = iterator.next();
			if(b.getUserData()!=null){

				if(b.getUserData().equals("leftLowHill") ){
					// Ground pieces are 2000 px wide, matching levelLength's 2000 px per segment.
					// Left-hand pieces rise from the body's y, while right-hand pieces and fills
					// extend 500 or 800 px below it.
					terrain.add(atlasGame.findRegion("leftlow"),b.getPosition().x*BOX_TO_WORLD,b.getPosition().y*BOX_TO_WORLD,2000,500);
				}
				if(b.getUserData().equals("rightLowHill") ){
					terrain.add(atlasGame.findRegion("rightlow"),b.getPosition().x*BOX_TO_WORLD,b.getPosition().y*BOX_TO_WORLD-500,2000,500);
				}
				if(b.getUserData().equals("leftHighHill") ){
					terrain.add(atlasGame.findRegion("lefthigh"),b.getPosition().x*BOX_TO_WORLD,b.getPosition().y*BOX_TO_WORLD,2000,800);
				}
				if(b.getUserData().equals("rightHighHill") ){
					terrain.add(atlasGame.findRegion("righthigh"),b.getPosition().x*BOX_TO_WORLD,b.getPosition().y*BOX_TO_WORLD-800,2000,800);
				}
				if(b.getUserData().equals("fill") ){
					terrain.add(atlasGame.findRegion("fill"),b.getPosition().x*BOX_TO_WORLD,b.getPosition().y*BOX_TO_WORLD-500,2000,2000);
				}
				if(b.getUserData().equals("leftFill") ){
					terrain.add(atlasGame.findRegion("flatleft"),b.getPosition().x*BOX_TO_WORLD,b.getPosition().y*BOX_TO_WORLD,2000,500);
				}
				if(b.getUserData().equals("rightFill") ){
					terrain.add(atlasGame.findRegion("flatright"),b.getPosition().x*BOX_TO_WORLD,b.getPosition().y*BOX_TO_WORLD-500,2000,500);
				}
				if(b.getUserData().equals("levelGround") ){
					terrain.add(atlasGame.findRegion("flat"),b.getPosition().x*BOX_TO_WORLD,b.getPosition().y*BOX_TO_WORLD-500,2000,500);
				}
				if(b.getUserData().equals("barn") ){
					terrain.add(atlasGame.findRegion("barn"),b.getPosition().x*BOX_TO_WORLD-barnWidth/2,b.getPosition().y*BOX_TO_WORLD-barnHeight/2,barnWidth,barnHeight);
				}
				if(b.getUserData().equals("ramp") ){
					// The ramp is a plain sprite rather than a cache entry. A "ramp" body may only
					// occur on bonus levels, where that sprite exists.
					ramp.setBounds(b.getPosition().x*BOX_TO_WORLD,b.getPosition().y*BOX_TO_WORLD, rampWidth, rampHeight );
				}
			}
		}
		// endCache returns the ids render draws with. The projection copied here is refreshed
		// every render.
		cacheID = terrain.endCache();
		cacheID2 = terrainFront.endCache();
		terrain.setProjectionMatrix(camera.combined);
		terrainFront.setProjectionMatrix(camera.combined);
	}

	private void setSky(){
		// The level must be type 1, 2 or 3, or type 9 with level 1 to 4. Otherwise sky stays unset
		// before setBounds.
		if(level.type == 1)
			sky = atlasGame.createSprite("sky");
		if(level.type == 2)
			sky = atlasGame.createSprite("sky2");
		if(level.type == 3)
			sky = atlasGame.createSprite("sky3");
		if(level.type == 9){
			switch(level.level){
			case 1: sky = atlasGame.createSprite("sky"); break;
			case 2: sky = atlasGame.createSprite("sky2"); break;
			case 3: sky = atlasGame.createSprite("sky3"); break;
			case 4: sky = atlasGame.createSprite("sky4"); break;
			}
		}
		// The sky and fog strips span 200000 px starting at -1000, and fog sits entirely below y =
		// 0.
		sky.setBounds(-1000, -3000, 200000, 10000);
		fog = atlasGame.createSprite("fog");
		fog.setBounds(-1000, -5000, 200000, 5000);
		for(int i=0; i<cloudSprite.length; i++)
		{    cloudSprite[i] = atlasGame.createSprite("cloud");
		// Each cloud is placed at a random x across the level and a random height between 0 and
		// 3000.
		cloudSprite[i].setPosition((float)((levelLength)*Math.random()),(float)((3000)*Math.random()));
		double scale = Math.random();
		// The scale is floored at 0.3, so clouds range from 450×285 up to just under 1500×950.
		if(scale<0.3) scale=0.3f;
		cloudSprite[i].setSize((float)(1500*scale), (float)(950*scale) );
		}


	}

	private void setRocksParameters(){
		// k counts rock bodies in world order, pairing each one with the next sprite slot.
		int k=0;
		Array<Body> bodyList = new Array<Body>();
		if(world!=null){
			world.getBodies(bodyList);
			for(int j = 0; j < bodyList.size; ++j) {
				Body obj = bodyList.get(j);
				if(obj!=null){
					if(obj.getUserData() != null){
						if( obj.getUserData().equals("rock") ) {
							// The radius comes from the first fixture, which must be a
							// CircleShape. The sprite is centred on the body and rotates about its
							// middle.
							float radius = ((CircleShape)obj.getFixtureList().get(0).getShape()).getRadius()*BOX_TO_WORLD;
							rocks[k].setBounds(obj.getPosition().x*BOX_TO_WORLD-radius, obj.getPosition().y*BOX_TO_WORLD-radius, radius*2, radius*2 );
							rocks[k].setOrigin(radius,radius);
							rocks[k].setRotation((float)Math.toDegrees(obj.getAngle()));
							k++;
						}
						if( obj.getUserData().equals("truck") ) {
							// The truck sprite is centred horizontally and placed 150 px below the
							// body.
							truck.setBounds(obj.getPosition().x*BOX_TO_WORLD-truckWidth/2, obj.getPosition().y*BOX_TO_WORLD-150, truckWidth, truckHeight );
						}
					}
				}
			}
		}
	}

	/**
	 * This method sets all parameters for sprites of tractor elements
	 */
	private void setTractorDrawParameters(){

		//Drawing body,exhaust, roof and wheels
		bodySprite.setBounds(body.getPosition().x*BOX_TO_WORLD - bodySprite.getWidth()/2,
				body.getPosition().y*BOX_TO_WORLD - bodySprite.getHeight()/2,885,334);
		// Bounds use the current width before resizing to 885×334, so the first frame centres on
		// the atlas region size. Later frames centre on 442.5 × 167.
		bodySprite.setOrigin(bodySprite.getWidth()/2,bodySprite.getHeight()/2);
		bodySprite.setRotation((float)Math.toDegrees(body.getAngle()));

		// Local point (300, 204) px is turned into a world point so the exhaust follows body
		// rotation. The 64×204 pipe starts 51 px below that point.
		Vector2 pos = body.getWorldPoint(new Vector2(300*WORLD_TO_BOX,204*WORLD_TO_BOX));
		exhaustSprite.setBounds(pos.x*BOX_TO_WORLD-exhaustSprite.getWidth()/2,pos.y*BOX_TO_WORLD-51,64,204);
		exhaustSprite.setRotation((float)Math.toDegrees(body.getAngle()));

		// The roof is anchored at local (-100, 234) px and rotates about its own centre.
		pos = body.getWorldPoint(new Vector2(-100*WORLD_TO_BOX,234*WORLD_TO_BOX));
		roofSprite.setBounds(pos.x*BOX_TO_WORLD-roofSprite.getWidth()/2,pos.y*BOX_TO_WORLD-137,491,274);
		roofSprite.setOrigin(roofSprite.getWidth()/2,roofSprite.getHeight()/2);
		roofSprite.setRotation((float)Math.toDegrees(body.getAngle()));

		// Wheel1 is drawn 360 px across and wheel2 260 px, each centred on its body and turned by
		// its angle.
		wheel1Sprite.setBounds(wheel1.getPosition().x*BOX_TO_WORLD-180, wheel1.getPosition().y*BOX_TO_WORLD-180, 360,360);
		wheel1Sprite.setOrigin(wheel1Sprite.getWidth()/2,wheel1Sprite.getHeight()/2);
		wheel1Sprite.setRotation((float)Math.toDegrees(wheel1.getAngle()));


		wheel2Sprite.setBounds(wheel2.getPosition().x*BOX_TO_WORLD-130, wheel2.getPosition().y*BOX_TO_WORLD-130, 260,260);
		wheel2Sprite.setOrigin(wheel2Sprite.getWidth()/2,wheel2Sprite.getHeight()/2);
		wheel2Sprite.setRotation((float)Math.toDegrees(wheel2.getAngle()));
	//end Drawing tractor

	//Drawing addons
	/*
	<1 plow>
	<2 seeder>
	<3 cutter>
	<4 plant picker>
	*/

	if(level.level == 1 && level.type == 9){
		addonSprite.setBounds(addon.getPosition().x*BOX_TO_WORLD-plowWidth,addon.getPosition().y*BOX_TO_WORLD-plowHeight,plowWidth*2,plowHeight*2);
		addonSprite.setOrigin(plowWidth,plowHeight);
		addonSprite.setRotation((float)Math.toDegrees(addon.getAngle()));
	}
	if(level.level == 2){
		if(level.type != 9){
			addonSprite.setBounds(addon.getPosition().x*BOX_TO_WORLD-addonWidth,addon.getPosition().y*BOX_TO_WORLD-addonHeight,addonWidth*2,addonHeight*2);
			addonSprite.setOrigin(addonWidth/2,addonHeight/2); // Cutter/seeder
			addonSprite.setRotation((float)Math.toDegrees(addon.getAngle()));
		}else{
			addonSprite.setBounds(addon.getPosition().x*BOX_TO_WORLD-plowWidth,addon.getPosition().y*BOX_TO_WORLD-plowHeight,plowWidth*2,plowHeight*2);
			addonSprite.setOrigin(plowWidth,plowHeight);
			addonSprite.setRotation((float)Math.toDegrees(addon.getAngle()));
		}
	}
	if(level.level == 3){
		if(level.type != 9){
			addonSprite.setBounds(addon.getPosition().x*BOX_TO_WORLD-addon2Width,addon.getPosition().y*BOX_TO_WORLD-addon2Height,addon2Width*2,addon2Height*2);
			addonSprite.setOrigin(addon2Width/2,addon2Height/2); // Cutter/seeder
			addonSprite.setRotation((float)Math.toDegrees(addon.getAngle()));
		}else{
			addonSprite.setBounds(addon.getPosition().x*BOX_TO_WORLD-plowWidth,addon.getPosition().y*BOX_TO_WORLD-plowHeight,plowWidth*2,plowHeight*2);
			addonSprite.setOrigin(plowWidth,plowHeight);
			addonSprite.setRotation((float)Math.toDegrees(addon.getAngle()));
		}
	}
	if(level.level == 4){
		if(level.type != 9){
			addonSprite.setBounds(addon.getPosition().x*BOX_TO_WORLD-trailerWidth,addon.getPosition().y*BOX_TO_WORLD-trailerHeight,trailerWidth*2,trailerHeight*2);
			addonSprite.setOrigin(trailerWidth/2,trailerHeight/2);
			addonSprite.setRotation((float)Math.toDegrees(addon.getAngle()));

			// The gear side is (wheelWidth / 3) × 4, centred on the picker body. It turns 2
			// degrees per frame instead of following a body angle, so its spin speed depends on
			// frame rate.
			pickerTrailerSprite.setBounds(picker.getPosition().x*BOX_TO_WORLD-(wheelWidth/3)*2,picker.getPosition().y*BOX_TO_WORLD-(wheelWidth/3)*2,(wheelWidth/3)*2*2,(wheelWidth/3)*2*2);
			pickerTrailerSprite.setOrigin((wheelWidth/3)*2,(wheelWidth/3)*2);
			pickerTrailerSprite.rotate(2.0f);

			wheelTrailerSprite.setBounds(wheel.getPosition().x*BOX_TO_WORLD-wheelWidth,wheel.getPosition().y*BOX_TO_WORLD-wheelWidth,wheelWidth*2,wheelWidth*2);
			wheelTrailerSprite.setOrigin(wheelWidth,wheelWidth);
			wheelTrailerSprite.setRotation((float)Math.toDegrees(wheel.getAngle()));

			// While the engine runs, hay height is picks × 2. For example, 150 picks gives 300 px.
			// Once the audio stop flag is set, the hay collapses to 1 px, 20 px lower.
			if(GameAudio.stopEngine == false){
				hay.setBounds(addon.getPosition().x*BOX_TO_WORLD-trailerWidth,addon.getPosition().y*BOX_TO_WORLD-trailerHeight+70,trailerWidth*2 - 200,level.getNumberOfPickes()*2);
			}else{
				hay.setBounds(addon.getPosition().x*BOX_TO_WORLD-trailerWidth,addon.getPosition().y*BOX_TO_WORLD-trailerHeight+50,trailerWidth*2 - 200,1);
			}

			hay.setOrigin(trailerWidth/2,trailerHeight/2);
			hay.setRotation((float)Math.toDegrees(addon.getAngle()));
		}else{
			addonSprite.setBounds(addon.getPosition().x*BOX_TO_WORLD-plowWidth,addon.getPosition().y*BOX_TO_WORLD-plowHeight,plowWidth*2,plowHeight*2);
			addonSprite.setOrigin(plowWidth,plowHeight);
			addonSprite.setRotation((float)Math.toDegrees(addon.getAngle()));
		}
	}
	}


	private void drawBirds(){
		// Birds move 10 px per frame rather than per second. Indexes 3, 5 and 9 fly left and the
		// rest fly right, at fixed heights between 1000 and 3000.
		greenBirds[0] += BIRD_SPEED ;
		batch.draw(currentGreenBirdFrame,greenBirds[0] , 1000, 100, 100);
		greenBirds[1] += BIRD_SPEED ;
		batch.draw(currentGreenBirdFrame,greenBirds[1] , 2000, 100, 100);
		greenBirds[2] += BIRD_SPEED ;
		batch.draw(currentGreenBirdFrame,greenBirds[2] , 3000, 100, 100);
		greenBirds[3] -= BIRD_SPEED ;
		batch.draw(currentGreenBirdFrame,greenBirds[3] , 1300, 100, 100);
		greenBirds[4] += BIRD_SPEED ;
		batch.draw(currentGreenBirdFrame,greenBirds[4] , 1500, 100, 100);
		greenBirds[5] -= BIRD_SPEED ;
		batch.draw(currentGreenBirdFrame,greenBirds[5] , 1800, 100, 100);
		greenBirds[6] += BIRD_SPEED ;
		batch.draw(currentGreenBirdFrame,greenBirds[6] , 1000, 100, 100);
		greenBirds[7] += BIRD_SPEED ;
		batch.draw(currentGreenBirdFrame,greenBirds[7] , 1300, 100, 100);
		greenBirds[8] += BIRD_SPEED ;
		batch.draw(currentGreenBirdFrame,greenBirds[8] , 1500, 100, 100);
		greenBirds[9] -= BIRD_SPEED ;
		batch.draw(currentGreenBirdFrame,greenBirds[9] , 1800, 100, 100);

		// The blue flock repeats the green pattern exactly, so same-index birds share a height.
		blueBirds[0] += BIRD_SPEED;
		batch.draw(currentBlueBirdFrame,blueBirds[0] , 1000, 100, 100);
		blueBirds[1] += BIRD_SPEED ;
		batch.draw(currentBlueBirdFrame,blueBirds[1] , 2000, 100, 100);
		blueBirds[2] += BIRD_SPEED ;
		batch.draw(currentBlueBirdFrame,blueBirds[2] , 3000, 100, 100);
		blueBirds[3] -= BIRD_SPEED ;
		batch.draw(currentBlueBirdFrame,blueBirds[3] , 1300, 100, 100);
		blueBirds[4] += BIRD_SPEED ;
		batch.draw(currentBlueBirdFrame,blueBirds[4] , 1500, 100, 100);
		blueBirds[5] -= BIRD_SPEED ;
		batch.draw(currentBlueBirdFrame,blueBirds[5] , 1800, 100, 100);
		blueBirds[6] += BIRD_SPEED ;
		batch.draw(currentBlueBirdFrame,blueBirds[6] , 1000, 100, 100);
		blueBirds[7] += BIRD_SPEED ;
		batch.draw(currentBlueBirdFrame,blueBirds[7] , 1300, 100, 100);
		blueBirds[8] += BIRD_SPEED ;
		batch.draw(currentBlueBirdFrame,blueBirds[8] , 1500, 100, 100);
		blueBirds[9] -= BIRD_SPEED ;
		batch.draw(currentBlueBirdFrame,blueBirds[9] , 1800, 100, 100);


		// The red flock repeats the same pattern, heights and directions.
		redBirds[0] += BIRD_SPEED;
		batch.draw(currentRedBirdFrame,redBirds[0] , 1000, 100, 100);
		redBirds[1] += BIRD_SPEED ;
		batch.draw(currentRedBirdFrame,redBirds[1] , 2000, 100, 100);
		redBirds[2] += BIRD_SPEED ;
		batch.draw(currentRedBirdFrame,redBirds[2] , 3000, 100, 100);
		redBirds[3] -= BIRD_SPEED ;
		batch.draw(currentRedBirdFrame,redBirds[3] , 1300, 100, 100);
		redBirds[4] += BIRD_SPEED ;
		batch.draw(currentRedBirdFrame,redBirds[4] , 1500, 100, 100);
		redBirds[5] -= BIRD_SPEED ;
		batch.draw(currentRedBirdFrame,redBirds[5] , 1800, 100, 100);
		redBirds[6] += BIRD_SPEED ;
		batch.draw(currentRedBirdFrame,redBirds[6] , 1000, 100, 100);
		redBirds[7] += BIRD_SPEED ;
		batch.draw(currentRedBirdFrame,redBirds[7] , 1300, 100, 100);
		redBirds[8] += BIRD_SPEED ;
		batch.draw(currentRedBirdFrame,redBirds[8] , 1500, 100, 100);
		redBirds[9] -= BIRD_SPEED ;
		batch.draw(currentRedBirdFrame,redBirds[9] , 1800, 100, 100);

	}

	public void setPlants(){
		Array<Body> bodyList = new Array<Body>();
		// A fresh list and fresh sprites are built every frame from the current bodies, so seeds,
		// grass and cut hay always match the world.
		plants = new Array<Sprite>();
		if(world!=null){
			world.getBodies(bodyList);
			for(int j = 0; j < bodyList.size; ++j) {
				Body obj = bodyList.get(j);
				if(obj!=null){
					if(obj.getUserData() != null){
						//Distribution of grow position
						if(obj.getUserData().equals("planting0")){
							// planting0 to planting4 map to grass1 to grass5, each centred on its
							// body.
							plants.add(atlasGame.createSprite("grass1"));
							plants.get(plants.size-1).setBounds(obj.getPosition().x*BOX_TO_WORLD-grassWidth/2, obj.getPosition().y*BOX_TO_WORLD-grassHeight/2, grassWidth, grassHeight);
						}
						if(obj.getUserData().equals("planting1")){
							plants.add(atlasGame.createSprite("grass2"));
							plants.get(plants.size-1).setBounds(obj.getPosition().x*BOX_TO_WORLD-grassWidth/2, obj.getPosition().y*BOX_TO_WORLD-grassHeight/2, grassWidth, grassHeight);
						}
						if(obj.getUserData().equals("planting2")){
							plants.add(atlasGame.createSprite("grass3"));
							plants.get(plants.size-1).setBounds(obj.getPosition().x*BOX_TO_WORLD-grassWidth/2, obj.getPosition().y*BOX_TO_WORLD-grassHeight/2, grassWidth, grassHeight);
						}
						if(obj.getUserData().equals("planting3")){
							plants.add(atlasGame.createSprite("grass4"));
							plants.get(plants.size-1).setBounds(obj.getPosition().x*BOX_TO_WORLD-grassWidth/2, obj.getPosition().y*BOX_TO_WORLD-grassHeight/2, grassWidth, grassHeight);
						}
						if(obj.getUserData().equals("planting4")){
							plants.add(atlasGame.createSprite("grass5"));
							plants.get(plants.size-1).setBounds(obj.getPosition().x*BOX_TO_WORLD-grassWidth/2, obj.getPosition().y*BOX_TO_WORLD-grassHeight/2, grassWidth, grassHeight);
						}


						// Falling seeds are 40 px sprites that rotate with their body.
						if( obj.getUserData().equals("plant") ) {
							float radius = 20;
							plants.add(atlasGame.createSprite("plant"));
							plants.get(plants.size-1).setBounds(obj.getPosition().x*BOX_TO_WORLD-radius, obj.getPosition().y*BOX_TO_WORLD-radius, radius*2, radius*2 );
							plants.get(plants.size-1).setRotation((float)Math.toDegrees(obj.getAngle()));
							plants.get(plants.size-1).setOrigin(radius,radius);
						}
						if(obj.getUserData().equals("plantingCutted")){
							// Cut plants draw as hay at a quarter of the grass height.
							plants.add(atlasGame.createSprite("hay"));
							plants.get(plants.size-1).setBounds(obj.getPosition().x*BOX_TO_WORLD-grassWidth/2, obj.getPosition().y*BOX_TO_WORLD-grassHeight/2, grassWidth, grassHeight/4);
						}
					}
				}
			}
		}
	}

	/**
	 * Method sets all game related parameters to sprites and contacts. Medthod does whole rendering phase
	 */
	public void render () {
		// Sprites are synced before the camera moves, so every pass this frame uses the same body
		// positions.
		setTractorDrawParameters();
		setRocksParameters();
		setPlants();

		// The camera centres on the tractor body in pixels.
		camera.position.set(body.getPosition().x*BOX_TO_WORLD,body.getPosition().y*BOX_TO_WORLD,0);// The camera position to body center of mass. x & y is are body position*pixels.
		camera.update();
		tractor.setPosX(body.getPosition().x*BOX_TO_WORLD);
		tractor.setPosY(body.getPosition().y*BOX_TO_WORLD);

		//EXHAUST EMITTING POINT
		exhaustPosition = new Vector2(300*WORLD_TO_BOX ,bodySprite.getHeight()*WORLD_TO_BOX+70*WORLD_TO_BOX);
		exhaustPos = body.getWorldPoint(exhaustPosition);
		exhaustEmitter.setPosition(exhaustPos.x*BOX_TO_WORLD, exhaustPos.y*BOX_TO_WORLD);
		if(level.level == 3) {
			// The cutting emitter is placed at the cutter's leading edge on level 3, and behind
			// and below the trailer on level 4.
			cuttingEmitter.setPosition(addon.getPosition().x * BOX_TO_WORLD + addon2Width, addon.getPosition().y * BOX_TO_WORLD);
		}
		if(level.level == 4) cuttingEmitter.setPosition(addon.getPosition().x * BOX_TO_WORLD + 500, addon.getPosition().y * BOX_TO_WORLD - 250);
		startExhaustRotation();

		batch.begin();

		// Sprite.draw uses each sprite's own colour, so this dark tint only affects the batch.draw
		// calls in drawBirds. This first pass uses the projection loaded on the previous frame.
		batch.setColor(0.1f, 0.1f, 0.1f, 1f);
		sky.draw(batch);
		int i ;
		for (i=0; i<cloudSprite.length; i++)
		{
			cloudSprite[i].draw(batch);
		}
		batch.end();

		// SpriteCache does not switch blending on, and SpriteBatch.end switches it off, so
		// blending is enabled before each cache draw.
		Gdx.gl20.glEnable(Gdx.gl.GL_BLEND);
		Gdx.gl20.glBlendFunc(Gdx.gl.GL_SRC_ALPHA, Gdx.gl.GL_ONE_MINUS_SRC_ALPHA);

		terrain.setProjectionMatrix(camera.combined);
		terrain.begin();
		terrain.draw(cacheID);
		terrain.end();

		// Runs only on the first render. The back cache has just been drawn, then both caches are
		// rebuilt from current bodies and camera, and the front pass later in this frame uses the
		// rebuilt one.
		if(!onlyOnce){
			terrain.dispose();
			terrainFront.dispose();
			setTerrain();
			onlyOnce=true;
		}

		stateTime += Gdx.graphics.getDeltaTime();
		// Looping key frames all share one clock.
		currentGreenBirdFrame = greenBirdAnimation.getKeyFrame(stateTime, true);
		currentBlueBirdFrame = blueBirdAnimation.getKeyFrame(stateTime, true);
		currentRedBirdFrame = redBirdAnimation.getKeyFrame(stateTime, true);


		batch.begin();
		// Loads the current zoomed camera. This matrix also serves the sky pass of the next frame.
		batch.setProjectionMatrix(camera.combined);
		drawBirds();
		if(level.type == 9 ){
			// Draw order sets layering: ramp, tractor parts, hay behind the trailer, addon,
			// trailer wheel and gear, particles, rocks, plants.
			ramp.draw(batch);
		}
		bodySprite.draw(batch);
		exhaustSprite.draw(batch);
		roofSprite.draw(batch);
		wheel1Sprite.draw(batch);
		wheel2Sprite.draw(batch);
		if(level.level == 4 && level.type != 9)
		{
			hay.draw(batch);
		}
		if(addonSprite!=null)
		{
			addonSprite.draw(batch);
		}
		if(level.level == 4 && level.type != 9){
			wheelTrailerSprite.draw(batch);
			pickerTrailerSprite.draw(batch);
		}
		exhaustEmitter.draw(batch, Gdx.graphics.getDeltaTime());
		if(level.level == 3 || level.level == 4){
			cuttingEmitter.draw(batch, Gdx.graphics.getDeltaTime());
		}
		for(i=0; i<rocks.length ; i++){
			rocks[i].draw(batch);
		}
		for(int j=0; j < plants.size; j++){
			plants.get(j).draw(batch);
		}
		batch.end();
		Gdx.gl20.glEnable(Gdx.gl.GL_BLEND);
		Gdx.gl20.glBlendFunc(Gdx.gl.GL_SRC_ALPHA, Gdx.gl.GL_ONE_MINUS_SRC_ALPHA);

		terrainFront.setProjectionMatrix(camera.combined);
		terrainFront.begin();
		terrainFront.draw(cacheID2);
		terrainFront.end();


		batch.begin();
		// The truck and fog are drawn last, in front of the front trees.
		if(level.type == 9)
			truck.draw(batch);
		fog.draw(batch);
		batch.end();




		// Addon joint rules apply only on levels 2 to 4.
		if(level.level == 2 ||level.level == 3 || level.level == 4)
			checkBodyPositions();
		checkControls();
		checkContacts();

		if(level.type == 9) {
			// The rock count is refreshed until the HUD reports completion, so it freezes at the
			// finish.
			if(hud.levelComplete != true)
				level.rocksOnTruck=countRocksOnTruck();
			if(truckBody!=null){
				// The bonus level ends when the truck passes 6000 px before the level end. The
				// hud.levelComplete check plays the win sound only once.
				if(truckBody.getPosition().x*BOX_TO_WORLD > level.terrain.length*2000-6000)
				{
					stopEngine=true;
					if(hud.levelComplete != true)
						level.rocksOnTruck=countRocksOnTruck();
					if(hud.levelComplete != true)
						GameAudio.win();
					hud.levelComplete =true;
				}
				// Past 4000 px before the end, rightward speed loses 2.5 m/s every frame until it
				// is no longer positive.
				if(body.getPosition().x*BOX_TO_WORLD > level.terrain.length*2000-4000&&body.getLinearVelocity().x > 0) 
					body.setLinearVelocity(new Vector2(body.getLinearVelocity().x-2.5f,body.getLinearVelocity().y));
			}
		}
		// Ordinary levels end 4000 px before the terrain's end. With 30 segments that is x = 56000
		// px, or 560 m.
		if(body.getPosition().x*BOX_TO_WORLD > level.terrain.length*2000-4000&&level.type != 9)
		{
			GameAudio.stopEngine();
			rearWheelRevoluteJoint.setMotorSpeed(0);
			if(body.getLinearVelocity().x > 0) 
				body.setLinearVelocity(new Vector2(body.getLinearVelocity().x-2.5f,body.getLinearVelocity().y));
			stopEngine=true;
			if(hud.levelComplete != true)
				GameAudio.win();
			hud.levelComplete =true;
			// The motor speed was just set to 0, so finish alone limits these to one call. Level 3
			// stores cut positions, and level 4 counts picked plants.
			if(level.level == 3 && rearWheelRevoluteJoint.getMotorSpeed() == 0 && finish != true){
				rememberCuttedPositions();
				finish = true;
			}
			if(level.level == 4 && rearWheelRevoluteJoint.getMotorSpeed() == 0 && finish != true){
				finish = true;
				countPickedPlants();
			}
		}


		// Left of 5500 px the tractor's velocity is zeroed every frame before the physics step.
		if(body.getPosition().x*BOX_TO_WORLD < 5500) body.setLinearVelocity(new Vector2(0,0));
		hud.drawHUD();
		
		 // Exactly one fixed step runs per render. At 60 fps the simulation advances 60 / 35 ≈
		 // 1.71 seconds per real second.
		 doPhysicsStep(Gdx.graphics.getDeltaTime());
        
         // Bodies are scanned and removed after world.step, since Box2D bodies cannot be destroyed
         // during a step.
         if(level.level == 2) rememberPlantPositions();
		 removePlants();
		 // Pressing back sends the player to the level list.
		 if(Gdx.input.isKeyPressed(Keys.BACK)){
			endLevel(1);
		 }
		// Bodies are destroyed before the world is disposed. The particle texture is reached
		// through the exhaust emitter's first sprite.
		if(destroyGame){

				destroyAllObjects();
				world.dispose();
			    
				batch.dispose();

			 hud.dispose();
			 atlas.dispose();
			 atlasGame.dispose();
			 if(level.type == 9) atlasBonus.dispose();
			 exhaustEmitter.getSprites().first().getTexture().dispose();
		}
	}

	/**
	 * The frame delta is not used. Each call steps by the fixed 1/35 s with two velocity and two
	 * position iterations.
	 */
	private void doPhysicsStep(float deltaTime) {
        // fixed time step
        world.step(step, 2, 2);
    }

	/**
	 * Tests whether any of up to 20 pointers lies strictly inside the sprite in virtual screen
	 * coordinates, so touches on the edge miss. It requires the handler's touch state.
	 */
	private boolean isSpriteTouch(Sprite s){
		int width = Gdx.graphics.getWidth();
		int height = Gdx.graphics.getHeight();
		for(int i=0;i<20;i++){
			if(Gdx.input.isTouched(i)){
				int iX = Gdx.input.getX(i);
				int iY = Gdx.input.getY(i);
				float touchX = VIRTUAL_WIDTH * ( (float)iX/ (float)width);
				float touchY = VIRTUAL_HEIGHT * ( (float)(height-iY)/ (float)height);
				if(input.isTouch() && touchX>s.getX() && touchX < s.getX()+s.getWidth() && touchY>s.getY() && touchY < s.getY() + s.getHeight())
					return true;
			}
		}
		return false;
	}

	/**
	 * Same test limited to the sprite's upper half. A touch exactly on the midline counts for
	 * neither half.
	 */
	private boolean isSpriteTouchUp(Sprite s){
		int width = Gdx.graphics.getWidth();
		int height = Gdx.graphics.getHeight();
		for(int i=0;i<20;i++){
			if(Gdx.input.isTouched(i)){
				int iX = Gdx.input.getX(i);
				int iY = Gdx.input.getY(i);
				float touchX = VIRTUAL_WIDTH * ( (float)iX/ (float)width);
				float touchY = VIRTUAL_HEIGHT * ( (float)(height-iY)/ (float)height);
				if(input.isTouch() && touchX>s.getX() && touchX < s.getX()+s.getWidth() && touchY>s.getY()+s.getHeight()/2 && touchY < s.getY() + s.getHeight()) 
					return true;
			}
		}
		return false;
	}

	/**
	 * Same test limited to the sprite's lower half.
	 */
	private boolean isSpriteTouchDown(Sprite s){
		int width = Gdx.graphics.getWidth();
		int height = Gdx.graphics.getHeight();
		for(int i=0;i<20;i++){
			if(Gdx.input.isTouched(i)){
				int iX = Gdx.input.getX(i);
				int iY = Gdx.input.getY(i);
				float touchX = VIRTUAL_WIDTH * ( (float)iX/ (float)width);
				float touchY = VIRTUAL_HEIGHT * ( (float)(height-iY)/ (float)height);
				if(input.isTouch() && touchX>s.getX() && touchX < s.getX()+s.getWidth() && touchY>s.getY() && touchY < s.getY() + s.getHeight()/2)
					return true;
			}
		}
		return false;
	}

	public void removePlants(){
		// The body list is a snapshot, so destroying bodies does not disturb the loop.
		Array<Body> bodyList = new Array<Body>();
		if(world!=null){
			world.getBodies(bodyList);
			for(int j = 0; j < bodyList.size; ++j) {
				Body obj = bodyList.get(j);
				if(obj!=null){
					if(obj.getUserData() != null){
						if(obj.getUserData().equals("plant")){
							// A seed's first fixture must carry its creation time in milliseconds
							// as a decimal string. A seed goes once it is older than 3 seconds or
							// its x velocity is exactly 0.
							if(System.currentTimeMillis()-Long.parseLong(obj.getFixtureList().get(0).getUserData().toString()) > 3000){
								world.destroyBody(obj);
							}else if(obj.getLinearVelocity().x == 0){
								world.destroyBody(obj);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * The loop works on a snapshot, so every body is destroyed even as the world changes.
	 */
	public void destroyAllObjects(){
		Array<Body> bodyList = new Array<Body>();
		if(world!=null){
			world.getBodies(bodyList);
			for(int j = 0; j < bodyList.size; ++j) {
				Body obj = bodyList.get(j);
				world.destroyBody(obj);
			}
		}
	}

	/**
	 * Replaces plantPositions with every cut plant's position and counts each one in level.cuts.
	 * No duplicate check is made.
	 */
	public void rememberCuttedPositions(){
		plantPositions = new Array<Object>();
		Array<Body> bodyList = new Array<Body>();
		if(world!=null){
			world.getBodies(bodyList);
			for(int j = 0; j < bodyList.size; ++j) {
				Body obj = bodyList.get(j);
				if(obj!=null){
					if(obj.getUserData() != null){
						if(obj.getUserData().equals("plantingCutted")){
							addPlantToArray(obj,1);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Resets the pick total and recounts bodies tagged "plantingPicked".
	 */
	public void countPickedPlants(){
		level.picks = 0;
		Array<Body> bodyList = new Array<Body>();
		if(world!=null){
			world.getBodies(bodyList);
			for(int j = 0; j < bodyList.size; ++j) {
				Body obj = bodyList.get(j);
				if(obj!=null){
					if(obj.getUserData() != null){
						if(obj.getUserData().equals("plantingPicked")){
							level.picks++;
						}
					}
				}
			}
		}
	}

	public void rememberPlantPositions(){
		// Only touching contacts are used, with ground as fixture A and the seed as fixture B. A
		// seed is stored once it has stopped beyond 6000 px. Errors are printed per contact, and
		// the loop goes on.
		for (Contact contact : world.getContactList()) {
			try{
				if(contact.getWorldManifold().getNumberOfContactPoints()>0){
					Body bodyA = contact.getFixtureA().getBody();
					Body bodyB = contact.getFixtureB().getBody();
					if(bodyA.getUserData()!=null && bodyB.getUserData()!=null){
						if(bodyA.getUserData().toString().equals("levelGround") && bodyB.getUserData().toString().equals("plant") ){
							if(bodyB.getUserData().toString().equals("plant") && bodyB.getLinearVelocity().x == 0 && bodyB.getPosition().x*BOX_TO_WORLD > 6000){
								addPlantToArray(bodyB,0);
							}
						}
					}
				}
			}catch (Exception e){
				System.out.println(e);
			}
		}
	}

	/**
	 * Type 0 skips a seed when a stored x lies strictly between its x and x + 2 m. For a seed at
	 * 70.0, a stored 71.5 blocks it, but 70.0 or 69.9 does not.
	 */
	private void addPlantToArray(Body b,int type){
		boolean find = false;
		if(type==0){
			for(int i=0; i < plantPositions.size;i++){
				if(((Vector2)plantPositions.get(i)).x > b.getPosition().x && ((Vector2)plantPositions.get(i)).x < b.getPosition().x + 2){
					find = true;
				}
			}
		}
		if(find == false){
			if(type == 0) {
				// The stored y is raised half a grass height, lowered one seed size (both in
				// pixels, converted) and lowered a further 0.2 m.
				plantPositions.add(new Vector2(b.getPosition().x, b.getPosition().y + (grassHeight/2) * WORLD_TO_BOX - seedSize*WORLD_TO_BOX - 0.2f));
				level.seeds++;
			}
			if(type == 1) {
				plantPositions.add(new Vector2(b.getPosition().x, b.getPosition().y ));
				level.cuts++;
			}

		}
	}

	/**
	 * The window runs from six virtual widths behind the tractor (7680 px) to four ahead (5120
	 * px), with both bounds exclusive.
	 */
	private boolean isInViewPort(Body b){
		float x = b.getPosition().x*BOX_TO_WORLD;
		float bodyX = body.getPosition().x*BOX_TO_WORLD;
		if( x >  bodyX - VIRTUAL_WIDTH*6 && x <  VIRTUAL_WIDTH*4 + bodyX ){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Both branches switch screens before calling dispose. Since the calls come from inside
	 * render, the rest of that frame still runs.
	 */
	private void endLevel(int type){
		/* Type
		 * 0 -> start new level
		 * 1 -> back to levels
		 */
		isAdNowShowing = true;
		GameAudio.stopEngine=false;
		if(type==0){
			// The next screen receives this attempt's positions. After level 4 the game returns to
			// the start screen.
			level.setPlantingPositions(plantPositions);
			GameAudio.ambient.stop();
			GameAudio.dispose();
			GameAudio.loaded = false;
			if(level.level != 4)
				game.setScreen(new LevelScreen(game,tractor,plantPositions,level.level,level.type));
			else
				game.setScreen(new StartScreen(game));
			dispose();
		}

		if(type==1){
			GameAudio.dispose();
			GameAudio.loaded = false;
			// The retry receives the copy taken at construction, so seeds planted in this attempt
			// are dropped.
			game.setScreen(new LevelScreen(game,tractor,plantPositionsStart,levelStart-1,level.type));
			dispose();
		}
	}

	public void dispose(){
		// Both callers of endLevel run after the two cache draws in render, so the caches are
		// freed after their last use in this frame.
		terrain.dispose();
		terrainFront.dispose();
		// This only raises the flag. endLevel is reached from inside render, so the world, batch,
		// HUD and textures are released at the end of the render call that is still running.
		destroyGame = true;
	}

}
