/*
 * Passes a ReaderSession through a Bundle by wrapping it in a Binder stored under the session
 * class's simple name, and get reads it back from an intent's extras.
 */
package com.evdarix.onereader.data.session

import android.content.Intent
import android.os.Binder
import android.os.Bundle
import android.util.Log

/**
 * Binder carrying a [ReaderSession] through an intent's extras.
 */
class ReaderSessionBinder(private val readerSession: ReaderSession) : Binder() {
    companion object {

        private val TAG = ReaderSessionBinder::class.java.simpleName

        fun from(readerSession: ReaderSession): Bundle {
            Log.v(TAG, "put $readerSession")
            val bundle = Bundle()
            bundle.putBinder(
                    ReaderSession::class.java.simpleName,
                    ReaderSessionBinder(readerSession)
            )
            return bundle
        }

        fun get(intent: Intent): ReaderSession? {
            return try {
                val binder =
                        intent.extras!!.getBinder(ReaderSession::class.java.simpleName)
                        as ReaderSessionBinder

                binder.readerSession.also {
                    Log.v(TAG, "get $it")
                }
            } catch (t: Throwable) {
                null
            }
        }
    }
}
