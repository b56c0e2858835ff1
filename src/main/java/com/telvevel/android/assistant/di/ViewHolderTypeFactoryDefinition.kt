/*
 * Supplies a ViewHolderTypeFactoryImplementation to Koin with no dependencies.
 */
package com.telvevel.android.assistant.di

import com.telvevel.android.assistant.viewholders.ViewHolderTypeFactoryImplementation
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ViewHolderTypeFactoryDefinition : Function2<Scope, DefinitionParameters, ViewHolderTypeFactoryImplementation> {
  /**
   * Neither the scope nor the parameters are used; the constructor call takes no arguments.
   */
  override fun invoke(scope: Scope, parameters: DefinitionParameters): ViewHolderTypeFactoryImplementation =
        ViewHolderTypeFactoryImplementation(
        )
}
