/*
 * Pairs two optional APIOrderProduct entries, one under delivery and one under overweight.
 */
package com.callerix.android.shopping.models.v2.delivery

data class APIOrderServiceMap(
    val delivery: APIOrderProduct?,
    val overweight: APIOrderProduct?)
