/*
 * Records once at startup whether the installed build is debuggable, so other code can query it
 * without needing a Context.
 */
package at.apa.pdfwlclient

import android.app.Application
import android.content.pm.ApplicationInfo

class APAWlApp : Application() {

    override fun onCreate() {
        super.onCreate()
        debugBuild = applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
    }

    companion object {
        private var debugBuild = false

        fun isDebugBuild() = debugBuild
    }
}
