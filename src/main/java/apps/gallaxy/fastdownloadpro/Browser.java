/*
 * Provides an in-app web browser. A URL field and a Go button feed search(), which turns the typed
 * text into an address or a search query and loads it into the WebView. The WebView and chrome
 * clients keep the field in step with navigation and drive the progress bar, which is shown while
 * a page loads and hidden when it finishes. Downloads that a page triggers are confirmed in a
 * dialog and passed to Main as the intent's data URI. Back moves through WebView history before it
 * closes the activity.
 */
package apps.gallaxy.fastdownloadpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class Browser extends Activity {
	private WebView webView;
	private String urlInput;
	private EditText etxURL;
	private Button btnOpen;
	private ProgressBar prbWeb;
	private int progress = 0;
	/**
	 * Fetched again from the system service each time the keyboard has to be hidden.
	 */
	private InputMethodManager imm;
	private LinearLayout linearProgress;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.browser);
		btnOpen = (Button) findViewById(R.id.btnGo);
		etxURL = (EditText) findViewById(R.id.etxURL);
		prbWeb = (ProgressBar) findViewById(R.id.pbrWeb);
		webView = (WebView) findViewById(R.id.webView);
		linearProgress = (LinearLayout) findViewById(R.id.linearProgress);
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setAllowFileAccess(true);
		// Every download the page starts goes to CustomDownloadListener, which asks the user
		// before passing it on.
		webView.setDownloadListener(new CustomDownloadListener());
		webView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				etxURL.setText(url);
				linearProgress.setVisibility(LinearLayout.VISIBLE);
				// Returning false lets the WebView load the link itself, so this override only
				// copies the new URL into the field and shows the progress row.
				return false;
			}

			public void onPageFinished(WebView view, String url) {
				etxURL.setText(url);
				super.onPageFinished(view, url);
				linearProgress.setVisibility(LinearLayout.GONE);
				// Setting the bar back to 0 keeps the next load from starting with the previous
				// page's final value.
				prbWeb.setProgress(0);
			}
		});
		
		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				// progress runs from 0 to 100, the same range the bar uses.
				prbWeb.setProgress(progress);
			}
		});
		
		etxURL.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean ishandled = false;
				// Only the keyboard's Go action is handled, and other actions return false so the
				// default behaviour applies.
				if (actionId == EditorInfo.IME_ACTION_GO) {
					imm = (InputMethodManager) Browser.this
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					// Hiding the keyboard and clearing focus before loading gives the page the
					// whole screen.
					imm.hideSoftInputFromWindow(etxURL.getWindowToken(), 0);
					etxURL.clearFocus();
					search();
					ishandled = true;
				}
				return ishandled;
			}
		});
		// Because the field selects all on focus, one tap lets a new address replace the current
		// one.
		etxURL.setSelectAllOnFocus(true);
		etxURL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(etxURL.length()>1){
				}
			}
		});
		etxURL.requestFocus();
		btnOpen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imm = (InputMethodManager) Browser.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(etxURL.getWindowToken(), 0);
				etxURL.clearFocus();
				search();
			}
		});
	}

	/**
	 * Chooses between a direct address and a web search, writes the result back into the field and
	 * then loads it.
	 */
	public void search() {
		urlInput = etxURL.getText().toString();
		String url;
		if (Utils.find(urlInput, "[a-zA-Z0-9]{1}\\.[a-zA-Z]{2,}")
				|| Utils.find(urlInput, "[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}")) {
			if (urlInput.length() >= 11) {
				if (urlInput.substring(0, 7).toLowerCase().equals("http://") || urlInput.substring(0, 8).toLowerCase().equals("https://")) {
					url = urlInput;
				} else {
					url = "http://" + urlInput;
				}
			}
			else {
				url = "http://" + urlInput;
			}
		} else {
			// Anything else is treated as a search query, and Uri.encode escapes it, so "cute
			// cats" becomes q=cute%20cats.
			url = "http://www.google.com/search?q=" + Uri.encode(urlInput);
		}
		etxURL.setText(url);
		webView.loadUrl(url);
		linearProgress.setVisibility(LinearLayout.VISIBLE);
	}

	/**
	 * Logs each back/forward history entry with its index, using the class name as the tag.
	 */
	public void printBackForwardList() {
		WebBackForwardList currentList = webView.copyBackForwardList();
		for (int i = 0; i < currentList.getSize(); i++) {
			WebHistoryItem item = currentList.getItemAtIndex(i);
			String url = item.getUrl();
			Log.d(this.getClass().getSimpleName(), "====URL [" + Integer.toString(i) + "] :" + url);
		}
	}

	public void onBackPressed() {
		onBack();
	}

	/**
	 * Goes back through the WebView's history first and closes the activity only when there is no
	 * earlier page.
	 */
	public void onBack() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	/**
	 * Shows a confirmation dialog that names the URL. OK starts Main with the URL as the intent
	 * data, and the other button dismisses the dialog.
	 */
	class CustomDownloadListener implements DownloadListener {
		public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			AlertDialog.Builder builder = new AlertDialog.Builder(Browser.this);
			builder.setTitle(Words.get("download"));
			builder.setMessage(Words.get("doyouwantdownload")+": " + url + "?");
			// Because the dialog can't be cancelled, it closes only through one of its two
			// buttons.
			builder.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,	int id) {
					Intent intent = new Intent(Browser.this, Main.class);
					intent.setData(Uri.parse(url));
					Browser.this.startActivity(intent);

				}
			}).setNegativeButton(Words.get("cancel"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,	int id) {
					dialog.cancel();
				}
			});

			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	
}
