/*
 * Shows one bundled HTML page from the app's assets in a WebView. The page is chosen by the "HTML"
 * string extra of the starting intent. onCreate runs initParams before initComponents because both
 * the title choice and the URL read that extracted name. The up button simply finishes the screen.
 */
package com.privonor.wegame.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.actionbarsherlock.view.MenuItem;
import com.shejiaomao.app.BaseActivity;
import com.privonor.wegame.R;

public class AboutHtmlActivity extends BaseActivity {
	public static final String FEATURES_HTML = "features.html";
	public static final String AGREEMENTS_HTML = "agreements.html";
	public static final String PRIVACE_HTML = "privace.html";
	public static final String BASE_URL = "file:///android_asset/html/";
	private String html;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_html);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		initParams();
		initComponents();
		bindEvent();
	}
	
	@Override
	protected void initParams() {
		Intent intent = getIntent();
		html = intent.getStringExtra("HTML");
	}

	@Override
	protected void initComponents() {
		// A name other than the three constants keeps the default title but is still loaded. If
		// the extra is absent, html is null and this comparison throws.
		if (html.equals(FEATURES_HTML)) {
			this.setTitle(R.string.title_features);
		} else if (html.equals(AGREEMENTS_HTML)) {
			this.setTitle(R.string.title_agreements);
		} else if (html.equals(PRIVACE_HTML)) {
			this.setTitle(R.string.title_privace);
		}
		
		WebView wvContainer = (WebView) findViewById(R.id.wvContainer);
		wvContainer.getSettings().setSupportZoom(false);
		wvContainer.getSettings().setBuiltInZoomControls(false);
		//关掉水平滚动条，内容显示不全时常出现横向滚动条
		wvContainer.setHorizontalScrollBarEnabled(false);
		
		String url = BASE_URL + html;
		wvContainer.loadUrl(url);
	}

	@Override
	protected void bindEvent() {
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
			
		default:
			result = super.onOptionsItemSelected(item);
		}
		
		return result;
	}
	
}
