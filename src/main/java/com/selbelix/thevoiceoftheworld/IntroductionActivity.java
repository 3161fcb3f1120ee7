/*
 * Shows the intro pages one at a time in flIntro and saves whether they appear on the next start.
 * Each OnIntroNavListener call replaces the current page with a new fragment. done writes the
 * choice under MainActivity's preference keys, then finishes.
 */
package com.selbelix.thevoiceoftheworld;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

/**
 * Hosts the three intro pages, one at a time, and stores whether the intro shows again.
 */
public class IntroductionActivity extends Activity implements OnIntroNavListener{

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_introduction);

		// A recreated activity keeps the page that its fragment manager restores.
		if(savedInstanceState == null){
			show(new IntroFirstFragment(), IntroFirstFragment.TAG);
		}
	}

	private void show(Fragment page, String tag){
		// replace keeps exactly one page in flIntro, and the tag is what the tests read back to
		// tell which page is showing.
		getFragmentManager().beginTransaction().replace(R.id.flIntro, page, tag).commit();
	}

	@Override
	public void toFirst(String from){
		show(new IntroFirstFragment(), IntroFirstFragment.TAG);
	}

	@Override
	public void toSecond(String from){
		show(new IntroSecondFragment(), IntroSecondFragment.TAG);
	}

	@Override
	public void toThird(String from){
		show(new IntroThirdFragment(), IntroThirdFragment.TAG);
	}

	/**
	 * Finishing returns to MainActivity.onActivityResult, which sets up the backend and splash.
	 */
	@Override
	public void done(boolean skipIntro){
		// Stored inverted, so a ticked skip saves false; commit writes it synchronously, before
		// finish.
		getSharedPreferences(MainActivity.VOICE_SHARED_PREFS, MODE_PRIVATE).edit()
				.putBoolean(MainActivity.SHOW_INTRO_PREFS_KEY, !skipIntro).commit();

		finish();
	}
}
