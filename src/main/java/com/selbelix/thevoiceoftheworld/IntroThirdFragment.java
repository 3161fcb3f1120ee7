/*
 * Last page of the intro: besides Back it has a skip checkbox, and its Next tap ends the intro by
 * calling done on the host with whether skipping was chosen. The checkbox value is mirrored into a
 * field, updated on each checkbox click and again after view state is restored. Next sends that
 * field.
 */
package com.selbelix.thevoiceoftheworld;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

public class IntroThirdFragment extends Fragment implements View.OnClickListener{

	private OnIntroNavListener callback;
	private TintableImageButton ibPrev;
	private TintableImageButton ibNext;
	private CheckBox cbSkip;
	/**
	 * Follows the checkbox: set when it is clicked and when its state is restored.
	 */
	private boolean skipIntro = false;
	public static final String TAG = "THIRD";

	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);

		try{
			callback = (OnIntroNavListener)activity;
		}catch(ClassCastException e){
			// A host without OnIntroNavListener fails here, at attach, with its name in the
			// message.
			throw new ClassCastException(activity.toString() + " must implement OnIntroNavListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.fragment_intro_third, container, false);
		Typeface geosans = Typeface.createFromAsset(view.getResources().getAssets(), "fonts/geosans_light.ttf");

		ibPrev = (TintableImageButton)view.findViewById(R.id.ibPrev);
		ibPrev.setOnClickListener(this);

		ibNext = (TintableImageButton)view.findViewById(R.id.ibNext);
		ibNext.setOnClickListener(this);

		cbSkip = (CheckBox)view.findViewById(R.id.cbSkip);
		cbSkip.setOnClickListener(this);

		TextView tvTitle = (TextView)view.findViewById(R.id.tvTitle);
		tvTitle.setTypeface(geosans);
		tvTitle.setTextSize(Utility.sizeScale(14, getActivity()));

		TextView tvDescription = (TextView)view.findViewById(R.id.tvDescription);
		tvDescription.setTypeface(geosans);
		tvDescription.setTextSize(Utility.sizeScale(12, getActivity()));

		return view;
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState){
		super.onViewStateRestored(savedInstanceState);
		// After re-creation the checkbox may come back checked without any click, so the field is
		// resynced here; cbSkip is already assigned because onCreateView runs first.
		skipIntro = cbSkip.isChecked();
	}

	@Override
	public void onClick(View v){

		switch (v.getId()){
			case R.id.ibPrev:
				callback.toSecond(TAG);
				break;
			case R.id.ibNext:
				// Sends the checkbox state seen at its last click or restore, not a fresh read.
				callback.done(skipIntro);
				break;
			case R.id.cbSkip:
				// The click has already toggled the box by the time this runs, so this reads the
				// new state.
				skipIntro = cbSkip.isChecked();
				break;
		}
	}
}
