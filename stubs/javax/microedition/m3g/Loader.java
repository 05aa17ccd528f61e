// Stand-in for the M3G (JSR 184) renderer, which no registry serves: only the members the game calls.
// It reads the JSR 184 file format and builds the Group, Mesh and World objects; it reads past others.
package javax.microedition.m3g;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import java.util.zip.InflaterInputStream;

public class Loader
{
	private static final byte IDENTIFIER[] = {(byte) 0xAB, 0x4A, 0x53, 0x52, 0x31, 0x38, 0x34, (byte) 0xBB, 0x0D, 0x0A, 0x1A, 0x0A};
	
	private static final int GROUP = 9, MESH = 14, WORLD = 22;
	
	// Objects by their index in the file; index 0 is the null reference and others are null too
	private Vector objects = new Vector();
	// Objects that another object references
	private Vector referenced = new Vector();
	
	
	/**
	 * Returns the root objects, those that no other object in the file references.
	 */
	public static Object3D[] load(String name) throws IOException
	{
		InputStream in = Loader.class.getResourceAsStream(name);
		
		if (in == null)
		{
			throw new IOException("No resource " + name);
		}// if
		
		Loader loader = new Loader();
		loader.objects.addElement(null);
		
		try
		{
			loader.readFile(new DataInputStream(in));
		} finally
		{
			in.close();
		}// try
		
		Vector roots = new Vector();
		
		for (int i = 0; i < loader.objects.size(); i++)
		{
			Object object = loader.objects.elementAt(i);
			
			if ((object != null) && !loader.referenced.contains(object))
			{
				roots.addElement(object);
			}// if
		}// for
		
		Object3D result[] = new Object3D[roots.size()];
		roots.copyInto(result);
		return result;
	}// load()
	
	
	private void readFile(DataInputStream in) throws IOException
	{
		byte identifier[] = new byte[IDENTIFIER.length];
		in.readFully(identifier);
		
		for (int i = 0; i < IDENTIFIER.length; i++)
		{
			if (identifier[i] != IDENTIFIER[i])
			{
				throw new IOException("Not an M3G file");
			}// if
		}// for
		
		// Sections: compression scheme, total length, uncompressed length, objects, checksum
		int scheme;
		
		while ((scheme = in.read()) >= 0)
		{
			int totalLength = readInt(in);
			int uncompressedLength = readInt(in);
			byte data[] = new byte[totalLength - 13];
			in.readFully(data);
			readInt(in);
			
			InputStream objectStream = new ByteArrayInputStream(data);
			
			if (scheme == 1)
			{
				objectStream = new InflaterInputStream(objectStream);
			}// if
			
			DataInputStream section = new DataInputStream(objectStream);
			byte objectData[] = new byte[uncompressedLength];
			section.readFully(objectData);
			readObjects(objectData);
		}// while
	}// readFile()
	
	
	private void readObjects(byte data[]) throws IOException
	{
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		
		while (in.available() > 0)
		{
			int type = in.read();
			byte body[] = new byte[readInt(in)];
			in.readFully(body);
			
			DataInputStream object = new DataInputStream(new ByteArrayInputStream(body));
			Node node = null;
			
			if ((type == GROUP) || (type == WORLD))
			{
				node = (type == GROUP) ? new Group() : new World();
				readNode(object, node);
				int count = readInt(object);
				
				for (int i = 0; i < count; i++)
				{
					Node child = (Node) reference(object);
					
					// Children of types that are read past stay out
					if (child != null)
					{
						((Group) node).addChild(child);
					}// if
				}// for
			} else if (type == MESH)
			{
				Mesh mesh = new Mesh();
				readNode(object, mesh);
				// The vertex buffer, then an index buffer and an appearance a submesh
				reference(object);
				mesh.appearances = new Appearance[readInt(object)];
				node = mesh;
			}// if
			
			objects.addElement(node);
		}// while
	}// readObjects()
	
	
	/**
	 * Reads the Object3D, Transformable and Node fields.
	 */
	private void readNode(DataInputStream in, Node node) throws IOException
	{
		node.setUserID(readInt(in));
		// Animation tracks, then user parameters
		in.skipBytes(4 * readInt(in));
		int parameters = readInt(in);
		
		for (int i = 0; i < parameters; i++)
		{
			readInt(in);
			in.skipBytes(readInt(in));
		}// for
		
		if (in.read() == 1)
		{
			node.setTranslation(readFloat(in), readFloat(in), readFloat(in));
			// Scale, then the orientation angle and axis
			in.skipBytes(12);
			float angle = readFloat(in);
			node.setOrientation(angle, readFloat(in), readFloat(in), readFloat(in));
		}// if
		
		if (in.read() == 1)
		{
			// General transform matrix
			in.skipBytes(64);
		}// if
		
		// Rendering and picking enabled, alpha factor, scope
		in.skipBytes(7);
		
		if (in.read() == 1)
		{
			// Alignment targets and references
			in.skipBytes(10);
		}// if
	}// readNode()
	
	
	private Object reference(DataInputStream in) throws IOException
	{
		Object object = objects.elementAt(readInt(in));
		
		if (object != null)
		{
			referenced.addElement(object);
		}// if
		
		return object;
	}// reference()
	
	
	private static int readInt(DataInputStream in) throws IOException
	{
		int value = 0;
		
		for (int shift = 0; shift < 32; shift += 8)
		{
			value |= in.readUnsignedByte() << shift;
		}// for
		
		return value;
	}// readInt()
	
	
	private static float readFloat(DataInputStream in) throws IOException
	{
		return Float.intBitsToFloat(readInt(in));
	}// readFloat()
	
}// class Loader
