// Stand-in for the M3G (JSR 184) renderer, which no registry serves: only the members the game calls.
package javax.microedition.m3g;

public class PolygonMode extends Object3D
{
	private boolean perspectiveCorrection;
	
	
	public void setPerspectiveCorrectionEnable(boolean enable)
	{
		perspectiveCorrection = enable;
	}// setPerspectiveCorrectionEnable()
	
}// class PolygonMode
