/*
 * Tests the game's loaders and the opponent's physics by calling them directly instead of through
 * key presses. The game is started once and paused, and each physics test first calls car to
 * rebuild the static Opponent and Road state it reads. LevelScene.load, Opponent,
 * Scene3D.loadObject, GameMIDlet, CarParams and ResourceConfig are each checked against the
 * resources in the test class path.
 */
package unnamed;

import static org.junit.Assert.*;

import norritra.GameMIDlet;

import javax.microedition.m3g.Group;

import org.junit.BeforeClass;
import org.junit.Test;

import road.Road;

/**
 * Loads and rules, with the started game paused so that its frames leave the shared state alone.
 */
public class PartsTest
{
	/**
	 * One simulation step of 0.01 s, so expected values stay small; for example 600 * 0.012 * DT
	 * is 0.072.
	 */
	private static final float DT = 0.01f;
	
	
	@BeforeClass
	public static void start()
	{
		Emulator.start();
		// Pausing is needed because the tests below overwrite static fields that the game's update
		// reads and writes.
		GameMIDlet.instance.pauseApp();
		// Gives the game thread time to finish a frame that was already running before the tests
		// start.
		GameThread.sleepMs(200);
	}// start()
	
	
	@Test
	public void levelLoadStopsAtAMissingTextureAndLoadsAgain()
	{
		// The failed load clears the hills, scene node 10 and back image rather than keeping the
		// earlier level's objects.
		LevelScene.load("/badlevel");
		assertNull(LevelScene.hills[0]);
		assertNull(Road.sceneGroup.find(10));
		assertNull(LevelScene.backImage);
		
		// A second load after a failure must work, which shows that the failed load left nothing
		// that blocks it.
		LevelScene.load("/level1");
		assertEquals(4000, LevelScene.levelLength, 0);
		assertNotNull(Road.sceneGroup.find(10));
		
		// Part A is put nearest the camera again
		LevelScene.currentPart = Road.roadPartB;
		LevelScene.resetParts();
		assertSame(Road.roadPartA, LevelScene.currentPart);
	}// levelLoadStopsAtAMissingTextureAndLoadsAgain()
	
	
	@Test
	public void opponentProfileLoads()
	{
		Opponent opponent = new Opponent("/opponent1");
		assertEquals("Rival", opponent.name);
		assertEquals("Rides every race flat out", opponent.desc);
		assertEquals("You lost the race", opponent.lossDesc);
		assertEquals("Not enough money", opponent.noMoneyDesc);
		assertEquals("No room left", opponent.noRoomDesc);
		assertEquals("You won the race", opponent.winDesc);
		assertNotNull(opponent.icon);
		assertEquals(3, opponent.phase);
		assertEquals(1, opponent.bikeId);
		assertArrayEquals(new int[] {100, 250}, opponent.prices);
		assertArrayEquals(new int[] {0, 500}, opponent.dlgStarts);
		assertArrayEquals(new String[] {"Ready?", "Go!"}, opponent.dlgTexts);
		assertEquals(1000, opponent.startLagMax, 0);
		assertEquals(90, opponent.rpmErrorMax, 0);
		assertEquals(0.8f, opponent.aheadLimit, 0);
		assertEquals(1, opponent.normalLimit, 0);
		
		// A bad price ends the load: no rating, no dialog, no limits
		opponent = new Opponent("/badprice");
		// The description keeps everything after the first '=' on its line, so a value may itself
		// contain '='.
		assertEquals("a=b", opponent.desc);
		assertEquals(0, opponent.phase);
		assertNull(opponent.dlgTexts);
		assertEquals(0, opponent.startLagMax, 0);
	}// opponentProfileLoads()
	
	
	@Test
	public void loadObjectLooksInTheFirstRootThenInAWorld()
	{
		assertEquals(20, Scene3D.loadObject("/roots.m3g", 20).getUserID());
		Group inWorld = (Group) Scene3D.loadObject("/roots.m3g", 22);
		assertEquals(22, inWorld.getUserID());
		// A missing file gives null instead of an exception.
		assertNull(Scene3D.loadObject("/missing.m3g", 1));
	}// loadObjectLooksInTheFirstRootThenInAWorld()
	
	
	@Test
	public void missingImageAndVibrateBeforeReady()
	{
		assertNull(GameMIDlet.loadImage("/missing.png"));
		// With ready false, vibrate must return false.
		GameMIDlet.ready = false;
		assertFalse(GameMIDlet.vibrate(100));
		GameMIDlet.ready = true;
	}// missingImageAndVibrateBeforeReady()
	
	
	@Test
	public void torqueInterpolatesAndHoldsItsEnds() throws Exception
	{
		CarParams bike = new CarParams("/bike1");
		assertEquals(70, bike.torqueAt(1600), 0.001f);
		assertEquals(60, bike.torqueAt(800), 0.001f);
		// -100 gives a negative table position, so torqueAt returns torque[0] exactly and the
		// tolerance can be zero.
		assertEquals(50, bike.torqueAt(-100), 0);
		assertEquals(60, bike.torqueAt(9000), 0);
	}// torqueInterpolatesAndHoldsItsEnds()
	
	
	@Test
	public void resourceConfigKeysAndSplit() throws Exception
	{
		ResourceConfig config = new ResourceConfig("/game");
		assertEquals("road.Road", config.getString("gameclass"));
		assertNull(config.getString("absent"));
		// Two separators next to each other give an empty part between them.
		assertArrayEquals(new String[] {"a", "", "b"}, ResourceConfig.split("a,,b", ','));
		// The part count starts at 1, so a string with no separator comes back whole as one part.
		assertArrayEquals(new String[] {"x"}, ResourceConfig.split("x", ','));
	}// resourceConfigKeysAndSplit()
	
	
	/**
	 * A car in gear 1 at rest behind the player, with the bike of /bike1.
	 */
	private static void car(float rpm) throws Exception
	{
		Opponent.reset();
		Opponent.carParams = new CarParams("/bike1");
		Opponent.gearIndex = 1;
		Opponent.engineRpm = rpm;
		Opponent.normalFactor = 1;
		Opponent.aheadFactor = 0.5f;
		// The player stands at 0 and the race is not stopped, so only Opponent.distance decides
		// whether the car counts as ahead.
		Road.playerZ = 0;
		Road.stopped = false;
	}// car()
	
	
	@Test
	public void rpmIsClampedAndDrivesNothingAtTheLimit() throws Exception
	{
		car(20000);
		Opponent.simulate(DT);
		// 20000 rpm is above the limit; after one step the rpm is 8000 - 4000 * 0.01 = 7960, and
		// no drive force moves the car.
		assertEquals(8000 - 4000 * DT, Opponent.engineRpm, 0.01f);
		assertEquals(0, Opponent.forwardSpeed, 0);
		
		car(0);
		Opponent.simulate(DT);
		// An rpm of 0 is raised to 1000.
		assertEquals(1000, Opponent.engineRpm, 0);
	}// rpmIsClampedAndDrivesNothingAtTheLimit()
	
	
	@Test
	public void driveIsCappedByTractionAndScaledWhenAhead() throws Exception
	{
		car(5000);
		Opponent.simulate(DT);
		assertEquals(600 * 0.012f * DT, Opponent.forwardSpeed, 1e-5f);
		
		car(5000);
		// A distance of 10 is past playerZ 0, so aheadFactor 0.5 halves the drive, giving 0.036.
		Opponent.distance = 10;
		Opponent.simulate(DT);
		assertEquals(0.5f * 600 * 0.012f * DT, Opponent.forwardSpeed, 1e-5f);
	}// driveIsCappedByTractionAndScaledWhenAhead()
	
	
	@Test
	public void shiftsUpToTheTopGearAndBrakesOnceFinished() throws Exception
	{
		car(8000);
		Opponent.update(DT);
		assertEquals(2, Opponent.gearIndex);
		
		car(8000);
		Opponent.gearIndex = 4;
		Opponent.update(DT);
		assertEquals(4, Opponent.gearIndex);
		
		car(3000);
		// A distance past the level end sets finished, and braking must take off more than 500 *
		// 0.012 * DT = 0.06 of the speed in one step.
		Opponent.distance = LevelScene.levelLength + 1;
		Opponent.forwardSpeed = Opponent.wheelSpeed = 30;
		Opponent.update(DT);
		assertTrue(Opponent.finished && Opponent.braking);
		assertTrue(Opponent.forwardSpeed < 30 - 500 * 0.012f * DT);
	}// shiftsUpToTheTopGearAndBrakesOnceFinished()
	
}// class PartsTest
