/*
 * Shows a document in a JavaScript-enabled full-screen web view, loading the URL from the
 * "documentUrl" extra that UrlHelper.openUrl sets.
 */
package at.apa.pdfwlclient.ui.inappwebview

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import at.apa.pdfwlclient.views.fullscreenvideowebview.FullScreenVideoWebView

class WeekliActivity : Activity() {

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = FullScreenVideoWebView(this, null)
        webView.settings.javaScriptEnabled = true
        setContentView(webView)
        // Without that extra nothing is loaded and the view stays blank.
        intent.getStringExtra("documentUrl")?.let { webView.loadUrl(it) }
    }
}
