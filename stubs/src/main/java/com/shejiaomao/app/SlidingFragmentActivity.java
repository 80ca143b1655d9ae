/* Stand-in for the maker's library com.shejiaomao (not to be had): fragment activity whose content sits above a sliding menu. */
package com.shejiaomao.app;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.shejiaomao.widget.SlidingMenu;

/**
 * setBehindContentView puts a layout into the menu; setContentView(int) puts a layout above it
 * and makes the SlidingMenu holding both the activity's content view. Either may come first.
 */
public class SlidingFragmentActivity extends SherlockFragmentActivity {
	private SlidingMenu slidingMenu;

	public void setBehindContentView(int layoutResId) {
		SlidingMenu menu = getSlidingMenu();
		menu.setMenu(getLayoutInflater().inflate(layoutResId, menu, false));
	}

	@Override
	public void setContentView(int layoutResId) {
		SlidingMenu menu = getSlidingMenu();
		menu.setContent(getLayoutInflater().inflate(layoutResId, menu, false));
		super.setContentView(menu);
	}

	public SlidingMenu getSlidingMenu() {
		if (slidingMenu == null) {
			slidingMenu = new SlidingMenu(this);
		}
		return slidingMenu;
	}

	/** Shows the menu, or the content when the menu is showing. */
	public void toggle() {
		getSlidingMenu().toggle();
	}
}
