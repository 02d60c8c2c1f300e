/*
 * Casts to T only on an exact runtime class match, else null.
 */
package com.evdarix.reader.utils

inline fun <reified T> Any?.cast(): T? {
	if(this==null){
		return null
	}
	return if(this::class.java == T::class.java) this as T else null
}
