package com.application.pwa;

/**
 * Empty final subclass of ComponentActivity.
 */
public final class MainActivityBase extends androidx.activity.ComponentActivity {
}
