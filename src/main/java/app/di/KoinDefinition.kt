@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.di

import org.koin.core.qualifier.Qualifier
import org.koin.core.registry.ScopeRegistry

/**
 * Pairs a session with one registered definition so options can be applied to it: Koin's own.
 */
typealias KoinDefinition<R> = org.koin.core.definition.KoinDefinition<R>

/** The qualifier of Koin's root scope, where every definition of these modules lives. */
val ScopeRegistry.Companion.root: Qualifier get() = rootScopeQualifier
