/*
 * Shows an editor for one list item's quantity, which can be counted in pieces or weighed. The
 * editor has plus and minus buttons, a text field, a count/weight tab pair and a running price
 * total. setData fills the fields and picks a tab, and checkCount and checkWeight set
 * isPiecePriority. updateTF, updateTFNoUnit and the text watcher read that flag to decide whether
 * the field holds pieces or a weight, and every quantity change ends in updatePrice. OK sends the
 * quantity to VioletListManager, calls completion and removes the view from viewGroup, while close
 * and the backdrop remove it without saving.
 */
package com.callerix.android.shopping.ui.views

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.callerix.android.shopping.R
import com.callerix.android.shopping.extensions.clean
import com.callerix.android.shopping.extensions.quantityStyle
import com.callerix.android.shopping.extensions.roundTo0p001
import com.callerix.android.shopping.extensions.roundTo0p01
import com.callerix.android.shopping.extensions.getColorCompat
import com.callerix.android.shopping.managers.VioletListManager
import com.callerix.android.shopping.models.api.APIImage
import com.callerix.android.shopping.ui.BaseRxConstraintLayout
import com.callerix.android.shopping.ui.bindView
import com.callerix.android.shopping.ui.gone
import com.callerix.android.shopping.ui.visible
import com.callerix.android.shopping.ui.component.VioletImageView
import com.callerix.android.shopping.ui.component.common.PriceView

import org.koin.core.KoinComponent

/**
 * viewGroup is the parent this view removes itself from on close, backdrop tap or OK; when it is
 * null, those taps leave the view in place.
 */
class CountWeightView  @JvmOverloads constructor(viewGroup: ViewGroup? = null, context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1) : BaseRxConstraintLayout(context, attrs, defStyleAttr), KoinComponent {

    /**
     * Called after OK has stored the quantity, with that quantity and the raw isPiecePriority;
     * after setData the flag is true or false, since setData ends in checkCount or checkWeight.
     */
    var completion: ((quantity: Float, priorityPiece: Boolean?) -> Unit)? = null

    private val uiOverlayBtn: ConstraintLayout by bindView(R.id.uiBackOverlay)
    private val uiOkBtn: TextView by bindView(R.id.okBtn)
    private val uiCloseBtn: TextView by bindView(R.id.closeBtn)
    private val uiQuantity: EditText by bindView(R.id.uiQuantity)
    private val uiPlusBtn: ImageView by bindView(R.id.uiBtnPlus)
    private val uiMinusBtn: ImageView by bindView(R.id.uiBtnMinus)
    private val uiTitle: TextView by bindView(R.id.title)
    private val uiTabView: View by bindView(R.id.tab_view)
    private val uiWeightBtn: TextView by bindView(R.id.uiWeightBtn)
    private val uiCountBtn: TextView by bindView(R.id.uiCountBtn)
    private val uiImg: VioletImageView by bindView(R.id.uiImg)
    private val uiPrice: PriceView by bindView(R.id.uiPrice)

    /**
     * Held in the item's own unit even when the field counts pieces: with measureStep 0.5, three
     * pieces are stored as 1.5.
     */
    var quantity: Float = 0f
    var quantityType: String = "шт"
    /**
     * The amount plus and minus add or remove, and the size of one piece when the field counts
     * pieces.
     */
    var measureStep: Float = 1f
    var consumptionQuantity: Float = 0f
    var consumptionUnit: String = ""
    var img: APIImage? = null
    var currency: String? = ""
    var discountPrice: Float = 0f
    var price: Float = 0f
    var name: String = ""
    var itemId: Int = 0
    /**
     * True means the count tab is selected; it changes what the field shows only when isWeight and
     * isPiece are both true, the one case where the tab pair is visible.
     */
    var isPiecePriority: Boolean? = null
    var isWeight: Boolean? = null
    var isPiece: Boolean? = null

    init {
        View.inflate(context, R.layout.view_count_weight, this)
        uiPrice.uiPrice.textSize = 15f

        val _img = img

        if( _img != null ) {
            uiImg.requestAPIImage(_img)
        }

        if( name.length > 0 ) {
            uiTitle.setText(name)
        }
        uiWeightBtn.setOnClickListener {
            hideKeyboard()
            checkWeight()
        }
        uiCountBtn.setOnClickListener {
            hideKeyboard()
            checkCount()
        }
        val piecePriority = isPiecePriority
        if( piecePriority != null ) {
            if( piecePriority == true ) {
                checkCount()
            } else {
                checkWeight()
            }
        }
        uiCloseBtn.setOnClickListener {
            hideKeyboard()
            viewGroup?.removeView(this)
        }
        uiOverlayBtn.setOnClickListener {
            hideKeyboard()
            viewGroup?.removeView(this)
        }
        uiOkBtn.setOnClickListener {
            hideKeyboard()
            // A null priority is sent as false, so the manager always gets a definite mode.
            getKoin().rootScope.get<VioletListManager>().changeQuantityTo(itemId, quantity, if (isPiecePriority != null) (isPiecePriority ?: false) else false)
            completion?.invoke(quantity, isPiecePriority)
            viewGroup?.removeView(this)
        }
        uiPlusBtn.setOnClickListener {
            hideKeyboard()
            quantity += measureStep
            updateTF()
            updatePrice()
        }
        uiMinusBtn.setOnClickListener {
            hideKeyboard()
            // At zero there is nothing to remove; below, a step larger than what is left is
            // clamped, e.g. 0.3 minus step 1 gives 0 rather than -0.7.
            if( quantity <= 0f ) return@setOnClickListener
            quantity -= measureStep
            if( quantity < 0f ) quantity = 0f
            updateTF()
            updatePrice()
        }
        uiQuantity.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updatePrice()
            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Keeps setText calls made while the field is unfocused from being parsed back
                // into quantity; hideKeyboard clears focus before plus, minus, Enter and the tab
                // buttons rewrite the text.
                if( !uiQuantity.isFocused ) return
                // Text that does not parse, such as an empty field, counts as 0; a negative number
                // leaves quantity unchanged.
                val value = uiQuantity.text.toString().toFloatOrNull() ?: 0f
                if( value >= 0f ) {
                    if( isWeight == true ) {
                        if( isPiece == true ) {
                            // in piece mode the field holds a number of pieces, each one measureStep
                            if( isPiecePriority == true ) {
                                // E.g. typing 4 with measureStep 0.25 stores 1.0.
                                quantity = value * measureStep
                            } else {
                                quantity = value
                            }
                        } else {
                            quantity = value
                        }
                    } else {
                        quantity = value
                    }
                }
                updatePrice()
            }
        })
        updatePrice()
    }

    /**
     * Selects the weight tab and rewrites the field; updateTF reads the new flag only when
     * isWeight and isPiece are both true.
     */
    fun checkWeight() {
        uiWeightBtn.setBackgroundResource(R.drawable.shape_half_rounded_appblack_left)
        uiWeightBtn.setTextColor(context.getColorCompat(R.color.background_splash))
        uiCountBtn.setBackgroundColor(Color.TRANSPARENT)
        uiCountBtn.setTextColor(context.getColorCompat(R.color.app_black))
        isPiecePriority = false
        updateTF()
    }

    fun checkCount() {
        uiWeightBtn.setBackgroundColor(Color.TRANSPARENT)
        uiWeightBtn.setTextColor(context.getColorCompat(R.color.app_black))
        uiCountBtn.setBackgroundResource(R.drawable.shape_half_rounded_appblack_right)
        uiCountBtn.setTextColor(context.getColorCompat(R.color.background_splash))
        isPiecePriority = true
        updateTF()
    }

    fun updatePrice() {
        // The minus icon becomes a trash sign once one more step would take quantity to zero or
        // below.
        if( quantity <= measureStep ) {
            uiMinusBtn.setImageResource(R.drawable.shape_trash)
        } else {
            uiMinusBtn.setImageResource(R.drawable.shape_minus_counter_white)
        }
        // With a discount, the discounted total is shown next to the full total; each is quantity
        // times a unit price, passed through roundTo0p01.
        if( discountPrice > 0f ) {
            uiPrice.setPrice(
                (quantity * discountPrice).roundTo0p01().toString() + " $currency",
                (quantity * price).roundTo0p01().toString() + " $currency",
            true )
        } else {
            uiPrice.setPrice( (quantity * price).roundTo0p01().toString() + " $currency", "", true)
        }
        // Runs after setPrice, so a total under 0.01, e.g. quantity 0, replaces what was just set
        // with the no-price state.
        if( price < 0.01 || (price * quantity) < 0.01 ) uiPrice.setNoPrice()
    }

    /**
     * Writes quantity with a unit. For weighed piece items on the count tab, quantity/measureStep
     * is rounded to whole pieces (1.5 with step 0.5 gives 3). On the weight tab it is styled with
     * "кг", other weighed items use quantityType, and unweighed items show a rounded whole number.
     */
    fun updateTF() {
        if( isWeight == true ) {
            if( isPiece == true ) {
                if( isPiecePriority == true ) {
                    uiQuantity.setText(Math.round(quantity / measureStep).toString() + " шт")
                } else {
                    uiQuantity.setText( quantity.quantityStyle( "кг" ) )
                }
            } else {
                uiQuantity.setText( quantity.quantityStyle( quantityType ) )
            }
        } else {
            uiQuantity.setText(Math.round(quantity).toString() + " шт")
        }
    }

    /**
     * Follows the same branches as updateTF but adds no unit, so onTextChanged can parse the text;
     * weights go through roundTo0p001 and clean, and unweighed counts through clean alone.
     */
    fun updateTFNoUnit() {
        if( isWeight == true ) {
            if( isPiece == true ) {
                if( isPiecePriority == true ) {
                    uiQuantity.setText(Math.round(quantity / measureStep).toString())
                } else {
                    uiQuantity.setText(quantity.roundTo0p001().clean())
                }
            } else {
                uiQuantity.setText(quantity.roundTo0p001().clean())
            }
        } else {
            uiQuantity.setText(quantity.clean())
        }
    }

    private fun hideKeyboard() {
        // Focus is cleared first so that later setText calls are stopped by the focus guard in
        // onTextChanged.
        uiQuantity.clearFocus()
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).apply {
            hideSoftInputFromWindow(windowToken, 0)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        uiQuantity.onFocusChangeListener =
        View.OnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                // On focus the unit is dropped so what the user edits parses as a number; the
                // stored quantity is kept as it was until the user types.
                val savedQuantity = quantity
                updateTFNoUnit()
                // Needed because the setText in updateTFNoUnit fires onTextChanged while focused
                // and parses the rounded text: with quantity 1.25 and step 0.5 the field shows 3,
                // which would store 1.5.
                quantity = savedQuantity
                updatePrice()
            }
        }
        uiQuantity.setOnKeyListener(object : View.OnKeyListener {

            override fun onKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    when (keyCode) {
                        // Enter or D-pad center ends editing by clearing focus, hiding the
                        // keyboard and putting the unit back; returning true consumes the key so
                        // the EditText does not handle it as well.
                        KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                            hideKeyboard()
                            updateTF()
                            return true
                        }
                    }
                }
                return false
            }
        })
    }

    /**
     * Replaces all state for one item and shows the tab pair only for items that are both weighed
     * and sold by piece.
     */
    fun setData(_itemId: Int,
                _counter: Float,
                _quantityType: String,
                _isWeight: Boolean?,
                _isPiece: Boolean?,
                _measureStep: Float,
                _consumptionQuantity: Float,
                _consumptionUnit: String,
                _priority: Boolean? = null,
                _img: APIImage? = null,
                _name: String,
                _price: Float,
                _discountPrice: Float,
                _currency: String?) {
        val _piecePriority = _priority
        itemId = _itemId
        quantity = _counter
        quantityType = _quantityType
        consumptionQuantity = _consumptionQuantity
        consumptionUnit = _consumptionUnit
        measureStep = _measureStep
        currency = _currency
        discountPrice = _discountPrice
        price = _price
        img = _img
        name = _name
        isPiecePriority = _piecePriority
        isWeight = _isWeight
        isPiece = _isPiece
        if( _img != null ) {
            uiImg.requestAPIImage(_img)
        }
        uiTitle.setText(name)
        if(isWeight == true && isPiece == true) {
            uiTabView.visible()
        } else {
            uiTabView.gone()
        }
        // Runs after every field is set, because checkCount and checkWeight call updateTF, which
        // reads measureStep, isWeight and isPiece; a null priority selects the weight tab.
        if( _piecePriority == true ) {
            checkCount()
        } else {
            checkWeight()
        }
        updatePrice()
    }

}
