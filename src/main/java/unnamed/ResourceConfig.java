package unnamed;

import norritra.GameMIDlet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * A resource of key=value lines in UTF-8. The value is all that follows the first '='.
 */
public final class ResourceConfig
{
	private Hashtable values = new Hashtable();
	
	
	public ResourceConfig(String resourceName) throws IOException
	{
		InputStream in = GameMIDlet.getResourceStream(resourceName);
		
		if (in == null)
		{
			throw new IOException("No resource " + resourceName);
		}// if
		
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		int b;
		
		while ((b = in.read()) >= 0)
		{
			bytes.write(b);
		}// while
		
		in.close();
		
		String lines[] = split(new String(bytes.toByteArray(), "UTF-8"), '\n');
		
		for (int i = 0; i < lines.length; i++)
		{
			String line = lines[i];
			
			if (line.endsWith("\r"))
			{
				line = line.substring(0, line.length() - 1);
			}// if
			
			int eq = line.indexOf('=');
			
			if (eq > 0)
			{
				values.put(line.substring(0, eq).trim(), line.substring(eq + 1));
			}// if
		}// for
	}// ResourceConfig()
	
	
	/**
	 * Returns null when the key is absent.
	 */
	public final String getString(String key)
	{
		return (String) values.get(key);
	}// getString()
	
	
	public final int getInt(String key)
	{
		return Integer.parseInt(getString(key));
	}// getInt()
	
	
	public final float getFloat(String key)
	{
		return Float.parseFloat(getString(key));
	}// getFloat()
	
	
	/**
	 * Splits at every c. For example, "0|Hi" split at '|' gives {"0", "Hi"}.
	 */
	public static final String[] split(String s, char c)
	{
		int count = 1;
		
		for (int i = s.indexOf(c); i >= 0; i = s.indexOf(c, i + 1))
		{
			count++;
		}// for
		
		String parts[] = new String[count];
		int start = 0;
		
		for (int i = 0; i < count; i++)
		{
			int end = (i < count - 1) ? s.indexOf(c, start) : s.length();
			parts[i] = s.substring(start, end);
			start = end + 1;
		}// for
		
		return parts;
	}// split()
	
}// class ResourceConfig
