package com.bratenor.ui.base.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import java.io.File;

/**
 * Custom images are listed in the enumeration CustomImages.Image.
 * Images are looked up in the "wefi/images/" directory on the external storage.
 * In order to use an image it should be defined in the Image enumeration.
 * Purpose: Allow to change all images of the application dynamically
 * It has the following additional methods:
 * 1. Allow to get more then 1 image by parameters
 * 2. In case the image wasn't found, return null, so the default image will be set
 */

public abstract class CustomImages {
	// Current custom images path, "<external storage>/wefi/images/"
	private static String m_imagesPath = "";
	
	// Images types which are supported
	private static final String[] m_supportedImages = new String[] {".png", ".gif", ".jpg"};
	
	
	/**===============================================================================================================
	 * Enum with all supported custom images.<br>
	 * In order to use a image it should be defined in the Image enumeration<br>
	 * 	Object should look like below: MENU_REFRESH("refresh_menu_item")<br>
	 ================================================================================================================**/
	public enum Image {
		
		// <=== Start =================================== menu images ======================================>>
		
		// settings
		MENU_SETTINGS("settings_menu_item"),
		// networks
		MENU_NETWORKS("networks_menu_item"),
		// refresh
		MENU_REFRESH("refresh_menu_item"),
		// accounts
		MENU_ACCOUNTS("acounts_menu_item"),
		// feedback
		MENU_FEEDBACK("feedback_menu_item"),
		// tutorial
		MENU_TUTORIAL("tutorial_menu_item"),
		// reset scoreboard
		MENU_RESETSCOREBOARD("resetscoreboard_menu_item"),
		// about menu
		MENU_ABOUT("about_menu_item"),
		// quit
		MENU_QUIT("quit_menu_item"),
		
		// <=== End ===================================== menu images ======================================>>
		
		// <=== Start ======================================== networks images ==================================>>

		// ugm public
		UGM_PUBLIC("ugm_public"),
		// ugm home
		UGM_HOME("ugm_residence"),
		// ugm office
		UGM_OFFICE("ugm_office"),

		// <=== End ========================================== networks images ==================================>>
		
		// <=== Start ===================================== common buttons images =============================>>

		// wefi button
		WEFI_BUTTON_ENABLED("wefi_button_enabled"),
		// wefi button
		WEFI_BUTTON_DISABLED("wefi_button_disabled"),
		// wefi button
		WEFI_BUTTON_PRESSED("wefi_button_pressed"),
		
		// <=== End ======================================= common buttons images =============================>>
		
		// <=== Start ==================================== networks buttons images ===========================>>
		
		// ugm public
		UGM_PUBLIC_BUTTON_ENABLED("ugm_public_button_enabled"),
		// ugm public
		UGM_PUBLIC_BUTTON_DISABLED("ugm_public_button_disabled"),
		// ugm public
		UGM_PUBLIC_BUTTON_PRESSED("ugm_public_button_pressed"),
		// ugm home
		UGM_HOME_BUTTON_ENABLED("ugm_residence_button_enabled"),
		// ugm home
		UGM_HOME_BUTTON_DISABLED("ugm_residence_button_disabled"),
		// ugm home
		UGM_HOME_BUTTON_PRESSED("ugm_residence_button_pressed"),
		// ugm office
		UGM_OFFICE_BUTTON_ENABLED("ugm_office_button_enabled"),
		// ugm office
		UGM_OFFICE_BUTTON_DISABLED("ugm_office_button_disabled"),
		// ugm office
		UGM_OFFICE_BUTTON_PRESSED("ugm_office_button_pressed"),
		
		// <=== End ====================================== networks buttons images ===========================>>

		// <=== Start =============================== tutorial images ======================================>>
		
		// tutorial first
		TUTORIAL_PAGE_1("tutorial_first_page"),
		// tutorial second
		TUTORIAL_PAGE_2("tutorial_second_page"),
		// tutorial third
		TUTORIAL_PAGE_3("tutorial_third_page"),
		// tutorial fourth
		TUTORIAL_PAGE_4("tutorial_fourth_page"),
		// tutorial fifth
		TUTORIAL_PAGE_5("tutorial_fifth_page"),
		// tutorial sixth
		TUTORIAL_PAGE_6("tutorial_sixth_page"),
		// tutorial seventh
		TUTORIAL_PAGE_7("tutorial_seventh_page");
		
		// <=== End =================================== tutorial images ======================================>>
		
		
		// Name of the custom file
		private final String m_fileName;
		
		// Constructor
		
		/**===============================================================================================================
		 * The only constructor
		 * @param fileName - Name of the custom image file
		 ================================================================================================================**/
		Image(String fileName) {
			// The base name carries no extension, since the extension is picked at lookup. The
			// file on disk must match this string exactly, not the constant name; UGM_HOME is
			// looked up as "ugm_residence".
			m_fileName = fileName;
		}
	}

	// Init the images path
	static {
		// Runs once, on first use of the class. The directory is built one level at a time because
		// mkdir only creates the last path element. Its result is ignored; if creation fails,
		// lookups just find no files and return null.
		File sdCard = Environment.getExternalStorageDirectory();
		m_imagesPath = sdCard.getPath() + "/wefi";
		File folder = new File(m_imagesPath);
		if(!folder.exists()) {
			folder.mkdir();
		}
		// "wefi" has to exist before mkdir can create "images" under it.
		m_imagesPath = m_imagesPath + "/images"; 
		folder = new File(m_imagesPath);
		if(!folder.exists()) {
			folder.mkdir();
		}
		// The trailing slash lets customImagePath append a bare file name, giving for example
		// "<external storage>/wefi/images/refresh_menu_item".
		m_imagesPath = m_imagesPath + "/";
	}
	
	/**===============================================================================================================
	 * The method will get the image drawable from the custom image images.<br>
	 * In the case image will not be found, null (empty) will be returned. 
	 * @param image - Image enum value of the custom image in Image (enum)
	 * @return Drawable - Image in the Drawable type from the custom files
	 ================================================================================================================**/
	public static Drawable getDrawable(Image image) {
		// The path is resolved again on every call and nothing is cached, so a file added or
		// removed at runtime takes effect on the next call.
		return Drawable.createFromPath(customImagePath(image.m_fileName));
	}

	/**===============================================================================================================
	 * Gets custom image images in the Drawable type and returns them.<br>
	 * In the case some of the images were not found they will be returned as null (empty). 
	 * @param images - One or more images (Image enum) which will be found and returned as Drawable.
	 * @return Drawable[] - Array of the found images. The order of the array will be like the images(Image enum) sequence.
	 ================================================================================================================**/
	public static Drawable[] getDrawable(Image... images) {
		// A call with one argument binds to the single-image overload. The result has the same
		// length and order as the arguments, an empty call gives an empty array, and entries for
		// images with no file are null.
		Drawable[] retImages = new Drawable[images.length];
		for (int i = 0; i < images.length; i++) {
			retImages[i] = Drawable.createFromPath(customImagePath(images[i].m_fileName));
		}
		return retImages;
	}

	/**===============================================================================================================
	 * Gets image which found in the custom images and returns it as Bitmap. 
	 * @param image - Image enum value which will be found.
	 * @return Bitmap - Return value will be bitmap of the required image or null value in a case image couldn't be found.  
	 ================================================================================================================**/
	public static Bitmap getBitmap(Image image) {
		// The file is decoded at full size on every call. The result is null when no file exists
		// or when BitmapFactory cannot decode it.
		return BitmapFactory.decodeFile(customImagePath(image.m_fileName));
	}

	/**===============================================================================================================
	 * Gets custom images which found in the image images and returns them as Bitmap. 
	 * In case some images couldn't be found they will be returned as null value, the order will match the Image enum sequence. 
	 * @param images - One or more Images enum value which will be found.
	 * @return Bitmap[] - Return value will be an array of Bitmap of the required images, 
	 * the order will match the required images enum sequence.   
	 ================================================================================================================**/
	public static Bitmap[] getBitmap(Image... images) {
		// Same order and length rules as the Drawable array overload.
		Bitmap[] retImages = new Bitmap[images.length];
		for (int i = 0; i < images.length; i++) {
			retImages[i] = BitmapFactory.decodeFile(customImagePath(images[i].m_fileName));
		}
		return retImages;
	}

	/**===============================================================================================================
	 * Gets custom image which found in the image images and returns its path.
	 * @param image - Image enum value which will be found.
	 * @return String - Will be path of the required image or null in the case image couldn't be found. 
	 ================================================================================================================**/
	public static String getImagePath(Image image) {
		// Null means none of the supported extensions exists for this image.
		return customImagePath(image.m_fileName);
	}

	/**===============================================================================================================
	 * Gets custom images which found in the custom images and returns their paths. 
	 * In case some images couldn't be found they will be returned as null value, the order will match the Image enum sequence. 
	 * @param images - One or more Images enum value which will be found.
	 * @return String[] - An array of paths of the required images,
	 * the order will match the required image enum value sequence. 
	 ================================================================================================================**/
	public static String[] getImagePath(Image... images) {
		// Entry i is the path for images[i], or null when it has no file.
		String[] retImages = new String[images.length];
		for (int i = 0; i < images.length; i++) {
			retImages[i] = customImagePath(images[i].m_fileName);
		}
		return retImages;
	}

	/**===============================================================================================================
	 * Checks if image exists, in case it exists then the image path will be returned, otherwise return null
	 * @param imageFileName - File name of the image
	 * @return String - Image path or null
	 ================================================================================================================**/
	private static String customImagePath(String imageFileName) {
		// Extensions are tried in m_supportedImages order and the first existing file wins. If
		// both "refresh_menu_item.png" and "refresh_menu_item.jpg" exist, the .png path is
		// returned. Only existence is checked, not whether the file decodes.
		StringBuffer ret = new StringBuffer(m_imagesPath);
		ret.append(imageFileName);
		for (String type: m_supportedImages) {
			// The candidate is built from a copy, so failed extensions never pile up in the
			// buffer.
			File image = new File(ret.toString() + type);
			if (image.exists()) {
				ret.append(type);
				return ret.toString();
			}
		}
		// Returned when no extension matches, including when the images directory could not be
		// created.
		return null;
	}
}
