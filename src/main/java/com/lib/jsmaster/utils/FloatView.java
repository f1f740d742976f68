/*
 * Puts one tagged button into an activity's content view, and a tap passes the uid saved under
 * "uid" in the SDK's preference file to the callback. getInstance must run before createFloatView,
 * since it sets the activity the button goes on. The shared instance keeps whichever context was
 * given last.
 */
package com.lib.jsmaster.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.midevio.master.callback.JSMasterCallBack;
import com.midevio.master.utils.SharedPreferenceUtil;

/**
 * A small button over the game's activity; a tap hands the signed-in user's uid to the callback.
 */
public class FloatView {

	private static final String TAG = "jsmaster_float_view";
	private static FloatView floatView;
	private Context context;

	/**
	 * Returns the one shared instance and replaces its context on every call, so when two
	 * activities call in turn, the later one is set.
	 */
	public static synchronized FloatView getInstance(Context context) {
		if (floatView == null) {
			floatView = new FloatView();
		}
		floatView.context = context;
		return floatView;
	}

	/**
	 * Adds the button to the activity's content, once per activity.
	 */
	public void createFloatView(final JSMasterCallBack<String> callBack) {
		// The context must be an Activity, or the cast throws ClassCastException.
		ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
		// The tag is searched only in this activity's content, so another activity still gets its
		// own button.
		if (content.findViewWithTag(TAG) != null) {
			return;
		}
		// Captured so that a later getInstance call with another context does not change which
		// preferences the click reads.
		final Context owner = context;
		Button button = new Button(owner);
		button.setTag(TAG);
		button.setText("切换账号");
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read at tap time, so it gives the latest uid onGotUserInfo saved, or "" if none
				// was saved.
				callBack.onSuccess((String) SharedPreferenceUtil.getPreference(owner, "uid", ""));
			}
		});
		// Top-start gravity pins the button to the upper left corner in left-to-right layouts.
		content.addView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
	}
}
