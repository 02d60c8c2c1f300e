package com.evdarix.lib.mlkc.dependencies.repository

import io.reactivex.Completable
import io.reactivex.Single

interface ILoginRepository : IRepository {

    fun isMemberConnectionValid(): Single<Boolean>

    fun logout(): Completable

    /**
     * Completes when the member is logged out by the app itself.
     */
    fun observeOnAutoLogout(): Completable
}
