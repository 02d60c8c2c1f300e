/*
 * Exposes Realm query results as LiveData: a change listener sets each updated result set as the
 * value, and the listener is attached only while observers are active.
 */
package com.evdarix.domain

import androidx.lifecycle.LiveData
import io.realm.RealmChangeListener
import io.realm.RealmResults

class RealmLiveData<T>(private val results: RealmResults<T>) : LiveData<RealmResults<T>>() {

    private val changeListener = RealmChangeListener<RealmResults<T>> {
        value = it
    }

    override fun onActive() {
        results.addChangeListener(changeListener)
    }

    override fun onInactive() {
        results.removeChangeListener(changeListener)
    }

}

/**
 * The results as a LiveData that follows their changes.
 */
fun <T> RealmResults<T>.asLiveData() = RealmLiveData(this)
