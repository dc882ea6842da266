/*
 * Abstract base for root home activities; it adds nothing beyond BasePresenterActivity bound to a
 * LifecycleRxPresenter.
 */
package com.callerix.android.shopping.uicases.home

import com.callerix.android.shopping.presenters.LifecycleRxPresenter
import com.callerix.android.shopping.ui.BasePresenterActivity

abstract class BaseRootActivity<P : LifecycleRxPresenter> : BasePresenterActivity<P>() {
}
