/*
 * Callback for either a result of type T or a ReaderError; both handlers do nothing unless
 * overridden.
 */
package com.evdarix.onereader.repository

import com.evdarix.onereader.data.error.ReaderError

interface BaseListener<T> {

    /** Success with data*/
    fun onSuccessListener(result: T) {}

    /** Failure*/
    fun onFailure(readerError: ReaderError) {}
}
