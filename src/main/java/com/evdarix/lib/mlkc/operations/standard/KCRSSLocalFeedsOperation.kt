/*
 * Syncs the configured feed sources into stored KCFeed rows inside one Realm transaction on the
 * RSS worker. Each source is matched by title, then created or updated, enabled, given its array
 * index as position, and given its URL. Every feed that existed before the sync and whose title is
 * not configured gets disabled. Any exception during the sync fails the operation, and otherwise
 * it succeeds.
 */
package com.evdarix.lib.mlkc.operations.standard

import com.evdarix.lib.mlkc.context.KCContext
import com.evdarix.lib.mlkc.model.FeedSource
import com.evdarix.lib.mlkc.model.feed.KCFeed
import com.evdarix.lib.mlkc.operations.base.KCBaseOperation
import com.evdarix.lib.mlkc.utilities.Utils
import com.evdarix.lib.mlkc.utilities.general.KCRealm
import com.evdarix.lib.mlkc.utilities.useTransaction
import io.realm.Realm

class KCRSSLocalFeedsOperation(ctx: KCContext, private val feeds: Array<FeedSource>) :
    KCBaseOperation<KCRSSLocalFeedsOperation, KCRSSLocalFeedsOperation.Companion.Response>(ctx, KCBaseOperation.Worker.RSS) {

    // -----------------------------------------------------------------------------------------------------------------
    // Response

    companion object {
        class Response
    }

    // -----------------------------------------------------------------------------------------------------------------
    // KCBaseOperation

    override fun execute() {

        try {
            // A null Realm makes !! throw, and the catch below turns that into a failure.
            val realm = Utils.getRealmInstance()!!

            // useTransaction calls FeedSyncTransaction, whose invoke works on the realm given to
            // its constructor, the same instance passed here.
            realm.useTransaction(FeedSyncTransaction(realm, this))
        } catch (throwable: Exception) {
            triggerFailure()
            return
        }

        // Success is reached only when the whole transaction returned without throwing.
        triggerSuccess(Companion.Response())
    }

    override fun finish() {
        // NOTHING TO DO
    }

    // -----------------------------------------------------------------------------------------------------------------
    // Class

    class FeedSyncTransaction(
        private val realm: Realm,
        private val operation: KCRSSLocalFeedsOperation
    ): (Realm) -> Unit {

        override fun invoke(realm: Realm) {
            syncFeeds(this.realm)
        }

        private fun syncFeeds(realm: Realm) {

            // Retrieve all feeds
            val existingFeeds = realm.where(KCFeed::class.java).findAll()

            // Titles of the configured feeds; all other feeds get disabled
            val indexes = arrayListOf<String>()

            // Reorder feeds
            operation.feeds.forEachIndexed { index, feedConfig ->

                // Retrieve feed by name
                val feedByName = realm.where(KCFeed::class.java).equalTo("title", feedConfig.title).findFirst()

                // Title serves as the match key, so a source whose title changed creates a new
                // feed row.
                when (feedByName) {
                    null -> {
                        // Insert "new" item
                        val newObject = KCRealm.createWithObjectId(realm, KCFeed::class.java)

                        newObject.apply {
                            disabled = false
                            // Position follows array order, so for sources [A, B] A gets 0 and B
                            // gets 1.
                            position = index
                            rawContentUrl = feedConfig.url
                            title = feedConfig.title
                        }
                    }

                    else -> feedByName.apply {
                        disabled = false
                        position = index
                        rawContentUrl = feedConfig.url
                    }
                }

                // Remember the configured title
                indexes.add(feedConfig.title)
            }

            // existingFeeds was queried before the loop; for stored titles A, B and C with sources
            // [A, B], C ends up disabled while A and B stay enabled.
            existingFeeds.forEach {
                // Disable feeds that are no longer configured
                it.disabled = !indexes.contains(it.title)
            }
        }
    }
}
