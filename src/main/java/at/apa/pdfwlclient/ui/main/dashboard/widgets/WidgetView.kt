/*
 * Base frame for dashboard widgets that holds the widget model and a weak callback to the
 * dashboard. Subclasses supply openPaidContent and may override setWidget and reloadIfPending to
 * load content.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import at.apa.pdfwlclient.data.model.DashboardWidget
import at.apa.pdfwlclient.whitelabel.R
import dashboard.DashboardCallback
import java.lang.ref.WeakReference

abstract class WidgetView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr) {

    /**
     * Reading this before setWidget throws UninitializedPropertyAccessException.
     */
    lateinit var widget: DashboardWidget
        private set

    var dashboardCallback: WeakReference<DashboardCallback>? = null

    open fun setWidget(widget: DashboardWidget) {
        this.widget = widget
    }

    /**
     * No-op by default; subclasses decide whether to reload.
     */
    open fun reloadIfPending() {}

    open fun hideLoadingState() {
        // If the layout has no loading_indicator, nothing happens.
        findViewById<View>(R.id.loading_indicator)?.setVisibility(View.GONE)
    }

    fun adjustLayout() {
        requestLayout()
    }

    abstract fun openPaidContent()
}
