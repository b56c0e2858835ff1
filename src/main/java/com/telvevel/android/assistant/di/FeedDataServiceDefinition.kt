/*
 * Koin definition that resolves a FeedAPIClient and a SharedPreferencesService from the scope and
 * wraps them in a new FeedDataService.
 */
package com.telvevel.android.assistant.di

import com.telvevel.android.assistant.data.api.FeedAPIClient
import com.telvevel.android.assistant.data.dataservices.FeedDataService
import com.telvevel.android.assistant.data.dataservices.SharedPreferencesService

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * The DefinitionParameters argument is unused, so every input comes from the graph.
 */
internal val feedDataServiceDefinition : Scope.(DefinitionParameters) -> FeedDataService = {
    val client : FeedAPIClient = get()
    val service : SharedPreferencesService = get()

    FeedDataService(client, service)
}
