/*
 * Shows the terms page in a web view during onboarding and moves on to the privacy policy step
 * once the user accepts. onViewCreated sets up a WebViewClient, fills in the texts, wires the
 * accept button to the view model and starts the page load. It then observes the view model's
 * LiveData. A state with hasAcceptedTermsAndConditions set makes the hosting
 * OnboardingPagerActivity swap in PrivacyPolicyFragment. The fragment must be hosted by
 * OnboardingPagerActivity, since both onResume and the advance step cast the activity to it.
 */
package com.telvevel.android.assistant.features.onboarding.onboardingpager.fragments.termsandconditions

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
import com.telvevel.android.assistant.features.onboarding.onboardingpager.fragments.privacypolicy.PrivacyPolicyFragment

import org.koin.androidx.viewmodel.ext.android.getViewModel

class TermsAndConditionsFragment : Fragment() {

    /**
     * Koin resolves the view model on first access, which happens in onViewCreated through the
     * click listener and the observe call.
     */
    private val viewModel: TermsAndConditionsViewModel by lazy {
        getViewModel<TermsAndConditionsViewModel>()
    }

    private val disclaimerText: TextView by bindView(R.id.txt_disclaimer)
    private val acceptButton: Button by bindView(R.id.btn_accept)
    private val webView: WebView by bindView(R.id.web_terms_privacy)
    private val progressBar: ProgressBar by bindView(R.id.progress_loading_url)
    private val contentContainer: LinearLayout by bindView(R.id.lin_content_container)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_legal_webview, container, false)

    /**
     * Runs on every resume, so the shared toolbar shows this page's title again whenever the
     * fragment returns to the front.
     */
    override fun onResume() {
        super.onResume()

        (requireActivity() as OnboardingPagerActivity).setToolbarTitle(R.string.onboarding_legal_title_terms)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        webView.webViewClient = object : WebViewClient() {

            // Mail and phone links go to other apps; everything else stays in the web view.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                when {
                    request?.url.toString().startsWith("mailto:") -> startActivity(
                        Intent(Intent.ACTION_SENDTO, request?.url)
                    )
                    request?.url.toString().startsWith("tel:") -> startActivity(
                        Intent(Intent.ACTION_DIAL, request?.url)
                    )
                    else -> view?.loadUrl(request?.url.toString())
                }
                // Returning true marks every request as handled here, so ordinary links load in
                // this same view through loadUrl rather than the default path.
                return true
            }

            // This fires for every finished page, including ones reached through links, and swaps
            // the loading indicator for the content.
            override fun onPageFinished(view: WebView?, url: String?) {
                progressBar.visibility = View.GONE
                contentContainer.visibility = View.VISIBLE
            }
        }

        disclaimerText.text = getString(R.string.onboarding_legal_disclaimer_terms)
        acceptButton.text = getString(R.string.onboarding_legal_next_button)
        acceptButton.setOnClickListener { viewModel.termsAcceptedClicked() }

        webView.loadUrl("https://app.studyhelper.example/students/terms")

        // The view model sets its value in init, so the observer receives the current state at
        // once; if acceptance is already recorded, the fragment advances immediately.
        viewModel.getLiveData().observe(this, Observer {
            if (it.hasAcceptedTermsAndConditions) {
                advanceToNextFragment()
            }
        })
    }

    private fun advanceToNextFragment() {
        (requireActivity() as OnboardingPagerActivity).setFragment(PrivacyPolicyFragment.create())
    }

    companion object {

        fun create(): Fragment = TermsAndConditionsFragment()
    }
}
