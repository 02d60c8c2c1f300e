/*
 * Error callback that, only for an HTTP 501 failure, stamps the repository store's last update
 * time as now.
 */
package com.evdarix.dependencyinjection.repository.member

import retrofit2.HttpException

class UpdateLastUpdateOnNotImplemented(private val repository: MemberV5Repository) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        if (e is HttpException && e.code() == 501) //NOT IMPLEMENTED
        {
            repository.memberStore.updateLastUpdateAtToNow()
        }
    }
}
