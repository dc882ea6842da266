/*
 * Base dialog fragment that removes the dialog title and inflates layoutId into uiRoot. It calls
 * subclass hooks in order: onPreInit from onCreate with the arguments, before any view exists,
 * then onInit from onViewCreated once uiRoot is set.
 */
package com.callerix.android.shopping.ui

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import androidx.fragment.app.DialogFragment

abstract class BaseDialogFragment : DialogFragment()
{
    /**
     * Set in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    internal lateinit var uiRoot: View

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog
    {
        val dialog = super.onCreateDialog(savedInstanceState)
        // requestFeature must run before the dialog's content is set, hence here rather than
        // later.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        val v = inflater.inflate(layoutId(), container, false)
        uiRoot = v
        return v
    }

    open fun onPreInit(arguments: Bundle?, savedInstanceState: Bundle?)
    {

    }

    abstract fun onInit(arguments: Bundle?, savedInstanceState: Bundle?)
    abstract fun layoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        onPreInit(arguments, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)
        onInit(arguments, savedInstanceState)
    }
}
