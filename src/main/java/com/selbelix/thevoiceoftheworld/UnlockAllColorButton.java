/*
 * A purchase button that adds nothing of its own to the base class.
 */
package com.selbelix.thevoiceoftheworld;

import android.content.Context;
import android.util.AttributeSet;

public class UnlockAllColorButton extends PurchaseButton{

	public UnlockAllColorButton(Context context, AttributeSet attrs){
		super(context, attrs);
	}
}
