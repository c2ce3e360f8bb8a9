package com.melbetia.mathnest.intrface

import android.view.View

interface OnItemClickListener {

    fun setOnItemClickListener(pos: Int, view: View)

}
