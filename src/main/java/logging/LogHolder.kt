/*
 * Shared logger that writes debug and warning messages to Logcat under the tag APAWl.
 */
package logging

import android.util.Log

object LogHolder {

    val logger = Logger()

    class Logger {
        fun debug(message: String) = Log.d("APAWl", message)

        fun warning(message: String) = Log.w("APAWl", message)
    }
}
