/*
 * Declares HostConfigViewModel, a lifecycle ViewModel subclass that adds no state or methods.
 */
package com.application.pwa.bottomsheet.hostConfig

import androidx.lifecycle.ViewModel

class HostConfigViewModel : ViewModel() {

}
