/*
 * Shows a section's paired order lines in a vertical RecyclerView and passes row events outward.
 * Lists pushed into orderItems are loaded into the lazily built RxDataSource once the view is
 * attached. Each bound row applies its item to its own binding. Each row's full-size photo and
 * line-tap events are relayed into this view's subjects, so a host subscribes here rather than to
 * every row.
 */
package com.callerix.android.shopping.uicases.delivery.orderinfo

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.minimize.android.rxrecycleradapter.RxDataSource
import com.callerix.android.shopping.R
import com.callerix.android.shopping.databinding.DeliveryOrderInfoItemViewBinding
import com.callerix.android.shopping.models.v2.delivery.APIOrderProduct
import com.callerix.android.shopping.ui.BaseRxConstraintLayout
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

class DeliveryOrderTableSectionView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1
) : BaseRxConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * A BehaviorSubject replays the latest list, so a list pushed before the view is attached
     * still shows once onAttachedToWindow subscribes.
     */
    var orderItems = BehaviorSubject.create<List<PairedItemsData>>()
    val fullSizePhoto=PublishSubject.create<Bitmap>()
    val lineTap = PublishSubject.create<APIOrderProduct>()

    private val rxDataSource by lazy {
        RxDataSource<DeliveryOrderInfoItemViewBinding, PairedItemsData>(R.layout.delivery_order_info_item_view, emptyList())
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val recycler = findViewById<RecyclerView>(R.id.uiRecycler)
        recycler.layoutManager = LinearLayoutManager(context)
        bind(rxDataSource, recycler) {

            it.item?.applyTo(it.viewDataBinding, context)
            // Forward the row's events only once per recycled row view
            if(it.viewDataBinding?.root?.fullSizePhoto?.hasObservers() == false){
                it.viewDataBinding?.root?.fullSizePhoto?.subscribe { b ->fullSizePhoto.onNext(b) }
                it.viewDataBinding?.root?.lineTap?.subscribe { l -> lineTap.onNext(l) }

            }
        }

        orderItems.subscribe {
            // Empty lists are dropped, so the rows from the last non-empty list stay on screen.
            if (it.size != 0) {
                rxDataSource.updateDataSet(it)
                rxDataSource.updateAdapter()
            }
        }

    }
}
