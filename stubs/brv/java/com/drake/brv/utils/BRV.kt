// Stand-in for BRV's com.drake.brv.utils.BRV (BRV is not served): the data-binding variable id under which
// BindingAdapter hands each item its model.
package com.drake.brv.utils

object BRV {
    /** A BR id; 0 (BR._all) means no model variable is set. */
    var modelId: Int = 0
}
