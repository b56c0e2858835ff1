/*
 * Displays one page in a WebView. create puts the URL in the intent under Constants.URL, and
 * onCreate reads it back once the layout is set.
 */
package com.telvevel.android.assistant.features.mainfeed.webviews

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView

import androidx.appcompat.app.AppCompatActivity

import com.telvevel.android.assistant.R
import com.telvevel.android.assistant.core.bindView
import com.telvevel.android.assistant.data.Constants

/**
 * Shows one web page, the URL given to create, inside the app.
 */
class ContentWebViewActivity : AppCompatActivity() {

    private val webView: WebView by bindView(R.id.web_content)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_content_webview)
        // webView is first touched here, after setContentView has supplied the layout that holds
        // R.id.web_content.
        webView.loadUrl(intent.getStringExtra(Constants.URL))
    }

    companion object {
        fun create(context: Context, url: String): Intent =
            Intent(context, ContentWebViewActivity::class.java).putExtra(Constants.URL, url)
    }
}
