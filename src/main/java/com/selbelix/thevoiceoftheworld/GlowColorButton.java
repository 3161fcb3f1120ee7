/*
 * A purchase button whose description glows: a shadow in the text's own color, with an animated
 * radius, sits centered behind it.
 */
package com.selbelix.thevoiceoftheworld;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

public class GlowColorButton extends PurchaseButton{

	private ValueAnimator shadowAnimation;

	public GlowColorButton(Context context, AttributeSet attrs){
		super(context, attrs);

		// Shadow radius pulses between the scaled sizes for 4 and 24, one second each way,
		// repeating until the button leaves its window.
		shadowAnimation = ValueAnimator.ofFloat(Utility.sizeScale(4, context), Utility.sizeScale(24, context));
		shadowAnimation.setDuration(1000);
		shadowAnimation.setRepeatCount(ValueAnimator.INFINITE);
		shadowAnimation.setRepeatMode(ValueAnimator.REVERSE);
		shadowAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
			@Override
			public void onAnimationUpdate(ValueAnimator animation){

				// The color is read each frame, so a later text color change shows in the glow at
				// once.
				tvDescription.setShadowLayer((Float)animation.getAnimatedValue(), 0, 0, tvDescription.getCurrentTextColor());
			}
		});
		shadowAnimation.start();
	}

	@Override
	protected void onDetachedFromWindow(){
		// An infinite animator never ends by itself, so cancelling it is what stops further
		// updates to this view.
		shadowAnimation.cancel();
		super.onDetachedFromWindow();
	}
}
