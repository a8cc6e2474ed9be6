package effect

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect

/**
 * Runs onDestroy when the content leaves composition, which the activity's destruction causes.
 */
@Composable
fun OnActivityDestroyCallback(onDestroy: () -> Unit) {
    // With a Unit key the effect never restarts, so a later onDestroy passed in is ignored.
    DisposableEffect(Unit) { onDispose(onDestroy) }
}
