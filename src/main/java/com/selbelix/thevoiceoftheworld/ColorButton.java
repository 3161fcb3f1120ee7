/*
 * A purchase button that clicks can only switch on: once set, further clicks leave it set.
 */
package com.selbelix.thevoiceoftheworld;

import android.content.Context;
import android.util.AttributeSet;

public class ColorButton extends PurchaseButton{

	public ColorButton(Context context, AttributeSet attrs){
		super(context, attrs);
	}

	@Override
	public boolean getCanToggle(){
		return !set;
	}
}
