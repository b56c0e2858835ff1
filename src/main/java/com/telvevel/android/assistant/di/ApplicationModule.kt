package com.telvevel.android.assistant.di

import com.telvevel.android.assistant.data.dataservices.AnalyticsDataService
import com.telvevel.android.assistant.data.dataservices.ConversationDataService
import com.telvevel.android.assistant.data.dataservices.FeedDataService
import com.telvevel.android.assistant.data.dataservices.OnboardingDataService
import com.telvevel.android.assistant.data.dataservices.SharedPreferencesService
import com.telvevel.android.assistant.data.websockets.WebSocketConnection
import com.telvevel.android.assistant.data.websockets.WebSocketReceiver
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/**
 * Every binding is a Koin single, so each service is created once on first request and shared
 * app-wide. Each get() is resolved by the constructor parameter's type, so two parameters of one
 * type receive the same instance.
 */
val serviceModule = module {
    // androidContext() only works if the Koin start-up call registered a Context; otherwise
    // creating this service fails.
    single { SharedPreferencesService(androidContext()) }
    single { AnalyticsDataService(get()) }
    single { WebSocketReceiver(get()) }
    single { OnboardingDataService(get(), get()) }
    single { FeedDataService(get(), get()) }
    single { ConversationDataService(get(), get()) }
    single { WebSocketConnection(get(), get()) }
}
