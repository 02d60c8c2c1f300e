/*
 * Sends stats tags to the server without blocking the caller. The tags are copied, then a
 * background task runs SendStatsUseCase with the stored API configuration and context.
 */
package com.evdarix.dependencyinjection.repository.stats

import com.evdarix.domain.stats.SendStatsUseCase
import com.evdarix.lib.mlkc.context.KCContext
import com.evdarix.lib.mlkc.dependencies.repository.stats.IStatsRepository
import com.evdarix.lib.mlkc.dependencies.repository.stats.StatsTags
import com.evdarix.lib.mlkc.utilities.runOnBGThread
import com.evdarix.networking.IApiConfiguration
import kotlinx.coroutines.runBlocking

class StatsRepository(
    private val apiConfiguration: IApiConfiguration,
    private val kcContext: KCContext
) : IStatsRepository {

    override fun sendStats(statsTagsList: List<StatsTags<*, *, *, *>>, analyticsEnabled: Boolean) {
        // Snapshot the list before handing it to the background thread
        val statsTagsListToSend = statsTagsList.toList()
        runOnBGThread {
            // runBlocking keeps the suspend call on the background thread until sending ends,
            // while sendStats itself returns at once with no result or error.
            runBlocking {
                SendStatsUseCase().sendStats(
                    statsTagsListToSend,
                    analyticsEnabled,
                    apiConfiguration,
                    kcContext
                )
            }
        }
    }
}
