/*
 * Stores and reads a RegisterOutput in a Bundle or Intent under one private key, so only these
 * getters read back what these putters wrote.
 */
@file:JvmName("RegisterOutputKt")

package com.callerix.android.shopping.uicases.register

import android.content.Intent
import android.os.Bundle

private const val KEY = "key.register.output"
fun Bundle.putRegisterOutput(item: RegisterOutput) = apply { putParcelable(KEY, item) }
/**
 * Returns null when nothing is stored under the key.
 */
fun Bundle.getRegisterOutput() = getParcelable<RegisterOutput>(KEY)
fun RegisterOutput.toBundle() = Bundle().putRegisterOutput(this)

fun Intent.putRegisterOutput(item: RegisterOutput) = apply { putExtra(KEY, item) }
fun Intent.getRegisterOutput() = getParcelableExtra<RegisterOutput>(KEY)
