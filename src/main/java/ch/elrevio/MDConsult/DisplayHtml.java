/*
 * Shows the URL passed in the param1 extra in a WebView with JavaScript enabled, and keeps links
 * the user follows inside that same WebView.
 */
package ch.elrevio.MDConsult;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class DisplayHtml extends Activity {

	WebView mWebView;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
   		setContentView(R.layout.displayhtml);

   		String url = getIntent().getExtras().getString("param1");

   		mWebView = (WebView) findViewById(R.id.webview);
	   	mWebView.getSettings().setJavaScriptEnabled(true);
	   	mWebView.setWebViewClient(new DisplayHtmlWebViewClient());
	   	mWebView.loadUrl(url);    			        
   			 
        				
	}
    
    private class DisplayHtmlWebViewClient extends WebViewClient {
	    @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
   }

}
