/*
 * Declares UpdateBottomSheetVM, a lifecycle ViewModel subclass that adds no state or methods.
 */
package com.application.pwa.bottomsheet.update

import androidx.lifecycle.ViewModel

class UpdateBottomSheetVM: ViewModel() {

}
