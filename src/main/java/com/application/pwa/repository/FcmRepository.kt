package com.application.pwa.repository

import android.util.Log
import com.application.pwa.datastore.AppDataStore
import com.application.pwa.model.RegisterFcmRequest
import com.application.pwa.network.ApiService
import com.application.pwa.network.Resource
import com.application.pwa.network.Status
import com.application.pwa.network.appApiCall
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.tasks.await
import okhttp3.ResponseBody
import unnamed.SecureTokenStore
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Kanonischer Owner der FCM-Registrierung gegenüber Server-/Topic-Backend.
 *
 * Beachte, dass dieses Objekt von überall aus genutzt werden kann.
 */
object FcmRepository : CoroutineScope by CoroutineScope(Dispatchers.IO), KoinComponent {
    private const val ALL = "all"
    private const val ALL_DEBUG = "dev_all"
    val TOPIC_ALL = ALL

    private val prefs : AppDataStore by inject()
    private val secureStorage: SecureTokenStore by inject()
    private val apiDispatcher: ApiService by inject()

    // Topics müssen aus Buchstaben [a-zA-Z], Ziffern [0-9], '-', '_', '.', '~' und '%' bestehen.
    private val topicRegex = Regex("[a-zA-Z0-9-_.~%]+")
    private const val TOPIC_RETRY_ATTEMPTS = 3
    private val fcmMsgInstance: FirebaseMessaging
        get() = com.google.firebase.messaging.FirebaseMessaging.getInstance()

    /**
     * True only for a logged-in user, meaning a non-blank refresh token, who has a non-blank local
     * FCM token that differs from the one recorded as registered on the server. A null server
     * value counts as different.
     */
    private suspend fun needFcmRegistration() : Boolean{
        val refreshToken = secureStorage.getRefreshToken()
        if(refreshToken.isNullOrBlank())
            return false

        val localFcmToken = prefs.getFCMToken()
        if(localFcmToken.isNullOrBlank())
            return false

        val currentFcmToken = prefs.getFCMToken()
        val fcmTokenFromServer = prefs.getRegisteredFCMTokenOnServer()

        return currentFcmToken != fcmTokenFromServer
    }

    /**
     * Calls func until it returns without throwing. retryAttempts counts extra tries, so 3 allows
     * up to 4 calls and 0 allows exactly one. Every exception is swallowed, and the result is only
     * true or false.
     */
    private suspend fun runTopicTask(retryAttempts: Int = 0, func: suspend () -> Unit) : Boolean {
        var attempts = 0
        while(true) {
            try{
                func()
                return true
            }
            catch (e: Exception){
                attempts += 1

                if(attempts > retryAttempts)
                    break
            }
        }
        return false
    }

    private suspend fun subscribeToTopic(topic: String) :Boolean{
        // Names that fail the pattern are rejected without calling Firebase and count as not
        // subscribed.
        if(topicRegex.matches(topic))
            return runTopicTask(retryAttempts = TOPIC_RETRY_ATTEMPTS) {
                fcmMsgInstance
                    .subscribeToTopic(topic)
                    .await()
            }

        return false
    }

    private suspend fun unsubscribeFromTopic(topic: String) : Boolean{
        return runTopicTask(retryAttempts = TOPIC_RETRY_ATTEMPTS) {
            fcmMsgInstance
                .unsubscribeFromTopic(topic)
                .await()
        }
    }

    /**
     * Speichert den erhaltenen Token lokal und abonniert das Standard-Topic.
     */
    private fun onTokenTaskComplete(task: Task<String>){
        // The token is stored only from a successful task. The task returned by subscribeToTopic
        // is not awaited here.
        if(task.isComplete && task.isSuccessful){
            val token = task.result.toString()
            Log.d("FcmService", "FCM TOKEN received")
            prefs.setFCMToken(token)

            //Abonniere automatisch das Standard-Topic "all"
            fcmMsgInstance
                .subscribeToTopic(TOPIC_ALL)
        }
    }

    /**
     * Muss nach der Koin-Konfiguration ausgeführt werden.
     */
    fun initialSetup(){
        // combine waits until both flows have emitted once, then fires on every later emission of
        // either. The merged value is Unit, and each one only triggers a fresh check.
        CoroutineScope(Dispatchers.IO).launch {
            prefs.getJwtToken()
                .combine(prefs.getFcmToken()) { _, _ ->
                //dispatche einfach ein leeres event damit registerFcmToken erneut evaluiert wird
                //falls es zuvor verworfen wurde
            }.collect {
                if(needFcmRegistration()){
                    // Tokens are read again here because they may have changed since
                    // needFcmRegistration ran. A registration is only sent when both are still
                    // present.
                    CoroutineScope(Dispatchers.IO).launch {
                        val fcmToken = prefs.getFCMToken()
                        val refreshToken = secureStorage.getRefreshToken()
                        if(!refreshToken.isNullOrBlank()
                               && !fcmToken.isNullOrBlank()){
                            //Benutzer momentan eingeloggt und FCM Push Token vorhanden
                            registerFcmToken(fcmToken)
                        }
                    }
                }
            }
        }

        //Aktuellen Token abfragen
        val fcmMsgInstance = FirebaseMessaging.getInstance()
        val tokenTask = fcmMsgInstance.getToken()
        tokenTask.addOnCompleteListener({
            onTokenTaskComplete(it)
        })
    }

    /**
     * Lese Errors aus, welche es nicht erlauben, dass ein Token auf dem Client intern als Registriert markiert
     * wird.
     *
     * @param fcmToken FCM Token vom Klienten
     */
    suspend fun registerFcmToken(fcmToken: String) : Resource<ResponseBody> {
        val resourceResponse : Resource<ResponseBody> = appApiCall {
            apiDispatcher.registerFcmToken(
                RegisterFcmRequest(fcmToken)
            )
        }

        // The token is marked as registered only on SUCCESS. After a failure the values still
        // differ, so the next emission from either flow tries again.
        if(resourceResponse.status == Status.SUCCESS){
            prefs.setRegisteredFCMTokenOnServer(fcmToken)
        }
        return resourceResponse
    }

    /**
     * Liefert die erfolgreich abonnierten Topics zurück.
     */
    suspend fun subscribeToTopics(topics: Set<String>) : Set<String>{
        // Topics are handled one after another, each awaited with its retries. The result holds
        // only those that succeeded, so a caller can compare it with the input.
        return if(topics.isEmpty())
                   setOf()
               else
                    topics
                           .filter { subscribeToTopic(it)  }
                           .toSet()
    }

    /**
     * Returns only the topics whose unsubscribe succeeded after retries.
     */
    suspend fun unsubscribeFromTopics(topics: Set<String>) : Set<String>{
        return if(topics.isEmpty())
                   setOf()
               else
                    topics
                           .filter { unsubscribeFromTopic(it) }
                           .toSet()
    }
}
