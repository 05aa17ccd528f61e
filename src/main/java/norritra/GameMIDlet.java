/*
 * Runs the MIDlet lifecycle and holds the state that the whole game shares: the screen, the game
 * thread, the scene, the main resource config and the held-key flags. On the first startApp it
 * shows GameScreen and waits until that screen is current. It then sizes the clip, enables
 * vibration, reads "/game", builds the scene class named by "gameclass" through reflection, and
 * starts the game thread. Later startApp calls only clear paused and call scene.onShow.
 * GameScreen.dispatchKey sets the key flags, and resetKeys clears them.
 */
package norritra;

import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.GameScreen;
import unnamed.GameThread;
import unnamed.ResourceConfig;
import unnamed.Scene3D;

public class GameMIDlet extends MIDlet
{
	/**
	 * Set only once the whole setup succeeds, so if an exception is thrown the next startApp runs
	 * the full setup again.
	 */
	private static boolean started = false;
	public static boolean paused = false, ready;
	public static GameScreen gameScreen; 
	public static GameThread gameThread; 
	public static Scene3D scene;
	public static GameMIDlet instance;
	public static ResourceConfig resources;
	// Input
	public static boolean upHeld, downHeld, leftHeld, rightHeld, softLeftHeld, softRightHeld, fireHeld;
	
	
	public GameMIDlet()
	{				
		gameScreen = new GameScreen(); 
		instance = this;
	}// GameMIDlet()	
	
	
	public static final InputStream getResourceStream ( String resourceName )
	{
		// Needs instance, so the constructor must have run first; a leading "/" makes the name
		// absolute within the JAR.
		return instance.getClass().getResourceAsStream( resourceName );
	}// getResourceStream()		
	

	public final void startApp()
	{
		System.out.println("startUp");
		Display.getDisplay(this).setCurrent(gameScreen);
		
		// Unpause game thread if needed
		if ( paused ) 
		{
			paused = false;
		}
		
		if ( started )
		{
			scene.onShow();
			return;
		}
		
		// setCurrent need not take effect at once, so this spins until the display reports
		// gameScreen as current.
		do
		{
			// Wait for gameScreen to become current;
		} while ( gameScreen != Display.getDisplay(this).getCurrent() );
		
		GameScreen.updateClip();
		
		// This is needed for proper operation of vibrate()
		ready = true;
		
		try
		{
			// The constructor only creates the Thread; it and the scene must both exist before
			// GameThread.start, which calls scene.onStart.
			gameThread = new GameThread();
			
			// Read main resource file
			resources = new ResourceConfig("/game");
			// The named class needs a public no-argument constructor and must extend Scene3D, or
			// the cast throws and the catch below handles it.
			scene = (Scene3D) Class.forName( resources.getString("gameclass") ).newInstance();
			
			// Start the game thread
			GameThread.start();

			started = true;
		} catch (Exception e)
		{
			e.printStackTrace();
			System.out.println( "GameMIDlet: " +  e.toString() + " " + e.getMessage() );
		}
	}// startApp()

	public final void pauseApp()
	{
		scene.onHide();
	}// pauseApp()

	public final void destroyApp( boolean flag )
	{
	}// destroyApp()	
		
	
	/**
	 * Calls the collector until free memory reaches targetFreeMem or timeout ms pass, e.g. timeout
	 * 500 stops after half a second even if memory stays short; the caller is not told which case
	 * happened.
	 */
	public static final void waitForMemory(int timeout, int targetFreeMem)
	{
		long startTime = System.currentTimeMillis();
		Runtime runtime = Runtime.getRuntime();
		long fm = runtime.freeMemory();
		while ((fm < targetFreeMem) && (System.currentTimeMillis() - startTime < timeout))
		{
			System.gc();
			fm = runtime.freeMemory();
		}
	}// waitForMemory()	
	
	
	public static final void resetKeys()
	{
		// Clearing the queue as well keeps a stale queued press from setting a flag again on the
		// next frame.
		upHeld = downHeld = leftHeld = rightHeld = softLeftHeld = softRightHeld = fireHeld = false;
		
		// Reset all queue of pressed keys
		GameScreen.clearKeyQueue();
	}// resetKeys()
	
	
	public static final boolean vibrate(int duration)
	{
		if (ready)
		{
			return Display.getDisplay(instance).vibrate(duration);
		} else
		{
			return false;
		}
	}// vibrate()	
	
	
	/**
	 * Returns null on any failure and logs the current free memory with the path.
	 */
	public static final Image loadImage(String path)
	{
		Image image = null;
		
		try 
		{
			image = Image.createImage(path);
		} catch (Exception e) 
		{
			System.out.println("Can't load image " + path + " " + e.toString() + " " + e.getMessage() + " FM: " + Scene3D.runtime.freeMemory());
		}
		
		return image;
	}// loadImage()
	
	
}// class GameMIDlet
