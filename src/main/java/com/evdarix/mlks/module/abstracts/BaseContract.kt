/*
 * Groups the View, Presenter, Interactor and Navigation contracts; a Presenter gets one callback
 * for each view lifecycle event.
 */
package com.evdarix.mlks.module.abstracts

interface BaseContract {
    interface View

    interface Presenter {
        fun onViewCreated()
        fun onViewStarted()
        fun onViewResumed()
        fun onViewPaused()
        fun onViewStopped()
        fun onViewDestroyed()
    }
    interface Interactor
    interface Navigation
}
