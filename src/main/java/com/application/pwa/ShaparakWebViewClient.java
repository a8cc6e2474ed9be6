/*
 * WebViewClient that decides, for each request, whether its URL leaves the WebView.
 */
package com.application.pwa;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class ShaparakWebViewClient extends WebViewClient {
   public final MainActivity activity;

   public ShaparakWebViewClient(MainActivity activity) {
      this.activity = activity;
   }

   // Payment gateway pages are handed to an external app instead of the WebView.
   @Override
   public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
      Intent intent;
      // A null request becomes the string "null" here and so stays in the WebView; the match is a
      // case-sensitive substring test on the whole URL, query included.
      if (String.valueOf(webResourceRequest != null ? webResourceRequest.getUrl() : null).contains("shaparak")) {
         intent = new Intent(
            "android.intent.action.VIEW", webResourceRequest != null ? webResourceRequest.getUrl() : (Uri)null
         );
         this.activity.startActivity(intent);
         // Returning true stops the WebView from loading the URL; false lets it load normally.
         return true;
      } else {
         return false;
      }
   }
}
