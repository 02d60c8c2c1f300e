package com.evdarix.lib.mlkc.dependencies.repository.rights

import com.evdarix.lib.mlkc.dependencies.repository.IRepository

/**
 * Handles all api requests to Refresh the user's Rights.
 * The implementation of this repository is intended to place a request or refresh and then store the result.
 */
interface IRightsRepository : IRepository {

    /**
     * Refreshes the entirety of rights.
     * It call an update using the database etag to check for any updates from the server
     * @param [completion] : a closure called upon termination of ths refresh.
     */
    fun refreshRights(completion: ( (r: Result<Unit>) -> Unit )? = null)

    /**
     * Refresh the rights compiled server-side.
     * Rather than using local rights and etag, it performs a request asking for what rights we have.
     * @param [completion] : a closure called upon termination of ths refresh.
     */
    fun refreshCompiledRights(completion: ( (r: Result<Unit>) -> Unit )? = null )

    /**
     * Optional completion; when given, it receives a Result<Unit> that reports success or failure.
     * It is declared apart from the refresh methods above.
     */
    fun invalidate(completion: ( (r: Result<Unit>) -> Unit )? = null)

}
