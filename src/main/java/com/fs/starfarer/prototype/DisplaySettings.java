/*
 * Holds global display configuration in static fields, which Main sets and then copies into the
 * window container. Width and height are taken as ints but stored and returned as floats.
 */
package com.fs.starfarer.prototype;

public class DisplaySettings {
	private static float width;
	private static float height;
	private static boolean fullscreen;
	private static boolean vsync;
	private static float aspectRatio;
	
	public static boolean isFullscreen() {
		return fullscreen;
	}
	public static void setFullscreen(boolean fullscreen) {
		DisplaySettings.fullscreen = fullscreen;
	}
	public static boolean isVsync() {
		return vsync;
	}
	public static void setVsync(boolean vsync) {
		DisplaySettings.vsync = vsync;
	}
	public static float getWidth() {
		return width;
	}
	/**
	 * The int widens to float here; Main casts it back to int when configuring the container.
	 */
	public static void setWidth(int width) {
		DisplaySettings.width = width;
	}
	public static float getHeight() {
		return height;
	}
	public static void setHeight(int height) {
		DisplaySettings.height = height;
	}
	public static void setAspectRatio(float aspectRatio) {
		DisplaySettings.aspectRatio = aspectRatio;
	}
}
