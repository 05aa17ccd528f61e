/*
 * Runs the frame loop on its own Thread. Each pass, unless the game is paused, takes one queued
 * key, updates the scene, paints it and flushes the frame; it also times the frame and counts
 * frames per second. Every pass then yields and sleeps 25 ms. An exception ends the loop, and the
 * MIDlet is then destroyed.
 */
package unnamed;

import norritra.GameMIDlet;

public final class GameThread implements Runnable 
{
	public static boolean running;
	public static Thread thread;
	public static int fps;
	public static long totalFrameTime, frameTime;	
	
	public GameThread()
	{
		thread = new Thread(this);
	}// GameThread()
	
	
	public static final void start()
	{
		// run sets this true once the thread starts, and the loop lasts until it is false again.
		running = false;
		
		GameMIDlet.scene.onStart();
		
		thread.start();
	}// start()
	
	
	public final void run()
	{
		long startTime;
		
		int frame = 0;
		long frameTimer = System.currentTimeMillis();
		frameTime = 0;
		
		running = true;
		
		totalFrameTime = 0;
		
		while( running ) 
		{
			if ( !GameMIDlet.paused )
			{
				try
				{
					startTime = System.currentTimeMillis();					
					GameScreen.drainKeyQueue();
					GameMIDlet.scene.update();
					GameMIDlet.scene.paint();
					GameScreen.flushFrame();
					
					frameTime = System.currentTimeMillis() - startTime;
					
					frame++;
					
					// fps holds the frames counted in the last window of at least 1000 ms, e.g. 20
					// frames in that window gives fps 20.
					if ((System.currentTimeMillis() - frameTimer) >= 1000)
					{
						fps = frame;
						frame = 0;
						frameTimer = System.currentTimeMillis();
					}// if
					
				} catch (Exception e)
				{
					System.out.println("GameThread: " +  e.toString() + " " + e.getMessage() );
					e.printStackTrace();
					running = false;
				}
				
				totalFrameTime += frameTime;
			}// if			
			
			Thread.yield();
			// The sleep is added to each pass, paused or not; a 15 ms frame makes about 40 ms per
			// pass, near 25 fps.
			sleepMs( 25 );
		}// while
		
		System.out.println("notifyDestroyed");
		
		GameMIDlet.instance.notifyDestroyed();
	}// run()
	
	
	public static final void sleepMs( int ms )
	{
		try
		{
			Thread.sleep( ms );
		} catch ( Exception e ){}		
	}// sleepMs()	
	
}// class GameThread
