/*
 * Wraps any view in a RecyclerView holder without adding state or behaviour.
 */
package com.callerix.android.shopping.ui.adapters.v2

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class PlainViewHolder(view: View) : RecyclerView.ViewHolder(view)
