package com.callerix.android.shopping.uicases.home.notouthorized

/**
 * Holds the view only; the login itself runs in LoginFragment's own presenter.
 */
class HomeUnauthorizedPresenterImpl(
    override var view: HomeUnauthorizedView?
) : HomeUnauthorizedPresenter()
