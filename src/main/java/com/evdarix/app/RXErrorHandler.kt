/*
 * Installs a global RxJava error handler that logs each error reaching RxJavaPlugins and passes
 * selected exception types to the current thread's uncaught exception handler. Constructing
 * RXErrorHandler registers the handler, replacing any previously set one.
 */
package com.evdarix.app

import com.evdarix.lib.mlkc.utilities.logger.Log

import io.reactivex.exceptions.UndeliverableException
import io.reactivex.plugins.RxJavaPlugins

import java.io.IOException

private object UndeliverableExceptionHandler : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        // Undeliverable, I/O and interruption errors are only logged. NullPointer, IllegalArgument
        // and IllegalState exceptions are also forwarded; if the thread has no handler, ?. skips
        // forwarding.
        if (e !is UndeliverableException && e !is IOException && e !is InterruptedException) {
            // Programming errors are forwarded to the thread's uncaught exception handler
            if (e is NullPointerException || e is IllegalArgumentException) {
                Thread.currentThread().uncaughtExceptionHandler?.uncaughtException(
                        Thread.currentThread(),
                        e
                )
            } else if (e is IllegalStateException) {
                Thread.currentThread().uncaughtExceptionHandler?.uncaughtException(
                        Thread.currentThread(),
                        e
                )
            }
        }
        // Runs for every error, so forwarded errors are logged once the forwarding call returns.
        Log.e(
                "RXErrorHandler",
                "Undeliverable exception received, not sure what to do",
                e
        )
    }
}

internal class RXErrorHandler {

    init {
        RxJavaPlugins.setErrorHandler(UndeliverableExceptionHandler)
    }
}
