// Stand-in for the M3G (JSR 184) renderer, which no registry serves: only the members the game calls.
package javax.microedition.m3g;

public abstract class Node extends Transformable
{
	// The Group that holds this node, or null
	Group parent;
	
}// class Node
