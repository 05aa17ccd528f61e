// Stand-in for the M3G (JSR 184) renderer, which no registry serves: it draws nothing.
package javax.microedition.m3g;

public class Graphics3D
{
	private static Graphics3D instance;
	
	
	public static Graphics3D getInstance()
	{
		if (instance == null)
		{
			instance = new Graphics3D();
		}// if
		
		return instance;
	}// getInstance()
	
	
	public void bindTarget(Object target)
	{
	}// bindTarget()
	
	
	public void setViewport(int x, int y, int width, int height)
	{
	}// setViewport()
	
	
	public void clear(Background background)
	{
	}// clear()
	
	
	public void render(World world)
	{
	}// render()
	
	
	public void render(Node node, Transform transform)
	{
	}// render()
	
	
	public void releaseTarget()
	{
	}// releaseTarget()
	
}// class Graphics3D
