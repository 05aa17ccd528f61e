// Stand-in for the M3G (JSR 184) renderer, which no registry serves: only the members the game calls.
package javax.microedition.m3g;

public class Background extends Object3D
{
	public static final int BORDER = 32;
	public static final int REPEAT = 33;
	
	private Image2D image;
	private int modeX, modeY;
	private int cropX, cropY;
	
	
	public void setImage(Image2D image)
	{
		this.image = image;
	}// setImage()
	
	
	public void setImageMode(int modeX, int modeY)
	{
		this.modeX = modeX;
		this.modeY = modeY;
	}// setImageMode()
	
	
	public void setCrop(int cropX, int cropY, int width, int height)
	{
		this.cropX = cropX;
		this.cropY = cropY;
	}// setCrop()
	
	
	public int getCropX()
	{
		return cropX;
	}// getCropX()
	
	
	public int getCropY()
	{
		return cropY;
	}// getCropY()
	
}// class Background
