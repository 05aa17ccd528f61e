package road;

import norritra.GameMIDlet;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.World;

import unnamed.CarParams;
import unnamed.GameScreen;
import unnamed.GameThread;
import unnamed.LevelScene;
import unnamed.Opponent;
import unnamed.ResourceConfig;
import unnamed.Scene3D;

/**
 * The race scene that /game names: the player against one opponent along the road. Distances are
 * 10 times speed * dT, as in Opponent.
 */
public class Road extends Scene3D
{
	// User IDs in the track file
	private static final int WORLD_ID = 1, TRACK_ID = 2, SCENE_ID = 3, PART_A_ID = 4, PART_B_ID = 5,
			BODY_ID = 6, WHEEL_ID = 7;
	
	// /road.cfg: a resource named /road would clash with this package's folder on a class path
	public static ResourceConfig config;
	public static Group trackGroup, sceneGroup;
	public static Mesh roadPartA, roadPartB;
	public static float viewHeight, viewOffsetX, partLength, playerZ, rpmFactor, raceTime;
	public static Random random = new Random();
	// Set once the player has passed the level end
	public static boolean stopped;
	
	Opponent opponent;
	private float playerSpeed, playerAccel;
	private long lastTime;
	// The opponent's text for the player's win or loss
	String result;
	
	
	public void onStart()
	{
		try
		{
			config = new ResourceConfig("/road.cfg");
			viewHeight = config.getFloat("viewheight");
			viewOffsetX = config.getFloat("viewoffsetx");
			partLength = config.getFloat("partlength");
			rpmFactor = config.getFloat("rpmfactor");
			playerAccel = config.getFloat("playeraccel");
			
			world = (World) loadObject(config.getString("track"), WORLD_ID);
			trackGroup = (Group) world.find(TRACK_ID);
			sceneGroup = (Group) world.find(SCENE_ID);
			roadPartA = (Mesh) world.find(PART_A_ID);
			roadPartB = (Mesh) world.find(PART_B_ID);
			Opponent.bodyGroup = (Group) world.find(BODY_ID);
			Opponent.wheelGroup = (Group) world.find(WHEEL_ID);
			setRenderWorldOnly(true);
			
			LevelScene.init();
			LevelScene.load(config.getString("level"));
			
			opponent = new Opponent(config.getString("opponent"));
			opponent.params = new CarParams(config.getString("bike") + opponent.bikeId);
			
			startRace();
		} catch (Exception e)
		{
			System.out.println("Road: " + e.toString() + " " + e.getMessage());
		}// try
	}// onStart()
	
	
	/**
	 * Hands the profile's values on to the shared car, which Opponent.reset has cleared.
	 */
	private void startRace()
	{
		Opponent.reset();
		Opponent.carParams = opponent.params;
		Opponent.startTime = random.nextFloat() * opponent.startLagMax;
		Opponent.randomScale = opponent.rpmErrorMax;
		Opponent.aheadFactor = opponent.aheadLimit;
		Opponent.normalFactor = opponent.normalLimit;
		
		playerZ = raceTime = playerSpeed = 0;
		stopped = false;
		LevelScene.resetParts();
		lastTime = System.currentTimeMillis();
	}// startRace()
	
	
	public void update()
	{
		long now = System.currentTimeMillis();
		float dT = (now - lastTime) * 0.001f;
		lastTime = now;
		
		if (GameMIDlet.softLeftHeld)
		{
			startRace();
		}// if
		
		if (GameMIDlet.softRightHeld)
		{
			// The game loop ends and destroys the MIDlet
			GameThread.running = false;
		}// if
		
		if (!stopped)
		{
			raceTime += dT;
		}// if
		
		if (GameMIDlet.upHeld || GameMIDlet.fireHeld)
		{
			playerSpeed += playerAccel * dT;
		} else
		{
			playerSpeed = Math.max(0, playerSpeed - playerAccel * dT);
		}// if
		
		playerZ += playerSpeed * dT * 10;
		
		Opponent.update(dT);
		LevelScene.update();
		camera.setTranslation(viewOffsetX, viewHeight, -playerZ);
		
		if (!stopped && (playerZ > LevelScene.levelLength))
		{
			stopped = true;
			result = Opponent.finished ? opponent.lossDesc : opponent.winDesc;
		}// if
	}// update()
	
	
	public void paint()
	{
		super.paint();
		
		if (stopped)
		{
			GameScreen.graphics.setColor(0x00FF0000);
			GameScreen.graphics.drawString(result, GameScreen.screenWidth >> 1, GameScreen.screenHeight >> 1, Graphics.BASELINE | Graphics.HCENTER);
		}// if
	}// paint()
	
	
	public synchronized void onShow()
	{
		GameMIDlet.paused = false;
		GameMIDlet.resetKeys();
		// The time spent hidden is no part of the race
		lastTime = System.currentTimeMillis();
	}// onShow()
	
	
	public synchronized void onHide()
	{
		GameMIDlet.paused = true;
	}// onHide()
	
}// class Road
