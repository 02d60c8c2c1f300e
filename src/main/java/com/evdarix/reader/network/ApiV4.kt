/*
 * Contract for posting a method call to a named service and handing the decoded reply back as a
 * Result.
 */
package com.evdarix.reader.network

import kotlin.Result
import kotlin.reflect.KClass

interface ApiV4 {

    fun <T : Any> post(type: KClass<T> /* @param type class to reified */,
                       service: String,
                       method: String,
                       params: Map<String, Any>,
                       completion: (Result<T>) -> Unit)
}
