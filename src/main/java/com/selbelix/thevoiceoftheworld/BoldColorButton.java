/*
 * A purchase button whose description text is drawn bold, keeping the typeface the base
 * constructor set.
 */
package com.selbelix.thevoiceoftheworld;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

public class BoldColorButton extends PurchaseButton{

	public BoldColorButton(Context context, AttributeSet attrs){
		super(context, attrs);

		tvDescription.setTypeface(tvDescription.getTypeface(), Typeface.BOLD);
	}
}
