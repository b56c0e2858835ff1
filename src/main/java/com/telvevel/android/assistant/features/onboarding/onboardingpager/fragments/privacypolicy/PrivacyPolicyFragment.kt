/*
 * Shows the privacy policy in a WebView during onboarding and moves the pager on once the user
 * accepts it. onViewCreated sets the toolbar title, installs a WebViewClient that hands mailto and
 * tel links to other apps and keeps every other link inside the view, fills in the texts, starts
 * the page load and then observes the view model. The accept button only reports the click to
 * PrivacyPolicyViewModel, and the switch to the next page happens when the observed state has
 * hasAcceptedPrivacyPolicy set. The host must be OnboardingPagerActivity, because the code casts
 * the activity to that type.
 */
package com.telvevel.android.assistant.features.onboarding.onboardingpager.fragments.privacypolicy

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.telvevel.android.assistant.R
import com.telvevel.android.assistant.core.bindView
import com.telvevel.android.assistant.features.onboarding.onboardingpager.OnboardingPagerActivity
import com.telvevel.android.assistant.features.onboarding.onboardingpager.fragments.universityemail.UniversityEmailFragment

import org.koin.androidx.viewmodel.ext.android.viewModel

class PrivacyPolicyFragment : Fragment() {

    private val viewModel by viewModel<PrivacyPolicyViewModel>()

    private val disclaimerText by bindView<TextView>(R.id.txt_disclaimer)
    private val acceptButton by bindView<Button>(R.id.btn_accept)
    private val webView by bindView<WebView>(R.id.web_terms_privacy)
    private val progressBar by bindView<ProgressBar>(R.id.progress_loading_url)
    private val contentContainer by bindView<LinearLayout>(R.id.lin_content_container)

    companion object {
        fun create(): Fragment {
            return PrivacyPolicyFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_legal_webview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (requireActivity() as OnboardingPagerActivity).setToolbarTitle(R.string.onboarding_legal_title_privacy)

        // The page content stays hidden behind the progress bar until onPageFinished below swaps
        // their visibility.
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                when {
                    request?.url.toString().startsWith("mailto:") -> {
                        startActivity(Intent(Intent.ACTION_SENDTO, request?.url))
                    }
                    request?.url.toString().startsWith("tel:") -> {
                        startActivity(Intent(Intent.ACTION_DIAL, request?.url))
                    }
                    else -> {
                        view?.loadUrl(request?.url.toString())
                    }
                }

                // Returning true tells the WebView that this client has handled the request, so
                // ordinary links are shown only through the loadUrl call above.
                return true
            }

            // This runs for every page that finishes loading, including links followed inside the
            // view, and each time it leaves the content shown.
            override fun onPageFinished(view: WebView?, url: String?) {
                progressBar.visibility = View.GONE
                contentContainer.visibility = View.VISIBLE
            }
        }

        disclaimerText.text = getString(R.string.onboarding_legal_disclaimer_privacy)
        acceptButton.text = getString(R.string.onboarding_legal_next_button)
        acceptButton.setOnClickListener {
            viewModel.privacyPolicyAcceptedClicked()
        }

        webView.loadUrl("https://app.example/students/privacy")

        // LiveData hands a new observer its current value. If acceptance was already recorded
        // before the view was created again, the fragment moves on at once.
        viewModel.getLiveData().observe(this, Observer {
            if (it.hasAcceptedPrivacyPolicy) {
                advanceToNextFragment()
            }
        })
    }

    /**
     * The host activity replaces this page with the university email step.
     */
    private fun advanceToNextFragment() {
        (requireActivity() as OnboardingPagerActivity).setFragment(UniversityEmailFragment.create())
    }

}
