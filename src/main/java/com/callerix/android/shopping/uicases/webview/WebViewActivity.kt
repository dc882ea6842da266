/*
 * In-app browser screen that loads a URL passed in intent extras and shows load progress, the page
 * title and an error stub. openLink builds the launch intent. onInit sets up the toolbar and both
 * WebView clients, reads the extras, and starts the load. The chrome client drives the progress
 * bar and the title. The view client swaps the WebView for the stub on load errors. applyTitle
 * combines the stored title and URL in the action bar. Pull-to-refresh hides the stub and reloads,
 * but the refresher is disabled at the end of onInit.
 */
package com.callerix.android.shopping.uicases.webview

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.callerix.android.shopping.R
import com.callerix.android.shopping.extensions.appStartActivity
import com.callerix.android.shopping.ui.BasePreviewActivity
import com.callerix.android.shopping.ui.bindView
import com.callerix.android.shopping.ui.gone
import com.callerix.android.shopping.ui.invisible
import com.callerix.android.shopping.ui.isVisible
import com.callerix.android.shopping.ui.visible
import com.callerix.android.shopping.ui.component.StubView

class WebViewActivity : BasePreviewActivity() {

    companion object {
        const val EXTRA_TITLE = "key.title"
        const val EXTRA_URL = "key.url"
        const val EXTRA_SHOW_URL = "key.show_url"

        /**
         * Title and showUrl extras are added only when they are non-null, so the screen falls back
         * to the page's own title and to showing the URL. For example, openLink(ctx, url) sends
         * only EXTRA_URL, and showUrl then defaults to true.
         */
        fun openLink(context: Context, http: String, title: String? = null, showUrl: Boolean? = null) {
            context.appStartActivity(WebViewActivity::class.java) {
                putExtra(EXTRA_URL, http)
                title?.also {
                    putExtra(EXTRA_TITLE, it)
                }

                showUrl?.also {
                    putExtra(EXTRA_SHOW_URL, it)
                }
            }
        }
    }

    private val TAG = "WEBVIEW_ACT"
    private val uiToolbar: Toolbar by bindView(R.id.toolbar)
    private val uiWebView: WebView by bindView(R.id.webview)
    private val uiProgress: ProgressBar by bindView(R.id.progress)
    private val uiRefresher: SwipeRefreshLayout by bindView(R.id.refresher)
    private val uiStub: StubView by bindView(R.id.stub)

    /**
     * These fields are filled from the extras in onInit. If no title extra was given,
     * onReceivedTitle can fill title later.
     */
    private var title: String? = null
    private var url: String? = null
    private var showUrl = true

    override fun layoutId(): Int = R.layout.activity_web_view

    override fun onInit(intent: Intent, savedInstanceState: Bundle?) {

        window.setBackgroundDrawableResource(R.color.primary)

        setSupportActionBar(uiToolbar)
        displayMenuButton()

        uiToolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        val settings = uiWebView.settings
        settings.javaScriptEnabled = true

        uiWebView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                Log.d(TAG, "onProgressChanged " + newProgress)

                // Below 100 the bar stays visible. At 100 it is hidden, and the WebView is shown
                // only if the stub is not visible. So progress reaching 100 after onReceivedError
                // leaves the stub in front and the WebView invisible.
                uiProgress.apply {
                    progress = newProgress
                    visibility = if (newProgress < 100) View.VISIBLE else {
                        if (uiStub.isVisible) {
                            uiWebView.invisible()
                        } else {
                            uiWebView.visible()
                        }
                        View.GONE
                    }
                }
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)

                // A title from the extras always wins. A page title is stored only while none is
                // set, so once the first non-null page title is stored, later ones are ignored.
                if (this@WebViewActivity.title == null) {
                    this@WebViewActivity.title = title
                }

                applyTitle()
            }
        }

        uiWebView.webViewClient = object : WebViewClient() {
            override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                super.onReceivedError(view, errorCode, description, failingUrl)

                // Connection, timeout and host lookup failures show the connection message. Every
                // other error code shows the generic text.
                when (errorCode) {
                    WebViewClient.ERROR_CONNECT,
                    WebViewClient.ERROR_TIMEOUT,
                    WebViewClient.ERROR_HOST_LOOKUP -> {
                        uiStub.setPrimaryText(getString(R.string.err_msg_connection))
                    }

                    else -> {
                        uiStub.setPrimaryText(getString(R.string.unknown))
                    }
                }

                // The stub replaces the WebView here. The progress callback keeps the WebView
                // hidden while the stub is visible.
                uiStub.visible()
                uiWebView.invisible()
            }

            override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest?,
                errorResponse: WebResourceResponse?
            ) {
                super.onReceivedHttpError(view, request, errorResponse)
                Log.d(TAG, "onReceivedHttpError " + errorResponse)
            }

            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                super.onReceivedSslError(view, handler, error)
                Log.d(TAG, "onReceivedSslError " + error)

                // The default handling from super is kept. The screen's starting URL, not the
                // request that failed, is handed to an external ACTION_VIEW handler.
                if (url != null) {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(url)
                    startActivity(intent)
                }
            }
        }


        title = intent.getStringExtra(EXTRA_TITLE)
        url = intent.getStringExtra(EXTRA_URL)
        showUrl = intent.getBooleanExtra(EXTRA_SHOW_URL, true)

        // When EXTRA_URL is missing, no page is requested at all.
        url?.also {
            uiWebView.loadUrl(it)
            uiWebView.reload()
        }

        // A refresh hides the stub and reloads. It clears the spinner at once instead of waiting
        // for the load to finish.
        uiRefresher.setOnRefreshListener {
            uiStub.gone()

            //refresh...
            uiWebView.reload()

            uiRefresher.isRefreshing = false
        }
        // Swiping is turned off right after the listener is set, so this listener runs only if
        // something enables the layout again.
        uiRefresher.isEnabled = false
    }

    /**
     * Writes the title and URL into the action bar. With the title "Shop" and showUrl true, "Shop"
     * is the title and the URL is the subtitle. With no title, the URL becomes the title. With
     * showUrl false, only a non-null title is applied.
     */
    private fun applyTitle() {
        title?.also {
            supportActionBar?.title = it
        }

        if (showUrl) {
            url?.also {
                if (title == null) {
                    supportActionBar?.title = it
                } else {
                    supportActionBar?.subtitle = it
                }
            }
        }
    }

}
