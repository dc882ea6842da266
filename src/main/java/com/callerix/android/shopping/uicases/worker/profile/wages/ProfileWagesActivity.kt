/*
 * Shows a worker's wage summary: shift and order counts, overweight and distance, penalty counts,
 * the amount, and KPI averages. createPresenter builds the view model through
 * instanceProfileWagesViewModel. onInit then subscribes to its streams: loadingSync toggles a
 * blocking dialog, error goes to onHandleError, and each APIWorkerWages emitted on order is drawn
 * by setData. Numbers are rounded, formatted with clean and given a unit suffix, while a missing
 * value or blank text shows a dash.
 */
package com.callerix.android.shopping.uicases.worker.profile.wages

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.callerix.android.shopping.R
import com.callerix.android.shopping.extensions.clean
import com.callerix.android.shopping.extensions.roundTo0p001
import com.callerix.android.shopping.extensions.roundTo0p01
import com.callerix.android.shopping.interractors.base.onHandleError
import com.callerix.android.shopping.models.api.APIWorkerWages
import com.callerix.android.shopping.presenters.MessagebleView
import com.callerix.android.shopping.ui.BasePresenterActivity
import com.callerix.android.shopping.ui.bindView
import com.callerix.android.shopping.ui.gone

class ProfileWagesActivity : BasePresenterActivity<ProfileWagesViewModel>(), MessagebleView {

    private val uiRole: TextView by bindView(R.id.uiRole)

    private val uiShift: TextView by bindView(R.id.uiShift)
    private val uiOrder: TextView by bindView(R.id.uiOrder)
    private val uiOverweight: TextView by bindView(R.id.uiOverweight)
    private val uiOverkm: TextView by bindView(R.id.uiOverkm)

    private val uiLateDelivery: TextView by bindView(R.id.uiLateDelivery)
    private val uiReturn: TextView by bindView(R.id.uiReturn)
    private val uiAmount: TextView by bindView(R.id.uiAmount)

    private val uiAvgTimeOnLine: TextView by bindView(R.id.uiAvgTimeOnLine)
    private val uiAvgCollect: TextView by bindView(R.id.uiAvgCollect)
    private val uiAvgTimePickup: TextView by bindView(R.id.uiAvgTimePickup)
    private val uiAvgTimeDelivery: TextView by bindView(R.id.uiAvgTimeDelivery)

    override fun createPresenter(
        arguments: Bundle?,
        savedInstanceState: Bundle?
    ): ProfileWagesViewModel {
        return instanceProfileWagesViewModel()
    }

    override fun onInit(intent: Intent, savedInstanceState: Bundle?) {
        // Fills the screen with dashes first, so nothing stale or empty shows before order emits a
        // value.
        setData(null)

        // The handler is empty, so loading values change nothing on this screen.
        subscribe(presenter.loading, {

        })

        subscribe(presenter.loadingSync, {
            // Only an explicit true locks the screen; false or null unlocks it, so each request
            // must end with false to release the dialog.
            if (it == true) {
                lockWithDialog()
            } else {
                unlockWithDialog()
            }
        })

        subscribe(presenter.error, {
            presenter.onHandleError(it, this)
        })

        subscribe(presenter.order, {
            setData(it)
        })
    }

    /**
     * Called with null once from onInit and then with each emitted value. uiRole is touched only
     * in the null branch, where it is also passed to gone(); a non-null value never sets or
     * re-shows it.
     */
    fun setData(order: APIWorkerWages?) {
        if (order == null) {
            uiRole.text = "-"
            uiRole.gone()
            uiShift.text = "-"
            uiOrder.text = "-"
            uiOverweight.text = "-"
            uiOverkm.text = "-"

            uiLateDelivery.text = "-"
            uiReturn.text = "-"
            uiAmount.text = "-"

            uiAvgTimeOnLine.text = "-"
            uiAvgCollect.text = "-"

            return
        }
        uiShift.text = (order.shift_count?.clean() ?: "-")
        uiOrder.text = (order.order_count?.clean() ?: "-")
        // The same pattern is used for every suffixed field: a null at any step of the chain falls
        // through to the run block, and blank text from clean is caught by isNotBlank. For
        // example, "2.5" shows as "2.5 кг", and "" shows as "-".
        order.overweight?.roundTo0p001()?.clean()?.let {
            if (it.isNotBlank()) {
                uiOverweight.text = (it + " кг")
            } else {
                uiOverweight.text = "-"
            }
        } ?: run {
            uiOverweight.text = "-"
        }
        order.distance?.roundTo0p001()?.clean()?.let {
            if (it.isNotBlank()) {
                uiOverkm.text = (it + " км")
            } else {
                uiOverkm.text = "-"
            }
        } ?: run {
            uiOverkm.text = "-"
        }
        // Either a null penalty or a null count gives a dash.
        uiLateDelivery.text =
            (order.penalty?.late_count?.clean() ?: "-")
        uiReturn.text = (order.penalty?.return_count?.clean() ?: "-")
        order.amount?.roundTo0p01()?.clean()?.let {
            if (it.isNotBlank()) {
                uiAmount.text = (it + " ₽")
            } else {
                uiAmount.text = "-"
            }
        } ?: run {
            uiAmount.text = "-"
        }

        // The KPI time averages use roundTo0p01, where weight and distance use roundTo0p001. Each
        // is labelled in minutes.
        order.kpi?.avg_time_on_line?.roundTo0p01()?.clean()?.let {
            if (it.isNotBlank()) {
                uiAvgTimeOnLine.text = (it + " мин")
            } else {
                uiAvgTimeOnLine.text = "-"
            }
        } ?: run {
            uiAvgTimeOnLine.text = "-"
        }
        // The collect percent gets no suffix and no blank check, so blank text from clean is shown
        // as it is.
        uiAvgCollect.text = (order.kpi?.avg_collect_percent?.roundTo0p01()?.clean() ?: "-")
        order.kpi?.avg_time_pickup?.roundTo0p01()?.clean()?.let {
            if (it.isNotBlank()) {
                uiAvgTimePickup.text = (it + " мин")
            } else {
                uiAvgTimePickup.text = "-"
            }
        } ?: run {
            uiAvgTimePickup.text = "-"
        }
        order.kpi?.avg_time_delivery?.roundTo0p01()?.clean()?.let {
            if (it.isNotBlank()) {
                uiAvgTimeDelivery.text = (it + " мин")
            } else {
                uiAvgTimeDelivery.text = "-"
            }
        } ?: run {
            uiAvgTimeDelivery.text = "-"
        }
    }

    /**
     * The layout must contain every id bound above, because each field is resolved through
     * bindView.
     */
    override fun layoutId(): Int {
        return R.layout.activity_worker_wages
    }
}
