/*
 * A compound view that inflates a layout holding a button, an icon and a caption into itself. It
 * then sets the image, caption, background and size from ClickableButton XML attributes. Clicks
 * are routed to the inner button, and the two setters resize the inner layout later.
 */
package com.selbelix.thevoiceoftheworld;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class IconClickableButton extends RelativeLayout{

	private Button bTab;
	private ImageView ivIcon;
	private TextView tvDescription;
	private RelativeLayout rlClickableButton;

	public IconClickableButton(Context context, AttributeSet attrs){
		super(context, attrs);

		final LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.icon_clickable_button, this);

		bTab = (Button)findViewById(R.id.bTab);
		ivIcon = (ImageView)findViewById(R.id.ivIcon);
		tvDescription = (TextView)findViewById(R.id.tvDescription);
		rlClickableButton = (RelativeLayout)findViewById(R.id.rlClickableButton);
		Typeface geosans = Typeface.createFromAsset(context.getAssets(), "fonts/geosans_light.ttf");

		// Attributes must be read before the recycle below; missing ones give null, and a missing
		// width or height gives 0.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ClickableButton);

		ivIcon.setImageDrawable(a.getDrawable(R.styleable.ClickableButton_image));
		tvDescription.setText(a.getString(R.styleable.ClickableButton_description));
		// The 12 goes through the sizeScale table, for example becoming 16 on a large low-density
		// screen, and is then multiplied by density.
		tvDescription.setTextSize(Utility.sizeScale(12, getContext()));
		tvDescription.setTypeface(geosans);
		bTab.setBackground(a.getDrawable(R.styleable.ClickableButton_background));

		// The cast requires the inner layout's parent to be a RelativeLayout.
		LayoutParams params = (LayoutParams)rlClickableButton.getLayoutParams();
		params.width = (int)a.getDimension(R.styleable.ClickableButton_width, 0);
		params.height = (int)a.getDimension(R.styleable.ClickableButton_height, 0);
		rlClickableButton.setLayoutParams(params);

		a.recycle();
	}

	@Override
	public void setOnClickListener(View.OnClickListener listener){
		// The listener is attached to the inner button, not to this container.
		bTab.setOnClickListener(listener);
	}

	public void setLayoutWidth(int width){
		// Calling setLayoutParams is needed so the new width triggers a layout pass.
		LayoutParams params = (LayoutParams)rlClickableButton.getLayoutParams();
		params.width = width;
		rlClickableButton.setLayoutParams(params);
	}

	public void setLayoutHeight(int height){
		LayoutParams params = (LayoutParams)rlClickableButton.getLayoutParams();
		params.height = height;
		rlClickableButton.setLayoutParams(params);
	}
}
