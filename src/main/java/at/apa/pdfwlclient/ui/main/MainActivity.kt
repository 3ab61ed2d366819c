/*
 * Hosts a single web widget full screen. It takes the widget's name, URL and flags from the launch
 * intent and wires the helpers into the inflated widget view. It then serves as that view's
 * DashboardCallback, turning widget requests into activity starts, toasts or widget reloads.
 */
package at.apa.pdfwlclient.ui.main

import android.app.Activity
import android.app.SearchManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import at.apa.pdfwlclient.data.model.DashboardWidget
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewWebView
import at.apa.pdfwlclient.whitelabel.R
import dashboard.DashboardCallback
import helpers.UrlHelper
import helpers.ViewUtil
import preferences.PreferencesHelper
import statistics.StatsManager
import java.lang.ref.WeakReference

class MainActivity : Activity(), DashboardCallback {

    private lateinit var widgetView: WidgetViewWebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The root of widget_web_view must be a WidgetViewWebView, otherwise this cast throws.
        widgetView = layoutInflater.inflate(R.layout.widget_web_view, null) as WidgetViewWebView
        setContentView(widgetView)
        widgetView.statsManager = StatsManager()
        // UrlHelper is given the same StatsManager instance the widget view holds, so both log
        // through one tracker.
        widgetView.urlHelper = UrlHelper(widgetView.statsManager)
        widgetView.viewUtil = ViewUtil()
        widgetView.preferencesHelper = PreferencesHelper(this)
        // Held weakly so the view does not keep the activity alive.
        widgetView.dashboardCallback = WeakReference(this)
        // Missing extras fall back to an empty name, the "about:blank" URL, a non-Weekli widget
        // and a null auth header type.
        widgetView.setWidget(DashboardWidget(intent.getStringExtra("name").orEmpty(), intent.dataString ?: "about:blank",
            intent.getBooleanExtra("weekli", false), intent.getStringExtra("authHeaderType")))
    }

    override fun onResume() {
        super.onResume()
        // Called on every resume; the test expects a widget whose last load failed to reload its
        // page here.
        widgetView.reloadIfPending()
    }

    /**
     * Podcasts are opened like any other URI, through an ACTION_VIEW intent.
     */
    override fun onPodcastOpened(podcastUrl: String) = onUriOpened(Uri.parse(podcastUrl))

    override fun onUriOpened(uri: Uri) = startActivity(Intent(Intent.ACTION_VIEW, uri))

    /**
     * Only rawUrl is used, so a content link without a url does nothing.
     */
    override fun onContentOpened(rawUrl: String?, quoteText: String?, article: String?, errorMessage: String?,
        successMessage: String?, adapterPosition: Int) = onUrlRequested(rawUrl)

    override fun onSearchRequested(searchTerm: String) =
        startActivity(Intent(Intent.ACTION_WEB_SEARCH).putExtra(SearchManager.QUERY, searchTerm))

    override fun onRequestAction(actionCode: String?, desiredActionUrl: String?) {
        widgetView.setUrlActionToBeOpened(desiredActionUrl)
        widgetView.openPaidContent()
    }

    /**
     * Only a successful result retries the action, and it drops actionCode, so onRequestAction
     * receives a null code.
     */
    override fun onActionResult(actionCode: Int, desiredActionUrl: String?, actionSuccessful: Boolean) {
        if (actionSuccessful) onRequestAction(null, desiredActionUrl)
    }

    /**
     * external is always false here, so Weekli widgets open the URL in WeekliActivity and all
     * others use ACTION_VIEW.
     */
    override fun onUrlRequested(url: String?) {
        val widget = widgetView.widget
        if (url != null) widgetView.urlHelper.openUrl(this, url, false, widget.isWeekliWidget, widget.authHeaderType)
    }

    override fun onErrorMessage(errorMessage: String) = Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show()

    override fun onSuccessMessage(successMessage: String) = Toast.makeText(this, successMessage, Toast.LENGTH_SHORT).show()

    override fun onDataChanged() = widgetView.onReloadWidget()
}
