package com.melbetia.mathnest.Utils

// Keys of the values kept with SP
object Constant {
    const val APP_COUNT = "APP_COUNT"
    const val IS_RATE = "IS_RATE"
    const val IS_SHARE = "IS_SHARE"
    const val IS_NIGHT_MODE = "IS_NIGHT_MODE"
    const val ADS_COUNT_PDA = "ADS_COUNT_PDA"
    const val ADS_COUNT_QA = "ADS_COUNT_QA"

    // Practice: "home" or "detail", and the home practice's choices
    const val PRACTICE_TYPE = "PRACTICE_TYPE"
    const val HOME_PRA_TYPE = "HOME_PRA_TYPE"
    const val HOME_PRA_TABLE_NUMBER = "HOME_PRA_TABLE_NUMBER"
    const val HOME_PRA_SQUARE_NUMBER = "HOME_PRA_SQUARE_NUMBER"
    const val HOME_PRA_SQUARE_STRING = "HOME_PRA_SQUARE_STRING"
    const val S_I_P = "S_I_P"

    // Quiz settings
    const val OPTION = "OPTION"
    const val TIMER = "TIMER"
    const val SPINNER_ITEM = "SPINNER_ITEM"
    const val SELECTED_LEFT = "SELECTED_LEFT"
    const val SELECTED_RIGHT = "SELECTED_RIGHT"

    // Learn: the category, the page's number and position, read aloud
    const val a_T = "a_T"
    const val CURR_NUM = "CURR_NUM"
    const val CURR_POS = "CURR_POS"
    const val IS_REPEAT = "IS_REPEAT"
    const val FIRST_COUNT_TDA = "FIRST_COUNT_TDA"
    const val PRONOUNCE_TYPE_M_TBL = "PRONOUNCE_TYPE_M_TBL"
    const val PRONOUNCE_TYPE_SQUERE = "PRONOUNCE_TYPE_SQUERE"
    const val PRONOUNCE_TYPE_CUBE = "PRONOUNCE_TYPE_CUBE"
    const val PRONOUNCE_TYPE_CBRT = "PRONOUNCE_TYPE_CBRT"
    const val PRONOUNCE_TYPE_SQRT = "PRONOUNCE_TYPE_SQRT"
}
