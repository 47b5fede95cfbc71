/*
 * Wraps the title bar views under R.id.title_layout in an activity and offers setters for its
 * title, background, progress bar and right-hand action. The right side holds a text button and an
 * image button. setRightButtonText and showShareButton each show one of them and hide the other.
 * Enabling and click listeners go to both buttons, so callers need not know which one is showing.
 */
package jp.quatenex.cafe.android.ui;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.util.GraphicUtils;

public final class TitleBar {
	private TextView titleText;
	private ProgressBar progressBar;
	private Button rightButton;
	private ImageButton rightImageButton;
	private View rootView;
	private View buttonLayout;

	/**
	 * The activity's layout must already contain title_layout; otherwise rootView is null and the
	 * lookups below throw NullPointerException.
	 */
	public TitleBar(Activity activity) {
		this.rootView = activity.findViewById(R.id.title_layout);
		this.titleText = (TextView) this.rootView.findViewById(R.id.text_title);
		this.progressBar = (ProgressBar) this.rootView.findViewById(R.id.titleProgress);
		this.buttonLayout = this.rootView.findViewById(R.id.title_button_layout);
		this.rightButton = (Button) this.rootView.findViewById(R.id.title_btn_right);
		this.rightImageButton = (ImageButton) this.rootView.findViewById(R.id.title_img_btn_right);
	}

	/**
	 * Maps the category to a drawable resource through GraphicUtils.getCafeTitleBarId and sets it
	 * as the bar background.
	 */
	public final void setBackground(int category) {
		this.rootView.setBackgroundResource(GraphicUtils.getCafeTitleBarId(category));
	}

	public final void setTitleRes(int res) {
		this.titleText.setText(res);
	}

	public final void setTitle(String title) {
		this.titleText.setText(title);
	}

	/**
	 * Uses GONE rather than INVISIBLE, so the hidden layout takes no space.
	 */
	public final void setButtonLayoutVisible(boolean visible) {
		if (visible) {
			this.buttonLayout.setVisibility(View.VISIBLE);
		} else {
			this.buttonLayout.setVisibility(View.GONE);
		}
	}

	public final void setRightButtonsEnabled(boolean enabled) {
		this.rightButton.setEnabled(enabled);
		this.rightImageButton.setEnabled(enabled);
	}

	public final void hideProgress() {
		this.progressBar.setVisibility(View.GONE);
	}

	public final void setRightButtonText(int textId) {
		this.rightButton.setText(textId);
		this.rightButton.setVisibility(View.VISIBLE);
		this.rightImageButton.setVisibility(View.GONE);
	}

	public final void showShareButton() {
		this.rightImageButton.setImageResource(R.drawable.title_icon_share);
		this.rightButton.setVisibility(View.GONE);
		this.rightImageButton.setVisibility(View.VISIBLE);
	}

	public final void setRightButtonsClickListener(View.OnClickListener l) {
		rightButton.setOnClickListener(l);
		rightImageButton.setOnClickListener(l);
	}

	public final View getRootView() {
		return rootView;
	}
}
