/*
 * Gives each presenter its view, a tag taken from the runtime class name, and one disposable
 * container; only the destroy callback does any work.
 */
package com.evdarix.mlks.module.abstracts

import io.reactivex.disposables.CompositeDisposable

abstract class BasePresenter<T : BaseContract.View>(val mView: T) : BaseContract.Presenter {
    val TAG: String = this.javaClass.simpleName
    val disposables: CompositeDisposable = CompositeDisposable()

    override fun onViewDestroyed() {
        // clear() disposes every held subscription but leaves the container usable for later
        // additions, unlike dispose().
        disposables.clear()
    }

    override fun onViewCreated() {}

    override fun onViewPaused() {}

    override fun onViewResumed() {}

    override fun onViewStarted() {}

    override fun onViewStopped() {}
}
