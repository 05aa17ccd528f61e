package road;

import static org.junit.Assert.*;

import norritra.GameMIDlet;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import unnamed.Emulator;
import unnamed.GameScreen;
import unnamed.GameThread;
import unnamed.LevelScene;
import unnamed.Opponent;

/**
 * The running game, driven through its keys. The tests run in name order: the last one quits.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest
{
	@BeforeClass
	public static void start()
	{
		Emulator.start();
	}// start()
	
	
	@Test
	public void t1StartLoadsTheSceneAndRunsFrames()
	{
		assertTrue(GameMIDlet.scene instanceof Road);
		Emulator.waitUntil(() -> GameThread.fps > 0, 5000);
		assertNotNull(Road.trackGroup);
		assertNotNull(Road.roadPartB);
		assertNotNull(Opponent.wheelGroup);
		assertEquals(4000, LevelScene.levelLength, 0);
		assertNotNull(Road.sceneGroup.find(10));
		assertEquals("Rival", ((Road) GameMIDlet.scene).opponent.name);
	}// t1StartLoadsTheSceneAndRunsFrames()
	
	
	@Test
	public void t2KeysAreQueuedAndDrainedOneAFrame()
	{
		GameMIDlet.paused = true;
		GameThread.sleepMs(100);
		GameScreen.instance.keyPressed(Emulator.FIRE);
		GameScreen.instance.keyPressed(Emulator.SOFT_LEFT);
		GameScreen.drainKeyQueue();
		assertTrue(GameMIDlet.fireHeld);
		assertFalse(GameMIDlet.softLeftHeld);
		GameScreen.drainKeyQueue();
		// A soft key sets its own flag only
		assertTrue(GameMIDlet.softLeftHeld);
		assertEquals(-1, GameScreen.queueHead);
		
		int keys[] = {Emulator.UP, '2', Emulator.LEFT, '4', Emulator.RIGHT, '6', Emulator.DOWN, '8', '5'};
		
		for (int i = 0; i < keys.length; i++)
		{
			GameMIDlet.resetKeys();
			GameScreen.instance.dispatchKey(keys[i], true);
			boolean held[] = {GameMIDlet.upHeld, GameMIDlet.leftHeld, GameMIDlet.rightHeld, GameMIDlet.downHeld, GameMIDlet.fireHeld};
			assertTrue("key " + keys[i], held[Math.min(i / 2, 4)]);
			assertFalse(GameMIDlet.softLeftHeld || GameMIDlet.softRightHeld);
		}// for
		
		// A full queue overwrites its last slot
		for (int i = 0; i < 40; i++)
		{
			GameScreen.instance.keyPressed(i);
		}// for
		
		assertEquals(31, GameScreen.queueTail);
		assertEquals(39, GameScreen.keyQueue[31][0]);
		GameMIDlet.resetKeys();
		assertEquals(-1, GameScreen.queueTail);
		assertFalse(GameMIDlet.fireHeld);
		GameMIDlet.paused = false;
	}// t2KeysAreQueuedAndDrainedOneAFrame()
	
	
	@Test
	public void t3PauseStopsFramesAndResumeResetsKeys()
	{
		GameMIDlet.instance.pauseApp();
		GameThread.sleepMs(100);
		float raceTime = Road.raceTime;
		GameThread.sleepMs(200);
		assertEquals(raceTime, Road.raceTime, 0);
		
		GameMIDlet.upHeld = true;
		GameScreen.instance.keyPressed(Emulator.FIRE);
		GameMIDlet.instance.startApp();
		assertFalse(GameMIDlet.paused || GameMIDlet.upHeld);
		assertEquals(-1, GameScreen.queueHead);
		
		// MicroEmulator may then hide the screen it was asked to show again; showing it resumes
		GameThread.sleepMs(300);
		GameScreen.instance.showNotify();
		Emulator.waitUntil(() -> Road.raceTime > raceTime, 2000);
	}// t3PauseStopsFramesAndResumeResetsKeys()
	
	
	@Test
	public void t4RaceLostThenWon()
	{
		Road road = (Road) GameMIDlet.scene;
		Emulator.click(Emulator.SOFT_LEFT);
		Emulator.waitUntil(() -> Opponent.gearIndex > 0, 3000);
		assertTrue(Road.raceTime > Opponent.startTime * 0.001);
		
		// The opponent finishes alone, through all its gears, and brakes
		Emulator.waitUntil(() -> Opponent.finished, 30000);
		assertEquals(Opponent.carParams.gearRatios.length - 1, Opponent.gearIndex);
		float speed = Opponent.forwardSpeed;
		GameThread.sleepMs(200);
		assertTrue(Opponent.forwardSpeed < speed);
		assertFalse(Road.stopped);
		
		GameScreen.instance.keyPressed(Emulator.FIRE);
		Emulator.waitUntil(() -> Road.stopped, 30000);
		assertEquals(road.opponent.lossDesc, road.result);
		assertTrue(Road.playerZ > LevelScene.levelLength);
		float raceTime = Road.raceTime;
		GameThread.sleepMs(100);
		assertEquals(raceTime, Road.raceTime, 0);
		
		// The level scrolled: the frontmost hills and the road parts moved back
		int hillsMoved = LevelScene.hillsPassed - 1, partsMoved = LevelScene.partsPassed - 1;
		assertTrue(hillsMoved >= 3 && partsMoved >= 3);
		assertEquals(hillsMoved % 3, LevelScene.hillIndex);
		float z[] = new float[3];
		LevelScene.hills[LevelScene.hillIndex].getTranslation(z);
		assertEquals(-hillsMoved * LevelScene.hillsLength, z[2], 0.01f);
		// The road parts stay one part length minus 200 apart, the current one nearest
		float zA[] = new float[3];
		Road.roadPartA.getTranslation(zA);
		Road.roadPartB.getTranslation(z);
		assertEquals(Road.partLength - 200, Math.abs(zA[2] - z[2]), 0.01f);
		LevelScene.currentPart.getTranslation(z);
		assertEquals(-partsMoved * (Road.partLength - 200), z[2], 0.01f);
		assertSame((partsMoved % 2 == 0) ? Road.roadPartA : Road.roadPartB, LevelScene.currentPart);
		
		// The background crop follows the view
		assertEquals(48, Road.background.getCropY());
		assertEquals(((256 - GameScreen.screenWidth) >> 1) + 31, Road.background.getCropX());
		
		// A new race from zero, which the opponent doesn't start
		GameScreen.instance.keyReleased(Emulator.FIRE);
		Emulator.click(Emulator.SOFT_LEFT);
		Emulator.waitUntil(() -> !Road.stopped, 2000);
		assertTrue(Road.playerZ < 100 && Opponent.distance == 0);
		assertSame(Road.roadPartA, LevelScene.currentPart);
		Opponent.startTime = 1e9f;
		GameScreen.instance.keyPressed(Emulator.FIRE);
		Emulator.waitUntil(() -> Road.stopped, 30000);
		assertEquals(road.opponent.winDesc, road.result);
	}// t4RaceLostThenWon()
	
	
	@Test
	public void t5RightSoftKeyQuits() throws InterruptedException
	{
		Emulator.click(Emulator.SOFT_RIGHT);
		GameThread.thread.join(2000);
		assertFalse(GameThread.thread.isAlive());
		assertNull(MIDletBridge.getMIDletContext(GameMIDlet.instance));
	}// t5RightSoftKeyQuits()
	
}// class GameTest
