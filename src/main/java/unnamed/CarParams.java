package unnamed;

import java.io.IOException;

/**
 * One bike's parameters for Opponent.simulate, loaded from a ResourceConfig file whose keys are the
 * field names in lower case.
 */
public final class CarParams
{
	public float dragFactor, rollingResistance, gripFactor, maxTraction, driveRatio, maxRpm,
			minRpm, accelFactor, slipFactor, wobbleThreshold, tiltRate, maxTilt, minTilt;
	// Index 0 is neutral
	public float gearRatios[];
	// Torque at evenly spaced rpm from 0 to maxRpm
	private float torque[];
	
	
	public CarParams(String resourceName) throws IOException
	{
		ResourceConfig config = new ResourceConfig(resourceName);
		
		dragFactor = config.getFloat("dragfactor");
		rollingResistance = config.getFloat("rollingresistance");
		gripFactor = config.getFloat("gripfactor");
		maxTraction = config.getFloat("maxtraction");
		driveRatio = config.getFloat("driveratio");
		maxRpm = config.getFloat("maxrpm");
		minRpm = config.getFloat("minrpm");
		accelFactor = config.getFloat("accelfactor");
		slipFactor = config.getFloat("slipfactor");
		wobbleThreshold = config.getFloat("wobblethreshold");
		tiltRate = config.getFloat("tiltrate");
		maxTilt = config.getFloat("maxtilt");
		minTilt = config.getFloat("mintilt");
		gearRatios = floats(config.getString("gearratios"));
		torque = floats(config.getString("torque"));
	}// CarParams()
	
	
	private static float[] floats(String list)
	{
		String parts[] = ResourceConfig.split(list, ',');
		float values[] = new float[parts.length];
		
		for (int i = 0; i < parts.length; i++)
		{
			values[i] = Float.parseFloat(parts[i].trim());
		}// for
		
		return values;
	}// floats()
	
	
	/**
	 * Linear interpolation in the torque table. Outside 0 to maxRpm it holds the end values.
	 */
	public final float torqueAt(float rpm)
	{
		int last = torque.length - 1;
		float x = rpm * last / maxRpm;
		
		if (x <= 0)
		{
			return torque[0];
		}// if
		
		if (x >= last)
		{
			return torque[last];
		}// if
		
		int i = (int) x;
		return torque[i] + (torque[i + 1] - torque[i]) * (x - i);
	}// torqueAt()
	
}// class CarParams
