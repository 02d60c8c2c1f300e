/*
 * Stand-in for androidx.hilt:hilt-work's generated wrapper module (not served). The app's committed
 * Dagger component only names it among its modules; no worker factory is used.
 */
package androidx.hilt.work;

public final class HiltWrapper_WorkerFactoryModule {
}
