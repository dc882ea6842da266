/*
 * Maps the step of an APILoyaltyRegisterStep onto a known Loyalty.Register step name. Any
 * unrecognised value, including "ch_phone", gives null.
 */
package com.callerix.android.shopping.uicases.loyalty

import com.callerix.android.shopping.models.api.APILoyaltyRegisterStep

fun APILoyaltyRegisterStep.findNextStep() = when(this.step){
    Loyalty.Register.STEP_VALIDATE -> Loyalty.Register.STEP_VALIDATE
    Loyalty.Register.STEP_QUESTIONS -> Loyalty.Register.STEP_QUESTIONS
    Loyalty.Register.STEP_CARD -> Loyalty.Register.STEP_CARD
    Loyalty.Register.STEP_FINISH -> Loyalty.Register.STEP_FINISH
    "password_require" -> Loyalty.Register.STEP_PASSWORD_REQUIRE
    Loyalty.Register.STEP_VERIFY -> Loyalty.Register.STEP_VERIFY
    Loyalty.Register.STEP_SUCCESS -> Loyalty.Register.STEP_SUCCESS
    Loyalty.Register.STEP_START -> Loyalty.Register.STEP_START
    Loyalty.Register.STEP_PASSWORD -> Loyalty.Register.STEP_PASSWORD
    else -> null
}
