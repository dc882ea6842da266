/*
 * Enum of the twelve months in calendar order, each carrying its Russian display name.
 */
package com.callerix.android.shopping.models

enum class AppMonth(val ruName: String) {
    JAN("Январь"),
    FEB("Февраль"),
    MAR("Март"),
    APR("Апрель"),
    MAY("Май"),
    JUN("Июнь"),
    JUL("Июль"),
    AUG("Август"),
    SEP("Сентябрь"),
    OCT("Октябрь"),
    NOW("Ноябрь"),
    DEC("Декабрь")
}
