/*
 * Loads every image and font the interface uses and keeps them in static fields. init must run
 * before any field or getter is used. It loads the fixed screen images, then one image per Gem,
 * Pick and Relic constant into three maps keyed by the lowercased constant name, then two font
 * faces at three sizes each. The getters lowercase their argument, so any case of a constant name
 * finds its image, and an unknown name gives null.
 */
package tallebex.common;

import tallebex.common.enums.Gem;
import tallebex.common.enums.Pick;
import tallebex.common.enums.Relic;

import java.util.HashMap;

import javafx.scene.image.Image;
import javafx.scene.text.Font;

public class ImageData {

	private static HashMap<String, Image> gems;
	private static HashMap<String, Image> picks;
	private static HashMap<String, Image> relics;
	
	public static Image stage;
	public static Image title;
	public static Image nametag;
	public static Image hole;
	public static Image nohole;
	public static Font fontLarge;
	public static Font fontMedium;
	public static Font fontSmall;
	public static Font fontLargeBold;
	public static Font fontMediumBold;
	public static Font fontSmallBold;
	
	/**
	 * Calling this again builds new maps and reloads every resource.
	 */
	public static void init() {
		gems = new HashMap<String, Image>();
		picks = new HashMap<String, Image>();
		relics = new HashMap<String, Image>();
		
		stage = loadImage("tallebex/resources/stage.png");
		title = loadImage("tallebex/resources/title.png");
		nametag = loadImage("tallebex/resources/nametag.png");
		hole = loadImage("tallebex/resources/hole.png");
		nohole = loadImage("tallebex/resources/nohole.png");
		

    	// The file name is the lowercased constant name, so LAPIS_LAZULI loads
    	// gems/lapis_lazuli.png.
    	for(Gem gem : Gem.values()) {
    		String path = new StringBuilder("tallebex/resources/gems/").append(gem.name().toLowerCase()).append(".png").toString();
    		gems.put(gem.name().toLowerCase(), loadImage(path));
    	}
    	
    	for(Pick pick : Pick.values()) {
    		String path = new StringBuilder("tallebex/resources/picks/").append(pick.name().toLowerCase()).append(".png").toString();
    		picks.put(pick.name().toLowerCase(), loadImage(path));
    	}
    	
    	for(Relic relic : Relic.values()) {
    		String path = new StringBuilder("tallebex/resources/relics/").append(relic.name().toLowerCase()).append(".png").toString();
    		relics.put(relic.name().toLowerCase(), loadImage(path));
    	}
    	
    	// These paths start with a slash because Class.getResource otherwise resolves them against
    	// the class's package, while loadImage goes through the system class loader, which takes
    	// paths without one.
    	String fontPath = ImageData.class.getResource( "/tallebex/resources/WhitestoneLight.otf" ).toExternalForm();
    	String fontBoldPath = ImageData.class.getResource( "/tallebex/resources/Whitestone.otf" ).toExternalForm();
    	// Both faces come in sizes 20, 18 and 16, in the large, medium and small fields.
    	fontLarge = Font.loadFont(fontPath, 20);
    	fontMedium = Font.loadFont(fontPath, 18);
    	fontSmall = Font.loadFont(fontPath, 16);
    	
    	fontLargeBold = Font.loadFont(fontBoldPath, 20);
    	fontMediumBold = Font.loadFont(fontBoldPath, 18);
    	fontSmallBold = Font.loadFont(fontBoldPath, 16);

	}
	
	public static Image getGem(String name) {
		return gems.get(name.toLowerCase());
	}

	public static Image getPick(String pick) {
		return picks.get(pick.toLowerCase());
	}

	public static Image getRelic(String relic) {
		return relics.get(relic.toLowerCase());
	}
	
	/**
	 * A missing resource makes getSystemResource return null, so the call on it throws. The
	 * handler then prints the path and ends the process with status 0.
	 */
	private static Image loadImage(String path) {
		try {
			System.out.println("Loading image: " + path);
			return new Image(ClassLoader.getSystemResource(path).toExternalForm());
		} catch (Exception e){
			System.err.println("Could not load " + path);
			System.exit(0);
			return null;
		}
	}
}
