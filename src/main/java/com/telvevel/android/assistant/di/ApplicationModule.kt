/*
 * Wires the app's Koin dependency graph: service singletons, Retrofit API clients and the OkHttp
 * clients behind them. Each API client wraps a proxy from getRetrofit, which shares one base URL,
 * the RxJava2 call adapter and the Gson converter. The authentication client runs on a plain
 * OkHttp client, while the analytics, student, feed and conversation clients use one that adds a
 * bearer token read from shared preferences. Both OkHttp clients use 8-second timeouts, a network
 * check backed by MainApplication and body-level logging.
 */
package com.telvevel.android.assistant.di

import com.telvevel.android.assistant.MainApplication
import com.telvevel.android.assistant.data.Constants
import com.telvevel.android.assistant.data.api.AnalyticsAPI
import com.telvevel.android.assistant.data.api.AnalyticsAPIClient
import com.telvevel.android.assistant.data.api.AuthenticationAPI
import com.telvevel.android.assistant.data.api.AuthenticationAPIClient
import com.telvevel.android.assistant.data.api.ConversationAPI
import com.telvevel.android.assistant.data.api.ConversationAPIClient
import com.telvevel.android.assistant.data.api.FeedAPI
import com.telvevel.android.assistant.data.api.FeedAPIClient
import com.telvevel.android.assistant.data.api.StudentAPI
import com.telvevel.android.assistant.data.api.StudentAPIClient
import com.telvevel.android.assistant.data.dataservices.ConversationDataService
import com.telvevel.android.assistant.data.dataservices.SharedPreferencesService
import com.telvevel.android.assistant.data.websockets.WebSocketConnection
import com.telvevel.android.assistant.utility.NetworkConnectionInterceptor

import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

val serviceModule = module {
    // androidApplication() only works if the Koin start-up call registered the Application;
    // otherwise creating the preferences service fails.
    single(definition = sharedPreferencesServiceDefinition)
    single(definition = analyticsDataServiceDefinition)
    single(definition = webSocketReceiverDefinition)
    single(definition = onboardingDataServiceDefinition)
    single(definition = feedDataServiceDefinition)
    single { ConversationDataService(get(), get()) }
    // Both constructor arguments are resolved by type from the loaded modules the first time this
    // singleton is requested.
    single { WebSocketConnection(get(), get()) }
}

val dataModule = module {
    // Declared as a factory, so each lookup builds a new OkHttp client, Retrofit instance and API
    // client, unlike the singles below, which are built once.
    factory { AuthenticationAPIClient(getRetrofit(getOkHttp(androidApplication() as MainApplication), AuthenticationAPI::class.java)) }
    // get() supplies the SharedPreferencesService from serviceModule. The client lives for the
    // whole app, but the token is read on every request, so a token saved later still applies.
    single { AnalyticsAPIClient(getRetrofit(getAuthOkHttp(get(), androidApplication() as MainApplication), AnalyticsAPI::class.java)) }
    single { StudentAPIClient(getRetrofit(getAuthOkHttp(get(), androidApplication() as MainApplication), StudentAPI::class.java)) }
    single { FeedAPIClient(getRetrofit(getAuthOkHttp(get(), androidApplication() as MainApplication), FeedAPI::class.java)) }
    single { ConversationAPIClient(getRetrofit(getAuthOkHttp(get(), androidApplication() as MainApplication), ConversationAPI::class.java)) }
}

/**
 * dataModule depends on serviceModule through get(), so both must be loaded together.
 */
val appModule = listOf(module(moduleDeclaration = presenterModule), serviceModule, dataModule)

/**
 * Builds a new Retrofit for each call. create returns a proxy that implements the interface, where
 * Gson maps JSON bodies and the RxJava2 adapter allows Rx return types.
 */
private fun <T> getRetrofit(okHttpClient: OkHttpClient, clazz: Class<T>): T =
        Retrofit.Builder()
                .baseUrl(Constants.API_URL)
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(clazz)

/**
 * Interceptors run in the order they are added, so the network check sees each request before the
 * logger does.
 */
fun getOkHttp(mainApplication: MainApplication): OkHttpClient {
    val interceptor = HttpLoggingInterceptor()
    interceptor.level = HttpLoggingInterceptor.Level.BODY
    return OkHttpClient.Builder()
            .connectTimeout(8, TimeUnit.SECONDS)
            .writeTimeout(8, TimeUnit.SECONDS)
            .readTimeout(8, TimeUnit.SECONDS)
            .addInterceptor(getNetworkConnectionInterceptor(mainApplication))
            .addInterceptor(interceptor)
            .build()
}

fun getAuthOkHttp(sharedPreferencesService: SharedPreferencesService, mainApplication: MainApplication): OkHttpClient {

    // String.format writes "Bearer null" if getObject returns null.
    val authInterceptor = Interceptor { chain ->
        val newRequest = chain.request().newBuilder()
                .addHeader("Authorization",
                        String.format("Bearer %s",
                                sharedPreferencesService.getObject(
                                        "auth_token", String::class.java)))
                .build()
        // proceed hands the rebuilt request to the next interceptor, so the logger below sees the
        // added header.
        chain.proceed(newRequest)
    }

    val interceptor = HttpLoggingInterceptor()
    interceptor.level = HttpLoggingInterceptor.Level.BODY
    // Keep the bearer token out of the request log
    interceptor.redactHeader("Authorization")

    // The auth interceptor comes first, so every later interceptor, including the redacting
    // logger, sees the Authorization header.
    return OkHttpClient.Builder()
            .connectTimeout(8, TimeUnit.SECONDS)
            .writeTimeout(8, TimeUnit.SECONDS)
            .readTimeout(8, TimeUnit.SECONDS)
            .addInterceptor(authInterceptor)
            .addInterceptor(getNetworkConnectionInterceptor(mainApplication))
            .addInterceptor(interceptor)
            .build()
}

/**
 * Cuts every call short while the application reports no network, and lets it tell the user.
 */
private fun getNetworkConnectionInterceptor(mainApplication: MainApplication) =
        object : NetworkConnectionInterceptor() {
            // Both hooks read the application at call time, so a change in connectivity takes
            // effect on the next request without rebuilding the client.
            override fun isInternetAvailable() = mainApplication.isInternetAvailable

            override fun onInternetUnavailable() = mainApplication.onNetworkUnavailable()
        }
