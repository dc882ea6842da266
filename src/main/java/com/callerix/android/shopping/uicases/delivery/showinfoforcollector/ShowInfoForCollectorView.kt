/*
 * Shows a product picture and title above a horizontal strip of suggestion rows. The view removes
 * itself from the parent passed to its constructor when its overlay or add-code button is pressed.
 * setSuggestions pushes rows into a BehaviorSubject. Each attach wires the recycler and subscribes
 * to that subject, so a list sent before attach still appears once attached. Row taps go out
 * through suggestionItemTap, and add-code presses through codeTap.
 */
package com.callerix.android.shopping.uicases.delivery.showinfoforcollector

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.minimize.android.rxrecycleradapter.RxDataSource
import com.callerix.android.shopping.R
import com.callerix.android.shopping.databinding.ViewSuggestionsForCollectorBinding
import com.callerix.android.shopping.extensions.setTextOrHide
import com.callerix.android.shopping.models.api.APIImage
import com.callerix.android.shopping.models.v2.delivery.APIOrderProduct
import com.callerix.android.shopping.ui.BaseRxConstraintLayout
import com.callerix.android.shopping.ui.bindView
import com.callerix.android.shopping.ui.component.VioletImageView

import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

class ShowInfoForCollectorView @JvmOverloads constructor(
    viewGroup: ViewGroup,
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
)
    : BaseRxConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Emits the data of a tapped row, forwarded from that row's itemTap.
     */
    var suggestionItemTap: PublishSubject<SuggestionForCollectorData> = PublishSubject.create()
    /**
     * As a BehaviorSubject it hands its latest list to the subscription made on each attach.
     */
    var suggestionsData: BehaviorSubject<List<SuggestionForCollectorData>> = BehaviorSubject.create()
    var codeTap: PublishSubject<Boolean> = PublishSubject.create()

    private val uiMainPicture: VioletImageView by bindView(R.id.pic)
    private val uiOverlayBtn: View by bindView(R.id.overlayBtn)
    private val uiTitle: TextView by bindView(R.id.title)

    private val uiPicBackground: ConstraintLayout by bindView(R.id.constraintLayout)
    private val uiBtnAddCode: TextView by bindView(R.id.btn_add_code)

    /**
     * Created on first use, which is the first attach, then reused on later attaches.
     */
    private val rxDataSource: RxDataSource<ViewSuggestionsForCollectorBinding, SuggestionForCollectorData> by lazy { createRxDataSource() }

    /**
     * Rows whose taps are already forwarded during the current attach.
     */
    private val tapBoundRows = mutableSetOf<ViewSuggestionsForCollectorBinding>()

    private fun createRxDataSource() =
        RxDataSource<ViewSuggestionsForCollectorBinding, SuggestionForCollectorData>(R.layout.view_suggestions_for_collector, emptyList())

    init {
        ConstraintLayout.inflate(context, R.layout.view_goods_preview_alternative, this)

        // A click and a long click both detach the view; the long click returns true so the event
        // is consumed.
        uiOverlayBtn.setOnClickListener {
            viewGroup.removeView(this@ShowInfoForCollectorView)
        }
        uiOverlayBtn.setOnLongClickListener {
            viewGroup.removeView(this@ShowInfoForCollectorView)
            return@setOnLongClickListener true
        }

        // The view is removed before codeTap emits, so subscribers see it already detached.
        uiBtnAddCode.setOnClickListener {
            viewGroup.removeView(this@ShowInfoForCollectorView)

            codeTap.onNext(true)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        val uiRecycler: RecyclerView by bindView(R.id.uiRecycler)

        uiRecycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        // Emptied on each attach so the set covers only the current attach, and rows bound after a
        // reattach get their taps wired again.
        tapBoundRows.clear()

        bind(rxDataSource, uiRecycler) { holder ->
            holder.item?.also {
                it.applyTo(holder.viewDataBinding, context)
            }
            val binding = holder.viewDataBinding
            // add returns false for a binding already in the set, so a recycled row is subscribed
            // once per attach and each tap emits once. A null binding gets no tap wiring.
            if (binding != null && tapBoundRows.add(binding)) {
                subscribe(binding.uiRoot?.itemTap) {
                    suggestionItemTap.onNext(it)
                }
            }
        }

        subscribe(suggestionsData) {
            // An empty list is skipped, so it leaves the previous rows on screen.
            if (it.size != 0) {
                rxDataSource.updateDataSet(it)
                rxDataSource.updateAdapter()
            }
        }
    }

    /**
     * A null image leaves the current picture unchanged.
     */
    fun setImage(image: APIImage?) {
        image?.also {
            uiMainPicture.requestAPIImage(it)
        }
    }

    fun setTitle(title: String?) = uiTitle.setTextOrHide(title)

    /**
     * Only each product's image and name are copied. An empty input still emits, but the attach
     * subscription ignores it.
     */
    fun setSuggestions(items: List<APIOrderProduct>) {
        suggestionsData.onNext(
            arrayListOf<SuggestionForCollectorData>().also {
                items.forEach { item ->
                    it.add(
                        SuggestionForCollectorData().apply {
                            image = item.img
                            name = item.name
                        }
                    )

                }
            }
        )

    }
}
