/*
 * Shows a popup of ActionItems next to an anchor view. The constructor inflates the layout and
 * finds its arrows, item track and close button, and addActionItem only collects entries. show
 * measures the content, picks a position above or below the anchor, chooses an animation style,
 * turns the collected items into views and displays the window.
 */
package com.evrivo.quickaction;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrivo.langenscheidt.base_03fa.german_english.R;

import java.util.ArrayList;

public class QuickAction extends CustomPopupWindow {
	private final View root;
	private final ImageView arrowDown;
	private final ImageView arrowUp;
	private final LayoutInflater inflater;
	private final Context context;
	private final LinearLayout bottomBar;

	private ViewGroup track;
	private ImageView closeButton;

	private ArrayList actionItems = new ArrayList();

	private boolean animateOnShow;

	private final Animation showAnimation;

	private int animationStyle;
	
	public QuickAction(View anchor) {
		super(anchor);
		context = anchor.getContext();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		root = (ViewGroup) inflater.inflate(R.layout.search_quickaction, null);
		arrowDown = ((ImageView) root.findViewById(R.id.arrow_down));
		arrowUp = ((ImageView) root.findViewById(R.id.arrow_up));

		setContentView(root);

		showAnimation = AnimationUtils.loadAnimation(anchor.getContext(), R.anim.popup_show);
		showAnimation.setInterpolator(new PopupInterpolator(this));

		track = ((ViewGroup) root.findViewById(R.id.quickaction));
		closeButton = ((ImageView) root.findViewById(R.id.close_button));
		bottomBar = ((LinearLayout) root.findViewById(R.id.bottom_bar));
		// ANIM_AUTO has the same value as ANIM_BELOW_LEFT, so by default show picks the animation
		// from the anchor's horizontal position.
		animationStyle = ANIM_AUTO;
		animateOnShow = true;
	}

	private void addActionViews() {
		int i = 0;
		LinearLayout child = null;
		// i walks the items while id starts at 1, so the views land at track index 1, 2, and so
		// on, after the layout's first child.
		for (int id = 1; i < actionItems.size(); id++) {
			String title = ((ActionItem) this.actionItems.get(i)).getTitle();
			Drawable icon = ((ActionItem) this.actionItems.get(i)).getIcon();
			View.OnClickListener listener = ((ActionItem) this.actionItems.get(i)).getListener();

			child = (LinearLayout) inflater.inflate(R.layout.action_item, null);

			ImageView img = (ImageView) child.findViewById(R.id.icon);
			TextView text = (TextView) child.findViewById(R.id.title);

			if (icon != null) {
				img.setImageDrawable(icon);
			} else {
				img.setVisibility(View.GONE);
			}
			if (title != null) {
				text.setText(title);
			} else {
				text.setVisibility(View.GONE);
			}

			if (listener != null) {
				child.findViewById(R.id.action_click).setOnClickListener(listener);
			}

			child.setFocusable(true);
			child.setClickable(true);

			child.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.FILL_PARENT));

			track.addView(child, id);
			i++;
		}
		// child is the last inflated view, so only the final entry hides its like_button; with no
		// items nothing is hidden.
		if (child != null) {
			child.findViewById(R.id.like_button).setVisibility(View.GONE);
		}
	}

	public static final int ANIM_ABOVE_RIGHT = 1;
	public static final int ANIM_ABOVE_LEFT = 2;
	public static final int ANIM_BELOW_RIGHT = 3;
	public static final int ANIM_BELOW_LEFT = 4;
	public static final int ANIM_AUTO = 4;

	public final void setCloseListener(View.OnClickListener listener) {
		if (closeButton != null && listener != null) {
			closeButton.setOnClickListener(listener);
		}

	}

	public final void addActionItem(ActionItem item) {
		actionItems.add(item);
	}

	public final void setDefaultAnimation() {
		// Sets 4, the value shared by ANIM_AUTO and ANIM_BELOW_LEFT.
		animationStyle = ANIM_AUTO;
	}

	public final void show() {
		prepareWindow();
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);

		Rect rect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1]
				+ anchor.getHeight());

		root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		root.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		int rootWidth = root.getMeasuredWidth();
		int rootHeight = root.getMeasuredHeight();

		int screenWidth = windowManager.getDefaultDisplay().getWidth();

		// Centres the popup on the display: a 480-pixel display and a 300-pixel popup give xPos
		// 90.
		int xPos = (screenWidth - rootWidth) / 2;

		// By default the popup sits directly above the anchor; with the anchor's top at 100 and a
		// popup 150 high there is no room, so it moves to rect.bottom and the up arrow is used
		// instead.
		int yPos = rect.top - rootHeight;

		boolean onTop = true;

		// not enough room above the anchor: show the popup below it
		if (rootHeight > rect.top) {
			yPos = rect.bottom;
			onTop = false;
		}

		// A popup above the anchor shows the down arrow and one below shows the up arrow; the R.id
		// values only tell the two cases apart.
		int arrowId = onTop ? R.id.arrow_down : R.id.arrow_up;
		int arrowPos = rect.centerX();

		ImageView arrowToShow = arrowId == R.id.arrow_down ? arrowDown : arrowUp;
		ImageView arrowToHide = arrowId == R.id.arrow_down ? arrowUp : arrowDown;

		// arrowUp's measured width serves for whichever arrow is shown.
		int arrowWidth = arrowUp.getMeasuredWidth();

		arrowToShow.setVisibility(View.VISIBLE);

		ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) arrowToShow.getLayoutParams();

		// The left margin, counted from the popup's left edge at xPos, puts the arrow's middle at the
		// anchor's horizontal centre on screen.
		param.leftMargin = (arrowPos - xPos - arrowWidth / 2);

		arrowToHide.setVisibility(View.INVISIBLE);

		int xOffset = rect.centerX() - arrowUp.getMeasuredWidth() / 2;

		switch (animationStyle) {
		case ANIM_ABOVE_RIGHT:
			window.setAnimationStyle(onTop ? R.style.Animations_PopDownMenu_Right
					: R.style.Animations_PopUpMenu_Right);
			break;

		case ANIM_ABOVE_LEFT:
			window.setAnimationStyle(onTop ? R.style.Animations_PopDownMenu_Left : R.style.Animations_PopUpMenu_Left);
			break;

		case ANIM_BELOW_RIGHT:
			window.setAnimationStyle(onTop ? R.style.Animations_PopDownMenu_Center
					: R.style.Animations_PopUpMenu_Center);
			break;

		case ANIM_BELOW_LEFT:

			// Splits the display into quarters by xOffset using integer division: on a 480-pixel
			// display, 100 gives the Right style, 200 the Center style and 400 the Left style.
			if (xOffset <= screenWidth / 4) {
				window.setAnimationStyle(onTop ? R.style.Animations_PopDownMenu_Right
						: R.style.Animations_PopUpMenu_Right);
			} else if ((xOffset > screenWidth / 4) && (xOffset < screenWidth / 4 * 3)) {
				window.setAnimationStyle(onTop ? R.style.Animations_PopDownMenu_Center
						: R.style.Animations_PopUpMenu_Center);
			} else {
				window.setAnimationStyle(onTop ? R.style.Animations_PopDownMenu_Left : R.style.Animations_PopUpMenu_Left);
			}
			break;
		}

		// Each call inserts the collected items into the track; SearchButtonClickListener builds a
		// new QuickAction per tap, so show runs once per instance.
		addActionViews();
		window.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);

		// The show animation runs on the item track, not on the whole popup.
		if (animateOnShow)
			track.startAnimation(showAnimation);
	}
}
