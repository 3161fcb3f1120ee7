/*
 * Builds the splash as a single TextView from fragment_splash, in the bundled geosans_light font
 * and at a screen-fitted size.
 */
package com.selbelix.thevoiceoftheworld;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Covers the message until the first one arrives; the refresh and post buttons stay in sight.
 */
public class SplashFragment extends Fragment{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		TextView view = (TextView)inflater.inflate(R.layout.fragment_splash, container, false);
		view.setTypeface(Typeface.createFromAsset(view.getResources().getAssets(), "fonts/geosans_light.ttf"));
		// sizeScale(12) gives 18 on xxhdpi and 16 on large-mdpi, as UtilityTest pins; setTextSize
		// reads the value as sp.
		view.setTextSize(Utility.sizeScale(12, getActivity()));

		return view;
	}
}
