package com.evdarix.rssfeed

import com.evdarix.lib.mlkc.context.KCContext
import com.evdarix.lib.mlkc.model.feed.KCFeed
import com.evdarix.lib.mlkc.operations.base.KCBaseOperation
import com.evdarix.lib.mlkc.operations.standard.KCRSSLocalFeedsOperation
import com.evdarix.lib.mlkc.utilities.Utils
import com.evdarix.lib.mlkc.utilities.logger.Log
import com.evdarix.mlks.config.KSConfiguration
import com.evdarix.mlks.module.feed.KSFeedPagerFragment
import com.evdarix.rssfeed.operations.RSSFeedArticlesOperation

object MainRssObject {

    /**
     * <p>
     *     This will create a runnable that loads the local feeds.<br>
     *         <dl>
     *             <dt>Contains:</dt>
     *             <dd>
     *                 <ul>
     *                     <li>The call on KCRSSLocalFeedsOperation to get the name and sub categories of the feeds.</li>
     *                     <li>The call on RSSFeedArticlesOperation to get the articles of every stored feed.</li>
     *                 </ul>
     *             </dd>
     *         </dl>
     * </p>
     * @param configuration [KSConfiguration] The configuration of the application
     * @param kcContext [KCContext] The context
     */
    fun rssToExecuteOnRSSDisplay(configuration: KSConfiguration, kcContext: KCContext) = Runnable {

        val feedsSources = configuration.feedSourceList()

        Log.e("rssFeed", feedsSources.toString())
        Log.e("rssFeed size", feedsSources.size.toString())

        // Article loading is queued only after the local feeds operation succeeds.
        kcContext.enqueueOperation(KCRSSLocalFeedsOperation.let {
            KCRSSLocalFeedsOperation(kcContext, feedsSources!!)
        }.apply {
            privateListener = object : KCBaseOperation.Listener<KCRSSLocalFeedsOperation, KCRSSLocalFeedsOperation.Companion.Response> {
                override fun onSuccess(operation: KCRSSLocalFeedsOperation?, response: KCRSSLocalFeedsOperation.Companion.Response?) {
                    val realm = Utils.getRealmInstance()

                    // record the time of this refresh
                    KSFeedPagerFragment.REFRESH_TIMER_CURRENT = System.currentTimeMillis()

                    // All feeds stored in Realm are refreshed, not only those in feedsSources.
                    // copyFromRealm gives unmanaged copies, usable without this Realm instance.
                    val kcFeedRSSList: List<KCFeed> = realm.copyFromRealm(realm.where(KCFeed::class.java).findAll())
                    realm.close()
                    kcFeedRSSList.forEach {
                        // One articles operation is queued per stored feed. Each stored feed must
                        // have a rawContentUrl.
                        kcContext.enqueueOperation(RSSFeedArticlesOperation(it.mid, it.rawContentUrl!!, kcContext))
                    }

                }

                // On failure no article operations are queued and the refresh time is left
                // unchanged.
                override fun onFailure(operation: KCRSSLocalFeedsOperation?, error: KCBaseOperation.Error?) {
                }

            }

        })

    }
}
