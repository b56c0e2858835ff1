/*
 * Koin definition that builds an OnboardingDataService from three dependencies resolved from the
 * scope: the shared-preferences service, the authentication API client and the student API client.
 */
package com.telvevel.android.assistant.di

import com.telvevel.android.assistant.data.api.AuthenticationAPIClient
import com.telvevel.android.assistant.data.api.StudentAPIClient
import com.telvevel.android.assistant.data.dataservices.OnboardingDataService
import com.telvevel.android.assistant.data.dataservices.SharedPreferencesService

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Arguments are passed preferences first, then the authentication and student clients, unlike the
 * client-first order of the analytics and feed definitions.
 */
internal val onboardingDataServiceDefinition: Scope.(DefinitionParameters) -> OnboardingDataService = {

    val service : SharedPreferencesService = get()
    val authenticationClient : AuthenticationAPIClient = get()
    val studentClient : StudentAPIClient = get()

    OnboardingDataService(service, authenticationClient, studentClient)
}
