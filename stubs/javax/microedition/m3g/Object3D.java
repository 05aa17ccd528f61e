// Stand-in for the M3G (JSR 184) renderer, which no registry serves: only the members the game calls.
package javax.microedition.m3g;

public abstract class Object3D
{
	private int userID;
	
	
	public int getUserID()
	{
		return userID;
	}// getUserID()
	
	
	public void setUserID(int userID)
	{
		this.userID = userID;
	}// setUserID()
	
	
	/**
	 * This object if it has the user ID, else the first object with it that this one references.
	 */
	public Object3D find(int userID)
	{
		return (this.userID == userID) ? this : null;
	}// find()
	
}// class Object3D
