// Stand-in for BRV's com.drake.brv.BindingAdapter (BRV is not served): a RecyclerView adapter over a list of
// models. Each model type is registered with its layout (addType); a row's view is bound by data binding
// (the model goes into the BRV.modelId variable) and then by the caller's onBind / onPayload blocks; onClick
// wires clicks on views of the row.
package com.drake.brv

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.drake.brv.utils.BRV

open class BindingAdapter : RecyclerView.Adapter<BindingAdapter.BindingViewHolder>() {

    /** Layout of each model type: the model (receiver) and its position give the layout id. */
    val typePool = LinkedHashMap<Class<*>, Any?.(Int) -> Int>()

    private var onBind: (BindingViewHolder.() -> Unit)? = null
    private var onPayload: (BindingViewHolder.(List<Any>) -> Unit)? = null
    private val clickListeners = HashMap<Int, BindingViewHolder.(Int) -> Unit>()

    var rv: RecyclerView? = null
        private set

    private var _data: MutableList<Any?> = mutableListOf()

    /** The models shown; setting replaces them and redraws the list. */
    var models: List<Any?>?
        get() = _data
        set(value) {
            _data = value?.toMutableList() ?: mutableListOf()
            @Suppress("NotifyDataSetChanged")
            notifyDataSetChanged()
        }

    val modelCount: Int get() = _data.size

    /** Appends [models] at the end and announces the inserted range. */
    fun addModels(models: List<Any?>?) {
        if (models.isNullOrEmpty()) return
        val start = _data.size
        _data.addAll(models)
        notifyItemRangeInserted(start, models.size)
    }

    @Suppress("UNCHECKED_CAST")
    fun <M> getModel(position: Int): M = _data[position] as M

    inline fun <reified M> addType(layout: Int) {
        typePool[M::class.java] = { layout }
    }

    @Suppress("UNCHECKED_CAST")
    inline fun <reified M> addType(noinline block: M.(Int) -> Int) {
        typePool[M::class.java] = block as Any?.(Int) -> Int
    }

    fun onBind(block: BindingViewHolder.() -> Unit) {
        onBind = block
    }

    fun onPayload(block: BindingViewHolder.(payloads: List<Any>) -> Unit) {
        onPayload = block
    }

    /** Runs [block] with the clicked view's id when one of the views [ids] of a row is clicked. */
    fun onClick(vararg ids: Int, block: BindingViewHolder.(viewId: Int) -> Unit) {
        ids.forEach { clickListeners[it] = block }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        rv = recyclerView
    }

    override fun getItemCount(): Int = _data.size

    override fun getItemViewType(position: Int): Int {
        val model = _data[position]
        val type = model?.let { typePool[it.javaClass] }
            ?: typePool.entries.firstOrNull { it.key.isInstance(model) }?.value
            ?: throw IllegalStateException("no layout registered by addType for ${model?.javaClass?.name} at $position")
        return model.type(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        val holder = BindingViewHolder(view)
        clickListeners.forEach { (id, block) ->
            val target = if (id == View.NO_ID) view else view.findViewById<View>(id) ?: return@forEach
            target.setOnClickListener { if (holder.bindingAdapterPosition != RecyclerView.NO_POSITION) holder.block(id) }
        }
        return holder
    }

    override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
        holder.bind(_data[position])
        onBind?.invoke(holder)
    }

    override fun onBindViewHolder(holder: BindingViewHolder, position: Int, payloads: MutableList<Any>) {
        val payloadBlock = onPayload
        if (payloads.isEmpty() || payloadBlock == null) {
            onBindViewHolder(holder, position)
            return
        }
        holder.bind(_data[position])
        holder.payloadBlock(payloads)
    }

    inner class BindingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val context: Context = itemView.context

        val adapter: BindingAdapter get() = this@BindingAdapter

        /** The holder's binding: the data binding of its layout, or one the caller stored. */
        var viewBinding: ViewBinding? =
            // A data-binding layout's root is tagged "layout/<name>_0"; other rows are bound by the caller alone.
            if ((itemView.tag as? String)?.startsWith("layout/") == true) DataBindingUtil.bind<ViewDataBinding>(itemView) else null

        private var _model: Any? = null

        /** The position of the model in the list. */
        val modelPosition: Int get() = bindingAdapterPosition

        internal fun bind(model: Any?) {
            _model = model
            val binding = viewBinding as? ViewDataBinding ?: return
            if (BRV.modelId != 0) {
                binding.setVariable(BRV.modelId, model)
            }
            binding.executePendingBindings()
        }

        @Suppress("UNCHECKED_CAST")
        fun <M> getModel(): M = _model as M

        @Suppress("UNCHECKED_CAST")
        fun <M> getModelOrNull(): M? = _model as? M

        fun <V : View> findView(id: Int): V =
            requireNotNull(itemView.findViewById<V>(id)) { "no view with id $id in this row" }

        /** The binding of this row as [B]; made with B.bind(itemView) when the holder has none of that type. */
        inline fun <reified B : ViewBinding> getBinding(): B {
            (viewBinding as? B)?.let { return it }
            val binding = B::class.java.getMethod("bind", View::class.java).invoke(null, itemView) as B
            viewBinding = binding
            return binding
        }

        inline fun <reified B : ViewBinding> getBindingOrNull(): B? = try {
            getBinding<B>()
        } catch (e: Exception) {
            null
        }
    }
}
