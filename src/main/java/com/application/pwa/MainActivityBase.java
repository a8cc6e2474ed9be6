package com.application.pwa;

/**
 * Empty final subclass of BaseComponent.
 */
public final class MainActivityBase extends base.BaseComponent {
}
