// Stand-in for the M3G (JSR 184) renderer, which no registry serves: only the members the game calls.
package javax.microedition.m3g;

public class Mesh extends Node
{
	// One appearance a submesh
	Appearance appearances[];
	
	
	public void setAppearance(int index, Appearance appearance)
	{
		appearances[index] = appearance;
	}// setAppearance()
	
}// class Mesh
