/*
 * Supplies a value chosen by the integer kind fixed at construction, as a Kotlin no-argument
 * function. Each invoke call switches on kind and returns an alarm sound, Kotlin's Unit, empty
 * creation extras, null, or a JSON serializer descriptor, or throws.
 */
package app.core;

import androidx.lifecycle.viewmodel.CreationExtras;

import kotlinx.serialization.json.JsonArray;
import kotlinx.serialization.descriptors.PrimitiveKind;
import kotlinx.serialization.descriptors.SerialDescriptorsKt;
import kotlinx.serialization.json.JsonNull;
import kotlinx.serialization.json.JsonObject;
import kotlinx.serialization.json.JsonPrimitive;

import com.application.pwa.notification.AppNotification;

import kotlin.Unit;

public final class LazyProvider implements kotlin.jvm.functions.Function0<Object> {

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
				return Unit.INSTANCE;
			case 2:
				return CreationExtras.Empty.INSTANCE;
			case 3:
				// Kind 3 never returns a value; every invoke throws IllegalStateException.
				throw new IllegalStateException("CompositionLocal LocalLifecycleOwner not present");
			case 4:
				return null;
			case 5:
				return null;
			case 6:
				return JsonPrimitive.Companion.serializer().getDescriptor();
			case 7:
				return JsonNull.INSTANCE.serializer().getDescriptor();
			case 8:
				return SerialDescriptorsKt.PrimitiveSerialDescriptor("kotlinx.serialization.json.JsonLiteral", PrimitiveKind.STRING.INSTANCE);
			case 9:
				return JsonObject.Companion.serializer().getDescriptor();
			default:
				// Any kind not listed above, such as 10 or -1, falls through to the JSON array
				// descriptor.
				return JsonArray.Companion.serializer().getDescriptor();
		}
	}
}
