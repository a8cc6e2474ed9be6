package session

import org.koin.core.annotation.KoinInternalApi
import org.koin.core.instance.InstanceFactory
import org.koin.core.module.Module

/**
 * Indexes a definition under its type, qualifier and scope qualifier; a repeat registration of the
 * same key replaces the earlier one.
 */
@OptIn(KoinInternalApi::class)
public fun Module.register(envelope: InstanceFactory<*>) {
    indexPrimaryType(envelope)
}
