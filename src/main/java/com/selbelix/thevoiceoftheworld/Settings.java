/*
 * Holds display options in static fields shared app-wide, with defaults, and copies them to and
 * from SharedPreferences under the keys color, glow and bold.
 */
package com.selbelix.thevoiceoftheworld;

import android.content.SharedPreferences;

public class Settings{

	private static String color = "#FFFFFF";
	private static String glow = "0";
	private static String bold = "0";

	public static String getColor(){
		return color;
	}

	public static void setColor(String color){
		Settings.color = color;
	}

	public static String getGlow(){
		return glow;
	}

	public static void setGlow(String glow){
		Settings.glow = glow;
	}

	public static String getBold(){
		return bold;
	}

	public static void setBold(String bold){
		Settings.bold = bold;
	}

	public static void saveSettings(SharedPreferences prefs){
		SharedPreferences.Editor editor = prefs.edit();

		editor.putString("color", getColor());
		editor.putString("glow", getGlow());
		editor.putString("bold", getBold());
		
		// commit writes synchronously and blocks the calling thread until the values are stored.
		editor.commit();
	}
	
	public static void loadSettings(SharedPreferences prefs){
		
		// Missing keys fall back to the same defaults the fields start with.
		setColor(prefs.getString("color", "#FFFFFF"));
		setGlow(prefs.getString("glow", "0"));
		setBold(prefs.getString("bold", "0"));
		
	}
	
}
