package com.ralmetro.base.permission

/**
 * 权限请求的配置容器。
 *
 * @property inShowTipsDialog 提示弹窗显示标记。
 * @property description 权限描述文案。
 * @property tips 权限提示内容。
 * @property onDenyCancel 用户拒绝或取消权限流程时的回调。
 */
class PermissionConfig {
    /** 提示弹窗显示标记。 */
    var inShowTipsDialog: Boolean = false

    /** 权限描述文案。 */
    var description: String = ""

    /** 权限提示内容。 */
    var tips: String = ""

    /** 用户拒绝或取消权限流程时的回调。 */
    var onDenyCancel: () -> Unit = {}
}
