/*
 * Declares the Comscore settings a configuration supplies; persistent labels default to empty.
 */
package com.evdarix.mlks.config.tracking

interface IComscoreConfiguration {
    fun comscorePublisherId(): String

    fun comscorePersistentLabels() : Map<String, String> {
        return emptyMap()
    }
}
