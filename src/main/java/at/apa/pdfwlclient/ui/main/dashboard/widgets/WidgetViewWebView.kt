/*
 * Shows a dashboard widget's web content in a FullScreenVideoWebView and forwards the web client's
 * callbacks to a dashboard callback that is held weakly. setWidget must run after inflation and
 * after the four public lateinit helpers are assigned, because it builds the
 * DashboardWebViewClient from urlHelper and posts showMeasurement, which reads preferencesHelper.
 * The client and this view share reload-pending state. reloadIfPending and hideLoadingState check
 * it to keep the page hidden behind the loading indicator. openPaidContent acts on a url stored
 * earlier through setUrlActionToBeOpened, and for weekli widgets a script interface lets the page
 * open a url in WeekliActivity.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.widget.FrameLayout
import android.widget.TextView

import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.data.model.DashboardWidget
import at.apa.pdfwlclient.ui.inappwebview.WeekliActivity
import at.apa.pdfwlclient.views.fullscreenvideowebview.FullScreenVideoWebView
import at.apa.pdfwlclient.whitelabel.R

import helpers.UrlHelper
import helpers.ViewUtil

import java.lang.ref.WeakReference

import databinding.WidgetWebViewBinding

import webwidget.WebWidgetCallbacks
import webwidget.DashboardWebViewClient

import dashboard.DashboardCallback

import statistics.StatsManager
import statistics.StatisticEvent

import preferences.PreferencesHelper

import logging.LogHolder

class WidgetViewWebView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WidgetView(context, attributeSet, defStyleAttr), WebWidgetCallbacks, DashboardCallback {

    /**
     * Must be assigned before setWidget runs, since the web client is built from it; reading it
     * unassigned throws UninitializedPropertyAccessException.
     */
    lateinit var urlHelper: UrlHelper

    /**
     * Used only by openPaidContent, to track a url action that urlHelper handled.
     */
    lateinit var statsManager: StatsManager

    lateinit var viewUtil: ViewUtil

    /**
     * Read by showMeasurement to decide whether release builds also show the size overlay.
     */
    lateinit var preferencesHelper: PreferencesHelper

    /**
     * Assigned only in setWidget outside edit mode, so reloadIfPending, hideLoadingState and
     * reloadPage fail if called before it.
     */
    private lateinit var webView: FullScreenVideoWebView

    private lateinit var dashboardWebViewClient: DashboardWebViewClient

    /**
     * Url that is opened by [openPaidContent].
     */
    private var urlActionToBeOpened: String? = null

    /**
     * Sizes taken from the last onMeasure specs and shown by showMeasurement; both stay 0 until
     * the first measure pass.
     */
    private var measuredWidth: Int = 0
    private var measuredHeight: Int = 0

    private lateinit var binding: WidgetWebViewBinding

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Bound after inflation so the included loading indicator can be reached through the
        // binding.
        binding = WidgetWebViewBinding.bind(this)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun setWidget(widget: DashboardWidget) {
        super.setWidget(widget)

        // In the layout editor it returns before any web setup, leaving webView and the client
        // unassigned.
        if (isInEditMode) return

        // The client gets only a weak reference to this view, so it does not keep the view
        // reachable by itself.
        dashboardWebViewClient = DashboardWebViewClient(urlHelper, widget, WeakReference(this))

        webView = findViewById(R.id.webview)
        webView.setWebViewClient(dashboardWebViewClient)
        webView.settings.javaScriptEnabled = true
        webView.settings.setSupportZoom(false)
        webView.settings.setCacheMode(WebSettings.LOAD_DEFAULT)
        webView.settings.domStorageEnabled = true
        webView.settings.safeBrowsingEnabled = false

        // Weekli widgets also allow script-opened windows, media autoplay without a tap, and
        // third-party cookies.
        if (widget.isWeekliWidget) {
            webView.settings.javaScriptCanOpenWindowsAutomatically = true
            webView.settings.mediaPlaybackRequiresUserGesture = false

            val cookieManager = CookieManager.getInstance()
            cookieManager.setAcceptThirdPartyCookies(webView, true)

            webView.addJavascriptInterface(
                WeekliWebInterface { loadUrl ->
                    openWeekliActivity(loadUrl)
                },
                // name under which the page's scripts reach the interface
                "WeekliWebInterface"
            )
        }

        // Posting defers the call until after the pending layout pass, so the sizes recorded in
        // onMeasure are filled in.
        post { showMeasurement(this, widget) }
    }

    override fun reloadIfPending() {
        super.reloadIfPending()

        // The flag is cleared before reloading, so a second call does not reload again.
        if (dashboardWebViewClient.isReloadPending()) {
            webView.setVisibility(View.INVISIBLE)
            dashboardWebViewClient.setReloadPending(false)
            dashboardWebViewClient.reload()
            binding.loadingInclude.loadingIndicator.setVisibility(
                View.VISIBLE
            )
        }
    }

    override fun hideLoadingState() {
        super.hideLoadingState()

        // While a reload is still pending, the indicator is turned back on and the page stays
        // invisible after the superclass handling.
        if (dashboardWebViewClient.isReloadPending()) {
            binding.loadingInclude.loadingIndicator.setVisibility(View.VISIBLE)
            webView.setVisibility(View.INVISIBLE)
        }
    }

    override fun reloadPage() {
        // Reloads the web view's current url directly, whereas onReloadWidget goes through the
        // client.
        LogHolder.logger.debug("WidgetViewWebView (" + widget.name + ") -> reload() from MPS.reload - reloading page " + webView.url)
        webView.reload()
    }

    override fun onPodcastOpened(podcastUrl: String) {
        // Like the other forwarders, this does nothing when no callback is set or its referent has
        // been collected.
        dashboardCallback?.get()?.onPodcastOpened(podcastUrl)
    }

    override fun onUriOpened(uri: Uri) {
        dashboardCallback?.get()?.onUriOpened(uri)
    }

    override fun onContentOpened(
        rawUrl: String?,
        quoteText: String?,
        article: String?,
        errorMessage: String?,
        successMessage: String?,
        adapterPosition: Int
    ) {
        dashboardCallback?.get()?.onContentOpened(
            rawUrl,
            quoteText,
            article,
            errorMessage,
            successMessage,
            adapterPosition
        )
    }


    // region Search
    override fun onSearchRequested(searchTerm: String) {
        dashboardCallback?.get()?.onSearchRequested(searchTerm)
    }
    // endregion Search

    override fun onRequestAction(actionCode: String?, desiredActionUrl: String?) {
        dashboardCallback?.get()?.onRequestAction(actionCode, desiredActionUrl)
    }

    override fun onActionResult(actionCode: Int, desiredActionUrl: String?, actionSuccessful: Boolean) {
        dashboardCallback?.get()?.onActionResult(actionCode, desiredActionUrl, actionSuccessful)
    }

    override fun onUrlRequested(url: String?) {
        dashboardCallback?.get()?.onUrlRequested(url)
    }

    override fun onErrorMessage(errorMessage: String) {
        dashboardCallback?.get()?.onErrorMessage(errorMessage)
    }

    override fun onSuccessMessage(successMessage: String) {
        dashboardCallback?.get()?.onSuccessMessage(successMessage)
    }

    override fun onHidden() {
        // Reuses hideLoadingState, so a pending reload keeps the indicator visible.
        hideLoadingState()
    }

    override fun onReloadWidget() {
        LogHolder.logger.debug("WidgetViewWebView (" + widget.name + ") -> onReloadWidget")

        dashboardWebViewClient.reload()
    }

    /**
     * Opens the url set by [setUrlActionToBeOpened], as an action if the url helper can handle it, else as a plain url.
     */
    override fun openPaidContent() {
        // Copied into a local val so the null check smart-casts.
        val url = urlActionToBeOpened
        if (url != null) {
            if (urlHelper.handleUrlAction(context, dashboardCallback, url, widget.isWeekliWidget)) {
                statsManager.trackEvent(
                    StatisticEvent(StatsEvent.DashboardWebWidgetPerformURLAction, widget.name, url)
                )

                // MPS
                if (urlHelper.isMpsUrl(url)) {
                    // An MPS url carries its target in the url query parameter, so ...?url=abc
                    // tracks abc; if the parameter is absent, null is passed on.
                    val parsedUrl = Uri.parse(url).getQueryParameter("url")
                    urlHelper.trackUrl(parsedUrl, widget.name)
                }
            } else {
                LogHolder.logger.warning("WidgetViewWebView (" + widget.name + ") -> openPaidContent: no valid mps-action: " + url)
                // Urls that urlHelper cannot handle as actions are tracked and opened as plain
                // urls.
                urlHelper.trackUrl(url, widget.name)
                urlHelper.openUrl(
                    context,
                    url,
                    false,
                    widget.isWeekliWidget,
                    widget.authHeaderType
                )
            }
        } else {
            // Nothing is opened or tracked when no url was stored.
            LogHolder.logger.warning("WidgetViewWebView (" + widget.name + ") -> openPaidContent - Url to be opened must be set before by calling #setUrlActionToBeOpened")
        }
    }

    /**
     * Stores the url for a later openPaidContent call; passing null makes that call only log a
     * warning.
     */
    fun setUrlActionToBeOpened(url: String?) {
        urlActionToBeOpened = url
    }

    override fun onDataChanged() {
        dashboardCallback?.get()?.onDataChanged()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Records the spec sizes rather than the final measured size, so an AT_MOST spec of 500 px
        // records 500 even if the view ends up smaller.
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec)
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    private fun openWeekliActivity(loadUrl: String) {
        val bundle = Bundle()
        // The url reaches WeekliActivity as the extra keyed documentUrl.
        bundle.putString("documentUrl", loadUrl)
        val intent = Intent(context, WeekliActivity::class.java)
        intent.putExtras(bundle)
        context.startActivity(intent)
    }

    companion object {
        /**
         * Runs from the post in setWidget. It hands the web view to the client, adjusts the
         * layout, and logs the recorded size.
         */
        private fun showMeasurement(view: WidgetViewWebView, widget: DashboardWidget) {
            view.dashboardWebViewClient.setWebView(view.webView)

            view.adjustLayout()

            LogHolder.logger.debug("WidgetViewWebView (" + widget.name + ") -> onMeasure POST: w=" + view.measuredWidth + ", h=" + view.measuredHeight)

            // The overlay shows the size as width x height, for example 360x200, in debug builds
            // or when the measurement preference is on.
            if (APAWlApp.isDebugBuild() || view.preferencesHelper.isWidgetMeasurementEnabled()) {
                view.findViewById<FrameLayout>(R.id.measurement).setVisibility(View.VISIBLE)
                view.findViewById<TextView>(R.id.tv_measurement).setText(view.measuredWidth.toString() + "x" + view.measuredHeight)
            }
        }
    }
}
