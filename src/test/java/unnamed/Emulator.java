package unnamed;

import java.util.function.BooleanSupplier;

import norritra.GameMIDlet;

import org.microemu.app.Headless;

/**
 * Starts the game in MicroEmulator, as the README's headless start does, once a test JVM.
 */
public final class Emulator
{
	// Key codes of the device in emulator/
	public static final int SOFT_LEFT = -1, SOFT_RIGHT = -4, UP = -59, DOWN = -60, LEFT = -61, RIGHT = -62, FIRE = -26;
	
	
	public static void start()
	{
		if (GameMIDlet.scene == null)
		{
			Headless.main(new String[] {"--device", "org/microemu/device/default/siemens-keys.xml", "--rms", "memory",
					"--appclassloader", "system", "norritra.GameMIDlet"});
		}// if
		
		waitUntil(() -> GameThread.running, 20000);
	}// start()
	
	
	public static void waitUntil(BooleanSupplier condition, long timeout)
	{
		long end = System.currentTimeMillis() + timeout;
		
		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
			{
				throw new AssertionError("Timed out");
			}// if
			
			GameThread.sleepMs(20);
		}// while
	}// waitUntil()
	
	
	/**
	 * A press and its release, as the event thread queues them.
	 */
	public static void click(int keyCode)
	{
		GameScreen.instance.keyPressed(keyCode);
		GameScreen.instance.keyReleased(keyCode);
	}// click()
	
}// class Emulator
