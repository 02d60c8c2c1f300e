package com.evdarix.lib.mlkc.dependencies.repository.member

import com.evdarix.lib.mlkc.dependencies.repository.IRepository
import com.evdarix.lib.mlkc.model.KCMember

/**
 * Handles all api requests to login to KC.
 * [logout] performs the disconnection and clears this result
 * Note that no getter is defined by this interface, to retrieve this element, use [IMemberStore]
 *
 */
interface IMemberRepository : IRepository {

    /**
     * Performs a logout operation.
     */
    fun logout(completion: ( (r: Result<Unit>) -> Unit )? = null)

    /**
     * Refreshes the data for the current member.
     */
    fun refreshMember(completion: ( (r: Result<Unit>) -> Unit )? = null)

    /**
     * Optional completion; when given, it receives a Result<Unit> that reports whether the call
     * succeeded or failed.
     */
    fun invalidate(completion: ( (r: Result<Unit>) -> Unit )? = null)

    /**
     * Sets the currently authenticated member.
     */
    fun setAuthenticatedMember(member: KCMember?, completion: ( (r: Result<Unit>) -> Unit )? = null)

}
