/*
 * Shows an update prompt as a modal bottom sheet built from a CheckVersionResponse, and the
 * response's type decides whether the user may leave it. When the type is Optional, the sheet can
 * be dragged away, dismissed with back or the close icon, and the red button hides it before
 * calling onDismiss. For any other type, the sheet state refuses to hide and the red button calls
 * onCloseApplication instead. The update button always calls onUpdateClick. A null title or button
 * text falls back to a string resource, and a null message falls back to empty text.
 */
package com.application.pwa.bottomsheet.update

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.ModalBottomSheetProperties
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.application.pwa.R
import com.application.pwa.model.CheckVersionResponse
import com.application.pwa.model.CheckVersionWarningType
import com.application.pwa.util.ApplicationTheme
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun UpdateBottomSheet(
    checkVersion: CheckVersionResponse,
    onCloseApplication: () -> Unit,
    onUpdateClick: () -> Unit,
    onDismiss: () -> Unit
) {

    // Needed because hide() is a suspend function that cannot be called from a click lambda; the
    // scope is tied to this composable, so pending hides are cancelled when it leaves composition.
    val scope = rememberCoroutineScope()

    // Any type other than Optional, whatever its value, makes the sheet non-cancelable.
    val isCancelable = checkVersion.type == CheckVersionWarningType.Optional

    // skipPartiallyExpanded opens the sheet at full height with no half state. confirmValueChange
    // vetoes moving to Hidden unless cancelable: with a non-Optional type, a drag down gives false
    // || false = false and is refused; with Optional, it gives true.
    val skipPartiallySheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
        confirmValueChange = {
            isCancelable || (it != SheetValue.Hidden)
        }
    )

    // Back-press dismissal is turned off for non-cancelable sheets, and no drag handle is drawn. A
    // dismiss request that the sheet does go through is forwarded to onDismiss.
    ModalBottomSheet(
        properties = ModalBottomSheetProperties(shouldDismissOnBackPress = isCancelable),
        onDismissRequest = {
            onDismiss()
        },
        sheetState = skipPartiallySheetState,
        containerColor = Color.White,
        dragHandle = null,
        content = {

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The close icon is only composed for Optional updates, so a forced update offers
                // no close control here.
                if (isCancelable) {
                    IconButton(
                        modifier = Modifier.align(Alignment.Start),
                        onClick = {
                            scope.launch {
                                // hide() suspends until the hide animation finishes, so onDismiss
                                // runs only after the sheet has slid away.
                                skipPartiallySheetState.hide()
                                onDismiss()
                            }
                        }, content = {
                            Icon(
                                Icons.Rounded.Close,
                                contentDescription = "Close",
                            )
                        }
                    )
                }
                Image(
                    modifier = Modifier.size(90.dp),
                    painter = painterResource(id = R.drawable.img_update),
                    contentDescription = "Update Icon"
                )

                // A null title falls back to the default title resource.
                Text(
                    text = checkVersion.title ?: stringResource(R.string.forceupdate_default_title),
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(top = 8.dp)
                )

                // A null message yields an empty line rather than a default resource.
                Text(
                    text = checkVersion.message ?: "",
                    fontSize = 15.sp,
                    textAlign = TextAlign.Center,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 32.dp, end = 32.dp, top = 8.dp, bottom = 8.dp),
                )
                // The two buttons share the row with 8dp between them.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 16.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Weights 2 and 1 give this button two thirds of the row width left after the
                    // spacing, and the red button one third.
                    Button(
                        shape = RoundedCornerShape(8.dp),
                        onClick = onUpdateClick,
                        modifier = Modifier
                            .weight(2f)
                            .height(54.dp),
                        content = {
                            Text(
                                text = checkVersion.buttonText
                                    ?: stringResource(R.string.forceupdate_default_ig_download)
                            )
                        }
                    )

                    Button(
                        shape = RoundedCornerShape(8.dp),
                        onClick = {
                            scope.launch {
                                // In the forced case, the sheet is not hidden; control goes
                                // straight to onCloseApplication.
                                if (!isCancelable) {
                                    onCloseApplication()
                                } else {
                                    skipPartiallySheetState.hide()
                                    onDismiss()
                                }
                            }
                        },
                        modifier = Modifier
                            .weight(1f)
                            .height(54.dp),
                        content = {
                            Text(
                                if (isCancelable) {
                                    // The label resource is chosen by the same isCancelable flag
                                    // that picks the click action above.
                                    stringResource(R.string.app_close)
                                } else {
                                    stringResource(R.string.forceupdate_default_cancel)
                                }
                            )
                        },
                        colors = ButtonColors(
                            containerColor = Color.Red,
                            contentColor = Color.White,
                            disabledContentColor = Color.White,
                            disabledContainerColor = Color.LightGray
                        )
                    )

                }
            }
        }
    )
}

/**
 * The preview uses an Optional response, so the close icon appears, and it uses a null buttonText,
 * so the update button shows its default resource label.
 */
@Composable
@Preview
private fun UpdateBottomSheetPreview() {
    ApplicationTheme {
        UpdateBottomSheet(
            checkVersion = CheckVersionResponse(
                message = "message",
                title = "title",
                buttonText = null,
                type = CheckVersionWarningType.Optional
            ),
            onCloseApplication = { },
            onUpdateClick = {},
            onDismiss = {})
    }
}
