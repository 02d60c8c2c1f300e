package com.evdarix.lib.mlkc.dependencies.repository.stats

import com.evdarix.lib.mlkc.dependencies.repository.IRepository

/**
 * Handles sending the recorded stats.
 */
interface IStatsRepository : IRepository {

    /**
     * Sends all recorded stats to the endpoint in charge of processing them.
     * @param statsTagsList : a list of all the StatsTags that have been saved since last stats pushal
     * @param analyticsEnabled : a boolean representing whether or not the user agreed to analytics collect
     */
    fun sendStats(statsTagsList: List<StatsTags<*, *, *, *>>, analyticsEnabled: Boolean)

}
