/*
 * A compound view for an item that may need buying first, showing an icon, caption, price and
 * check mark. The constructor reads ClickableButton and ColorButton XML attributes; an item not
 * marked purchaseable counts as purchased from the start. Each click toggles the check state when
 * getCanToggle allows it. It then either runs the given listener or, for an unbought purchaseable
 * item, starts the in-app purchase flow. The check icon shows only once the item is usable, and
 * setPurchased redraws it.
 */
package com.selbelix.thevoiceoftheworld;

import android.app.Activity;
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
import android.widget.Toast;

import com.selbelix.thevoiceoftheworld.util.IabHelper;

public class PurchaseButton extends RelativeLayout{

	private Button bTab;
	private ImageView ivIcon;
	private ImageView ivCheck;
	protected TextView tvDescription;
	private TextView tvPrice;
	private RelativeLayout rlClickableButton;
	/**
	 * Toggle state, protected so subclasses can read it, as ColorButton does in getCanToggle.
	 */
	protected boolean set;
	private boolean purchased;
	private boolean purchaseable;
	private boolean removeAfterPurchase;

	public PurchaseButton(Context context, AttributeSet attrs){
		super(context, attrs);

		final LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.color_button, this);

		bTab = (Button)findViewById(R.id.bTab);
		ivIcon = (ImageView)findViewById(R.id.ivIcon);
		ivCheck = (ImageView)findViewById(R.id.ivCheck);
		tvDescription = (TextView)findViewById(R.id.tvDescription);
		tvPrice = (TextView)findViewById(R.id.tvPrice);
		rlClickableButton = (RelativeLayout)findViewById(R.id.rlColorButton);
		Typeface geosans = Typeface.createFromAsset(context.getAssets(), "fonts/geosans_light.ttf");

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ClickableButton);

		ivIcon.setImageDrawable(a.getDrawable(R.styleable.ClickableButton_image));
		tvDescription.setText(a.getString(R.styleable.ClickableButton_description));
		tvDescription.setTextSize(Utility.sizeScale(12, getContext()));
		tvDescription.setTypeface(geosans);
		bTab.setBackground(a.getDrawable(R.styleable.ClickableButton_background));
		LayoutParams params = (LayoutParams)rlClickableButton.getLayoutParams();
		params.width = (int)a.getDimension(R.styleable.ClickableButton_width, 0);
		params.height = (int)a.getDimension(R.styleable.ClickableButton_height, 0);

		a.recycle();
		a = context.obtainStyledAttributes(attrs, R.styleable.ColorButton);

		tvPrice.setText(a.getString(R.styleable.ColorButton_price));
		tvPrice.setTextSize(Utility.sizeScale(10, getContext()));
		tvPrice.setTypeface(geosans);
		purchaseable = a.getBoolean(R.styleable.ColorButton_purchaseable, false);
		// This needs the price text already set, since setPurchased checks it; purchaseable false
		// makes the item purchased and shows the unlocked label.
		setPurchased(!purchaseable);
		removeAfterPurchase = a.getBoolean(R.styleable.ColorButton_removeAfterPurchase, false);
		rlClickableButton.setLayoutParams(params);

		a.recycle();
	}

	public void setPurchased(boolean purchased){
		this.purchased = purchased;

		// An empty price also shows the unlocked label and redraws the check, even when not
		// purchased; otherwise the icon is left as it was.
		if(purchased || tvPrice.getText().toString().isEmpty()){
			tvPrice.setText("Unlocked!");

			set(set);
		}
	}

	public void setOnClickListener(final OnClickListener listener, final boolean showInterstitials, final IabHelper helper, final Activity activity, final String sku, final IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener){

		bTab.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View view){

				// Toggling happens before the listener runs, so the listener sees the new state; a
				// purchase click on an unbought item also flips it, though the icon stays hidden.
				if(getCanToggle()){
					click();
				}

				if(purchased || !purchaseable){
					listener.onClick(view);
				}else{
					// Request code 1; the result arrives through purchaseFinishedListener, not
					// through listener.
					helper.launchPurchaseFlow(activity, sku, 1, purchaseFinishedListener);

					if(showInterstitials){
						Toast.makeText(activity, "Making just one purchase will also disable fullscreen ads!", Toast.LENGTH_LONG).show();
					}
				}
			}
		});
	}

	public void click(){
		set(!set);
	}

	public void set(boolean set){
		this.set = set;

		// An unbought purchaseable item keeps its state but hides the icon.
		if(purchased || !purchaseable){
			ivCheck.setImageResource(set? R.drawable.icon_check : R.drawable.icon_x);
			ivCheck.setVisibility(View.VISIBLE);
		}else{
			ivCheck.setVisibility(View.INVISIBLE);
		}
	}

	public boolean getCanToggle(){
		return true;
	}

	public boolean getSet(){
		return set;
	}

	public boolean getRemoveAfterPurchase(){
		return removeAfterPurchase;
	}
}
