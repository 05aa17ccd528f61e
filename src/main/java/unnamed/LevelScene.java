package unnamed;

import norritra.GameMIDlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.Texture2D;

import road.Road;

/**
 * Static state for one loaded level. init must run before load, because load puts the road texture
 * into the appearance created there.
 */
public final class LevelScene
{
	// Horizon pixel position for background image cropping
	public static int 
			horizBack, 		// Offset of horizon in back image
			horizMin, 		// Min horiz val in back image
			horizMax, 		// Max horiz val in back image
			horizRange;
	
	public static float 
			levelLength,	// Level length
			hillsLength;	// Length of a single group of hills
	public static int 
			hillsPassed,	// Number of groups of hills passed
			partsPassed;	// Number of road parts passed
	// Every level has several groups of hill objects, arranged hillsLength apart from each other along the Z axis
	public static Group hills[];	// Object groups containing hills
	public static int hillIndex;	// Index of the frontmost group of hills
	public static Mesh currentPart;		// Currently displayed road part closest to the camera (from two parts available) 
	public static Image2D backImage;
	public static Texture2D roadTexture;
	public static PolygonMode polygonMode;
	public static Appearance appearance;
	public static int	
			backOffsetX,
			cropY;
	public static float backScale;

	
	public static final void init()
	{
		/**
		 * Back image cropping 
		 **/

		horizBack = Road.config.getInt("horiz_back");
		horizMin = Road.config.getInt("horiz_min");
		horizMax = Road.config.getInt("horiz_max");
		// The span that view height is mapped onto when choosing the vertical crop of the back
		// image.
		horizRange = horizMax - horizMin;
		
		// Set up perspective-correct texture rendering
		polygonMode = new PolygonMode();
		polygonMode.setPerspectiveCorrectionEnable(true);
		appearance = new Appearance();
		appearance.setPolygonMode(polygonMode);
		
	}// init()
	
	
	public static final void load(String fileName)
	{
		try
		{
			// Removes the previous level's hill groups from sceneGroup first, so repeated loads do
			// not pile up children.
			unload();
			
			ResourceConfig levelRsc = new ResourceConfig(fileName);

			levelLength = levelRsc.getFloat("levellength");
			// Scaled by 10 to match Opponent.distance, which also advances at 10 times speed * dT.
			levelLength *= 10.0f;
			hillsLength = levelRsc.getFloat("hillslength");
			
			String roadtex = levelRsc.getString("roadtex");
			Image image = GameMIDlet.loadImage(roadtex);

			// A null image from loadImage ends the load here through the outer catch, and the
			// scene setup below is skipped.
			roadTexture = new Texture2D(new Image2D(Image2D.RGB, image));
			
			// Load hills
			hills = new Group[3];
			for (int i = 0; i < 3; i++)
			{
				String hillsFileName = levelRsc.getString("hills" + i);
				System.out.println("hillsFileName = " + hillsFileName);
				// Only the first root object of each file is used, and it must be a Group. The
				// keys hills0 to hills2 are all required.
				hills[i] = (Group) Loader.load(hillsFileName)[0];
			}
			
			String backFName = levelRsc.getString("back");
			System.out.println("Loading back FN= " + backFName);
			Image backImg = GameMIDlet.loadImage(backFName);
			
			try
			{
				// Copy the back image into a mutable image
				Image backCopy = Image.createImage(backImg.getWidth(), backImg.getHeight());
				backCopy.getGraphics().drawImage(backImg, 0, 0, Graphics.TOP | Graphics.LEFT);
				// Set up layer displaying the background
				backImage = new Image2D(Image2D.RGB, backCopy);
				// Back image pixels per unit of viewOffsetX. For example, a 256-px-wide image
				// gives 5.12.
				backScale = backImg.getWidth() / 50.0f;
			} catch (Exception e)
			{
				System.out.println("Can't set up back image: " + backFName + " " + e.toString());
			}
			
			/**
			 * Set up the scene
			 */
			System.out.println("Set up new SCENE");
			
			// Translate road (+scene objects) so that level start is at [0; 0; 0]
			Road.trackGroup.setTranslation(0, 0, -levelLength);
			
			appearance.setTexture(0, roadTexture);
			Road.roadPartA.setAppearance(0, appearance);
			Road.roadPartB.setAppearance(0, appearance);
			
			currentPart = Road.roadPartA;
			
			for (int i = 0; i < 3; i++)
			{
				System.out.println("Adding hills child N= " + i);
				Road.sceneGroup.addChild(hills[i]);				
				System.out.println("ADDED");
			}// for
				
			// (viewHeight - 8) / 29. A viewHeight of 8 gives 0 and 37 gives about 1.0. With
			// horizBack 100, horizMin 40, horizRange 30 and fract 0.5, cropY = 100 - 55 = 45.
			float fract = (Road.viewHeight - 8.0f) * 0.03448276f;
			
			cropY = horizBack - (int) (horizMin + fract * horizRange);
			
			// The crop moves opposite to the view offset, with a further 4 px shift.
			backOffsetX = -(int) (Road.viewOffsetX * backScale) - 4;
				
			Road.background.setImage(backImage);
			
			// The image repeats horizontally, and the border colour is used beyond its top and
			// bottom.
			Road.background.setImageMode(Background.REPEAT, Background.BORDER);
			
			// Centres a screen-wide window in a 256-px-wide image. update uses the real image
			// width instead.
			Road.background.setCrop(((256 - GameScreen.screenWidth) >> 1) + backOffsetX, cropY, GameScreen.screenWidth, GameScreen.screenHeight);
			
			resetParts();
		} catch (Exception e)
		{
			System.out.println("Can't load level params from file: " + fileName + " " + e.toString() + " " + e.getMessage());
		}
	}// load()
	
	
	public static final void unload()
	{
		if (hills != null)
		{
			for (int i = 0; i < 3; i++)
			{
				if (hills[i] != null)
				{
					Road.sceneGroup.removeChild(hills[i]);
					hills[i] = null;
				}// if
			}// for
		}// if
		
		// Detaches the image from the background before dropping the reference, so the gc call
		// below can reclaim it.
		Road.background.setImage(null);
		backImage = null;
		
		roadTexture = null;
		
		System.gc();			
		GameThread.sleepMs(300);
	}// unload()
	
	
	public static final void resetParts()
	{
		/**
		 * Reset initial values 
		 **/
		
		hillsPassed = 1; // Number of hills passed
		// Start at 1, so the first move happens after one hillsLength, or one part length minus
		// 200.
		partsPassed = 1;
		
		Road.roadPartA.setTranslation(0, 0, 0);	
		Road.roadPartB.setTranslation(0, 0, -(Road.partLength - 200));	
		currentPart = Road.roadPartA;
		
		// Position hills groups so that they are 0, hillsLength, 2 * hillsLength, etc distance along Z axis from scene start  
		for (int i = 0; i < 3; i++)
		{
			// Groups sit at Z = 0, -hillsLength and -2 * hillsLength.
			hills[i].setTranslation(0, 0, -i * hillsLength);
		}// for
		
		hillIndex = 0;
	}// resetParts()	
	
	
	public static final void update() 
	{
		float fract = (Road.viewHeight - 8.0f) * 0.03448276f;
		
		cropY = horizBack - (int) (horizMin + fract * horizRange);
		
		backOffsetX = -(int) (Road.viewOffsetX * backScale) - 4;
		// Without a back image (load reports it), there is nothing to crop.
		if (backImage != null)
		{
			Road.background.setCrop(((backImage.getWidth() - GameScreen.screenWidth) >> 1) + backOffsetX, cropY, GameScreen.screenWidth, GameScreen.screenHeight);		
		}// if
		
		/**
		 * Adjust hills and road positions
		 **/
		float passed = Math.abs(Road.playerZ);
		// Check whether we should translate group of hills - should happen every hillsLength meters
		
		if (passed > hillsPassed * hillsLength)
		{
			hillsPassed++;
			
			// Move next hill group to the back
			hills[hillIndex].translate(0, 0, -3 * hillsLength);


			hillIndex++;
			
			if (hillIndex == 3)
			{
				hillIndex = 0;
			}
		}// if
		
		// Check whether we should translate the road part which is currently closest to the camera
		if (passed > partsPassed * (Road.partLength - 200))
		{
			partsPassed++;
			// Move the passed road part behind the other one
			currentPart.translate(0, 0, -2 * (Road.partLength - 200));
			currentPart = (currentPart == Road.roadPartA) ? Road.roadPartB : Road.roadPartA;
			System.out.println(">>> Next road part");
		}
	}// update()	
	
}// class LevelScene
