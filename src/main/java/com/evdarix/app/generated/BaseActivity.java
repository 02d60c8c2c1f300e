package com.evdarix.app.generated;

/**
 * The app's launcher base: the kiosk's root screen, injected through Hilt.
 */
public abstract class BaseActivity extends HiltInjectedActivity {
}
