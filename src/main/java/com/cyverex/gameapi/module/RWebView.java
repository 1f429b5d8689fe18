/*
 * Building the view also shows it: the constructor adds the close button as a child, then adds the
 * view itself to the activity's content frame, so each new instance stacks another full-size
 * layer.
 */
package com.cyverex.gameapi.module;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;

import com.cyverex.android.adapter.randroidadapterlib.R;

/**
 * A web view that puts itself over the activity's content, full size, with a close button that
 * takes it away again.
 */
public class RWebView extends WebView {
	private final ImageButton closeBtn;

	public RWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The context must be an Activity, or this cast throws; the content frame is kept so the
		// click handler can detach this view later.
		final ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
		closeBtn = new ImageButton(context);
		closeBtn.setImageResource(R.drawable.com_ray_close);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				content.removeView(RWebView.this);
			}
		});
		// WebView is an AbsoluteLayout, so these params with x and y of 0 pin the button to the
		// view's top-left corner.
		addView(closeBtn, new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0));
		content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * GONE, not INVISIBLE, so the hidden button takes no layout space either.
	 */
	public void setCloseBtnVisible(boolean visible) {
		closeBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
