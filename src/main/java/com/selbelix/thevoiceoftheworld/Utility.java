/*
 * Size and screen helpers. sizeScale picks a size from a fixed table by screen class, then
 * converts it to pixels by density. The other helpers read a view's position on screen, the
 * screen's pixel size, and the density and size buckets from the resources.
 */
package com.selbelix.thevoiceoftheworld;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

public class Utility{

	public static float sizeScale(float size, Context context){

		// Large-tablet requires both a large-or-bigger layout and a density at or below medium; in
		// each case the extra-high-density check comes first and wins.
		boolean largeTablet = isTablet(context) && isLowDensity(context);
		boolean extraLarge = isExtraHighDensity(context);

		// The float is truncated to int to choose a case, so 12.7 matches 12; sizes without an
		// entry, such as 14, stay as given.
		switch((int)size){
			case 64:
				size = extraLarge? 18 : largeTablet? 80 : 64;
				break;
			case 48:
				size = extraLarge? 14 : largeTablet? 60 : 48;
				break;
			case 36:
				size = extraLarge? 11 : largeTablet? 44 : 36;
				break;
			case 32:
				size = extraLarge? 10 : largeTablet? 40 : 32;
				break;
			case 28:
				size = extraLarge? 9 : largeTablet? 34 : 28;
				break;
			case 24:
				size = extraLarge? 8 : largeTablet? 30 : 24;
				break;
			case 16:
				size = extraLarge? 7 : largeTablet? 20 : 16;
				break;
			case 12:
				size = extraLarge? 6 : largeTablet? 16 : 12;
				break;
			case 10:
				size = extraLarge? 5 : largeTablet? 24 : 10;
				break;
			case 8:
				size = extraLarge? 4 : largeTablet? 16 : 8;
				break;
			case 6:
				size = extraLarge? 3 : largeTablet? 8 : 6;
				break;
			// From 4 down there is no extra-high-density entry, so only the large-tablet check
			// applies.
			case 4:
				size = largeTablet? 6 : 4;
				break;
			case 3:
				size = largeTablet? 4 : 3;
				break;
			case 2:
				size = largeTablet? 3 : 2;
				break;
			case 1:
				size = largeTablet? 2 : 1;
				break;

		}

		// For example, 12 on a large low-density tablet becomes 16, which at density 1.0 returns
		// 16.0 pixels.
		return size * context.getResources().getDisplayMetrics().density;
	}

	public static float sizeScaleNormal(float size, Context context){
		return size * context.getResources().getDisplayMetrics().density;
	}

	public static int getXPosition(View view){
		int[] location = new int[2];

		// Fills the array with screen coordinates as x then y; index 0 holds x.
		view.getLocationOnScreen(location);

		return location[0];
	}

	public static int getYPosition(View view){
		int[] location = new int[2];

		view.getLocationOnScreen(location);

		return location[1];
	}

	public static int getScreenWidth(WindowManager window){
		DisplayMetrics metrics = new DisplayMetrics();
		window.getDefaultDisplay().getMetrics(metrics);

		return metrics.widthPixels;
	}

	public static int getScreenHeight(WindowManager window){
		DisplayMetrics metrics = new DisplayMetrics();
		window.getDefaultDisplay().getMetrics(metrics);

		return metrics.heightPixels;
	}
	
	public static boolean isTablet(Context context){
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
	
	public static boolean isLowDensity(Context context){
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		
		return metrics.densityDpi <= DisplayMetrics.DENSITY_MEDIUM;
	}
	
	public static boolean isExtraHighDensity(Context context){
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		
		return metrics.densityDpi >= DisplayMetrics.DENSITY_XXHIGH;
	}
}
