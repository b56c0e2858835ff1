/*
 * Koin definition that opens the app's private preferences file and pairs it with a Gson instance
 * to build a SharedPreferencesService.
 */
package com.telvevel.android.assistant.di

import android.content.Context
import android.content.SharedPreferences

import com.telvevel.android.assistant.data.dataservices.SharedPreferencesService
import com.google.gson.Gson

import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * androidApplication() throws unless the Android context was registered with Koin at startup, and
 * each run of this definition creates a separate Gson.
 */
internal val sharedPreferencesServiceDefinition : Scope.(DefinitionParameters) -> SharedPreferencesService = {
    val sharedPreferences: SharedPreferences = androidApplication().getSharedPreferences("local_prefs", Context.MODE_PRIVATE)
    val gson = Gson()

    SharedPreferencesService(sharedPreferences, gson)
}
