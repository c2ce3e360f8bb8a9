/*
 * Declares a click callback that receives the item position as an Int and the View that was
 * clicked.
 */
package com.melbetia.mathnest.intrface

import android.view.View

interface OnItemClickListener {

    fun onItemClick(pos: Int, view: View)

}
