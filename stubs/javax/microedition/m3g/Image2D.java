// Stand-in for the M3G (JSR 184) renderer, which no registry serves: only the members the game calls.
package javax.microedition.m3g;

import javax.microedition.lcdui.Image;

public class Image2D extends Object3D
{
	public static final int RGB = 99;
	
	private int width;
	
	
	/**
	 * A null image throws NullPointerException, as in the real API.
	 */
	public Image2D(int format, Object image)
	{
		width = ((Image) image).getWidth();
	}// Image2D()
	
	
	public int getWidth()
	{
		return width;
	}// getWidth()
	
}// class Image2D
