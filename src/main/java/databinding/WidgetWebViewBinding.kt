/*
 * Hand-written view bindings that find the loading include and its progress bar by id.
 */
package databinding

import android.view.View
import android.widget.ProgressBar
import at.apa.pdfwlclient.whitelabel.R

class WidgetWebViewBinding private constructor(val loadingInclude: LayoutLoadingBinding) {
    companion object {
        fun bind(view: View) =
            WidgetWebViewBinding(LayoutLoadingBinding.bind(view.findViewById<View>(R.id.loading_include)!!))
    }
}

class LayoutLoadingBinding private constructor(val loadingIndicator: ProgressBar) {
    companion object {
        fun bind(view: View) = LayoutLoadingBinding(view.findViewById<ProgressBar>(R.id.loading_indicator)!!)
    }
}
