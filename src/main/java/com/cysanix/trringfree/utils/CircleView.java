package com.cysanix.trringfree.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cysanix.trringfree.R;

import java.util.List;

/**
 * Lays out feature views on a circle around a center view, all positioned relative to the child
 * with CENTER_ID.
 */
public class CircleView extends RelativeLayout {
	private int radius = -1;// radius of the circle
	private double step = -1; // step angle to position views
	private double angle = -1;// angle of each view placed 
	List<View> elements;
	SharedPreferences sharedPreferences;
	private static final int CENTER_ID = 111;
	private static final int IMAGE_ID = 222;
	private static int DRAG_TARGET_SIZE;
	private static int SQUARE_SIZE;
	private static int SQUARE_NAME_HEIGHT;
	private static int SQUARE_IMAGE_PADDING;
	private static int ROTARY_MARGIN;
	private final int TOP_MARGIN;

	/**
	 * Draw all of the feature views in a circle around a center button.
	 * @param radius the radius of the circle
	 * @param featureViews a list of View objects to place in a circle
	 */
	public CircleView(Context context, int radius, List<View>  featureViews) {
		super(context);
		// The two constructors differ only in this extra top margin (0 or 10) and in which center
		// view is built.
		TOP_MARGIN = 0;
		// Must run before the center is built, because it sets SQUARE_SIZE and the other sizes the
		// center uses.
		createCircleView(context, radius, featureViews);
		final View centerView = createCenter(context);// this is the center view
		// Placed views use RIGHT_OF/ABOVE rules on CENTER_ID, so the center must be a child of
		// this layout.
		addView(centerView);

		for (View view : featureViews) {
			final View viewToPlace = placeView (view);
			addView(viewToPlace);
		}
	}

	/**
	 * Draw all of the feature views in a circle around a center view with picture and name
	 * @param radius the radius of the circle
	 * @param featureViews a list of View objects to place in a circle
	 */
	public CircleView(Context context, int radius, List<View> featureViews,
			boolean callCenter) {
		super(context);
		TOP_MARGIN = 10;
		createCircleView(context, radius, featureViews);

		// Starts invisible; callers are expected to fill in the image and name before showing it.
		View centerView = createCenterWithName(context);// this is the center view
		addView(centerView);

		for (View view : featureViews) {
			final View viewToPlace = placeView (view);
			addView(viewToPlace);
		}
	}

	/**
	 * Create the layout for laying all views in a circle
	 * @param radius the radius of the circle
	 * @param featureViews list of UI elements 
	 */
	public void createCircleView(Context context, int radius, List<View>  featureViews) {
		sharedPreferences = context.getSharedPreferences("RotaryLockPref", Context.MODE_PRIVATE);
		DRAG_TARGET_SIZE = (int)(getResources().getDimension(R.dimen.drag_target_size) /
				getResources().getDisplayMetrics().density);
		SQUARE_SIZE = (int)(getResources().getDimension(R.dimen.square_size) /
				getResources().getDisplayMetrics().density);
		SQUARE_NAME_HEIGHT = (int)(getResources().getDimension(R.dimen.square_name_height) /
				getResources().getDisplayMetrics().density);
		SQUARE_IMAGE_PADDING = (int)(getResources().getDimension(R.dimen.square_image_padding) /
				getResources().getDisplayMetrics().density);
		ROTARY_MARGIN = (int)(getResources().getDimension(R.dimen.rotary_margin) /
				getResources().getDisplayMetrics().density);
		this.radius = radius;
		// Evenly spaces the views; 4 views give a step of pi/2. An empty list gives an infinite
		// step.
		this.step = 2 * Math.PI / featureViews.size();
		elements = featureViews;
		RelativeLayout.LayoutParams layoutParams_view = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		layoutParams_view.setMargins(0, ROTARY_MARGIN+TOP_MARGIN, 0, 0);
		this.setLayoutParams(layoutParams_view);
	}

	/**
	 * Position the view in a circle around the center view.
	 * @param view the view to place on the circle
	 * @return View
	 */
	private View placeView (View view) {
		// Positions the view relative to the center's top-right corner using the next angle, then
		// advances the angle.
		view.measure(0, 0);
		int w =  (int)(getResources().getDimension(R.dimen.icon_size) /
				getResources().getDisplayMetrics().density);
		int h = w;
		int left;
		int top;
		final int childCenterX = w/2;
		final int childCenterY = h/2;
		// With w = 48, radius 100 and angle 0: x = 24 + 100 = 124, y = 24, so left = 76 and top =
		// -24.
		final int x = (int) (childCenterX + radius * Math.cos(this.angle));
		int y = (int) (childCenterY + radius * Math.sin(this.angle));
		this.angle += this.step;
		left = x - w;
		top = y - h;
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				w,
				h);
		layoutParams.addRule(RelativeLayout.ABOVE, CENTER_ID);
		layoutParams.addRule(RelativeLayout.RIGHT_OF, CENTER_ID);
		// The left and bottom margins are offset by half the drag target size so the target lines
		// up with the computed point.
		layoutParams.setMargins(left - DRAG_TARGET_SIZE/2,0, 0, top - DRAG_TARGET_SIZE/2);
		view.setLayoutParams(layoutParams);

		return view;
	}

	/**
	 * Place the center button without name.
	 */
	private View createCenter (Context context) {
		RelativeLayout.LayoutParams layoutParams_center = new RelativeLayout.LayoutParams(
				SQUARE_SIZE,
				SQUARE_SIZE);
		layoutParams_center.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams_center.addRule(RelativeLayout.CENTER_VERTICAL);
		Button button = new Button(context);
		button.setId(CENTER_ID);
		button.setText("Turn\nOn");
		button.setTextSize(18);
		button.setTextColor(Color.WHITE);
		
		button.setBackgroundResource(R.drawable.round_button);
		button.setLayoutParams(layoutParams_center);
		return button;
	}



	/**
	 * Places the center view with a picture and a name below it
	 */
	private View createCenterWithName (Context context) {
		RelativeLayout.LayoutParams layoutParams_relative = new RelativeLayout.LayoutParams(
				SQUARE_SIZE,
				SQUARE_SIZE +SQUARE_NAME_HEIGHT);
		layoutParams_relative.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams_relative.addRule(RelativeLayout.CENTER_VERTICAL);
		RelativeLayout relativelayout = new RelativeLayout(context);
		relativelayout.setId(CENTER_ID);
		// Holds the image on top and a name label below; CENTER_ID lets the feature views anchor
		// to it.
		relativelayout.setBackground(null);
		relativelayout.setLayoutParams(layoutParams_relative);

		ImageView image = new ImageView(context);
		RelativeLayout.LayoutParams layoutParams_image = new RelativeLayout.LayoutParams(
				SQUARE_SIZE - SQUARE_IMAGE_PADDING,
				SQUARE_SIZE - SQUARE_IMAGE_PADDING);
		layoutParams_image.addRule(RelativeLayout.CENTER_HORIZONTAL);
		image.setLayoutParams(layoutParams_image);
		// Resource id 0 leaves the image empty until a picture is set.
		image.setImageResource(0);
		image.setId(IMAGE_ID);
		relativelayout.addView(image);

		TextView textView = new TextView(context);
		RelativeLayout.LayoutParams layoutParams_text = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams_text.addRule(RelativeLayout.BELOW,image.getId());
		layoutParams_text.addRule(RelativeLayout.CENTER_HORIZONTAL);
		textView.setLayoutParams(layoutParams_text);
		InputFilter[] filters = new InputFilter[1];
		// Limits the center name to 12 characters.
		filters[0] = new InputFilter.LengthFilter(12);
		textView.setFilters(filters);
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(15f);
		relativelayout.addView(textView);
		relativelayout.setVisibility(View.INVISIBLE);
		return relativelayout;

	}


}
