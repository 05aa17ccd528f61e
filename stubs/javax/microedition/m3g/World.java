// Stand-in for the M3G (JSR 184) renderer, which no registry serves: only the members the game calls.
package javax.microedition.m3g;

public class World extends Group
{
	private Camera activeCamera;
	
	
	public Camera getActiveCamera()
	{
		return activeCamera;
	}// getActiveCamera()
	
	
	public void setActiveCamera(Camera camera)
	{
		activeCamera = camera;
	}// setActiveCamera()
	
}// class World
