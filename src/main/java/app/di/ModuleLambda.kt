/*
 * Bundles many small one-argument callbacks into one Function1 class, with an integer tag choosing
 * which body runs. Some tags are kotlinx.serialization helpers: serializer lookup, printing one
 * JSON object entry, and describing the JsonElement subtypes. Others map WorkManager rows, default
 * a null Long or test for null. Tags 10, 12 and the fallback branch are Koin module bodies that
 * register definitions in the root scope, and tags 13 and 14 are option callbacks passed to
 * DefinitionUtils.applyOptions to add secondary types. The file-level suppressions and opt-in give
 * access to internal library members such as printQuoted.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package app.di

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.emptyPreferences
import androidx.work.impl.model.WorkSpec
import com.application.pwa.App
import com.application.pwa.AppViewModel
import com.application.pwa.bottomsheet.hostConfig.HostConfigViewModel
import com.application.pwa.datastore.AppDataStore
import com.application.pwa.network.ApiHostProvider
import com.application.pwa.network.ApiService
import com.application.pwa.network.AppHostProvider
import com.google.gson.Gson
import config.ConfigValidator
import connectivity.ConnectivityTracker
import domain.StandaloneHandler
import location.LocationFetcher
import location.LocationStateHolder
import location.RefreshLocationUseCase
import org.koin.core.instance.FactoryInstanceFactory
import org.koin.core.instance.SingleInstanceFactory
import org.koin.core.module.Module
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.json.JsonElement
import app.core.LazyProvider
import app.di.modules.AppModuleDefinitions
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.json.internal.printQuoted
import kotlinx.serialization.serializer
import kotlinx.serialization.serializerOrNull
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope
import module.ModuleFactory
import options.DefinitionUtils
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.KoinDefinition
import org.koin.core.definition.Kind
import preferences.AppPreferenceStore
import org.koin.core.qualifier.StringQualifier
import registration.ModuleRegistrar
import org.koin.core.registry.ScopeRegistry
import session.register
import settings.SettingsRepository
import unnamed.SecureTokenStore

/** Several small function bodies in one class; [tag] selects which one [invoke] runs. */
class ModuleLambda(val tag: Int) : Function1<Any?, Any?> {
    /**
     * Each branch casts its argument to the type that branch needs, so a wrong argument type
     * throws ClassCastException. Tags 8, 10, 12, 13, 14 and the fallback return Unit because they
     * only act on their argument.
     */
    override operator fun invoke(it: Any?): Any? = when (tag) {
        // Unlike tags 4 and 5, this throws SerializationException when the class has no serializer
        // instead of returning null.
        0 -> (it as KClass<*>).serializer()
        // Hands back a fresh iterator over the given iterable, so each call starts from the first
        // element.
        1 -> (it as Iterable<*>).iterator()
        // Identity: the argument is returned unchanged.
        2 -> it
        // Returns a Boolean that is true only for a null argument.
        3 -> it == null
        // The class's own serializer wins; only when none exists and the class is an interface is
        // a polymorphic one built, otherwise the result is null.
        4 -> (it as KClass<*>).serializerOrNull() ?: if (it.java.isInterface) PolymorphicSerializer(it) else null
        // Same lookup as tag 4, with a found serializer made nullable; null passes through
        // unchanged when no serializer applies.
        5 -> ((it as KClass<*>).serializerOrNull() ?: if (it.java.isInterface) PolymorphicSerializer(it) else null)?.let { it.nullable }
        // The cast to a list of WorkInfoPojo is unchecked because of erasure, so only a non-List
        // argument fails here; the conversion itself is done by WorkManager's WORK_INFO_MAPPER.
        6 -> WorkSpec.WORK_INFO_MAPPER.apply(it as List<WorkSpec.WorkInfoPojo>)
        // A null Long becomes 0L and any other Long passes through, so null gives 0L and 7L gives
        // 7L; a non-Long argument throws.
        7 -> it as Long? ?: 0L
        // Adds five elements to a class descriptor builder. Element indices follow call order, so
        // JsonPrimitive is index 0 and JsonArray index 4, and reordering these calls would shift
        // every index. Each element's descriptor comes from a LazyProvider built with tags 6 to
        // 10.
        8 -> {
            (it as ClassSerialDescriptorBuilder).element("JsonPrimitive", LazyProvider(6).invoke() as SerialDescriptor)
            it.element("JsonNull", LazyProvider(7).invoke() as SerialDescriptor)
            it.element("JsonLiteral", LazyProvider(8).invoke() as SerialDescriptor)
            it.element("JsonObject", LazyProvider(9).invoke() as SerialDescriptor)
            it.element("JsonArray", LazyProvider(10).invoke() as SerialDescriptor)
            Unit
        }
        9 -> {
            // Only String keys and JsonElement values are accepted; any other entry type
            // throws on the casts below.
            val (key, value) = it as Map.Entry<*, *>
            val jsonKey = key as String
            val jsonElement = value as JsonElement
            // A fresh builder is used for every entry, so no text carries over between calls.
            val builder = StringBuilder()
            // The key is written quoted before the colon, and the value is appended via its
            // own toString, giving one "key:value" fragment per entry.
            builder.printQuoted(jsonKey)
            // Example: the entry "a" to JsonPrimitive(1) gives "a":1, with the key quoted and
            // escaped by printQuoted.
            builder
                .append(':')
                .append(jsonElement)
                .toString()
        }
        // Registers eight root-scope definitions in this order. The two view models use
        // FactoryInstanceFactory, so each lookup builds a new one, while the other six are
        // singletons created once and then reused.
        10 -> {
            val module = it as Module

            // Every registration here passes no qualifier and an empty secondary-type list, so
            // each is found by its primary class alone; creation logic comes from an
            // AppModuleDefinitions instance with tags 4 to 11.
            module.register(
                SingleInstanceFactory(
                    BeanDefinition(
                        ScopeRegistry.root,
                        AppDataStore::class,
                        null,
                        AppModuleDefinitions(4),
                        Kind.Singleton,
                        emptyList(),
                    ),
                ),
            )
            module.register(
                SingleInstanceFactory(
                    BeanDefinition(
                        ScopeRegistry.root,
                        SecureTokenStore::class,
                        null,
                        AppModuleDefinitions(5),
                        Kind.Singleton,
                        emptyList(),
                    ),
                ),
            )
            module.register(
                SingleInstanceFactory(
                    BeanDefinition(
                        ScopeRegistry.root,
                        App::class,
                        null,
                        AppModuleDefinitions(6),
                        Kind.Singleton,
                        emptyList(),
                    ),
                ),
            )
            module.register(
                FactoryInstanceFactory(
                    BeanDefinition(
                        ScopeRegistry.root,
                        AppViewModel::class,
                        null,
                        AppModuleDefinitions(7),
                        Kind.Factory,
                        emptyList(),
                    ),
                ),
            )
            module.register(
                FactoryInstanceFactory(
                    BeanDefinition(
                        ScopeRegistry.root,
                        HostConfigViewModel::class,
                        null,
                        AppModuleDefinitions(8),
                        Kind.Factory,
                        emptyList(),
                    ),
                ),
            )
            // The type is the raw DataStore class, so lookups match DataStore of any element type.
            module.register(
                SingleInstanceFactory(
                    BeanDefinition(
                        ScopeRegistry.root,
                        DataStore::class,
                        null,
                        AppModuleDefinitions(9),
                        Kind.Singleton,
                        emptyList(),
                    ),
                ),
            )
            module.register(
                SingleInstanceFactory(
                    BeanDefinition(
                        ScopeRegistry.root,
                        SettingsRepository::class,
                        null,
                        AppModuleDefinitions(10),
                        Kind.Singleton,
                        emptyList(),
                    ),
                ),
            )
            // The only definition here with a StringQualifier, so it is looked up as "IOScope"
            // rather than by type alone.
            module.register(
                SingleInstanceFactory(
                    BeanDefinition(ScopeRegistry.root, CoroutineScope::class, StringQualifier("IOScope"), AppModuleDefinitions(11), Kind.Singleton, emptyList()),
                ),
            )
            Unit
        }
        // Ignores its argument and returns a Preferences with no keys.
        11 -> emptyPreferences()
        // Registers eight root-scope singletons. Two of them also pass through
        // DefinitionUtils.applyOptions right after they are registered, each paired with its
        // module in a KoinDefinition.
        12 -> {
            val module = it as Module

            module.register(
                SingleInstanceFactory(
                    BeanDefinition(
                        ScopeRegistry.root,
                        AppPreferenceStore::class,
                        null,
                        AppModuleDefinitions(12),
                        Kind.Singleton,
                        emptyList(),
                    ),
                ),
            )
            // The factory is kept in a variable because the same instance must be both registered
            // and handed to applyOptions.
            val connectivityFactory = SingleInstanceFactory(
                BeanDefinition(
                    ScopeRegistry.root,
                    ConnectivityTracker::class,
                    null,
                    ModuleFactory(0),
                    Kind.Singleton,
                    emptyList(),
                ),
            )
            module.register(connectivityFactory)
            // Tag 13 is the option callback, which appends ModuleRegistrar to this definition's
            // secondary types.
            DefinitionUtils.applyOptions(KoinDefinition(module, connectivityFactory), ModuleLambda(13))
            // AppPreferenceStore is registered a second time here with a different factory; which
            // of the two definitions is used for the type depends on how Module.register handles
            // a repeat registration.
            val preferenceFactory = SingleInstanceFactory(
                BeanDefinition(
                    ScopeRegistry.root,
                    AppPreferenceStore::class,
                    null,
                    ModuleFactory(1),
                    Kind.Singleton,
                    emptyList(),
                ),
            )
            module.register(preferenceFactory)
            // Tag 14 is the option callback here, appending ConfigValidator to the secondary types
            // of this AppPreferenceStore definition.
            DefinitionUtils.applyOptions(KoinDefinition(module, preferenceFactory), ModuleLambda(14))
            module.register(
                SingleInstanceFactory(
                    BeanDefinition(
                        ScopeRegistry.root,
                        StandaloneHandler::class,
                        null,
                        AppModuleDefinitions(13),
                        Kind.Singleton,
                        emptyList(),
                    ),
                ),
            )
            module.register(
                SingleInstanceFactory(
                    BeanDefinition(
                        ScopeRegistry.root,
                        LocationStateHolder::class,
                        null,
                        AppModuleDefinitions(14),
                        Kind.Singleton,
                        emptyList(),
                    ),
                ),
            )
            module.register(
                SingleInstanceFactory(
                    BeanDefinition(
                        ScopeRegistry.root,
                        RefreshLocationUseCase::class,
                        null,
                        AppModuleDefinitions(15),
                        Kind.Singleton,
                        emptyList(),
                    ),
                ),
            )
            module.register(
                SingleInstanceFactory(
                    BeanDefinition(
                        ScopeRegistry.root,
                        LocationFetcher::class,
                        null,
                        AppModuleDefinitions(16),
                        Kind.Singleton,
                        emptyList(),
                    ),
                ),
            )
            // LocationStateHolder is registered again with factory tag 17, alongside the earlier
            // tag 14 definition for the same type and qualifier.
            module.register(
                SingleInstanceFactory(
                    BeanDefinition(
                        ScopeRegistry.root,
                        LocationStateHolder::class,
                        null,
                        AppModuleDefinitions(17),
                        Kind.Singleton,
                        emptyList(),
                    ),
                ),
            )
            Unit
        }
        // Expects a BeanDefinition; the list is rebuilt with + and reassigned, so earlier
        // secondary types stay. Example: an empty list becomes [ModuleRegistrar], and running the
        // option twice lists it twice.
        13 -> {
            val definition = it as BeanDefinition<*>
            definition.secondaryTypes = definition.secondaryTypes + ModuleRegistrar::class
            Unit
        }
        // Same pattern as tag 13 with ConfigValidator: [] becomes [ConfigValidator].
        14 -> {
            val definition = it as BeanDefinition<*>
            definition.secondaryTypes = definition.secondaryTypes + ConfigValidator::class
            Unit
        }
        else -> {
            // Any tag not listed above lands here, so an unknown tag is treated as a
            // network-module registration and needs a Module argument.
            val module = it as Module

            // Gson and ApiService are registered as factories, so every lookup creates a new
            // instance, unlike the two host providers below.
            module.register(
                FactoryInstanceFactory(
                    BeanDefinition(
                        ScopeRegistry.root,
                        Gson::class,
                        null,
                        AppModuleDefinitions(18),
                        Kind.Factory,
                        emptyList(),
                    ),
                ),
            )
            module.register(
                FactoryInstanceFactory(
                    BeanDefinition(
                        ScopeRegistry.root,
                        ApiService::class,
                        null,
                        AppModuleDefinitions(19),
                        Kind.Factory,
                        emptyList(),
                    ),
                ),
            )
            // The two host providers are singletons, created on first lookup and shared
            // afterwards, with creation tags 20 and 21.
            module.register(
                SingleInstanceFactory(
                    BeanDefinition(
                        ScopeRegistry.root,
                        AppHostProvider::class,
                        null,
                        AppModuleDefinitions(20),
                        Kind.Singleton,
                        emptyList(),
                    ),
                ),
            )
            module.register(
                SingleInstanceFactory(
                    BeanDefinition(
                        ScopeRegistry.root,
                        ApiHostProvider::class,
                        null,
                        AppModuleDefinitions(21),
                        Kind.Singleton,
                        emptyList(),
                    ),
                ),
            )
            // Unit is returned because this branch only registers definitions on the given module.
            Unit
        }
    }
}
