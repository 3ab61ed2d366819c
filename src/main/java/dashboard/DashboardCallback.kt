package dashboard

import android.net.Uri

interface DashboardCallback {
    fun onPodcastOpened(podcastUrl: String)
    fun onUriOpened(uri: Uri)
    /**
     * adapterPosition is -1 when the link has no integer position parameter.
     */
    fun onContentOpened(rawUrl: String?, quoteText: String?, article: String?, errorMessage: String?,
        successMessage: String?, adapterPosition: Int)
    fun onSearchRequested(searchTerm: String)
    fun onRequestAction(actionCode: String?, desiredActionUrl: String?)
    fun onActionResult(actionCode: Int, desiredActionUrl: String?, actionSuccessful: Boolean)
    fun onUrlRequested(url: String?)
    fun onErrorMessage(errorMessage: String)
    fun onSuccessMessage(successMessage: String)
    fun onDataChanged()
}
