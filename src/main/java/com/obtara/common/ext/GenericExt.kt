@file:JvmName("GenericExt")

package com.obtara.common.ext

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModel
import java.lang.reflect.ParameterizedType

/** The first type argument of [obj]'s generic superclasses that is a subclass of [bound]. */
private fun findTypeArgument(obj: Any, bound: Class<*>): Class<*> {
    var type: Class<*>? = obj.javaClass
    while (type != null) {
        val generic = type.genericSuperclass
        if (generic is ParameterizedType) {
            generic.actualTypeArguments.forEach { arg ->
                val raw = when (arg) {
                    is Class<*> -> arg
                    is ParameterizedType -> arg.rawType as? Class<*>
                    else -> null
                }
                if (raw != null && bound.isAssignableFrom(raw)) return raw
            }
        }
        type = type.superclass
    }
    throw IllegalArgumentException("${obj.javaClass.name} names no ${bound.simpleName} type argument")
}

/** The ViewModel class that [obj]'s class names as a type argument of its base class. */
@Suppress("UNCHECKED_CAST")
fun <VM : ViewModel> getVmClazz(obj: Any): Class<VM> = findTypeArgument(obj, ViewModel::class.java) as Class<VM>

/** Inflates the data binding class that [obj]'s class names as a type argument of its base class. */
@Suppress("UNCHECKED_CAST")
fun <VB : ViewDataBinding> inflateWithGeneric(
    obj: Any,
    inflater: LayoutInflater,
    container: ViewGroup?,
    attachToParent: Boolean,
): VB {
    val bindingClass = findTypeArgument(obj, ViewDataBinding::class.java)
    val inflate = bindingClass.getMethod(
        "inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType
    )
    return inflate.invoke(null, inflater, container, attachToParent) as VB
}
