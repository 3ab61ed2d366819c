/*
 * Reads the widget_measurement flag from the private "preferences" file; it is false when never
 * set.
 */
package preferences

import android.content.Context

class PreferencesHelper(private val context: Context) {

    fun isWidgetMeasurementEnabled() =
        context.getSharedPreferences("preferences", Context.MODE_PRIVATE).getBoolean("widget_measurement", false)
}
