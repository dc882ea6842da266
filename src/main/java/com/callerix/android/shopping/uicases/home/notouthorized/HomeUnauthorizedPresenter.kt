/*
 * Abstract presenter contract for the unauthorized home screen, combining Rx lifecycle handling
 * with a HomeUnauthorizedView reference.
 */
package com.callerix.android.shopping.uicases.home.notouthorized

import com.callerix.android.shopping.presenters.LifecycleRxPresenter
import com.callerix.android.shopping.presenters.ViewPresenter

abstract class HomeUnauthorizedPresenter : LifecycleRxPresenter(), ViewPresenter<HomeUnauthorizedView>
