/*
 * Base scene, created by reflection from the config, with M3G objects held in static fields and
 * shared: the Graphics3D, background, world, transforms and camera. Each frame the game thread
 * calls update and then paint; paint renders through renderFrame and then draws the fps counter
 * over the result. renderWorldOnly chooses between rendering the world with its active camera and
 * rendering it with renderTransform. loadObject fetches one object by user ID from an M3G file.
 */
package unnamed;

import norritra.GameMIDlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Object3D;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.World;

public class Scene3D 
{
	// M3G components
	public static Graphics3D graphics3d;
	public static Background background;
	// Main world used when rendering frame
	public static World world;
	// Transform for rendering main world
	public static Transform renderTransform;
		
	/**
	 * Shared runtime whose free memory GameMIDlet.loadImage reports when an image fails to load.
	 */
	public static Runtime runtime = Runtime.getRuntime();
	
	public static Transform sceneTransform;
	public static Camera camera;
	public static boolean renderWorldOnly;
	
	
	public Scene3D()
	{
		graphics3d = Graphics3D.getInstance();
		background = new Background();

		world = new World();	
		renderTransform = new Transform();
		sceneTransform = new Transform();
		camera = new Camera();
		renderWorldOnly = false;
	}// Scene3D()
	
	
	public void onStart()
	{
		
	}// onStart()
	
	
	public void update()
	{		
	}// update()

	
	public synchronized void onShow()
	{
		if (GameMIDlet.scene != null)
		{
			GameMIDlet.scene.onShow();
		}
	}// onShow()
	
	
	public synchronized void onHide()
	{
		if (GameMIDlet.scene != null)
		{
			GameMIDlet.scene.onHide();
		}
	}// onHide()	
	
	
	public void drawFps()
	{
		GameScreen.graphics.setColor(0x00FFFF00);
		// Drawn at the bottom centre of the screen on the same Graphics that the 3D frame was
		// bound to.
		GameScreen.graphics.drawString("fps " + GameThread.fps, GameScreen.screenWidth >> 1, GameScreen.screenHeight, Graphics.BOTTOM | Graphics.HCENTER);
	}// drawFps()
	
	
	public void paint()
	{
		renderFrame();
		drawFps();
	}// paint()
	
	
	/**
	 * Enabling adds the camera and makes it active only when the world has no active camera;
	 * disabling leaves the world unchanged.
	 */
	public static final void setRenderWorldOnly(boolean flag)
	{
		renderWorldOnly = flag;
		
		if (renderWorldOnly)
		{
			if (world.getActiveCamera() == null)
			{
				world.addChild(camera);
				world.setActiveCamera(camera);
			}// if
		}// if
	}// setRenderWorldOnly()	
	
	
	/**
	 * Binds the screen Graphics, clears with the background and renders; releaseTarget in finally
	 * runs only if the bind and viewport steps completed, and errors are logged, not thrown.
	 */
	public static final void renderFrame()
	{
		boolean success = false;
		try
		{
			graphics3d.bindTarget(GameScreen.graphics);
			graphics3d.setViewport(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
			success = true;

			
			if (renderWorldOnly)
			{
				graphics3d.clear(background);
				graphics3d.render(world);
			} else
			{	
				graphics3d.clear(background);
				graphics3d.render(world, renderTransform);
			}// if	
			
		} catch (Exception e)
		{
			System.out.println("Game3d: " + e.toString() + " " + e.getMessage());
		} finally
		{
			if (success)
			{
				graphics3d.releaseTarget();
			}// if
		}// try
	}// renderFrame()
	
	
	/**
	 * Searches the first loaded root for the user ID, then falls back to the first World among the
	 * roots; it returns null when nothing is found or loading fails.
	 */
	public static final Object3D loadObject(String name, int id)
	{
		System.out.println("Load object " + name);
		
		Object3D object = null;
		
		try
		{
			Object3D loadedObjects[] = Loader.load(name);
			
			object = loadedObjects[0].find(id);
			
			if (object == null)
			{	
				// Not found in the first object: look inside a World
				for (int i = 0; i < loadedObjects.length; i++)
				{
					if (loadedObjects[i] instanceof World)
					{
						object = loadedObjects[i].find(id);
						break;
					}// if
				}// for
				
			}// if
			
		} catch (Exception e)
		{
			System.out.println("Can't load 3d object (" + id + ") from file " + name 
					+ ". " 
					+ e.toString() + " " + e.getMessage());
		}// try
		// Printed even when loading failed or no object matched.
		System.out.println(name + " loaded");
		
		return object;
	}// loadObject()
	
}// class Scene3D
