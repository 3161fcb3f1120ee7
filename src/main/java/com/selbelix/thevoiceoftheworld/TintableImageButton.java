/*
 * Gives an image button press feedback by tinting its image gray while it is pressed.
 */
package com.selbelix.thevoiceoftheworld;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * Image button whose image is tinted while it is pressed.
 */
public class TintableImageButton extends ImageButton{

	public TintableImageButton(Context context, AttributeSet attrs){
		super(context, attrs);
	}

	@Override
	protected void drawableStateChanged(){
		super.drawableStateChanged();

		// Multiplying with gray darkens each pixel; every non-pressed state clears the filter,
		// including one set from outside.
		if(isPressed()){
			setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
		}else{
			clearColorFilter();
		}
	}
}
