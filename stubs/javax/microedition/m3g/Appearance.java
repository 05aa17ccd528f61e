// Stand-in for the M3G (JSR 184) renderer, which no registry serves: only the members the game calls.
package javax.microedition.m3g;

public class Appearance extends Object3D
{
	private PolygonMode polygonMode;
	private Texture2D textures[] = new Texture2D[2];
	
	
	public void setPolygonMode(PolygonMode polygonMode)
	{
		this.polygonMode = polygonMode;
	}// setPolygonMode()
	
	
	public void setTexture(int index, Texture2D texture)
	{
		textures[index] = texture;
	}// setTexture()
	
}// class Appearance
