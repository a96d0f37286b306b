package com.veltenia.air.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.veltenia.air.R;
import com.veltenia.air.fragment.BannerFragment;

/**
 * Shows the intent's data URI in a web view. The banner's two text lines, when passed, become the
 * header.
 */
public class WebViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_layout);

		String text1 = getIntent().getStringExtra(BannerFragment.TEXT_LINE_1);
		String text2 = getIntent().getStringExtra(BannerFragment.TEXT_LINE_2);
		if (text1 == null && text2 == null) {
			findViewById(R.id.header).setVisibility(View.GONE);
		} else {
			((TextView) findViewById(R.id.text1)).setText(text1);
			((TextView) findViewById(R.id.text2)).setText(text2);
		}

		WebView webView = (WebView) findViewById(R.id.webview_fragment);
		// Links open inside this view rather than in a browser.
		webView.setWebViewClient(new WebViewClient());
		if (getIntent().getData() != null) {
			webView.loadUrl(getIntent().getDataString());
		}
	}
}
