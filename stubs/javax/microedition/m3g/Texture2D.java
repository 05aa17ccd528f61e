// Stand-in for the M3G (JSR 184) renderer, which no registry serves: only the members the game calls.
package javax.microedition.m3g;

public class Texture2D extends Transformable
{
	private Image2D image;
	
	
	public Texture2D(Image2D image)
	{
		this.image = image;
	}// Texture2D()
	
}// class Texture2D
