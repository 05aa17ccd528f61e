/*
 * Full-screen GameCanvas whose off-screen Graphics is shared by all drawing and shown with
 * flushFrame. The system delivers key events, which are stored in a fixed 32-slot queue under this
 * object's lock. The game thread takes one event per frame through drainKeyQueue, and dispatchKey
 * turns it into GameMIDlet's held flags. Show and hide notifications are passed on to the scene
 * once it exists.
 */
package unnamed;

import norritra.GameMIDlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameScreen extends GameCanvas
{
	public static GameScreen instance;
	public static Graphics graphics;
	public static int screenWidth, screenHeight, lastKey = 0;
	/**
	 * Both -1 means the queue is empty; head is the next event to dispatch and tail is the last
	 * slot written.
	 */
	public static int queueHead, queueTail;
	
	// [0] = code, [1] = 1 if = keyDown, 0 if keyUp
	public static int keyQueue[][];
	
	public static int softLeft, softRight;
	
	
	public GameScreen()
	{		
		// false keeps key events flowing to keyPressed and keyReleased instead of suppressing
		// them.
		super (false);
		softLeft = -1;
		softRight = -4;
		setFullScreenMode(true);

		// GameCanvas returns its off-screen buffer here, so drawing shows only after
		// flushGraphics.
		graphics = getGraphics();
		instance = this;
		
		keyQueue = new int[32][2];
		queueHead = queueTail = -1;
	}// GameScreen()
	

	public static final void updateClip()
	{
		screenWidth = instance.getWidth();
		screenHeight = instance.getHeight();
		graphics.setClip( 0, 0, screenWidth , screenHeight );
	}// updateClip()			
	

	public static final void flushFrame()
	{
		instance.flushGraphics();
	}// flushFrame() 		   	
	
	
	/**
	 * On an empty queue head becomes 0; tail grows to at most 31, and after that each new event
	 * overwrites slot 31. For example, three presses on an empty queue leave head 0 and tail 2.
	 */
	public final synchronized void keyPressed( int keyCode)
	{
		if (queueTail < 0)
		{
			queueHead = 0;
		}// if
		
		if (queueTail < 31)
		{
			queueTail++;
		}// if
		
		keyQueue[queueTail][0] = keyCode;
		keyQueue[queueTail][1] = 1;
		
		lastKey = keyCode;
	}// keyPressed()
	

	public final synchronized void keyReleased( int keyCode)
	{
		if (queueTail < 0)
		{
			queueHead = 0;
		}// if
		
		if (queueTail < 31)
		{
			queueTail++;
		}// if
		
		keyQueue[queueTail][0] = keyCode;
		keyQueue[queueTail][1] = 0;
		
		// Clears lastKey on any release, even one of a different key than the last press.
		lastKey = 0;
	}// keyReleased()	
	
	
	public static final void clearKeyQueue()
	{
		queueHead = queueTail = -1;
	}// clearKeyQueue()
	
	
	public static final void drainKeyQueue()
	{
		// Takes the lock that keyPressed and keyReleased hold, so no event lands between the
		// head passing the tail and the clear.
		synchronized (instance)
		{
			// Dispatches only one event per call, so per frame: with tail 2, head goes 0, 1, 2,
			// then 3 passes tail and the queue is reset to empty.
			if (queueHead >= 0)
			{
				instance.dispatchKey(keyQueue[queueHead][0], keyQueue[queueHead][1] != 0);
				queueHead++;
				
				if (queueHead > queueTail)
				{
					clearKeyQueue();
				}// if
			}
		}// synchronized
	}// drainKeyQueue()
	
	
	public final void dispatchKey(int key, boolean pressed)
	{
		System.out.println("Key =" + key);
		
		// Soft keys are matched first and return early, so they never also count as a direction or
		// fire.
		if (key == softLeft)
		{
			GameMIDlet.softLeftHeld = pressed;
			return;
		}// if
		
		if (key == softRight)
		{
			GameMIDlet.softRightHeld = pressed;
			return;
		}// if
		
		int action = getGameAction(key);
		
		// The digit checks compare the raw key code with character codes, so keypad 2/4/6/8/5 work
		// alongside game actions.
		if ((action == Canvas.UP) || (key == '2'))
		{
			GameMIDlet.upHeld = pressed;
		}// if
		
		if ((action == Canvas.LEFT) || (key == '4'))
		{
			GameMIDlet.leftHeld = pressed;
		}// if
		
		if ((action == Canvas.RIGHT) || (key == '6'))
		{
			GameMIDlet.rightHeld = pressed;
		}// if
		
		if ((action == Canvas.DOWN) || (key == '8'))
		{
			GameMIDlet.downHeld = pressed;
		}// if
		
		if ((action == Canvas.FIRE) || (key == '5'))
		{
			GameMIDlet.fireHeld = pressed;
		}// if
		
	}// dispatchKey()
	
	
	public final synchronized void showNotify()
	{
		// scene is null until startApp builds it, so early notifications are dropped.
		if (GameMIDlet.scene != null)
		{
			GameMIDlet.scene.onShow();
		}// if
	}// showNotify()
	
	
	public final synchronized void hideNotify()
	{
		if (GameMIDlet.scene != null)
		{
			GameMIDlet.scene.onHide();
		}// if
	}// hideNotify()
	
}// class GameScreen
