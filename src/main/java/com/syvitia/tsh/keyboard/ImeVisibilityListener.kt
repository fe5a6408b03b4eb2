package com.syvitia.tsh.keyboard

interface ImeVisibilityListener {
    fun onKeyboardVisibilityChanged(visible: Boolean, rootViewHeight: Int, imeHeight: Int)
}
