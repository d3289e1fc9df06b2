package com.welsalia.plugin.constant;

/**
 * Names of the images that the plug-in ships beside its classes.
 */
public class ResourceIds {

	public static class DrawableIds {
		public static final String titleBackground = "title_background.png";
		public static final String backButton = "back_button.png";
		public static final String titleRight = "title_right.png";
		public static final String listBackground = "list_background.png";
	}
}
