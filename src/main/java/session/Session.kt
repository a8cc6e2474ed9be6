package session

import org.koin.core.annotation.KoinInternalApi
import org.koin.core.instance.InstanceFactory
import org.koin.core.module.Module

/** Koin's module under the name the DI files use. */
public typealias Session = Module

/**
 * Indexes a definition under its type, qualifier and scope qualifier; a repeat registration of the
 * same key replaces the earlier one.
 */
@OptIn(KoinInternalApi::class)
public fun Session.register(envelope: InstanceFactory<*>) {
    indexPrimaryType(envelope)
}
