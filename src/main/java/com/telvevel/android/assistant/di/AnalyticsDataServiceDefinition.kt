/*
 * Koin definition that builds an AnalyticsDataService from an analytics API client and the
 * shared-preferences service, both resolved from the current scope, and ignores any definition
 * parameters passed in.
 */
package com.telvevel.android.assistant.di

import com.telvevel.android.assistant.data.api.AnalyticsAPIClient
import com.telvevel.android.assistant.data.dataservices.AnalyticsDataService
import com.telvevel.android.assistant.data.dataservices.SharedPreferencesService

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Each get() throws at resolution time if the graph has no definition for that type.
 */
internal val analyticsDataServiceDefinition: Scope.(DefinitionParameters) -> AnalyticsDataService = {
    val client : AnalyticsAPIClient = get()
    val service : SharedPreferencesService = get()

    AnalyticsDataService(client, service)
}
