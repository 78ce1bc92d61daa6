/*
 * A title bar view that inflates its layout through data binding and lets the host react to clicks
 * and drive its content through a model. Clicks from the layout reach an OnClick instance stored
 * on the binding, which forwards them to three nullable lambdas the host sets. Assigning
 * titleModel hands it to the binding, and every property setter on that model calls notifyChange
 * so the bound views refresh. The show and hide methods change the back icon, right text and more
 * icon directly, outside the model.
 */
package com.gardarex.base.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.Observable
import androidx.databinding.PropertyChangeRegistry
import androidx.lifecycle.ViewModel
import com.gardarex.base.R
import com.gardarex.base.databinding.LayoutCustomTitleBinding
import com.obtara.common.ext.hide
import com.obtara.common.ext.show
import com.obtara.common.ext.sp
import com.obtara.common.utils.ResourceUtils

class CustomTitleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private var bindingCustomTitleBinding: LayoutCustomTitleBinding

    /**
     * The binding's click variable holds an instance of this class. Being inner lets each method
     * read the outer lambdas at click time, and a click does nothing while its lambda is null.
     */
    inner class OnClick {
        fun onBack() {
            onBackLick?.invoke()
        }

        fun onNext() {
            onNextClick?.invoke()
        }

        fun onMore() {
            onMoreClick?.invoke()
        }
    }


    init {
        // Attaching to this view makes the layout its child. This must run before the click
        // assignment and before any other member touches the binding.
        bindingCustomTitleBinding = LayoutCustomTitleBinding.inflate(LayoutInflater.from(context), this, true)
        bindingCustomTitleBinding.click = OnClick()
    }

    fun getRightTextView() = bindingCustomTitleBinding.textRight

    fun getCenterTextView() = bindingCustomTitleBinding.textCenter

    /**
     * These are read on each click rather than captured once, so the host can set or replace them
     * at any time after construction.
     */
    var onBackLick: (() -> Unit)? = null
    var onNextClick: (() -> Unit)? = null
    var onMoreClick: (() -> Unit)? = null

    /**
     * The setter passes the value to the binding so the layout observes it. A later model
     * assignment replaces the earlier one in the binding.
     */
    var titleModel: TitleModel? = null
        set(value) {
            bindingCustomTitleBinding.model = value
            field = value
        }

    fun hideBack() {
        bindingCustomTitleBinding.backIv.hide()
    }

    fun hideRight() {
        bindingCustomTitleBinding.textRight.hide()
    }

    fun showRight() {
        bindingCustomTitleBinding.textRight.show()
    }

    /**
     * The icon is set before the view is made visible. Calling with no argument uses the default
     * more icon.
     */
    fun showMore(@DrawableRes moreIcon: Int = R.drawable.ic_title_more) {
        bindingCustomTitleBinding.ivMore.setImageResource(moreIcon)
        bindingCustomTitleBinding.ivMore.show()
    }


    /**
     * Every setter stores the value and then calls notifyChange, so bound views refresh on each
     * assignment, even when the new value equals the old one.
     */
    class TitleModel() : ViewModel(), Observable {

        var bgColor: Int = 0
            set(value) {
                field = value;
                notifyChange()
            }
        var textCenter: String = ""
            set(value) {
                field = value
                notifyChange()
            }
        var textCenterSize: Float = 16f.sp
            set(value) {
                field = value
                notifyChange()
            }

        var textCenterColor: Int = Color.WHITE
            set(value) {
                field = value
                notifyChange()
            }

        var textRight: String = ""
            set(value) {
                field = value
                notifyChange()
            }
        var textRightSize: Float = 13f.sp
            set(value) {
                field = value
                notifyChange()
            }

        var textRightColor: Int = ResourceUtils.getColor(R.color.white_title)
            set(value) {
                field = value
                notifyChange()
            }
        var textRightEnable: Boolean = true
            set(value) {
                field = value
                notifyChange()
            }

        var backIcon: Int = R.drawable.ic_back_white
            set(value) {
                field = value
                notifyChange()
            }

        /**
         * Holds a View visibility constant, not a boolean, and starts as GONE.
         */
        var lineShow: Int = View.GONE
            set(value) {
                field = value
                notifyChange()
            }

        var lineColor: Int = Color.WHITE
            set(value) {
                field = value
                notifyChange()
            }
        /**
         * Bound views register and unregister through the two overrides below. notifyChange then
         * reaches every registered callback.
         */
        private val callbacks = PropertyChangeRegistry()
        override fun addOnPropertyChangedCallback(callback: Observable.OnPropertyChangedCallback) {
            callbacks.add(callback)
        }

        override fun removeOnPropertyChangedCallback(callback: Observable.OnPropertyChangedCallback) {
            callbacks.remove(callback)
        }

        // Field id 0 tells bound views that every property may have changed
        fun notifyChange() {
            callbacks.notifyCallbacks(this, 0, null)
        }
    }
}
