// Stand-in for the M3G (JSR 184) renderer, which no registry serves: only the members the game calls.
package javax.microedition.m3g;

public abstract class Transformable extends Object3D
{
	private float translation[] = new float[3];
	// Angle in degrees, then the axis
	private float orientation[] = new float[4];
	
	
	public void setTranslation(float tx, float ty, float tz)
	{
		translation[0] = tx;
		translation[1] = ty;
		translation[2] = tz;
	}// setTranslation()
	
	
	public void translate(float tx, float ty, float tz)
	{
		setTranslation(translation[0] + tx, translation[1] + ty, translation[2] + tz);
	}// translate()
	
	
	public void getTranslation(float xyz[])
	{
		System.arraycopy(translation, 0, xyz, 0, 3);
	}// getTranslation()
	
	
	public void setOrientation(float angle, float ax, float ay, float az)
	{
		orientation[0] = angle;
		orientation[1] = ax;
		orientation[2] = ay;
		orientation[3] = az;
	}// setOrientation()
	
}// class Transformable
