/*
 * Hands every URL that the about page's WebView tries to load to WindowBuy.openBuyLink, together
 * with the owning activity, instead of loading it in place.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class AboutLinkClient extends WebViewClient {

  AboutLinkClient(AboutActivity about) {
	  this.activity = about;
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
	  WindowBuy.openBuyLink(activity, url);
	  
	  // Returning true tells the WebView the load is handled, so it does not open the URL itself.
	  return true;
  }
  
  final AboutActivity activity;
}
