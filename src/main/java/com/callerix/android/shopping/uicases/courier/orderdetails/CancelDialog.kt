/*
 * Builds an AlertDialog whose view holds a bottom sheet of cancel reasons. Dragging the sheet to
 * hidden, tapping the overlay or picking a reason dismisses the dialog, and picking a reason also
 * passes its index, 0 to 3, to reasonNumber. The dialog is returned unshown, so the caller must
 * call show.
 */
package com.callerix.android.shopping.uicases.courier.orderdetails

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.callerix.android.shopping.R

fun createCourierCancelDialog(
    context: Context,
    reasonNumber: (Int) -> Unit
): AlertDialog {
    val canelDialogView =
                LayoutInflater.from(context).inflate(R.layout.courier_cancel_reasons, null, false)

    // BottomSheetBehavior.from throws IllegalArgumentException unless bottom_sheet sits in a
    // CoordinatorLayout and carries a BottomSheetBehavior.
    val bottomSheetBehavior = BottomSheetBehavior.from(
                canelDialogView.findViewById(R.id.bottom_sheet) as LinearLayout)

    val cancelMessageDialog = AlertDialog.Builder(context, R.style.DialogFragment)
                .setView(canelDialogView)
                .create()

    // The callback captures cancelMessageDialog, so the dialog has to be created before this step.
    bottomSheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        cancelMessageDialog.dismiss()
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            })

    canelDialogView.findViewById<CoordinatorLayout>(R.id.overlay_btn)?.setOnClickListener {
                cancelMessageDialog.dismiss()
            }
    // Because of the safe call, a missing view id is skipped silently.
    fun setOnClick (id: Int, reason: Int) {
                canelDialogView.findViewById<LinearLayout>(id)?.setOnClickListener {
                    // The dialog is dismissed before the reason is reported.
                    cancelMessageDialog.dismiss()
                    reasonNumber.invoke(reason)
                }
            }

    // Each layout id reason_N reports N, so the indices follow the row order in the layout.
    setOnClick(R.id.reason_0, 0)
    setOnClick(R.id.reason_1, 1)
    setOnClick(R.id.reason_2, 2)
    setOnClick(R.id.reason_3, 3)
    return cancelMessageDialog
}
