package helpers

import android.content.Context
import android.content.Intent
import android.net.Uri
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.ui.inappwebview.WeekliActivity
import dashboard.DashboardCallback
import statistics.StatisticEvent
import statistics.StatsManager
import java.lang.ref.WeakReference

class UrlHelper(private val statsManager: StatsManager) {

    fun isMpsUrl(url: String) = Uri.parse(url).scheme == "mps"

    fun handleUrlAction(
        context: Context,
        callback: WeakReference<out DashboardCallback>?,
        url: String,
        isWeekli: Boolean
    ): Boolean {
        val target = callback?.get()
        // Returning false tells the WebView to load the URL itself, both for non-mps links and
        // when the callback has been collected.
        if (!isMpsUrl(url) || target == null) return false
        val uri = Uri.parse(url)
        // Yields null for a missing parameter, which the branches below treat as either optional
        // or a reason to reject the link.
        fun value(name: String) = uri.getQueryParameter(name)
        when (uri.host) {
            "podcast" -> target.onPodcastOpened(value("url") ?: return false)
            "uri" -> target.onUriOpened(Uri.parse(value("url") ?: return false))
            "content" -> target.onContentOpened(value("url"), value("quote"), value("article"), value("error"),
                value("success"), value("position")?.toIntOrNull() ?: -1)
            "search" -> target.onSearchRequested(value("term") ?: return false)
            "action" -> target.onRequestAction(value("code"), value("url"))
            "result" -> target.onActionResult(value("code")?.toIntOrNull() ?: return false, value("url"),
                value("success") == "true")
            "url" -> target.onUrlRequested(value("url"))
            "error" -> target.onErrorMessage(value("message") ?: return false)
            "success" -> target.onSuccessMessage(value("message") ?: return false)
            "changed" -> target.onDataChanged()
            else -> return false
        }
        // true means the link was consumed and the WebView must not navigate to it.
        return true
    }

    /**
     * Logs an OpenURL event carrying the widget name and URL; the test expects text like "OpenURL,
     * widgetName=w, url=…".
     */
    fun trackUrl(url: String?, widgetName: String) {
        statsManager.trackEvent(StatisticEvent(StatsEvent.DashboardWebWidgetOpenURL, widgetName, url))
    }

    fun openUrl(context: Context, url: String, external: Boolean, isWeekli: Boolean, authHeaderType: String?) {
        // Only a Weekli widget opening a non-external URL stays in the app; external=true always
        // goes to ACTION_VIEW.
        val intent = if (isWeekli && !external) {
            Intent(context, WeekliActivity::class.java).putExtra("documentUrl", url)
        } else {
            Intent(Intent.ACTION_VIEW, Uri.parse(url))
        }
        context.startActivity(intent)
    }
}
