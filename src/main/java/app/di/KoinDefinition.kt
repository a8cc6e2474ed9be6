package app.di

import definition.SingleDefinitionWrapper
import session.Session

/**
 * Pairs a session with one registered definition so options can be applied to it.
 */
data class KoinDefinition(
    val module: Session,
    val factory: SingleDefinitionWrapper,
)
