/*
 * Models one AI rider. Instance fields hold a profile read from a resource config: texts, icon,
 * rating, prices, dialogue lines and tuning limits. The driving state is static, so only one
 * opponent is simulated at a time. Each update first handles the start delay, gear shifts, the
 * random start of a wobble and the level end, then calls simulate to integrate forces, then places
 * the body and wheel groups at laneX and -distance. carParams, bodyGroup and wheelGroup must be
 * set before update runs.
 */
package unnamed;

import norritra.GameMIDlet;

import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Group;

import road.Road;

public final class Opponent 
{
	/**
	 * distance grows forward, and the scene places the groups at z = -distance.
	 */
	public static float distance, laneX;
	public static float wheelSpeed;
	public static float forwardSpeed;
	public static float engineRpm;
	public static float targetRpm;
	public static boolean finished;
	public static boolean braking;
	public static CarParams carParams;
	public String name;
	public String desc;
	public String lossDesc;
	public String noMoneyDesc;
	public String noRoomDesc;
	public String winDesc;
	public Image icon;	
	public int rating;
	public int[] prices;	
	public float aheadLimit, normalLimit;
	public boolean active;	
	public static int gearIndex;
	public static float startTime;
	public float startLagMax;
	public float rpmErrorMax;
	public static float randomScale;
	public static float randomOffset;
	public static Group bodyGroup;
	public static Group wheelGroup;
	public boolean hasRating = false;
	public static float aheadFactor, normalFactor;
	public static float elapsed; // Timer
	public int bikeId;
	public int phase = 0;
	public int[] dlgStarts;
	public String[] dlgTexts;
	public int dlgIndex;
	public CarParams params;
	public static boolean hardAcceleration;
	public static boolean wobbling;
	public static float tilt;
		
	
	public Opponent(String resourceName)
	{
		this.active = true;
		
		load(resourceName);
	}// Opponent()
	
	
	public final void load(String resourceName)
	{
		try
		{
			ResourceConfig config = new ResourceConfig(resourceName);
			
			name = config.getString("name");			
			
			desc = config.getString("desc");
			
			lossDesc = config.getString("lossdesc");
			
			noMoneyDesc = config.getString("nmdesc");
			
			noRoomDesc = config.getString("nrdesc");
			
			winDesc = config.getString("wbdesc");
			
			icon = GameMIDlet.loadImage(config.getString("ico").trim());
			
			rating = config.getInt("rating");
			
			// A positive rating sets phase to 3 and marks the opponent as rated.
			if (rating > 0)
			{
				phase = 3;
				hasRating = true;
			}// if
			
			bikeId = config.getInt("bike");
			
			// A bad number in the comma list throws, which skips the rest of load, including
			// reset.
			String[] strArr = ResourceConfig.split(config.getString("price"), ',');
			int arrLen = strArr.length;
			prices = new int[arrLen];
			for (int i = 0; i < arrLen; i++)
			{
				prices[i] = Integer.parseInt(strArr[i]);
			}// for
			
			
			dlgTexts = null;
			dlgStarts = null;
			
			// Entries are separated by ';', each as "start|text": "0|Hi;5|Go" gives dlgStarts {0,
			// 5} and dlgTexts {"Hi", "Go"}; only the start part is trimmed.
			String dlgList = config.getString("dlgstart");
			
			if ((dlgList != null) && (dlgList.length() > 0))
			{
				strArr = ResourceConfig.split(dlgList, ';');
				int len = strArr.length;
				dlgTexts = new String[len];
				dlgStarts = new int[len];

				for (int i = 0; i < len; i++)
				{
					String[] subStr = ResourceConfig.split(strArr[i], '|');
					dlgStarts[i] = Integer.parseInt(subStr[0].trim());
					dlgTexts[i] = subStr[1];
				}// for
			}// if
			 
			startLagMax = config.getFloat("startlagmax");
			rpmErrorMax = config.getFloat("rpmerrormax");
			// Per-opponent limits; reset zeroes the static aheadFactor and normalFactor, and with
			// those at zero simulate yields no drive force.
			aheadLimit = config.getFloat("poddavki");
			normalLimit = config.getFloat("normal");
			
			dlgIndex = 0;
			reset();
			
		} catch (Exception e)
		{
			System.out.println("Can't load enemy params. " + resourceName + " " + e.toString() + " " + e.getMessage());
		}// try
	}// load()
	
	
	/**
	 * Static, so it resets the shared driving state whichever opponent calls it; the null checks
	 * allow calling it before the groups are attached.
	 */
	public static final void reset()
	{
		/**
		 *Reset car kinematic parameters 
		 **/ 
		forwardSpeed = 0;
		wheelSpeed = 0;
		distance = 0;
		laneX = 7;
		
		if (bodyGroup != null)
		{
			bodyGroup.setTranslation(laneX, 0, -distance);
			bodyGroup.setOrientation(0, 1, 0, 0);
		}// if	
		
		if (wheelGroup != null)
		{	
			wheelGroup.setTranslation(laneX, 0, -distance);
		}// if		
		
		finished = false;
		elapsed = 0; 
		gearIndex = 0;
		normalFactor = aheadFactor = 0;
		randomOffset = randomScale = 0;
		startTime = 0;
		engineRpm = 0;
		tilt = 0;
		
		wobbling = hardAcceleration = braking = false;
	}// reset()
	
	
	public static final void simulate(float dT)
	{
		/**
		 *Calculations of accelerator position (simulation of car operation) 
		 **/		
		float drag = 0.3125f * carParams.dragFactor * forwardSpeed * forwardSpeed;
		float rollingResistance = forwardSpeed * carParams.rollingResistance;
		
		// Positive when the wheels turn faster than the bike moves; it pushes the bike forward
		// and, through wheelAccel, slows the wheels.
		float slipForce = (wheelSpeed - forwardSpeed) * carParams.gripFactor;
		
		// Traction left after the slip force. It caps the drive force, and when braking it sets
		// the braking force.
		float maxForwardForceDrop = carParams.maxTraction - Math.abs(slipForce);
		
		// Forces imposed by the accelerator
		float driveForce = carParams.torqueAt(engineRpm) * carParams.gearRatios[gearIndex] * carParams.driveRatio * 0.85f;		
			
		// Caps drive force at the traction left over: maxTraction 10 and slipForce -3 leave 7, so
		// a drive force of 9 becomes 7.
		if (driveForce > maxForwardForceDrop) 
		{		
			driveForce = maxForwardForceDrop;
		}// if
		
		// At or above maxRpm, rpm is clamped and no drive force is applied.
		if (engineRpm >= carParams.maxRpm)
		{
			engineRpm = carParams.maxRpm;
			driveForce = 0;
		}// if		
		
		// aheadFactor applies while distance exceeds Road.playerZ, and normalFactor otherwise.
		if (distance > Road.playerZ)
		{
			driveForce = driveForce * aheadFactor;
		} else
		{
			driveForce = driveForce * normalFactor;
		}// if

		
		// Brake once the level end has been passed
		if (braking)
		{
			// Braking replaces the drive with the negative of the remaining traction.
			driveForce = -maxForwardForceDrop;
		}// if
		
		float totalForce = driveForce + slipForce;
		
		// Forward acceleration
		float accel = (totalForce - drag - rollingResistance) * carParams.accelFactor;
		
		// driveForce - totalForce equals -slipForce, so slip pulls wheel speed back toward forward
		// speed.
		float wheelAccel = accel + (driveForce - totalForce) * carParams.slipFactor;

		wheelSpeed += wheelAccel * dT;
		forwardSpeed += accel * dT;
		// Negative speed is ignored and the result is scaled by 10, so distance never decreases.
		distance += ((forwardSpeed > 0) ? forwardSpeed : 0) * dT * 10;
		
		if (gearIndex > 0)
		{
			// In gear, target rpm follows wheel speed through the ratios; gear 0 idles at half of
			// maxRpm.
			targetRpm = wheelSpeed * carParams.driveRatio;
			targetRpm = targetRpm * Road.rpmFactor * carParams.gearRatios[gearIndex];
		} else
		{
			targetRpm = carParams.maxRpm * 0.5f;			
		}// if			
		
		
		// rpm moves toward the target at 4000 per second without overshooting, e.g. dT 0.05 gives
		// steps of 200, and is then clamped to [minRpm, maxRpm].
		if (engineRpm < targetRpm)
		{
			engineRpm += 4000 * dT;
			
			if (engineRpm > targetRpm)
			{
				engineRpm = targetRpm;
			}// if
		}// if
		
		if (engineRpm > targetRpm)
		{
			engineRpm -= 4000 * dT;
			
			if (engineRpm < targetRpm)
			{
				engineRpm = targetRpm;
			}// if
		}// if 		
		
		if (engineRpm < carParams.minRpm)
		{
			engineRpm = carParams.minRpm;
		}// if
		
		if (engineRpm >= carParams.maxRpm)
		{
			engineRpm = carParams.maxRpm;
		}// if
		
		
		hardAcceleration = (accel > carParams.wobbleThreshold);
		
		if (wobbling)
		{
			// Tilt grows while acceleration is above the threshold and shrinks below it; it is
			// capped at maxTilt, and falling under minTilt resets it to 0 and ends the wobble.
			tilt += (accel - carParams.wobbleThreshold) * carParams.tiltRate * dT;
			
			if (tilt > carParams.maxTilt)
			{
				tilt = carParams.maxTilt;
			}// if
			
			if (tilt < carParams.minTilt)
			{
				tilt = 0;
				wobbling = false;
			}// if
		}// if
	}// simulate()
			
	
	public final static void randomizeOffset()
	{
		// Uniform in [0, randomScale); reset sets the scale to 0, which makes the offset 0.
		randomOffset = randomScale * Road.random.nextFloat();
	}// randomizeOffset()
	
	
	public static final void update(float dT)
	{	
		// When the road is stopped, only the gear and finish logic are skipped; the physics and
		// positioning below still run.
		if (!Road.stopped)
		{
			if (!finished)
			{	
				elapsed += dT;
				
				if (gearIndex == 0)
				{
					// startTime is scaled by 0.001 before the comparison, so 1500 leaves once
					// raceTime passes 1.5.
					if (Road.raceTime > startTime * 0.001)
					{						
						gearIndex = 1;
						// The first gear starts near maxRpm less the current offset, and then a
						// new offset is drawn for the next shift.
						engineRpm = carParams.maxRpm - randomOffset;
						
						randomizeOffset();
					}// if
				}// if
				else
				{					 
					// Shifts when rpm comes within randomOffset of the maximum, e.g. max 9000 and
					// offset 300 shift at 8700; top gear stays put.
					if ((engineRpm + randomOffset) >= carParams.maxRpm)
					{	
						// Shift to higher gear
						if (gearIndex < (carParams.gearRatios.length - 1))
						{
							gearIndex++;
							
							randomizeOffset();
						}// if
					}// if	
				}// if
				
				
				if (hardAcceleration && !wobbling)
				{
					// Each update with hard acceleration and not yet wobbling has a 20% chance to
					// start a wobble.
					if (Road.random.nextInt(100) < 20)
					{
						wobbling = true;
						tilt = carParams.minTilt;
					}// if
				}// if
				
				
				// Setting finished stops this block from running again; braking stays true until
				// reset.
				if (distance > LevelScene.levelLength)
				{
					braking = true;
					// Past the level end the car is marked as braking, and simulate then brakes it.
					finished = true;
				}// if
			}// if
		}// if
		
		
		simulate(dT);
		
		// tilt is kept in radians and rolls the body about the X axis.
		bodyGroup.setOrientation((float) Math.toDegrees(tilt), 1, 0, 0);
		bodyGroup.setTranslation(laneX, 0, -distance);
		wheelGroup.setTranslation(laneX, 0, -distance);
	}// update()	
	
}// Opponent
