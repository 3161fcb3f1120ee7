/*
 * First page of the intro: it inflates its layout and styles the title and caption with the
 * bundled font at scaled sizes. A Next tap asks the host activity to show the second page, passing
 * this page's tag. The host is reached through OnIntroNavListener, captured in onAttach, so any
 * activity hosting this page must implement that interface.
 */
package com.selbelix.thevoiceoftheworld;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class IntroFirstFragment extends Fragment implements View.OnClickListener{

	private OnIntroNavListener callback;
	private TintableImageButton ibNext;
	public static final String TAG = "FIRST";

	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);

		try{
			callback = (OnIntroNavListener)activity;
		}catch(ClassCastException e){
			// Rethrown with a message naming the activity, so a wrong host fails at attach time
			// rather than on the first tap.
			throw new ClassCastException(activity.toString() + " must implement OnIntroNavListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.fragment_intro_first, container, false);
		Typeface geosans = Typeface.createFromAsset(view.getResources().getAssets(), "fonts/geosans_light.ttf");

		ibNext = (TintableImageButton)view.findViewById(R.id.ibNext);
		ibNext.setOnClickListener(this);

		TextView tvTitle = (TextView)view.findViewById(R.id.tvTitle);
		tvTitle.setTypeface(geosans);
		tvTitle.setTextSize(Utility.sizeScale(14, getActivity()));

		TextView tvDescription = (TextView)view.findViewById(R.id.tvDescription);
		tvDescription.setTypeface(geosans);
		tvDescription.setTextSize(Utility.sizeScale(12, getActivity()));

		return view;
	}

	@Override
	public void onClick(View v){

		switch (v.getId()){
			case R.id.ibNext:

				callback.toSecond(TAG);
				break;
		}
	}
}
