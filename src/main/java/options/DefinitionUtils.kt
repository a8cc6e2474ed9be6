package options

import org.koin.core.definition.KoinDefinition
import org.koin.core.module.dsl.onOptions

/** Koin's onOptions, taking the option body as a plain function of the bean definition. */
object DefinitionUtils {
    /**
     * The bean definition reaches options untyped, as the receiver of onOptions.
     */
    fun <T> applyOptions(definition: KoinDefinition<T>, options: (Any?) -> Any?): KoinDefinition<T> =
        definition.onOptions { options(this) }
}
