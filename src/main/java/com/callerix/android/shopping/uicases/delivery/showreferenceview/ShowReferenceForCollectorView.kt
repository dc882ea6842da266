/*
 * A main picture and title above a horizontal list of reference cells. setReferences turns goods
 * wrappers into ReferenceData and pushes them into referencesData. On attach, the view binds its
 * recycler to a single lazily created RxDataSource and subscribes to that subject, refreshing the
 * adapter for each non-empty list. Each cell's own tap subject is subscribed to once per attach
 * and forwarded to referenceItemTap. Because referencesData keeps its last value, setReferences
 * may be called before the view is attached.
 */
package com.callerix.android.shopping.uicases.delivery.showreferenceview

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
import com.callerix.android.shopping.databinding.ViewReferenceItemsBinding
import com.callerix.android.shopping.extensions.setTextOrHide
import com.callerix.android.shopping.models.api.APIImage
import com.callerix.android.shopping.models.wrappers.GoodsWrapper
import com.callerix.android.shopping.ui.BaseRxConstraintLayout
import com.callerix.android.shopping.ui.bindView
import com.callerix.android.shopping.ui.component.VioletImageView

import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

class ShowReferenceForCollectorView(viewGroup: ViewGroup, context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1) : BaseRxConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Emits the ReferenceData of each tapped cell; as a PublishSubject it does not replay taps to
     * later subscribers.
     */
    var referenceItemTap: PublishSubject<ReferenceData> = PublishSubject.create()
    /**
     * A BehaviorSubject keeps the latest list, so the subscription made in onAttachedToWindow
     * still receives a list set earlier.
     */
    var referencesData: BehaviorSubject<List<ReferenceData>> = BehaviorSubject.create()

    init {
        inflate(context, R.layout.view_goods_preview_reference, this)
    }

    private val uiMainPicture by bindView<VioletImageView>(R.id.pic)
    private val uiOverlayBtn by bindView<View>(R.id.overlayBtn)
    private val uiTitle by bindView<TextView>(R.id.title)
    private val uiPicBackground by bindView<ConstraintLayout>(R.id.constraintLayout)

    /**
     * Мы должны быть уверены в том, что dataSet создастся один раз,
     * поэтому инициализация адаптера происходит по lazy
     */
    private val rxDataSource: RxDataSource<ViewReferenceItemsBinding, ReferenceData> by lazy {
        RxDataSource<ViewReferenceItemsBinding, ReferenceData>(R.layout.view_reference_items, emptyList())
    }

    /**
     * Cells whose taps are already forwarded during the current attach.
     */
    private val tapBoundCells = mutableSetOf<ViewReferenceItemsBinding>()

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        /**
         * Тянем ресурсы
         */
        val uiRecycler by bindView<RecyclerView>(R.id.uiRecycler)

        /**
         * Конфигурируем лэйаут
         */
        uiRecycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // Emptied on each attach so that cells seen during a previous attach get their taps
        // forwarded again.
        tapBoundCells.clear()

        /**
         * Регистрируем предстовление в каждой ячейки адаптера
         */
        bind(rxDataSource, uiRecycler) {
            // Runs on every bind, recycled cells included, so the cell always shows its current
            // item.
            it.item?.applyTo(it.viewDataBinding, context)

            /**
             * Подписываемся на тапы по элементам списка
             */
            val binding = it.viewDataBinding
            // Set.add returns false for a binding already seen, so a recycled cell is subscribed
            // only once and each tap is forwarded once.
            if (binding != null && tapBoundCells.add(binding)) {
                subscribe(binding.uiRoot?.itemTap) { data -> referenceItemTap.onNext(data) }
            }
        }

        /**
         * Подписываемся на данные, которые должны вставиться в адаптер
         */
        subscribe(referencesData) { references ->
            if (references.size != 0) {
                // Reached only for non-empty lists, so an empty emission leaves the previous items
                // showing.
                rxDataSource.updateDataSet(references)

                // Called after updateDataSet so the recycler redraws with the new list.
                rxDataSource.updateAdapter()
            }
        }
    }

    fun setImage(image: APIImage?) {
         // A null image leaves the current picture unchanged.
         image?.let { uiMainPicture.requestAPIImage(it) }
    }

    fun setTitle(title: String?) {
        uiTitle.setTextOrHide(title)
    }

    /**
     * Устанавливает список карт для отображения
     */
    fun setReferences(items: List<GoodsWrapper>) {
        // Each wrapper yields one ReferenceData in the same order; a wrapper whose apiItem is null
        // gives an all-null entry, which applyTo draws with the add icon.
        val list = ArrayList<ReferenceData>()

        items.forEach {
            val item = ReferenceData()
            item.id = it.apiItem()?.id
            item.image = it.apiItem()?.img
            item.name = it.apiItem()?.name
            list.add(item)
        }
        // An empty input still emits, but the subscriber in onAttachedToWindow ignores it.
        referencesData.onNext(list)
    }
}
