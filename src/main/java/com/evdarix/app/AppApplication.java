/*
 * Application entry point; the Hilt annotation makes it the root of dependency injection.
 */
package com.evdarix.app;

import dagger.hilt.android.HiltAndroidApp;

@HiltAndroidApp
public final class AppApplication extends HiltInjectedApplication
{
}
