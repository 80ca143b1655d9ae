/* Stand-in for the maker's library com.shejiaomao (not to be had): activity transition helper. */
package com.shejiaomao.util;

import android.app.Activity;
import android.content.Context;

public class CompatUtil {

	private CompatUtil() {
	}

	/** When context is an Activity, its next transition slides out to the right; else nothing. */
	@SuppressWarnings("deprecation")
	public static void overridePendingTransitionSlideOutToRight(Context context) {
		if (context instanceof Activity) {
			((Activity) context).overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
		}
	}
}
