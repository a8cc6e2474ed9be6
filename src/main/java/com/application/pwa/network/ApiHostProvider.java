/*
 * Resolves the API base URL from stored preferences, read through a new GetApiHostUseCase on each
 * call, with a built-in default as fallback.
 */
package com.application.pwa.network;

import kotlin.text.StringsKt;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

import com.application.pwa.datastore.AppDataStore;

public final class ApiHostProvider {
   public final DataStore dataStore;

   public ApiHostProvider(DataStore dataStore) {
      this.dataStore = dataStore;
   }

   // Falls back to the default host when no non-blank host is stored.
   public final String getApiHost() {
      String host = null;
      // Read under the API_HOST key; a stored value such as "  " counts as blank and returns the
      // default, the same as no value.
      String stored = new GetApiHostUseCase(this.dataStore).invoke().get(AppDataStore.Companion.getAPI_HOST());
      if (stored != null) {
         if (!StringsKt.isBlank(stored)) {
            host = stored;
         }

         if (host != null) {
            return host;
         }
      }

      return "https://api.payapp.example/";
   }
}
