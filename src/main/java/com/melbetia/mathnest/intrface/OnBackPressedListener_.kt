package com.melbetia.mathnest.intrface

interface OnBackPressedListener_ {

    fun onBackPressed()

}
