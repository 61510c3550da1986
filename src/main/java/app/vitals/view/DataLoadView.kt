package app.vitals.view

import androidx.loader.app.LoaderManager

interface DataLoadView : BaseView2 {

    fun showRetry()

    fun clearData()

    fun showEmpty()

    fun showError(message: String)

    fun showContent()

    fun showCount(count: Int)

    override fun showMessage(message: String)

    override fun hideLoading()

    fun clearContent()

    /**
     * The return is nullable, so callers must handle a missing LoaderManager before using it.
     */
    fun getLoaderManager(): LoaderManager?

    fun retry()
}
