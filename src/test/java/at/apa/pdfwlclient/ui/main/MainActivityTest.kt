/*
 * Robolectric tests that drive MainActivity through its widget WebView. They reach into the shadow
 * WebView and call the DashboardWebViewClient directly to simulate page navigations and errors.
 * They then check loaded URLs, started intents, toasts and log output.
 */
package at.apa.pdfwlclient.ui.main

import android.app.SearchManager
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import at.apa.pdfwlclient.ui.inappwebview.WeekliActivity
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WeekliWebInterface
import at.apa.pdfwlclient.whitelabel.R
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import webwidget.DashboardWebViewClient

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val page = "https://x.test/"

    /**
     * setup() runs create, start and resume, so the widget URL is already loaded when the test
     * begins.
     */
    private fun start(weekli: Boolean = false) = buildActivity(MainActivity::class.java,
        Intent(null, Uri.parse(page)).putExtra("name", "w").putExtra("weekli", weekli)
    ).setup()

    /**
     * The layout must contain a WebView with id webview, or the !! fails the test.
     */
    private fun MainActivity.web() = findViewById<WebView>(R.id.webview)!!
    /**
     * The cast fails if the WebView's client is not a DashboardWebViewClient.
     */
    private fun MainActivity.client() = shadowOf(web()).webViewClient as DashboardWebViewClient
    /**
     * Simulates the page navigating to url; true means the client consumed it.
     */
    private fun MainActivity.open(url: String) = client().shouldOverrideUrlLoading(web(), url)
    /**
     * Consumes the next started intent, so repeated calls see later starts; null when nothing was
     * started.
     */
    private fun MainActivity.started() = shadowOf(this).nextStartedActivity

    @Test
    fun showsWebWidget() {
        val web = start().get().web()
        assertEquals(page, shadowOf(web).lastLoadedUrl)
        // The widget WebView must have JavaScript and DOM storage enabled and zoom disabled.
        with(web.settings) { assertTrue(javaScriptEnabled && domStorageEnabled && !supportZoom()) }
    }

    @Test
    fun measurementOverlayFollowsPreference() {
        val activity = start().get()
        assertFalse(activity.findViewById<View>(R.id.measurement).isShown)
        // commit writes synchronously, so the second activity started below sees true while the
        // first keeps its hidden overlay.
        activity.getSharedPreferences("preferences", 0).edit().putBoolean("widget_measurement", true).commit()
        val overlay = start().get().findViewById<TextView>(R.id.tv_measurement)
        // Expects a size like "360x640": two positive integers without leading zeros.
        assertTrue(overlay.isShown && overlay.text.matches(Regex("[1-9]\\d*x[1-9]\\d*")))
    }

    @Test
    fun weekliScriptOpensDocument() {
        val activity = start(weekli = true).get()
        // A Weekli widget must register a JavaScript interface under the name
        // "WeekliWebInterface".
        val script = shadowOf(activity.web()).getJavascriptInterface("WeekliWebInterface") as WeekliWebInterface
        script.loadUrl("https://x.test/doc")
        // The intent that loadUrl started is used to launch WeekliActivity, which must load the
        // document URL.
        val document = buildActivity(WeekliActivity::class.java, activity.started()).setup().get()
        assertEquals("https://x.test/doc", shadowOf(shadowOf(document).contentView as WebView).lastLoadedUrl)
        // A non-Weekli widget registers no such interface.
        assertNull(shadowOf(start().get().web()).getJavascriptInterface("WeekliWebInterface"))
    }

    @Test
    fun reloadsAfterErrorAndOnRequest() {
        val controller = start()
        val activity = controller.get()
        val web = activity.web()
        // Reports an error before the page finishes; afterwards the spinner must stay visible and
        // the WebView hidden.
        activity.client().onReceivedError(web, -2, "offline", page)
        activity.client().onPageFinished(web, page)
        val spinner = activity.findViewById<View>(R.id.loading_indicator)
        assertTrue(spinner.isShown && !web.isShown)
        // Loading a blank page first makes the reload on resume visible as lastLoadedUrl returning
        // to the widget URL.
        web.loadUrl("about:blank")
        controller.pause().resume()
        assertTrue(spinner.isShown)
        assertEquals(page, shadowOf(web).lastLoadedUrl)
        assertTrue(activity.open("mps://reload"))
        assertEquals(1, shadowOf(web).reloadInvocations)
    }

    @Test
    fun pageRequestsReachDashboard() {
        val activity = start().get()
        assertTrue(activity.open("mps://search?term=news"))
        assertEquals("news", activity.started().getStringExtra(SearchManager.QUERY))
        assertTrue(activity.open("mps://error?message=Oops"))
        assertEquals("Oops", ShadowToast.getTextOfLatestToast())
        // Both a plain https link and a search link without term must be left to the WebView.
        assertFalse(activity.open("https://x.test/other") || activity.open("mps://search"))
    }

    @Test
    fun paidContentIsTrackedAndOpened() {
        val activity = start().get()
        activity.web().loadUrl("about:blank")
        assertTrue(activity.open("mps://action?url=mps://changed"))
        assertEquals(page, shadowOf(activity.web()).lastLoadedUrl)
        // A successful result reruns the action with an https URL, which a non-Weekli widget opens
        // through ACTION_VIEW.
        assertTrue(activity.open("mps://result?code=1&success=true&url=https://x.test/b"))
        assertEquals("https://x.test/b", activity.started().dataString)
        val log = ShadowLog.getLogsForTag("APAWl").joinToString { it.msg }
        // Both the PerformURLAction and the OpenURL statistics events must appear in the APAWl
        // log.
        assertTrue("PerformURLAction" in log && "OpenURL, widgetName=w, url=https://x.test/b" in log)
        assertTrue(activity.open("mps://action?code=buy"))
        // An action without a url must not start any activity.
        assertNull(activity.started())
    }
}
