/*
 * Dashboard callbacks plus the reload and visibility hooks that DashboardWebViewClient calls on
 * its host.
 */
package webwidget

import dashboard.DashboardCallback

interface WebWidgetCallbacks : DashboardCallback {
    fun reloadPage()
    fun onHidden()
    fun onReloadWidget()
}
