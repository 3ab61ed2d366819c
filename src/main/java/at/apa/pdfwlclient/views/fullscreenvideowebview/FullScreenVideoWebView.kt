/*
 * WebView subclass built in code, as WeekliActivity does, or from layouts; it adds no behaviour of
 * its own.
 */
package at.apa.pdfwlclient.views.fullscreenvideowebview

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

class FullScreenVideoWebView(context: Context, attributeSet: AttributeSet?) : WebView(context, attributeSet)
