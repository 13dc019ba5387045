/*
 * Builds a Box2D physics world for one level and reacts to the collisions in it. The constructor
 * makes the tractor with part-dependent densities and motor torque, joins the chosen addon to it,
 * lays the terrain segment by segment from the level's terrain codes, drops random rocks and
 * installs a contact listener. The terrain builders share a drawing point (drawingPointX,
 * drawingPointY) and the reused groundDef field. Each builder places its piece at that point and
 * then moves the point on, and decorations such as trees, hills and the finish barn or truck are
 * tested against the point and sceenLength. Sizes are written in world units and multiplied by
 * WORLD_TO_BOX to get metres. The listener and helpers such as planting, growPlants and
 * countRocksOnTruck update the flags cut and picked and the level counters currentCuts and
 * currentPicks.
 */
package com.welsania.tractorbd.view;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.DistanceJointDef;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJoint;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJointDef;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.utils.Array;
import com.welsania.tractorbd.model.MovingElement;
import com.welsania.tractorbd.model.PartsValues;

import java.util.Iterator;

/**
 * Holds every body and joint of one level in protected fields. The constructor builds the whole
 * world, and methods such as planting, growPlants, growCuttedPlants and countRocksOnTruck act on
 * it afterwards.
 */
public class WorldUpdate {

	/**
	 * Screen width in world units, which isInViewPort uses to bound the horizontal range it
	 * accepts.
	 */
	private static final int VIRTUAL_WIDTH = 1280;
	private static final int VIRTUAL_HEIGHT = 720;
	/**
	 * World units per Box2D metre. Every size and position literal in this class is in world
	 * units, so 6000 becomes 60 m after multiplying by WORLD_TO_BOX, and BOX_TO_WORLD converts
	 * body positions back when they are compared with those literals.
	 */
	private static final float BOX_TO_WORLD = 100f;
	private static final float WORLD_TO_BOX = 1/BOX_TO_WORLD;
	/**
	 * setFill's loop runs NUMBER_OF_FILLS + 1 times. With first true the first pass builds
	 * nothing, so each terrain segment gets two filler blocks.
	 */
	private static final int NUMBER_OF_FILLS = 2;

	/** Models and dependencies **/
	protected World world;
	protected InputHandler input;
	protected OrthographicCamera debugCam;
	protected Body groundBody; //for ground
	protected Fixture groundFixture;
	protected BodyDef groundDef;
	/**
	 * Total terrain length in world units. setGround replaces this default with 2000 per terrain
	 * code before the rock and decoration checks read it, so setRock must run after setGround.
	 */
	protected float sceenLength = 100000;
	/**
	 * The constructor overwrites this from the level before setRock reads it.
	 */
	protected int numberOfRocks = 20;
	/**
	 * Stays null until countRocksOnTruck sees a contact whose fixture A belongs to the truck.
	 */
	protected Body truckBody = null;

	// current coordinates where the next ground element will appear
	protected float drawingPointX = 2000;
	/**
	 * Each segment is placed with its local origin at this point, and then the point rises or
	 * falls by the segment's height change: +500 for a low left hill, +800 for a high one, -500
	 * and -800 for the right hills, and 0 for level ground.
	 */
	protected float drawingPointY = 0;

	// tractor data
	protected Body body;
	protected Fixture bodyFixture;
	protected MovingElement tractor;
	protected BodyDef playerDef;
	protected PolygonShape bodyShape, roofShape, exhaustShape ;
	/**
	 * Refers to the tractor's rear axle until attachAddon with type 3 replaces it with the
	 * trailer's axle.
	 */
	private Body rearAxle;
	/**
	 * wheel is the trailer wheel made by attachAddon. wheel1 and wheel2 are the tractor's rear and
	 * front wheels from setTractor.
	 */
	protected Body wheel, wheel1, wheel2;


	/**
	 * Vertical suspension joints between the tractor body and each axle.
	 */
	protected PrismaticJoint frontWheelPrismaticJoint;
	protected PrismaticJoint rearWheelPrismaticJoint;
	/**
	 * Wheel hinges. Only the rear hinge has its motor enabled when it is created.
	 */
	protected RevoluteJoint frontWheelRevoluteJoint;
	protected RevoluteJoint rearWheelRevoluteJoint;
	/**
	 * Hinge that holds addon types 1, 2 and 4 to the tractor. It stays null for the trailer, which
	 * is towed by a distance joint instead.
	 */
	protected RevoluteJoint addonRevoluteJoint;


	protected Body addon;
	/**
	 * Round body under the trailer. Its contacts with cut plants count as picks.
	 */
	protected Body picker;
	/**
	 * Lower angle limit in radians for addonRevoluteJoint. The upper limit is 0.2.
	 */
	protected static final float ADDON_MIN_LIMIT = -0.34f;

	protected Levels level;

	// mechanics
	protected boolean addonLimitReached = false;
	/**
	 * Keeps setFinish from building the barn, or the ramp and truck, more than once.
	 */
	private boolean finishSet = false;

	/** tasks **/
	protected boolean cut=false, cutted=false, pick=true, picked=false, soundPlay=false;

	/**
	 * Sizes in world units. Methods use them either as full or as half extents: bodyWidth 442 goes
	 * to setAsBox as a half width, so the tractor body is 884 units (8.84 m) wide, while barnWidth
	 * is halved before use.
	 */
	public int
	treeSize = 1100,
	treeSize2 = 1700,
	hillSizeX = 2400, hillSizeY = 584,
	barnHeight = 1508,
	barnWidth = 4000,
	rampHeight = 972,
	rampWidth = 3000,
	truckHeight = 712,
	truckWidth = 2400,
	grassWidth = 300,
	grassHeight = 350,
	seedSize = 20,
	addonWidth = 250,
	bodyWidth = 442,
	addonHeight = 300,
	addon2Width = 200,
	addon2Height = 100,
	plowWidth = 95,
	plowHeight = 163,
	trailerWidth = 700,
	trailerHeight = 200,
	wheelWidth = 130
	;
	public boolean finishBonus = false;

	/**
	 * Speed and weight for each chosen part, copied from PartsValues. A part type outside 1 to 3
	 * leaves its pair at 0.
	 */
	private float tyreSpeed=0, tyreWeight=0, bodySpeed=0, bodyWeight=0, roofSpeed=0, roofWeight=0,exhaustSpeed=0, exhaustWeight=0  ;
	private long soundStartTime = 0;
	/**
	 * Latches once the truck holds more rocks than the goal. From then on every countRocksOnTruck
	 * call keeps the truck moving.
	 */
	boolean rockLimitReached = false;

	/** COLLISION FILTER **/
	short
	GROUND = 0x0002,
	TRACTOR = 0x0004,
	ADDON = 0x0016,
	ROCK = 0x0008,
	TRUCK = 0x0032;

	/**
	 * Plant positions in Box2D metres. growPlants and growCuttedPlants cast each entry to Vector2
	 * and skip null entries.
	 */
	protected Array<Object> plantPositions = new Array<Object>();
	protected Array<Object> plantPositionsStart = null;

	protected int levelStart = 0;


	/**
	 * The build order matters. attachAddon joins the addon to the tractor body that setTractor
	 * makes, and setRock scatters rocks over sceenLength, which setGround computes. Gravity is 10
	 * m/s² downward, and sleeping bodies are allowed.
	 */
	public WorldUpdate(int level, int levelType, MovingElement t) {
		world = new World(new Vector2(0, -10), true);
		tractor = t;
		this.level = new Levels(level, levelType);

		// create world based on level settings
		numberOfRocks=this.level.numberOfRocks;

		setTractor();
		attachAddon(this.level.addonType);

		setGround();
		// rocks
		setRock();
		createContactListener();
	}

	/**
	 * Builds the tractor as one dynamic body with three box fixtures (body, roof and exhaust), two
	 * axle bodies on vertical prismatic joints, and a wheel on each axle held by a revolute joint.
	 * Every piece uses group index -1, so the tractor's parts never collide with one another.
	 */
	protected void setTractor(){

		float
		height = 167,
		roofWidth = 245,
		roofHeight = 137,
		leftTyreWidth = 180,
		rightTyreWidth = 130,
		exhaustWidth = 32,
		exhaustHeight = 102
		;

		// set the desired speed and weight based on the part types
		switch (tractor.getBodyType()){
		case 1: bodySpeed = PartsValues.body1Speed; bodyWeight = PartsValues.body1Weight; break;
		case 2: bodySpeed = PartsValues.body2Speed; bodyWeight = PartsValues.body2Weight; break;
		case 3: bodySpeed = PartsValues.body3Speed; bodyWeight = PartsValues.body3Weight; break;
		default: break;
		}

		switch (tractor.getWheelType()){
		case 1: tyreSpeed = PartsValues.tyre1Speed; tyreWeight = PartsValues.tyre1Weight; break;
		case 2: tyreSpeed = PartsValues.tyre2Speed; tyreWeight = PartsValues.tyre2Weight; break;
		case 3: tyreSpeed = PartsValues.tyre3Speed; tyreWeight = PartsValues.tyre3Weight; break;
		default: break;
		}

		switch (tractor.getRoofType()){
		case 1: roofSpeed = PartsValues.roof1Speed; roofWeight = PartsValues.roof1Weight; break;
		case 2: roofSpeed = PartsValues.roof2Speed; roofWeight = PartsValues.roof2Weight; break;
		case 3: roofSpeed = PartsValues.roof3Speed; roofWeight = PartsValues.roof3Weight; break;
		default: break;
		}

		switch (tractor.getExhaustType()){
		case 1: exhaustSpeed = PartsValues.exhaust1Speed; exhaustWeight = PartsValues.exhaust1Weight; break;
		case 2: exhaustSpeed = PartsValues.exhaust2Speed; exhaustWeight = PartsValues.exhaust2Weight; break;
		case 3: exhaustSpeed = PartsValues.exhaust3Speed; exhaustWeight = PartsValues.exhaust3Weight; break;
		default: break;
		}

		//body
		playerDef = new BodyDef();
		playerDef.type = BodyType.DynamicBody;
		// The tractor starts at 6000, 800 world units, which is 60 m, 8 m.
		playerDef.position.set(new Vector2(6000*WORLD_TO_BOX, 800*WORLD_TO_BOX));
		body = world.createBody(playerDef);
		bodyShape = new PolygonShape();
		// setAsBox takes half extents, so the body box is 884 by 334 units.
		bodyShape.setAsBox(bodyWidth*WORLD_TO_BOX, height*WORLD_TO_BOX);
		FixtureDef playerFixture = new FixtureDef();
		playerFixture.shape = bodyShape;
		playerFixture.density = bodyWeight*5;
		playerFixture.friction = 0.5f;
		playerFixture.restitution = 0.01f;
		playerFixture.filter.categoryBits = TRACTOR;
		// Fixtures that share a negative group index never collide, which keeps the body, wheels
		// and axles from pushing against each other.
		playerFixture.filter.groupIndex = -1;
		bodyFixture = body.createFixture(playerFixture);
		// These fixture names let beginContact recognise a tractor part that hits a rock.
		bodyFixture.setUserData( new String( "body" ) );

		//roof
		roofShape = new PolygonShape();
		// The roof is shifted 100 units back, and its centre sits 137 + 167 - 40 = 264 units above
		// the body centre. Its lower edge is therefore at 127, overlapping the body's top edge at
		// 167 by 40 units.
		roofShape.setAsBox(roofWidth*WORLD_TO_BOX, roofHeight*WORLD_TO_BOX, new Vector2(-100*WORLD_TO_BOX, (roofHeight+height-40)*WORLD_TO_BOX), 0);
		FixtureDef playerFixture3 = new FixtureDef();
		playerFixture3.shape = roofShape;
		playerFixture3.density = roofWeight*7;
		playerFixture3.friction = 0.5f;
		playerFixture3.restitution = 0.01f;
		playerFixture3.filter.categoryBits = TRACTOR;
		playerFixture3.filter.groupIndex = -1;
		bodyFixture = body.createFixture(playerFixture3);
		bodyFixture.setUserData( new String( "roof" ) );

		//exhaust
		exhaustShape = new PolygonShape();
		// The exhaust sits 300 units forward. Its centre is 167 + 102 = 269 units up with a half
		// height of 102, so its lower edge rests exactly on the body's top edge.
		exhaustShape.setAsBox(exhaustWidth*WORLD_TO_BOX, exhaustHeight*WORLD_TO_BOX, new Vector2(300*WORLD_TO_BOX, (height+exhaustHeight)*WORLD_TO_BOX), 0);
		FixtureDef playerFixture2 = new FixtureDef();
		playerFixture2.shape = exhaustShape;
		playerFixture2.density = exhaustWeight*5;
		playerFixture2.friction = 0.5f;
		playerFixture2.restitution = 0.01f;
		playerFixture2.filter.categoryBits = TRACTOR;
		playerFixture2.filter.groupIndex = -1;
		bodyFixture = body.createFixture(playerFixture2);
		bodyFixture.setUserData( new String( "exhaust" ) );

		// axle
		PolygonShape chassisShape = new PolygonShape();
		// The axle boxes are 100 units square, and both axle bodies share this one FixtureDef.
		chassisShape.setAsBox( 50 * WORLD_TO_BOX, 50 * WORLD_TO_BOX);
		FixtureDef  chassisFixDef = new FixtureDef();

		chassisFixDef.density = 150f;
		chassisFixDef.friction = 3f;
		chassisFixDef.restitution = 0.3f;
		chassisFixDef.shape = chassisShape;
		chassisFixDef.filter.groupIndex = -1;
		playerFixture2.filter.categoryBits = TRACTOR;

		BodyDef axle1BodyDef = new BodyDef();
		axle1BodyDef.type = BodyType.DynamicBody;
		// The rear axle is 200 units behind and 250 below the body centre. The front axle below is
		// 400 units ahead at the same height.
		axle1BodyDef.position.set(new Vector2(body.getWorldCenter().x-200*WORLD_TO_BOX, body.getWorldCenter().y-250*WORLD_TO_BOX));
		rearAxle = world.createBody(axle1BodyDef);
		rearAxle.createFixture(chassisFixDef);

		axle1BodyDef.position.set(new Vector2(body.getWorldCenter().x+400*WORLD_TO_BOX, body.getWorldCenter().y-250*WORLD_TO_BOX));
		Body frontAxle = world.createBody(axle1BodyDef);
		frontAxle.createFixture(chassisFixDef);

		// wheels, revolute and prismatic joints
		CircleShape circleShape = new CircleShape();
		// The rear wheel has a radius of 180 units (1.8 m).
		circleShape.setRadius(leftTyreWidth*WORLD_TO_BOX);

		FixtureDef playerFixture4 = new FixtureDef();
		playerFixture4.density = tyreWeight*7;
		playerFixture4.friction = 4.0f;
		playerFixture4.restitution = 0.01f;
		playerFixture4.filter.groupIndex = -1;
		playerFixture4.filter.categoryBits = TRACTOR;
		playerFixture4.shape = circleShape;

		BodyDef leftWheelDef = new BodyDef();
		leftWheelDef.type = BodyType.DynamicBody;
		leftWheelDef.position.set(new Vector2(body.getWorldCenter().x-200*WORLD_TO_BOX, body.getWorldCenter().y-250*WORLD_TO_BOX));

		wheel1 = world.createBody(leftWheelDef);
		wheel1.setUserData(new String("tyre"));

		// createFixture copies the shape, so changing circleShape's radius below affects only the
		// front wheel.
		bodyFixture = wheel1.createFixture(playerFixture4);
		bodyFixture.setUserData( new String( "tyre" ) );

		// The front wheel reuses the same FixtureDef with double the density, friction 5 and a
		// radius of 130 units.
		playerFixture4.density = tyreWeight*2*7;
		playerFixture4.friction = 5.0f;
		playerFixture4.restitution = 0.01f;
		playerFixture4.filter.groupIndex = -1;
		playerFixture4.filter.categoryBits = TRACTOR;
		playerFixture4.shape = circleShape;
		circleShape.setRadius(rightTyreWidth*WORLD_TO_BOX);
		playerFixture4.shape = circleShape;

		BodyDef rightWheelDef = new BodyDef();
		rightWheelDef.type = BodyType.DynamicBody;
		rightWheelDef.position.set(new Vector2(body.getWorldCenter().x+400*WORLD_TO_BOX, body.getWorldCenter().y-250*WORLD_TO_BOX));
		wheel2 = world.createBody(rightWheelDef);
		wheel2.setUserData(  new String( "tyre" ) );
		bodyFixture = wheel2.createFixture(playerFixture4);
		bodyFixture.setUserData( new String( "tyre" ) );

		RevoluteJointDef revoluteJointDef = new RevoluteJointDef();
		// Each wheel is hinged to its axle at the wheel centre, which is the same point as the
		// axle centre.
		revoluteJointDef.initialize(wheel1, rearAxle, wheel1.getWorldCenter());
		revoluteJointDef.enableMotor = true;
		// The torque cap is a weighted sum of the part speeds. For example, with every speed at 1
		// it is 400 + 800 + 500 + 600 = 2300.
		revoluteJointDef.maxMotorTorque = tyreSpeed*0.4f*1000+ bodySpeed *0.8f*1000+ roofSpeed *0.5f*1000+ exhaustSpeed*0.6f*1000;
		rearWheelRevoluteJoint = (RevoluteJoint) world.createJoint(revoluteJointDef);

		RevoluteJointDef revoluteJointDef2 = new RevoluteJointDef();
		revoluteJointDef2.initialize(wheel2, frontAxle, wheel2.getWorldCenter());
		revoluteJointDef2.enableMotor = false;
		// The motor is disabled, so this product of speeds is stored on the joint but does not
		// drive the front wheel.
		revoluteJointDef2.maxMotorTorque = tyreSpeed* bodySpeed * roofSpeed * exhaustSpeed/300;
		frontWheelRevoluteJoint = (RevoluteJoint) world.createJoint(revoluteJointDef2);

		PrismaticJointDef prismaticJointDef = new PrismaticJointDef();
		// Suspension travel is ±0.009 m along the world vertical axis given to initialize.
		prismaticJointDef.lowerTranslation = -0.90f * WORLD_TO_BOX;
		prismaticJointDef.upperTranslation = 0.90f * WORLD_TO_BOX;
		prismaticJointDef.enableLimit = true;
		prismaticJointDef.enableMotor = true;
		prismaticJointDef.initialize(body, frontAxle, frontAxle.getWorldCenter(), new Vector2(0,1));
		frontWheelPrismaticJoint = (PrismaticJoint) world.createJoint(prismaticJointDef);

		// Re-initialising the same def replaces its bodies and anchor but keeps the limits and
		// motor settings from above.
		prismaticJointDef.initialize(body, rearAxle, rearAxle.getWorldCenter(), new Vector2(0,1));
		rearWheelPrismaticJoint = (PrismaticJoint) world.createJoint(prismaticJointDef);

	}


	/**
	 * Called after each level segment moves drawingPointX on, and places the finish once the point
	 * falls in a window just before sceenLength. For level type 9 the window is 12000 units and
	 * the finish is a ramp plus a dynamic truck. Otherwise the window is 6000 units and the finish
	 * is an inactive barn. For example, 30 terrain codes give a sceenLength of 60000, so a barn
	 * can appear only at x 56000 or 58000, and only if a level segment ends there.
	 */
	protected void setFinish(){

		if (level.type != 9){
			if ((drawingPointX < sceenLength) && (drawingPointX > sceenLength-6000) && !finishSet){
				groundDef = new BodyDef();
				groundDef.type = BodyType.StaticBody;
				// The centre is raised by half the barn's height so that its base sits at the
				// drawing point's height.
				groundDef.position.set(new Vector2(drawingPointX*WORLD_TO_BOX, (drawingPointY+barnHeight/2)*WORLD_TO_BOX));
				groundBody = world.createBody(groundDef);

				PolygonShape groundShape = new PolygonShape();
				groundShape.setAsBox((barnWidth*WORLD_TO_BOX)/2, (barnHeight*WORLD_TO_BOX)/2); //x,y
				FixtureDef fixtureDef = new FixtureDef();
				fixtureDef.shape = groundShape;
				fixtureDef.friction = 0.1f;
				fixtureDef.filter.groupIndex = -1;
				groundFixture = groundBody.createFixture(fixtureDef);
				groundBody.setUserData(new String("barn"));
				// Being inactive, the barn takes no part in collisions. Only its position and name
				// mark the finish.
				groundBody.setActive(false);

				finishSet = true;
			}
		} else {
			if ((drawingPointX < sceenLength) && (drawingPointX > sceenLength-12000)){
				if (!finishSet){
					// Ramp outline in local units: a bottom edge 3000 long, a vertical right side
					// up to rampHeight, and a slope from that top corner down through (300, 200)
					// to the origin.
					Vector2[] vert = {new Vector2(rampWidth*WORLD_TO_BOX, rampHeight*WORLD_TO_BOX), new Vector2(rampWidth*WORLD_TO_BOX, 0*WORLD_TO_BOX), new Vector2(0*WORLD_TO_BOX, 0*WORLD_TO_BOX), new Vector2(300*WORLD_TO_BOX, 200*WORLD_TO_BOX)};

					groundDef = new BodyDef();
					PolygonShape groundShape = new PolygonShape();
					// groundDef is new here, so the ramp body is static by default. It is placed
					// half a ramp width back and 150 units below the drawing point.
					groundDef.position.set(new Vector2((drawingPointX-rampWidth/2)*WORLD_TO_BOX, (drawingPointY-150)*WORLD_TO_BOX));
					groundBody = world.createBody(groundDef);

					groundShape.set(vert);
					FixtureDef fixtureDef = new FixtureDef();
					fixtureDef.shape = groundShape;
					fixtureDef.filter.categoryBits = GROUND;
					fixtureDef.friction = 0.1f;
					groundFixture = groundBody.createFixture(fixtureDef);
					groundBody.setUserData(new String("ramp"));

					BodyDef truckDef = new BodyDef();
					PolygonShape truckShape = new PolygonShape();

					// The truck sits just past the ramp's far end, raised 250 units above the
					// drawing point.
					truckDef.position.set(new Vector2((drawingPointX+rampWidth-truckWidth/4+30)*WORLD_TO_BOX, (drawingPointY+250)*WORLD_TO_BOX));
					truckDef.type = BodyType.DynamicBody;
					Body truck = world.createBody(truckDef);
					// The base is 2400 by 300 units. The next two fixtures are 40-wide, 600-tall
					// walls at x -1180 and x 450, and the last is a 600-wide block from x 600 to
					// 1200.
					truckShape.setAsBox(truckWidth*WORLD_TO_BOX/2,300*WORLD_TO_BOX/2);

					FixtureDef truckFixture = new FixtureDef();
					// Only the base gets a density. The later fixtures keep FixtureDef's default
					// of 0 and add no mass.
					truckFixture.density = 20000;
					truckFixture.shape = truckShape;
					truckFixture.friction = 1f;
					truckFixture.filter.categoryBits = ROCK;
					// The truck uses ROCK as its category, and its mask admits tractor, rock and
					// ground fixtures.
					truckFixture.filter.maskBits = (short) (TRACTOR | ROCK | GROUND);
					truck.createFixture(truckFixture);
					truckShape.setAsBox(20*WORLD_TO_BOX,300*WORLD_TO_BOX, new Vector2((-truckWidth/2+20)*WORLD_TO_BOX, (450)*WORLD_TO_BOX), 0);
					truckFixture = new FixtureDef();
					truckFixture.shape = truckShape;
					truckFixture.friction = 0.1f;
					truckFixture.filter.categoryBits = ROCK;
					truckFixture.filter.maskBits = (short) (TRACTOR | ROCK | GROUND);

					truck.createFixture(truckFixture);
					truckShape.setAsBox(20*WORLD_TO_BOX,300*WORLD_TO_BOX, new Vector2(450*WORLD_TO_BOX, 450*WORLD_TO_BOX), 0);
					truckFixture = new FixtureDef();
					truckFixture.shape = truckShape;
					truckFixture.friction = 0.1f;
					truckFixture.filter.categoryBits = ROCK;
					truckFixture.filter.maskBits = (short) (TRACTOR | ROCK | GROUND);
					truck.createFixture(truckFixture);
					truckShape.setAsBox(300*WORLD_TO_BOX,(truckHeight/2-60)*WORLD_TO_BOX, new Vector2(900*WORLD_TO_BOX, 210*WORLD_TO_BOX), 0);
					truckFixture = new FixtureDef();
					truckFixture.shape = truckShape;
					truckFixture.friction = 0.1f;
					truckFixture.filter.categoryBits = ROCK;
					truckFixture.filter.maskBits = (short) (TRACTOR | ROCK | GROUND);

					truck.createFixture(truckFixture);
					truck.setUserData(new String("truck"));

				}
				// This is set even when the truck was built on an earlier call, so later segments
				// inside the window skip the block.
				finishSet = true;
			}
		}
	}

	/**
	 * Lays a flat starting strip and then one 2000-unit segment per terrain code. Codes 0 to 4
	 * choose level ground or a hill shape, and any other code is skipped without moving the
	 * drawing point.
	 */
	protected void setGround(){
		groundDef = new BodyDef();
		groundDef.type = BodyType.StaticBody;
		groundDef.position.set(new Vector2(0, 0));
		groundBody = world.createBody(groundDef);

		PolygonShape groundShape = new PolygonShape();
		// The half extents are 40 by 0.16 m, so the strip spans -4000 to 4000 world units around
		// the origin.
		groundShape.setAsBox(40, 0.16f);
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = groundShape;
		fixtureDef.friction = 0.1f;
		groundFixture = groundBody.createFixture(fixtureDef);
		groundFixture.setUserData(new String("ground"));

		// For example, 30 terrain codes give a length of 60000 units.
		sceenLength=level.terrain.length*2000;

		for (int i = 0; i < level.terrain.length; i++){
			// Look-ahead indices for setHill, clamped to the last code. With 5 codes, i = 2 gives
			// 3 and 4, while i = 3 or i = 4 gives 4 and 4.
			int terrainNextVertice = i+1;
			if ((terrainNextVertice) >=  (level.terrain.length-1)){
				terrainNextVertice = level.terrain.length - 1;
			}
			int terrainNextVertice2 = i+2;
			if ((terrainNextVertice) >=  (level.terrain.length-1)){
				terrainNextVertice2 = level.terrain.length - 1;
			}
			switch (level.terrain[i]){

			case 0: setLevelGround(drawingPointX, drawingPointY, level.terrain[terrainNextVertice],level.terrain[terrainNextVertice2]); break;
			case 1: setLeftLowHill(drawingPointX, drawingPointY); break;
			case 2: setLeftHighHill(drawingPointX, drawingPointY); break;
			case 3: setRightLowHill(drawingPointX, drawingPointY); break;
			case 4: setRightHighHill(drawingPointX, drawingPointY); break;

			default: break;
			}
		}
	}


	/**
	 * Adds a flat block 2000 wide and 500 deep with its top-left corner at the drawing point,
	 * hangs filler under it, and moves the point on by 2000. It then tries the finish, the trees
	 * and a background hill. These checks read the moved point, so they place items at the
	 * segment's right end.
	 */
	protected void setLevelGround(float xL, float yL, int nextTerrain, int nextTerrain2){

		Vector2[] vert = {
				new Vector2(2000*WORLD_TO_BOX, 0*WORLD_TO_BOX),
				new Vector2(2000*WORLD_TO_BOX, -500*WORLD_TO_BOX),
				new Vector2(0*WORLD_TO_BOX, -500*WORLD_TO_BOX),
				new Vector2(0*WORLD_TO_BOX, 0)};

		PolygonShape groundShape = new PolygonShape();
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.filter.categoryBits = GROUND;

		// Relies on the shared groundDef still being static. setRock replaces it with a dynamic
		// def, so terrain must be built before rocks.
		groundDef.position.set(new Vector2((xL)*WORLD_TO_BOX, (yL)*WORLD_TO_BOX));
		groundBody = world.createBody(groundDef);
		groundShape.set(vert);
		fixtureDef.shape = groundShape;
		groundFixture = groundBody.createFixture(fixtureDef);
		groundBody.setUserData(new String("levelGround"));

		// The fixture keeps its own copy of the shape, so the shape can be disposed once
		// createFixture has run.
		groundShape.dispose();

		// first is true, so only the two lower filler blocks are made.
		setFill(drawingPointX,drawingPointY,0,0,true);

		drawingPointX += 2000;
		drawingPointY += 0;

		// set finish
		setFinish();
		setTree();
		setTree2();
		setHill(nextTerrain, nextTerrain2);
	}

	/**
	 * Spawns one seed box 300 units behind and 40 units below the addon's position and tosses it
	 * with a random impulse. addon must exist: if attachAddon ran with a type of 0 or below, addon
	 * is null and this throws NullPointerException.
	 */
	protected void planting(){


		BodyDef addonDef = new BodyDef();
		addonDef.type = BodyType.DynamicBody;

		addonDef.position.set(new Vector2(addon.getPosition().x+(-300)*WORLD_TO_BOX, addon.getPosition().y+(-40)*WORLD_TO_BOX));
		Body plants = world.createBody(addonDef);
		plants.setUserData(new String("plant"));

		PolygonShape seedShape = new PolygonShape();
		seedShape.setAsBox(seedSize*WORLD_TO_BOX, seedSize*WORLD_TO_BOX);

		FixtureDef playerFixture3 = new FixtureDef();
		playerFixture3.shape = seedShape;
		playerFixture3.density = 5;
		playerFixture3.friction = 0.5f;
		playerFixture3.restitution = 0.01f;
		playerFixture3.filter.categoryBits = TRACTOR;
		playerFixture3.filter.groupIndex = -1;
		Fixture  bodyFixture2;
		bodyFixture2 = plants.createFixture(playerFixture3);
		seedShape.dispose();
		// Seed fixtures carry their creation time in milliseconds instead of a name.
		bodyFixture2.setUserData( System.currentTimeMillis() );

		// The impulse is up to 10 N·s backward, scaled by a random factor, and 5 N·s upward. It is
		// applied at the centre of mass, so the seed does not spin.
		plants.applyLinearImpulse(new Vector2(-1000*WORLD_TO_BOX*(float)Math.random(), 500*WORLD_TO_BOX), plants.getWorldCenter(), true);
		if (!GameAudio.stopEngine){
			GameAudio.plant();
		}
	}

	/**
	 * Only sets the flag. The cutting itself happens in beginContact while the flag is true.
	 */
	protected void cutting(boolean cutting){
		cut = cutting;
	}

	/**
	 * Creates the addon for the given type. Types 1, 2 and 4 are boxes hinged to the tractor by a
	 * limited revolute joint whose motor acts as a brake. Type 3 is a trailer with its own axle, a
	 * wheel and a picker, towed by a distance joint. A type of 0 or below adds nothing and leaves
	 * addon null.
	 */
	protected void attachAddon(int type){

		if (type > 0){
			int aWidth = 0;
			int aHeight = 0;
			if (type == 1){
				aWidth = addonWidth;
				aHeight = addonHeight;
			}
			else if (type == 2){
				aWidth = addon2Width;
				aHeight = addon2Height;
			}
			else if (type == 3){
				aWidth = trailerWidth;
				aHeight = trailerHeight;
			}
			else if (type == 4){
				aWidth = plowWidth;
				aHeight = plowHeight;
			}
			BodyDef addonDef = new BodyDef();
			addonDef.type = BodyType.DynamicBody;

			if (type == 1) addonDef.position.set(new Vector2(5400*WORLD_TO_BOX, 1100*WORLD_TO_BOX));
			// Types 2 and 4 start ahead of the tractor. For type 2, x is (442 - 10) * 0.01 * 3 +
			// 54 = 66.96 m and y is 8 m. For type 4, x is 65.56 m and y is 8.2 m.
			if (type ==2) addonDef.position.set(new Vector2((bodyWidth-10)*WORLD_TO_BOX*3+5400*WORLD_TO_BOX, 1000*WORLD_TO_BOX-200*WORLD_TO_BOX));
			if (type ==3) addonDef.position.set(new Vector2(4700*WORLD_TO_BOX, 1000*WORLD_TO_BOX));
			if (type == 4) addonDef.position.set(new Vector2((bodyWidth-10)*WORLD_TO_BOX*3+5260*WORLD_TO_BOX, 1000*WORLD_TO_BOX-180*WORLD_TO_BOX));

			addon = world.createBody(addonDef);
			// Type 4 passes both checks, so its final name is addonCutter, which is the name
			// beginContact matches for cutting.
			if (type == 1 || type == 4) addon.setUserData(new String("addon"));
			if (type == 2 || type == 4) addon.setUserData(new String("addonCutter"));
			if (type == 3) addon.setUserData(new String("addonTrailer"));

			PolygonShape addonShape = new PolygonShape();
			addonShape.setAsBox(aWidth*WORLD_TO_BOX, aHeight*WORLD_TO_BOX);

			FixtureDef playerFixture3 = new FixtureDef();
			playerFixture3.shape = addonShape;
			if (type ==1) playerFixture3.density = 50;
			if (type ==2) playerFixture3.density = 50;
			if (type ==3) playerFixture3.density = 80;
			if (type ==4) playerFixture3.density = 550;
			playerFixture3.friction = 0.5f;
			playerFixture3.restitution = 0.01f;
			playerFixture3.filter.categoryBits = ADDON;
			// The mask leaves out TRACTOR, so the addon never collides with the tractor it is
			// joined to.
			playerFixture3.filter.maskBits = (short) (ROCK | GROUND);
			addon.createFixture(playerFixture3);


			RevoluteJointDef addonJointDef = new RevoluteJointDef();
			RevoluteJointDef addonJointDef2 = new RevoluteJointDef();

			// The hinge anchor is the body centre for type 1, and a point 50 units right of and
			// 100 units below it for types 2 and 4.
			if (type == 1) addonJointDef2.initialize(addon, body, new Vector2(body.getWorldCenter().x, body.getWorldCenter().y));
			if (type == 2 || type == 4) addonJointDef2.initialize(addon, body, new Vector2(body.getWorldCenter().x+50*WORLD_TO_BOX, body.getWorldCenter().y-100*WORLD_TO_BOX));

			addonJointDef2.enableMotor = true;
			// The motor speed stays at its default of zero, so this large torque cap makes the
			// motor resist swinging, like a brake, within the limits set below.
			if (type == 1) addonJointDef2.maxMotorTorque = 2800 *1000;
			if (type == 2|| type == 4) addonJointDef2.maxMotorTorque = 2800 *1000;

			if (type == 1 || type == 2 || type == 4){
				addonRevoluteJoint = (RevoluteJoint) world.createJoint(addonJointDef2);
				// The limits are set on the created joint, so the addon swings between -0.34 and
				// 0.2 rad.
				addonRevoluteJoint.setLimits(ADDON_MIN_LIMIT, 0.2f);
				addonRevoluteJoint.enableLimit(true);
			}
			if (type == 3){
				// axle
				PolygonShape chassisShape = new PolygonShape();
				chassisShape.setAsBox( 50 * WORLD_TO_BOX, 50 * WORLD_TO_BOX);
				FixtureDef  chassisFixDef = new FixtureDef();

				chassisFixDef.density = 150f;
				chassisFixDef.friction = 3f;
				chassisFixDef.restitution = 0.3f;
				chassisFixDef.shape = chassisShape;
				chassisFixDef.filter.groupIndex = -1;
				playerFixture3.filter.categoryBits = TRACTOR;

				BodyDef axle1BodyDef = new BodyDef();
				axle1BodyDef.type = BodyType.DynamicBody;
				// The trailer axle sits 250 units behind and 300 units below the trailer centre.
				// The trailer wheel is created at the same point.
				axle1BodyDef.position.set(new Vector2(addon.getWorldCenter().x-250*WORLD_TO_BOX, addon.getWorldCenter().y-300*WORLD_TO_BOX));
				rearAxle = world.createBody(axle1BodyDef);
				rearAxle.createFixture(chassisFixDef);

				// trailer wheel and picker
				CircleShape circleShape = new CircleShape();
				// The trailer wheel has a radius of 130 units, the same as the tractor's front
				// wheel.
				circleShape.setRadius(wheelWidth*WORLD_TO_BOX);

				FixtureDef playerFixture4 = new FixtureDef();
				playerFixture4.density = tyreWeight*7;
				playerFixture4.friction = 5.0f;
				playerFixture4.restitution = 0.01f;
				playerFixture4.filter.groupIndex = -1;
				playerFixture4.filter.categoryBits = TRACTOR;
				playerFixture4.shape = circleShape;

				BodyDef rightWheelDef = new BodyDef();
				rightWheelDef.type = BodyType.DynamicBody;
				rightWheelDef.position.set(new Vector2(addon.getWorldCenter().x-250*WORLD_TO_BOX, addon.getWorldCenter().y-300*WORLD_TO_BOX));
				wheel = world.createBody(rightWheelDef);
				wheel.createFixture(playerFixture4);
				wheel.setUserData(new String("wheelTrailer"));

				CircleShape circleShape1 = new CircleShape();
				// wheelWidth / 3 is integer division: 130 / 3 = 43, and twice that is 86 units, so
				// the picker's radius is 0.86 m.
				circleShape1.setRadius((wheelWidth/3*2)*WORLD_TO_BOX);

				FixtureDef playerFixture5 = new FixtureDef();
				playerFixture5.density = tyreWeight*7;
				playerFixture5.friction = 5.0f;
				playerFixture5.restitution = 0.01f;
				// The picker's mask includes ROCK, which the grown plant sensors use as their
				// category, so picker contacts with plants reach beginContact.
				playerFixture5.filter.categoryBits = ADDON;
				playerFixture5.filter.maskBits = (short) (ROCK | GROUND);
				playerFixture5.shape = circleShape1;

				BodyDef leftWheelDef = new BodyDef();
				leftWheelDef.type = BodyType.DynamicBody;
				leftWheelDef.position.set(new Vector2(addon.getWorldCenter().x+400*WORLD_TO_BOX, addon.getWorldCenter().y-300*WORLD_TO_BOX));
				picker = world.createBody(leftWheelDef);
				picker.createFixture(playerFixture5);
				picker.setUserData(new String("addonPicker"));




				RevoluteJointDef revoluteJointDef = new RevoluteJointDef();
				revoluteJointDef.initialize(wheel, rearAxle, wheel.getWorldCenter());
				// The trailer wheel turns freely. The torque cap is copied from the tractor's
				// formula but has no effect while the motor is off.
				revoluteJointDef.enableMotor = false;
				revoluteJointDef.maxMotorTorque = tyreSpeed*0.4f*1000+ bodySpeed *0.8f*1000+ roofSpeed *0.5f*1000+ exhaustSpeed*0.6f*1000;
				world.createJoint(revoluteJointDef);

				PrismaticJointDef prismaticJointDef = new PrismaticJointDef();
				prismaticJointDef.lowerTranslation = -0.90f * WORLD_TO_BOX;
				prismaticJointDef.upperTranslation = 0.90f * WORLD_TO_BOX;
				prismaticJointDef.enableLimit = true;
				prismaticJointDef.enableMotor = true;
				// Same suspension travel as the tractor, here between the trailer and its axle.
				prismaticJointDef.initialize(addon, rearAxle, rearAxle.getWorldCenter(), new Vector2(0,1));
				world.createJoint(prismaticJointDef);




				// CONNECT TRAILER TO TRACTOR
				DistanceJointDef joint2 = new DistanceJointDef();
				joint2.initialize(addon, body, new Vector2(addon.getWorldCenter().x+trailerWidth*WORLD_TO_BOX, addon.getWorldCenter().y-150*WORLD_TO_BOX),
						new Vector2(body.getWorldCenter().x-(bodyWidth/2+200)*WORLD_TO_BOX, body.getWorldCenter().y-220*WORLD_TO_BOX));
				// initialize sets the length to the distance between the anchors. Overriding it to
				// 0.1 m pulls the trailer's front anchor almost onto the tractor point 421 units
				// behind and 220 units below the body centre.
				joint2.length = 10*WORLD_TO_BOX;
				world.createJoint(joint2);

				// Re-initialising recomputes the length. The picker was created exactly at this
				// anchor, so the length comes out as zero and the picker stays pinned 400 units
				// ahead of and 300 units below the trailer centre.
				joint2.initialize(addon, picker, new Vector2(addon.getWorldCenter().x+400*WORLD_TO_BOX, addon.getWorldCenter().y-300*WORLD_TO_BOX), picker.getWorldCenter());
				world.createJoint(joint2);
			}
		}
	}

	/**
	 * With a 30% chance, places an inactive square at the moved drawing point, but only between x
	 * 13000 and sceenLength - 8000, so none appear near the start or the finish. It is named treeA
	 * or treeB at even odds.
	 */
	protected void setTree (){
		if ((drawingPointX < sceenLength-8000) && (drawingPointX > 13000)){
			if (Math.random() < 0.3){
				groundDef = new BodyDef();
				groundDef.type = BodyType.StaticBody;
				// The centre is raised by half the size less 100, so the base sits 100 units below
				// the ground line.
				groundDef.position.set(new Vector2(drawingPointX*WORLD_TO_BOX, (drawingPointY+(treeSize/2)-100)*WORLD_TO_BOX));
				groundBody = world.createBody(groundDef);

				PolygonShape groundShape = new PolygonShape();
				groundShape.setAsBox((treeSize*WORLD_TO_BOX)/2, (treeSize*WORLD_TO_BOX)/2); //x,y
				FixtureDef fixtureDef = new FixtureDef();
				fixtureDef.shape = groundShape;
				fixtureDef.friction = 0.1f;
				fixtureDef.filter.groupIndex = -1;
				groundFixture = groundBody.createFixture(fixtureDef);
				groundBody.setActive(false);

				if (Math.random() < 0.5 ) groundBody.setUserData(new String("treeA"));
				else groundBody.setUserData(new String("treeB"));
			}
		}
	}

	/**
	 * Works like setTree, with a 20% chance and a larger square placed 100 units further right.
	 */
	protected void setTree2 (){
		if ((drawingPointX < sceenLength-8000) && (drawingPointX > 13000)){
			if (Math.random() < 0.2){
				groundDef = new BodyDef();
				groundDef.type = BodyType.StaticBody;
				groundDef.position.set(new Vector2((drawingPointX+100)*WORLD_TO_BOX, (drawingPointY+(treeSize/2)-400)*WORLD_TO_BOX));
				groundBody = world.createBody(groundDef);

				PolygonShape groundShape = new PolygonShape();
				groundShape.setAsBox((treeSize2*WORLD_TO_BOX)/2, (treeSize2*WORLD_TO_BOX)/2); //x,y
				FixtureDef fixtureDef = new FixtureDef();
				fixtureDef.shape = groundShape;
				fixtureDef.friction = 0.1f;
				fixtureDef.filter.groupIndex = -1;
				groundBody.setActive(false);
				groundFixture = groundBody.createFixture(fixtureDef);
				groundBody.setUserData(new String("tree2"));
			}
		}
	}

	/**
	 * With a 30% chance, adds an inactive box 4800 by 1168 units (half extents hillSizeX and
	 * hillSizeY) behind the segment. This happens only before sceenLength - 8000 and only when the
	 * next two terrain codes are both level ground.
	 */
	protected void setHill (int nextTerrain, int nextTerrain2){
		if ((drawingPointX < sceenLength-8000)){
			if (Math.random() < 0.3){
				if (nextTerrain == 0 && nextTerrain2 == 0) {
					groundDef = new BodyDef();
					groundDef.type = BodyType.StaticBody;
					groundDef.position.set(new Vector2((drawingPointX+260)*WORLD_TO_BOX, (drawingPointY+hillSizeY-50)*WORLD_TO_BOX));
					groundBody = world.createBody(groundDef);

					PolygonShape groundShape = new PolygonShape();
					groundShape.setAsBox((hillSizeX*WORLD_TO_BOX), (hillSizeY*WORLD_TO_BOX)); //x,y
					FixtureDef fixtureDef = new FixtureDef();
					fixtureDef.shape = groundShape;
					fixtureDef.friction = 0.1f;
					fixtureDef.filter.groupIndex = -1;
					groundFixture = groundBody.createFixture(fixtureDef);
					groundBody.setActive(false);
					groundBody.setUserData(new String("hill"));
				}
			}
		}
	}

	// stacks inactive filler blocks below the ground segment, skipping the first one when first is true
	protected void setFill(float xS, float yS, int levelFlat, int fillFlat,boolean first){
		// Each pass moves yS down by 2000. With yS at 0, the blocks span -2000 to -4000 and -4000
		// to -6000, and fillFlat 1 drops each block by a further 500.
		int posun=2000;
		for (int i = 0; i <= NUMBER_OF_FILLS; i++){
			if (!first){
				Vector2[] vert = new Vector2[4] ;
				if (fillFlat == 0){//flat
					vert[0] = new Vector2(2000*WORLD_TO_BOX, 0*WORLD_TO_BOX);
					vert[1] = new Vector2(2000*WORLD_TO_BOX, -posun*WORLD_TO_BOX);
					vert[2] =  new Vector2(0*WORLD_TO_BOX, -posun*WORLD_TO_BOX);
					vert[3] = new Vector2(0*WORLD_TO_BOX, 0);
				} else { //lowerHill
					vert[0] = new Vector2(2000*WORLD_TO_BOX, 0*WORLD_TO_BOX);
					vert[1] = new Vector2(2000*WORLD_TO_BOX, -posun*WORLD_TO_BOX);
					vert[2] =  new Vector2(0*WORLD_TO_BOX, -posun*WORLD_TO_BOX);
					vert[3] = new Vector2(0*WORLD_TO_BOX, 0);
				}
				PolygonShape groundShape = new PolygonShape();
				FixtureDef fixtureDef = new FixtureDef();
				fixtureDef.filter.categoryBits = GROUND;

				// Uses the shared groundDef, so its body type is whatever the last builder left
				// there.
				groundDef.position.set(new Vector2((xS)*WORLD_TO_BOX, (yS)*WORLD_TO_BOX));
				if (fillFlat == 1) groundDef.position.set(new Vector2((xS)*WORLD_TO_BOX, (yS-500)*WORLD_TO_BOX));
				groundBody = world.createBody(groundDef);
				groundBody.setActive(false);
				groundShape.set(vert);
				fixtureDef.shape = groundShape;
				groundFixture = groundBody.createFixture(fixtureDef);
				groundBody.setUserData( new String( "fill" ) );
				groundShape.dispose();
			}
			first = false;
			yS = yS-posun;
		}
	}

	/**
	 * Adds one active ground block 2000 wide and height deep. It is positioned at yS - height, and
	 * its vertices reach a further height down, so it spans yS - 2*height to yS - height. For
	 * example, height 500 at yS 0 covers -1000 to -500. left 0 names it leftFill, and any other
	 * value names it rightFill.
	 */
	protected void setLeftOrRightFill(float xS, float yS, int left, int height){
		//filler to fill the space under the hill
		float yFill=yS;
		Vector2[] vert = new Vector2[4] ;
		if (left == 0){//left
			vert[0] = new Vector2(2000*WORLD_TO_BOX, 0*WORLD_TO_BOX);
			vert[1] = new Vector2(2000*WORLD_TO_BOX, -height*WORLD_TO_BOX);
			vert[2] =  new Vector2(0*WORLD_TO_BOX, -height*WORLD_TO_BOX);
			vert[3] = new Vector2(0*WORLD_TO_BOX, 0);
		} else { //right
			vert[0] = new Vector2(2000*WORLD_TO_BOX, 0*WORLD_TO_BOX);
			vert[1] = new Vector2(2000*WORLD_TO_BOX, -height*WORLD_TO_BOX);
			vert[2] =  new Vector2(0*WORLD_TO_BOX, -height*WORLD_TO_BOX);
			vert[3] = new Vector2(0*WORLD_TO_BOX, 0);
		}
		PolygonShape groundShape = new PolygonShape();
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.filter.categoryBits = GROUND;

		groundDef.position.set(new Vector2((xS)*WORLD_TO_BOX, (yS-height)*WORLD_TO_BOX));
		groundBody = world.createBody(groundDef);
		groundShape.set(vert);
		fixtureDef.shape = groundShape;
		groundFixture = groundBody.createFixture(fixtureDef);
		if (left == 0)groundBody.setUserData(new String("leftFill"));
		else groundBody.setUserData(new String("rightFill"));
		groundShape.dispose();
		yS=yS-height;
	}

	/**
	 * Rising segment. The outline climbs from the drawing point through (1000, 300) to 500 units
	 * above it at the right edge and is closed by a vertical side, so the next segment starts 500
	 * units higher.
	 */
	protected void setLeftLowHill(float xS, float yS){
		Vector2[] vert = {
				new Vector2(2000*WORLD_TO_BOX, 0*WORLD_TO_BOX),
				new Vector2(2000*WORLD_TO_BOX, 500*WORLD_TO_BOX),
				new Vector2(1000*WORLD_TO_BOX, 300*WORLD_TO_BOX),
				new Vector2(0, 0)};
		PolygonShape groundShape = new PolygonShape();
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.filter.categoryBits = GROUND;

		groundDef.position.set(new Vector2((xS)*WORLD_TO_BOX, (yS)*WORLD_TO_BOX));
		groundBody = world.createBody(groundDef);
		groundShape.set(vert);
		fixtureDef.shape = groundShape;
		groundFixture = groundBody.createFixture(fixtureDef);
		groundBody.setUserData(new String("leftLowHill"));

		// The fillers are placed at the segment's starting height, before the drawing point moves.
		setLeftOrRightFill(drawingPointX, drawingPointY, 0, 500);
		setFill(drawingPointX,drawingPointY, 0, 0, true);

		drawingPointX += 2000;
		drawingPointY += 500;

		setTree();
		setTree2();
		groundShape.dispose();
	}

	/**
	 * Same as the low hill but climbing 800 units, through (1500, 700). Its side filler still uses
	 * a height of 500.
	 */
	protected void setLeftHighHill(float xS, float yS){
		Vector2[] vert = {
				new Vector2(2000*WORLD_TO_BOX, 0*WORLD_TO_BOX),
				new Vector2(2000*WORLD_TO_BOX, 800*WORLD_TO_BOX),
				new Vector2(1500*WORLD_TO_BOX, 700*WORLD_TO_BOX),
				new Vector2(0*WORLD_TO_BOX, 0*WORLD_TO_BOX)};
		PolygonShape groundShape = new PolygonShape();
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.filter.categoryBits = GROUND;

		groundDef.position.set(new Vector2((xS)*WORLD_TO_BOX, (yS)*WORLD_TO_BOX));
		groundBody = world.createBody(groundDef);
		groundShape.set(vert);
		fixtureDef.shape = groundShape;
		groundFixture = groundBody.createFixture(fixtureDef);
		groundBody.setUserData(new String("leftHighHill"));

		setLeftOrRightFill(drawingPointX, drawingPointY, 0, 500);
		setFill(drawingPointX,drawingPointY, 1, 0, true);

		drawingPointX += 2000;
		drawingPointY += 800;

		setTree();
		setTree2();
		groundShape.dispose();
	}

	/**
	 * Falling segment. The outline drops from the drawing point through (1000, -200) to 500 units
	 * lower at the right edge, so the next segment starts 500 units lower. No trees are placed on
	 * falling segments.
	 */
	protected void setRightLowHill(float xS, float yS){
		Vector2[] vert = {
				new Vector2(0*WORLD_TO_BOX, 0),
				new Vector2(1000*WORLD_TO_BOX, -200*WORLD_TO_BOX),
				new Vector2(2000*WORLD_TO_BOX, -500*WORLD_TO_BOX),
				new Vector2(0*WORLD_TO_BOX, -500*WORLD_TO_BOX)};
		PolygonShape groundShape = new PolygonShape();
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.filter.categoryBits = GROUND;

		groundDef.position.set(new Vector2((xS)*WORLD_TO_BOX, (yS)*WORLD_TO_BOX));
		groundBody = world.createBody(groundDef);
		groundShape.set(vert);
		fixtureDef.shape = groundShape;
		groundFixture = groundBody.createFixture(fixtureDef);
		groundBody.setUserData(new String("rightLowHill"));

		// setFill with fillFlat 1 shifts the two lower blocks down by 500 to follow the drop.
		setLeftOrRightFill(drawingPointX, drawingPointY, 1, 500);
		setFill(drawingPointX,drawingPointY, 0, 1, true);

		drawingPointX += 2000;
		drawingPointY -= 500;

		groundShape.dispose();
	}

	/**
	 * Drops 800 units after a short, shallow start through (300, -100). Its fillers are shifted
	 * down in the same way as the low right hill's.
	 */
	protected void setRightHighHill(float xS, float yS){
		Vector2[] vert = {
				new Vector2(0*WORLD_TO_BOX, 0*WORLD_TO_BOX),
				new Vector2(300*WORLD_TO_BOX, -100*WORLD_TO_BOX),
				new Vector2(2000*WORLD_TO_BOX, -800*WORLD_TO_BOX),
				new Vector2(0*WORLD_TO_BOX, -800*WORLD_TO_BOX)};

		PolygonShape groundShape = new PolygonShape();
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.filter.categoryBits = GROUND;

		groundDef.position.set(new Vector2((xS)*WORLD_TO_BOX, (yS)*WORLD_TO_BOX));
		groundBody = world.createBody(groundDef);
		groundShape.set(vert);
		fixtureDef.shape = groundShape;
		groundFixture = groundBody.createFixture(fixtureDef);
		groundBody.setUserData(new String("rightHighHill"));

		setLeftOrRightFill(drawingPointX, drawingPointY, 1, 800);
		setFill(drawingPointX,drawingPointY, 1, 1, true);

		drawingPointX += 2000;
		drawingPointY -= 800;

		groundShape.dispose();
	}

	/**
	 * Drops numberOfRocks dynamic circles from 8000 units up at a random x in [0, sceenLength -
	 * 8000). Any x under 7000 is moved to 8000. With a sceenLength of 60000, about 7000 / 52000,
	 * roughly 13%, of the rocks therefore start at 8000.
	 */
	protected void setRock(){
		int sceenLengthZero = 7000;
		for (int i = 0; i < numberOfRocks; i++){
			float multRand = (float)Math.random() ;
			groundDef = new BodyDef();
			groundDef.type = BodyType.DynamicBody;
			groundDef.position.set(new Vector2(((sceenLength-8000)*multRand)*WORLD_TO_BOX, 8000*WORLD_TO_BOX));

			if (groundDef.position.x < (sceenLengthZero)*WORLD_TO_BOX){ groundDef.position.set(new Vector2(8000*WORLD_TO_BOX, 8000*WORLD_TO_BOX));}
			groundBody = world.createBody(groundDef);
			groundBody.setUserData(new String("rock"));

			CircleShape groundShape = new CircleShape();
			// rnd is raised to at least 0.5, so the radii run from 10 to 20 units, or from 125 to
			// 250 units with addon type 4.
			float rnd = (float)Math.random();
			if (rnd < 0.5f) rnd = 0.5f;
			if (level.addonType != 4) groundShape.setRadius(20*rnd*WORLD_TO_BOX);
			else groundShape.setRadius((250)*rnd*WORLD_TO_BOX);
			FixtureDef fixtureDef = new FixtureDef();
			fixtureDef.filter.categoryBits = ROCK;
			// Rocks collide with ground, tractor and other rocks. Both the body and the fixture
			// are named rock, because countRocksOnTruck checks body names and beginContact checks
			// fixture names.
			fixtureDef.filter.maskBits = (short) (GROUND | TRACTOR | ROCK);
			fixtureDef.shape = groundShape;
			fixtureDef.friction = 5.8f;
			if (level.addonType == 4) fixtureDef.density = 2f;
			else fixtureDef.density = 3f;
			groundFixture = groundBody.createFixture(fixtureDef);
			groundFixture.setUserData(new String("rock"));
			groundShape.dispose();
		}
	}

	/**
	 * Turns each stored position into a static sensor box named planting0 to planting4 at random,
	 * and counts it in grownPlants. Sensors report contacts but do not push back, so addons pass
	 * through the plants while beginContact still sees the contacts.
	 */
	protected void growPlants(){
		if (plantPositions != null){
			for (int i = 0; i < plantPositions.size; i++){

				Vector2 pos = (Vector2) plantPositions.get(i);
				if (pos != null){
					grownPlants++;
					groundDef = new BodyDef();
					groundDef.type = BodyType.StaticBody;
					groundDef.position.set(pos);
					groundBody = world.createBody(groundDef);
					// Math.random is below 1, so one of the five names is always chosen, each with
					// about a 20% chance.
					double rnd = Math.random();
					if (rnd <= 0.2) groundBody.setUserData(new String("planting0"));
					else if (rnd <= 0.4) groundBody.setUserData(new String("planting1"));
					else if (rnd <= 0.6) groundBody.setUserData(new String("planting2"));
					else if (rnd <= 0.8) groundBody.setUserData(new String("planting3"));
					else if (rnd <= 1) groundBody.setUserData(new String("planting4"));
					PolygonShape groundShape = new PolygonShape();
					groundShape.setAsBox((grassWidth/2)*WORLD_TO_BOX, (grassHeight/2)*WORLD_TO_BOX);
					FixtureDef fixtureDef = new FixtureDef();
					fixtureDef.filter.categoryBits = ROCK;
					fixtureDef.filter.maskBits = (short) (GROUND | ADDON);
					fixtureDef.filter.groupIndex = -1;
					fixtureDef.shape = groundShape;
					fixtureDef.friction = 5.8f;
					fixtureDef.density = 100;
					fixtureDef.isSensor = true;
					groundFixture = groundBody.createFixture(fixtureDef);
					groundShape.dispose();
				}
			}
		}
	}

	/**
	 * Same as growPlants, except that every plant starts as plantingCutted, so the picker can
	 * collect it without any cutting first. grownPlants counts these too.
	 */
	protected void growCuttedPlants(){
		if (plantPositions != null){
			for (int i = 0; i < plantPositions.size; i++){

				Vector2 pos = (Vector2) plantPositions.get(i);
				if (pos != null){
					grownPlants++;
					groundDef = new BodyDef();
					groundDef.type = BodyType.StaticBody;
					groundDef.position.set(pos);
					groundBody = world.createBody(groundDef);
					groundBody.setUserData(new String("plantingCutted"));

					PolygonShape groundShape = new PolygonShape();
					groundShape.setAsBox((grassWidth/2)*WORLD_TO_BOX, (grassHeight/2)*WORLD_TO_BOX);
					FixtureDef fixtureDef = new FixtureDef();
					fixtureDef.filter.categoryBits = ROCK;
					fixtureDef.filter.maskBits = (short) (GROUND | ADDON);
					fixtureDef.filter.groupIndex = -1;
					fixtureDef.shape = groundShape;
					fixtureDef.friction = 5.8f;
					fixtureDef.density = 100;
					fixtureDef.isSensor = true;
					groundBody.createFixture(fixtureDef);
					groundShape.dispose();
				}
			}
		}
	}





	/**
	 * This scans the world contact list twice. The first pass finds the truck span from the body
	 * of fixture A, and the second counts rock contacts inside it: a rock against a rock, or a
	 * rock against the truck. A rock is counted once per contact with points, so one rock touching
	 * several fixtures adds more than one.
	 */
	public int countRocksOnTruck(){
		// count position of truck
		float leftPoint = 0, rightPoint = 0;
		int rocksCounter = 0;

		// The first pass finds the truck's horizontal span in world units. For example, a truck
		// centre at 600 m gives 58800 to 61200. If no contact has the truck as fixture A, both
		// bounds stay 0 and no rock can be counted.
		Iterator<Contact> it = world.getContactList().iterator();
		while(it.hasNext()){
			Contact contactPoint = it.next();
			try{
				if(contactPoint.getWorldManifold().getNumberOfContactPoints() > 0){
					Fixture	contactFixture = contactPoint.getFixtureA();
					// This local body hides the tractor field of the same name for the rest of the
					// loop.
					Body body = contactFixture.getBody();

					if (body.getUserData() != null){
						if (body.getUserData().equals("truck")){
							leftPoint = (body.getWorldCenter().x*BOX_TO_WORLD) - truckWidth/2;
							rightPoint = (body.getWorldCenter().x*BOX_TO_WORLD) + truckWidth/2;
							truckBody = body;
						}
					}
				}
			}catch(Exception e){
				System.out.println(e);
			}
		}

		it = world.getContactList().iterator();
		while(it.hasNext()){

			Contact contactPoint = it.next();
			try{
				if(contactPoint.getWorldManifold().getNumberOfContactPoints() > 0){
					Fixture	contactFixture = contactPoint.getFixtureA();
					Body body = contactFixture.getBody();
					// The truck's polygons come before a rock's circle, so there the rock is fixture B.
					if ("truck".equals(body.getUserData())) body = contactPoint.getFixtureB().getBody();

					if (body.getUserData() != null){
						if (body.getUserData().equals("rock")){
							// Only the rock's x is tested, in world units, and it must lie
							// strictly inside the span.
							if ( body.getPosition().x*BOX_TO_WORLD > leftPoint && body.getPosition().x*BOX_TO_WORLD < rightPoint){
								rocksCounter++;
							}
						}
					}

				}
			}catch(Exception e){
				System.out.println(e);
			}
		}

		// Once the count exceeds level.rocksGoal, the truck is sent right at 3 m/s. The latch
		// makes every later call set that velocity again, even if the count drops.
		if ((rocksCounter > level.rocksGoal) && (truckBody !=null) && !rockLimitReached){
			truckBody.setLinearVelocity(new Vector2(3,0));
			rockLimitReached = true;
		}
		if (rockLimitReached){
			truckBody.setLinearVelocity(new Vector2(3,0));
		}
		return rocksCounter;
	}



	/**
	 * Incremented once per plant body made by growPlants or growCuttedPlants. Nothing here resets
	 * it.
	 */
	int grownPlants = 0;

	protected void checkContacts(){
	}


	/**
	 * Builds the listener: beginContact handles cutting, picking and impact sounds, and endContact
	 * clears cutted, picked and soundPlay. Box2D calls these during world steps, so these state
	 * changes happen inside a step.
	 */
	private ContactListener createContactListener(){
		ContactListener myContactListener = new ContactListener() {

			@Override
			public void beginContact(Contact contact) {

				// Cutting checks only one order: the cutter must be fixture A and the plant
				// fixture B. A body with null user data throws NullPointerException, which the
				// empty catch swallows, so such contacts are ignored.
				if (cut){
					// cutting plants
					Fixture fA = contact.getFixtureA();
					Fixture fB = contact.getFixtureB();
					try {
						if (fA.getBody().getUserData().equals("addonCutter") &&
								(
										fB.getBody().getUserData().equals("planting0")
										||
										fB.getBody().getUserData().equals("planting1")
										||
										fB.getBody().getUserData().equals("planting2")
										||
										fB.getBody().getUserData().equals("planting3")
										||
										fB.getBody().getUserData().equals("planting4")
										)){
							// Renaming the body marks the plant as cut, so later cutter contacts
							// with it no longer match.
							fB.getBody().setUserData("plantingCutted");
							cutted = true;
							if (!GameAudio.stopEngine){
								GameAudio.cutting();
							}
							level.currentCuts++;

						}
					} catch (Exception e) {
					}
				}

				// picking plants
				if (pick && !picked){
					// Picking accepts either order. After a pick, picked blocks further picks
					// until some endContact clears it, so only one pick can count until the next
					// contact of any kind ends.
					Fixture fA = contact.getFixtureA();
					Fixture fB = contact.getFixtureB();
					if (fB.getBody().getUserData() != null && fA.getBody().getUserData() != null){
						try {
							if (fA.getBody().getUserData().equals("addonPicker") && fB.getBody().getUserData().equals("plantingCutted")){
								// plantingPicked matches neither check, so the same plant is not
								// counted twice.
								fB.getBody().setUserData("plantingPicked");
								picked = true;
								GameAudio.pick();
								level.currentPicks++;
							}

							if (fB.getBody().getUserData().equals("addonPicker") && fA.getBody().getUserData().equals("plantingCutted")){
								fA.getBody().setUserData("plantingPicked");
								picked = true;
								GameAudio.pick();
								level.currentPicks++;
							}
						} catch (Exception e) {
							System.out.println(e);
						}
					}
				}


				Fixture fA = contact.getFixtureA();
				Fixture fB = contact.getFixtureB();

				if (fB.getUserData() != null && fA.getUserData() != null){
					try {

						// A smash plays when any named tractor part fixture meets a rock fixture,
						// in either order.
						if ((fA.getUserData().equals("body") || fA.getUserData().equals("exhaust") || fA.getUserData().equals("roof") ||fA.getUserData().equals("tyre") ) && fB.getUserData().equals("rock")
								|| 	(fB.getUserData().equals("body") || fB.getUserData().equals("exhaust") || fB.getUserData().equals("roof") ||fB.getUserData().equals("tyre")) && fA.getUserData().equals("rock")


								)
						{
							GameAudio.smash();
						}

						// soundPlay is set for every contact where both fixtures carry user data,
						// not only for smashes.
						soundPlay = true;

					} catch (Exception e) {
						System.out.println(e+"ddddddd");
					}
				}
				fA = contact.getFixtureA();
				fB = contact.getFixtureB();

				if (fB.getUserData() != null && fA.getUserData() != null){
					try {

						// Rock-on-rock sounds play only when both rocks are within the horizontal
						// view range around the tractor.
						if (fB.getUserData().equals("rock") && fA.getUserData().equals("rock"))
						{
							if (isInViewPort(fA.getBody()) && isInViewPort(fB.getBody())){
								GameAudio.stone();
							}
						}

					} catch (Exception e) {
						System.out.println(e+"ddddddd");
					}
				}
			}

			@Override
			public void endContact(Contact contact) {
				// Any contact that ends clears all three flags, not only the contact that set
				// them.
				cutted = false;
				picked = false;
				soundPlay = false;
			}

			@Override
			public void preSolve(Contact contact, Manifold old) {
			}

			@Override
			public void postSolve(Contact contact, ContactImpulse impulse) {
			}
		};

		// Installing the listener on the world is what activates it. The constructor ignores the
		// returned reference.
		world.setContactListener(myContactListener);
		return myContactListener;
	}

	/**
	 * Returns true if the body lies horizontally within the visible range around the tractor.
	 */
	private boolean isInViewPort(final Body hopeToSee) {
		// Only x is compared. The range is uneven around the tractor: with the tractor at 6000,
		// the bounds are 5360 to 7280.
		final float targetX = hopeToSee.getPosition().x*BOX_TO_WORLD;
		final float cameraX = body.getPosition().x*BOX_TO_WORLD;
		// Both bounds are exclusive: 640 units behind and 1280 units ahead of the tractor.
		return targetX > (cameraX - VIRTUAL_WIDTH/2) && targetX < (cameraX + VIRTUAL_WIDTH);

	}
}
