/*
 * One invokable class bundles many two-argument bodies, and the index given at construction picks
 * which one runs. Indexes 0 and 1 look up kotlinx serializers for a class with type arguments.
 * Indexes 2 and 3 are fold steps over coroutine context elements. Every other index treats o1 as a
 * Koin Scope, resolves dependencies from it and builds one object: data stores, view models,
 * location helpers, Gson, a Retrofit ApiService or host providers. Each branch casts its arguments
 * unchecked, so the caller must pass the types that branch expects, or a ClassCastException
 * follows.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package app.di.modules

import android.app.Application
import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.SharedPreferencesMigration
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.preferencesDataStoreFile
import com.application.pwa.App
import com.application.pwa.AppViewModel
import com.application.pwa.bottomsheet.hostConfig.HostConfigViewModel
import com.application.pwa.datastore.AppDataStore
import com.application.pwa.network.ApiHostProvider
import com.application.pwa.network.ApiService
import com.application.pwa.network.AppHostProvider
import com.application.pwa.network.HeaderInterceptor
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.internal.Excluder
import domain.StandaloneHandler
import java.net.Proxy
import java.util.ArrayDeque
import java.util.Collections
import java.util.Objects
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CombinedContext
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import location.LocationFetcher
import location.LocationStateHolder
import location.RefreshLocationUseCase
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.modules.EmptySerializersModule
import kotlinx.serialization.parametrizedSerializerOrNull
import kotlinx.serialization.serializersForParameters
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import org.koin.android.error.MissingAndroidContextException
import org.koin.core.error.NoDefinitionFoundException
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope
import preferences.AppPreferenceStore
import registration.ModuleRegistrar
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import support.SingleComponent
import unnamed.SecureTokenStore

/*
 * Two-argument lambda bodies grouped in one class; the index picks the body to run.
 */
class AppModuleDefinitions(val index: Int) : (Any?, Any?) -> Any? {

    /**
     * Each call runs exactly one branch. Any index not matched by 0 to 20 falls to the else
     * branch, so an out-of-range index still returns an ApiHostProvider instead of failing.
     */
    override fun invoke(o1: Any?, o2: Any?): Any? {
        when (index) {
            0 -> {
                val clazz = o1 as KClass<Any>
                val types = o2 as List<kotlin.reflect.KType>
                // Serializers for the type arguments are looked up in an empty module, so only
                // serializers that need no contextual registration can be found here.
                val serializers = EmptySerializersModule().serializersForParameters(types, true)!!
                // The lambda reads types[0], so it would throw on an empty type list if the lookup
                // ever called it.
                return clazz.parametrizedSerializerOrNull(serializers) { types[0].classifier }
            }
            1 -> {
                val clazz = o1 as KClass<Any>
                val types = o2 as List<kotlin.reflect.KType>
                val serializers = EmptySerializersModule().serializersForParameters(types, true)!!
                val serializer = clazz.parametrizedSerializerOrNull(serializers) { types[0].classifier }
                // Same lookup as index 0, but a found serializer is wrapped to also accept null,
                // while a failed lookup still returns null.
                return if (serializer != null) serializer.nullable else null
            }
            2 -> {
                val acc = o1 as String
                val element = o2 as CoroutineContext.Element
                // Fold step for rendering a context: the first element stands alone, later ones
                // are joined with a comma, so "" then Job then Dispatcher gives "Job, Dispatcher".
                return if (acc.length == 0) element.toString() else "$acc, $element"
            }
            3 -> {
                val acc = o1 as CoroutineContext
                val element = o2 as CoroutineContext.Element
                var result: CoroutineContext = element
                // Removing the element's own key first means the new element replaces any old
                // element with the same key; if nothing else remains, the element alone is the
                // result.
                val removed = acc.minusKey(element.key)
                if (removed !== EmptyCoroutineContext) {
                    val interceptorKey = ContinuationInterceptor.Key
                    val interceptor = removed.get(interceptorKey)
                    // With no interceptor left, the new element is simply combined with what
                    // remains.
                    if (interceptor == null) {
                        result = CombinedContext(element, removed)
                    } else {
                        // An interceptor is taken out of the remainder and combined at the outer
                        // level, so it stays at a fixed end of the chain whatever order elements
                        // are added in.
                        val left = removed.minusKey(interceptorKey)
                        // If the interceptor was the only other element, the result is just the
                        // interceptor and the new element.
                        if (left === EmptyCoroutineContext) {
                            result = CombinedContext(interceptor, result)
                        } else {
                            val context = CombinedContext(element, left)
                            result = CombinedContext(interceptor, context)
                        }
                    }
                }
                return result
            }
            4 -> {
                val scope = o1 as Scope
                // Needs both the DataStore and the CoroutineScope registered under "IOScope"; Koin
                // throws if either is missing.
                val store = scope.get<DataStore<Preferences>>(DataStore::class, null, null)
                val qualifier = StringQualifier("IOScope")
                val ioScope = scope.get<CoroutineScope>(CoroutineScope::class, qualifier, null)
                return AppDataStore(store, ioScope)
            }
            5 -> {
                val scope = o1 as Scope
                val context = scope.get<Context>(Context::class, null, null)
                return SecureTokenStore(context)
            }
            6 -> {
                val scope = o1 as Scope
                val application: Application
                try {
                    // A missing Application definition is turned into the clearer missing-context
                    // error.
                    application = scope.get<Application>(Application::class, null, null)
                } catch (e: NoDefinitionFoundException) {
                    throw MissingAndroidContextException("Can't resolve Application instance. Please use androidContext() function in your KoinApplication configuration.")
                }
                // The cast throws if the registered Application is not an App.
                return application as App
            }
            7 -> {
                // Needs no dependencies, so o1 is ignored.
                return AppViewModel()
            }
            8 -> {
                return HostConfigViewModel()
            }
            9 -> {
                val scope = o1 as Scope
                val context = scope.get<Context>(Context::class, null, null)
                val factory = PreferenceDataStoreFactory
                // On a corrupt file, the exception is ignored and the stored data is replaced with
                // empty preferences, so reads do not keep failing.
                val producer = { _: androidx.datastore.core.CorruptionException -> emptyPreferences() }
                // On first access, only the four listed keys are copied from the
                // "AppPreferencesBase" shared preferences into a file named "AppPreferences". Work
                // runs on its own IO scope with a SupervisorJob, so one failed child does not
                // cancel the store. DataStore does not allow two active instances on one file, so
                // this body should produce a single instance.
                return factory.create(
                    ReplaceFileCorruptionHandler<Preferences>(producer),
                    listOf(
                        SharedPreferencesMigration(
                            context,
                            "AppPreferencesBase",
                            setOf("bikerId", "token", "refreshToken", "profile")
                        )
                    ),
                    CoroutineScope(SupervisorJob() + Dispatchers.IO),
                    { context.preferencesDataStoreFile("AppPreferences") }
                )
            }
            10 -> {
                return SingleComponent()
            }
            11 -> {
                // A new scope is made on every call, and its default Job means one failed child
                // cancels the whole scope.
                return CoroutineScope(Dispatchers.IO)
            }
            12 -> {
                val scope = o1 as Scope
                val context = scope.get<Context>(Context::class, null, null)
                return AppPreferenceStore(context)
            }
            13 -> {
                val scope = o1 as Scope
                val tracker = scope.get<ModuleRegistrar>(ModuleRegistrar::class, null, null)
                // The resolved tracker is not passed on, but the lookup still fails early if no
                // ModuleRegistrar is registered.
                return StandaloneHandler(0)
            }
            14 -> {
                val scope = o1 as Scope
                val tracker = scope.get<ModuleRegistrar>(ModuleRegistrar::class, null, null)
                // Indexes 14 and 17 build the same type from the same registrar lookup.
                return LocationStateHolder(tracker)
            }
            15 -> {
                val scope = o1 as Scope
                val tracker = scope.get<ModuleRegistrar>(ModuleRegistrar::class, null, null)
                return RefreshLocationUseCase(tracker)
            }
            16 -> {
                val scope = o1 as Scope
                val tracker = scope.get<ModuleRegistrar>(ModuleRegistrar::class, null, null)
                return LocationFetcher(tracker)
            }
            17 -> {
                val scope = o1 as Scope
                val tracker = scope.get<ModuleRegistrar>(ModuleRegistrar::class, null, null)
                return LocationStateHolder(tracker)
            }
            18 -> {
                // The lists GsonBuilder.create() assembles from its defaults: no custom adapters.
                val excluder = Excluder.DEFAULT
                val adapterMap = HashMap<Any?, Any?>()
                val factories = ArrayList<Any?>()
                val hierarchyFactories = ArrayList<Any?>()
                val size = factories.size
                // With both lists empty, the capacity is 0 + 0 + 3 = 3.
                val capacity = hierarchyFactories.size + size + 3
                val combined = ArrayList<Any?>(capacity)
                combined.addAll(factories)
                Collections.reverse(combined)
                val reversedHierarchy = ArrayList<Any?>(hierarchyFactories)
                Collections.reverse(reversedHierarchy)
                combined.addAll(reversedHierarchy)
                // Only this value is returned: a Gson with default settings.
                return GsonBuilder().create()
            }
            19 -> {
                val scope = o1 as Scope
                val context = scope.get<Context>(Context::class, null, null)
                // The host is read once, when the client is built, so a later change in the
                // provider does not reach this ApiService.
                val baseUrl = scope.get<ApiHostProvider>(ApiHostProvider::class, null, null).apiHost
                // NO_PROXY ignores system proxy settings, and HeaderInterceptor sees every request
                // made by this client.
                val builder = OkHttpClient().newBuilder().proxy(Proxy.NO_PROXY)
                    .addInterceptor(HeaderInterceptor())
                val unit = TimeUnit.SECONDS
                // Whole call, read and connect are each limited to 30 seconds.
                builder.callTimeout(30L, unit)
                builder.readTimeout(30L, unit)
                builder.connectTimeout(30L, unit)
                val client = builder.build()
                // A malformed host string throws IllegalArgumentException here.
                val url = baseUrl.toHttpUrl()
                Objects.requireNonNull(url, "baseUrl == null")
                val segments = url.pathSegments
                if ("" != segments[segments.size - 1]) {
                    val message = "baseUrl must end in /: $url"
                    throw IllegalArgumentException(message)
                }
                Objects.requireNonNull(client, "client == null")
                // A fresh default Gson, not the one built by index 18.
                val gson = Gson()
                val retrofit = Retrofit.Builder().client(client).baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create(gson)).build()
                if (!ApiService::class.java.isInterface) {
                    throw IllegalArgumentException("API declarations must be interfaces.")
                }
                // Reject generic service interfaces, including inherited ones
                val deque = ArrayDeque<Class<*>>(1)
                deque.add(ApiService::class.java)
                // Breadth-first walk over ApiService and all its superinterfaces.
                while (!deque.isEmpty()) {
                    val candidate = deque.removeFirst()
                    if (candidate.typeParameters.size != 0) {
                        val message = StringBuilder("Type parameters are unsupported on ")
                        message.append(candidate.name)
                        if (candidate != ApiService::class.java) {
                            message.append(" which is an interface of ")
                            message.append(ApiService::class.java.name)
                        }
                        val text = message.toString()
                        throw IllegalArgumentException(text)
                    }
                    // Queues the superinterfaces so inherited generic interfaces are checked too.
                    Collections.addAll(deque, *candidate.interfaces)
                }
                // The service is a dynamic proxy: each call to an ApiService method is handled by
                // the Retrofit instance built above.
                val service = retrofit.create(ApiService::class.java)
                return service
            }
            20 -> {
                val scope = o1 as Scope
                val store = scope.get<DataStore<Preferences>>(DataStore::class, null, null)
                // Reads the same DataStore instance that index 4 wraps.
                return AppHostProvider(store)
            }
            else -> {
                // Handles index 21 and any other unmatched index.
                val scope = o1 as Scope
                val store = scope.get<DataStore<Preferences>>(DataStore::class, null, null)
                return ApiHostProvider(store)
            }
        }
    }
}
