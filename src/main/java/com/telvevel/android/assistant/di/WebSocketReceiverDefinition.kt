/*
 * Koin definition that builds a WebSocketReceiver with no dependencies and ignores its definition
 * parameters.
 */
package com.telvevel.android.assistant.di

import com.telvevel.android.assistant.data.websockets.WebSocketReceiver

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal val webSocketReceiverDefinition: Scope.(DefinitionParameters) -> WebSocketReceiver = {
    WebSocketReceiver()
}
