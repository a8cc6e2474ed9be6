/*
 * Resolves the app base URL from stored preferences, read through a new GetAppHostUseCase on each
 * call, with a built-in default as fallback.
 */
package com.application.pwa.network;

import kotlin.text.StringsKt;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

import com.application.pwa.datastore.AppDataStore;

public final class AppHostProvider {
   public final DataStore dataStore;

   public AppHostProvider(DataStore dataStore) {
      this.dataStore = dataStore;
   }

   // Falls back to the default host when no non-blank host is stored.
   public final String getAppHost() {
      String host = null;
      // Read under the APP_HOST key; a stored value such as "  " counts as blank and returns the
      // default, the same as no value.
      String stored = new GetAppHostUseCase(this.dataStore).invoke().get(AppDataStore.Companion.getAPP_HOST());
      if (stored != null) {
         if (!StringsKt.isBlank(stored)) {
            host = stored;
         }

         if (host != null) {
            return host;
         }
      }

      return "https://payapp.example/";
   }
}
