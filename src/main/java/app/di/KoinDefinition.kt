@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.di

import org.koin.core.instance.SingleInstanceFactory
import org.koin.core.module.Module
import org.koin.core.qualifier.Qualifier
import org.koin.core.registry.ScopeRegistry

/**
 * Pairs a Koin module with one registered definition so options can be applied to it.
 */
data class KoinDefinition(
    val module: Module,
    val factory: SingleInstanceFactory<*>,
)

/** The qualifier of Koin's root scope, where every definition of these modules lives. */
val ScopeRegistry.Companion.root: Qualifier get() = rootScopeQualifier
