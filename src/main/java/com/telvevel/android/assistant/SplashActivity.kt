/*
 * Acts as the launch router: it reads the onboarding flag from shared preferences and starts
 * either the main feed or the onboarding flow.
 */
package com.telvevel.android.assistant

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.telvevel.android.assistant.data.dataservices.SharedPreferencesService
import com.telvevel.android.assistant.features.mainfeed.MainFeedActivity
import com.telvevel.android.assistant.features.onboarding.OnboardingLaunchActivity
import org.koin.android.ext.android.inject

class SplashActivity : AppCompatActivity() {

    val sharedPreferencesService: SharedPreferencesService by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The flag comes from the injected preferences service, so Koin must already be running.
        if (sharedPreferencesService.isOnboarded()) {
            startActivity(MainFeedActivity.create(this))
        } else {
            startActivity(OnboardingLaunchActivity.create(this))
        }
    }


    companion object {

        /**
         * Builds an explicit intent so other screens can reopen this router.
         */
        fun create(context: Context): Intent {
            return Intent(context, SplashActivity::class.java)
        }
    }
}
