package com.telvevel.android.assistant.di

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
import com.telvevel.android.assistant.data.dataservices.SharedPreferencesService
import com.telvevel.android.assistant.features.mainfeed.MainFeedPresenter
import com.telvevel.android.assistant.features.onboarding.onboardingpager.fragments.degreesegment.DegreeSegmentViewModel
import com.telvevel.android.assistant.features.onboarding.onboardingpager.fragments.yearsegment.YearsSegmentViewModel

import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import org.koin.dsl.module

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Each of these is a single, so one instance lives for the whole app and its state is shared by
 * every screen that injects it.
 */
val presenterModule = module {
    single { MainFeedPresenter(get(), get(), get(), get()) }
    single { DegreeSegmentViewModel(get()) }
    single { YearsSegmentViewModel(get()) }
}

val serviceModule = module {

}

val dataModule = module {
    // A factory builds a new client, Retrofit and OkHttpClient on each injection; it has no stored
    // token, so it uses the client without the auth interceptor.
    factory { AuthenticationAPIClient(getRetrofit(getOkHttp(), AuthenticationAPI::class.java)) }
    // Each single builds its own OkHttpClient, so these clients share neither connection pool nor
    // thread pool.
    single { AnalyticsAPIClient(getRetrofit(getAuthOkHttp(get()), AnalyticsAPI::class.java)) }
    single { StudentAPIClient(getRetrofit(getAuthOkHttp(get()), StudentAPI::class.java)) }
    single { FeedAPIClient(getRetrofit(getAuthOkHttp(get()), FeedAPI::class.java)) }
    single { ConversationAPIClient(getRetrofit(getAuthOkHttp(get()), ConversationAPI::class.java)) }
}

val appModule = listOf(presenterModule, serviceModule, dataModule)

/**
 * Every call builds a separate Retrofit instance on the given client.
 */
private fun <T> getRetrofit(okHttpClient: OkHttpClient, clazz: Class<T>): T =
        Retrofit.Builder()
                .baseUrl("https://app.telvevel.com")
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(clazz)

/**
 * Each timeout applies to its own phase, so a slow call may take longer than 8 seconds in total.
 */
fun getOkHttp(): OkHttpClient {
    val interceptor = HttpLoggingInterceptor()
    interceptor.level = HttpLoggingInterceptor.Level.BODY
    return OkHttpClient.Builder()
            .connectTimeout(8, TimeUnit.SECONDS)
            .writeTimeout(8, TimeUnit.SECONDS)
            .readTimeout(8, TimeUnit.SECONDS)
            .addInterceptor(interceptor)
            .build()
}

fun getAuthOkHttp(sharedPreferencesService: SharedPreferencesService): OkHttpClient {

    val authInterceptor = Interceptor { chain ->
        val newRequest = chain.request().newBuilder()
                .addHeader("Authorization",
                        String.format("Bearer %s",
                                sharedPreferencesService.getObject(
                                        "auth_token", String::class.java)))
                .build()
        // The token is read from preferences on every request, so a token saved after login is
        // used without rebuilding this client.
        chain.proceed(newRequest)
    }

    val interceptor = HttpLoggingInterceptor()
    interceptor.level = HttpLoggingInterceptor.Level.BODY
    // Keep the bearer token out of the request log
    interceptor.redactHeader("Authorization")

    // The auth interceptor is added before the logger, so the logged request already carries the
    // Authorization header; the redaction above is what keeps its value out of the log.
    return OkHttpClient.Builder()
            .connectTimeout(8, TimeUnit.SECONDS)
            .writeTimeout(8, TimeUnit.SECONDS)
            .readTimeout(8, TimeUnit.SECONDS)
            .addInterceptor(authInterceptor)
            .addInterceptor(interceptor)
            .build()
}
