package app.core;

import androidx.lifecycle.ViewModelLazy;
import androidx.lifecycle.compose.LocalLifecycleOwnerKt;
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner;
import androidx.savedstate.internal.SavedStateRegistryImpl;

import holders.ResourceHolderB;
import holders.ResourceHolderF;
import holders.ResourceHolderR;
import holders.ResourceHolderU;
import holders.ResourceHolderY;

import com.application.pwa.notification.AppNotification;

import values.UnitValue;

/**
 * Returns a fixed value chosen by kind; each call re-reads the source, and any kind outside 0 to 9
 * falls through to the last holder.
 */
public final class LazyProvider implements functions.Supplier {

	public final int kind;

	public LazyProvider(final int kind) {
		this.kind = kind;
	}

	@Override
	public final Object invoke() {
		switch (this.kind) {
			case 0:
				return AppNotification.getAlarmSound();
			case 1:
				return UnitValue.INSTANCE;
			case 2:
				return ViewModelLazy.a();
			case 3:
				return LocalLifecycleOwnerKt.a();
			case 4:
				return LocalViewModelStoreOwner.a();
			case 5:
				return SavedStateRegistryImpl.b();
			case 6:
				return ResourceHolderB.INSTANCE;
			case 7:
				return ResourceHolderU.INSTANCE;
			case 8:
				return ResourceHolderR.INSTANCE;
			case 9:
				return ResourceHolderY.INSTANCE;
			// Negative and out-of-range kinds land here as well, so a typo in kind does not fail.
			default:
				return ResourceHolderF.INSTANCE;
		}
	}
}
