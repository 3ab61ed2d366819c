/*
 * Bridge exposed to page JavaScript that forwards each loadUrl call to a Kotlin callback.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets

import android.webkit.JavascriptInterface

class WeekliWebInterface(private val onLoadUrl: (String) -> Unit) {

    @JavascriptInterface
    fun loadUrl(url: String) {
        onLoadUrl(url)
    }
}
