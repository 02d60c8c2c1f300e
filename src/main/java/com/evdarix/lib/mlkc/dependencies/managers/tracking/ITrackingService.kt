package com.evdarix.lib.mlkc.dependencies.managers.tracking

/**
 * A tracking service that is told of the app's events.
 */
interface ITrackingService : ITrackingManager.Service {

    fun onTrackEvent(event: Any)
}
