package webwidget

import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import at.apa.pdfwlclient.data.model.DashboardWidget
import helpers.UrlHelper
import java.lang.ref.WeakReference

class DashboardWebViewClient(
    private val urlHelper: UrlHelper,
    private val widget: DashboardWidget,
    private val callbacks: WeakReference<out WebWidgetCallbacks>
) : WebViewClient() {

    private var reloadPending = false

    private var webView: WebView? = null

    fun isReloadPending() = reloadPending

    fun setReloadPending(pending: Boolean) {
        reloadPending = pending
    }

    /**
     * Nothing loads until a WebView is attached here, and attaching it loads widget.url
     * immediately.
     */
    fun setWebView(webView: WebView) {
        this.webView = webView
        reload()
    }

    fun reload() {
        webView?.loadUrl(widget.url)
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        if (url == "mps://reload") {
            callbacks.get()?.reloadPage()
            return true
        }
        return urlHelper.handleUrlAction(view.context, callbacks, url, widget.isWeekliWidget)
    }

    override fun onPageFinished(view: WebView, url: String?) {
        // Runs for every finished load, failed ones included, so the page is shown regardless of
        // errors.
        view.setVisibility(View.VISIBLE)
        callbacks.get()?.onHidden()
    }

    override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?) {
        // Errors only set the flag exposed by isReloadPending and setReloadPending; this class
        // never reloads on its own.
        reloadPending = true
    }
}
