/*
 * Shows the page named by the "url" intent extra in a WebView, with a title bar that follows the
 * page title. Return steps back through the history and closes the screen once none is left; close
 * exits at once. The WebView is destroyed together with the activity.
 */
package weldefen.android.sdk.view;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import weldefen.android.sdk.R;

/**
 * 网页界面：显示 "url"
 */
public class WeldefenWebActivity extends HActivityBase {
	private WebView webView;
	private TextView titleView;
	private Button returnBtn;
	private Button closeBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hl_web_view);
	}

	@Override
	public void initView() {
		webView = (WebView)findViewById(R.id.hl_web_view);
		titleView = (TextView)findViewById(R.id.hl_web_view_title);
		returnBtn = (Button)findViewById(R.id.hl_web_view_return_btn);
		closeBtn = (Button)findViewById(R.id.hl_web_view_close_btn);
	}

	@Override
	public void initEvent() {
		// A plain WebViewClient keeps link navigation inside this WebView rather than passing it
		// to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				titleView.setText(title);
			}
		});
		returnBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					finish();
				}
			}
		});
		closeBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initData() {
		// Loads in initData, after initEvent has set the clients, so the first page's title also
		// reaches titleView.
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void release() {
		webView.destroy();
	}
}
