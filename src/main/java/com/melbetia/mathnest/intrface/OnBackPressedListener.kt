/*
 * Declares a single back-press callback; it returns Unit, so an implementer cannot report whether
 * it handled the press.
 */
package com.melbetia.mathnest.intrface

interface OnBackPressedListener {

    fun onBackPressed()

}
