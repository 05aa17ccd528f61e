// Stand-in for the M3G (JSR 184) renderer, which no registry serves: only the members the game calls.
package javax.microedition.m3g;

import java.util.Vector;

public class Group extends Node
{
	private Vector children = new Vector();
	
	
	/**
	 * As in the real API, a node that already has a parent can't be added again.
	 */
	public void addChild(Node child)
	{
		if (child.parent != null)
		{
			throw new IllegalArgumentException("The node already has a parent");
		}// if
		
		child.parent = this;
		children.addElement(child);
	}// addChild()
	
	
	public void removeChild(Node child)
	{
		if (children.removeElement(child))
		{
			child.parent = null;
		}// if
	}// removeChild()
	
	
	public Object3D find(int userID)
	{
		Object3D found = super.find(userID);
		
		for (int i = 0; (found == null) && (i < children.size()); i++)
		{
			found = ((Node) children.elementAt(i)).find(userID);
		}// for
		
		return found;
	}// find()
	
}// class Group
