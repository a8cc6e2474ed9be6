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
 * The one owner of the FCM registration towards the server and topic backend.
 *
 * Note that this object can be used from anywhere.
 */
object FcmRepository : CoroutineScope by CoroutineScope(Dispatchers.IO), KoinComponent {
    private const val ALL = "all"
    private const val ALL_DEBUG = "dev_all"
    val TOPIC_ALL = ALL

    private val prefs : AppDataStore by inject()
    private val secureStorage: SecureTokenStore by inject()
    private val apiDispatcher: ApiService by inject()

    // Topics must consist of letters [a-zA-Z], digits [0-9], '-', '_', '.', '~' and '%'.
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
     * Stores the received token locally and subscribes to the default topic.
     */
    private fun onTokenTaskComplete(task: Task<String>){
        // The token is stored only from a successful task. The task returned by subscribeToTopic
        // is not awaited here.
        if(task.isComplete && task.isSuccessful){
            val token = task.result.toString()
            Log.d("FcmService", "FCM TOKEN received")
            prefs.setFCMToken(token)

            //Subscribe to the default topic "all" automatically
            fcmMsgInstance
                .subscribeToTopic(TOPIC_ALL)
        }
    }

    /**
     * Must run after Koin is configured.
     */
    fun initialSetup(){
        // combine waits until both flows have emitted once, then fires on every later emission of
        // either. The merged value is Unit, and each one only triggers a fresh check.
        CoroutineScope(Dispatchers.IO).launch {
            prefs.getJwtToken()
                .combine(prefs.getFcmToken()) { _, _ ->
                //just dispatch an empty event so that registerFcmToken is evaluated again
                //in case it was dropped before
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
                            //User currently logged in and FCM push token present
                            registerFcmToken(fcmToken)
                        }
                    }
                }
            }
        }

        //Ask for the current token
        val fcmMsgInstance = FirebaseMessaging.getInstance()
        val tokenTask = fcmMsgInstance.getToken()
        tokenTask.addOnCompleteListener({
            onTokenTaskComplete(it)
        })
    }

    /**
     * Reads out errors that do not allow a token to be marked as registered internally on the
     * client.
     *
     * @param fcmToken FCM token from the client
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
     * Returns the topics that were subscribed successfully.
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
