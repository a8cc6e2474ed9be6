package com.application.pwa.network;

import text.StringChecks;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

import com.application.pwa.datastore.AppDataStore;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.x_2;

public final class AppHostProvider {
   public final DataStore dataStore;

   public AppHostProvider(DataStore dataStore) {
      this.dataStore = dataStore;
   }

   // Falls back to the default host when no non-blank host is stored.
   public final String getAppHost() {
      String host = null;
      GetAppHostUseCase$invoke$preferences$1 block = new GetAppHostUseCase$invoke$preferences$1(this, null);
      // A missing key and a blank value both fall through to the default.
      String stored = ((Preferences)x_2.A(EmptyCoroutineContext.INSTANCE, block)).get(AppDataStore.Companion.getAPP_HOST());
      if (stored != null) {
         if (!StringChecks.isBlank(stored)) {
            host = stored;
         }

         if (host != null) {
            return host;
         }
      }

      // Default app host, returned when nothing usable is stored.
      return "https://payapp.example/";
   }
}
