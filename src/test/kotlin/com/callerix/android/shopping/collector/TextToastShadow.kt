/*
 * The host's part: the platform's text toast as an app that targets API 29 (the manifest's targetSdkVersion) gets it:
 * the toast Toast.makeText builds has the system's transient_notification view, whose android.R.id.message shows the
 * text, so getView() is that view (the app's toastTop styles it). Robolectric's own text toast has no view.
 */
package com.callerix.android.shopping.collector

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast

@Implements(Toast::class)
class TextToastShadow : ShadowToast() {
    @Implementation
    override fun getView(): View? {
        super.getView()?.let { return it }
        val layout = Resources.getSystem().getIdentifier("transient_notification", "layout", "android")
        val view = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(layout, null)
        val text = ShadowToast::class.java.getDeclaredField("text").apply { isAccessible = true }.get(this) as String?
        view.findViewById<TextView>(android.R.id.message).text = text
        setView(view)
        return view
    }
}
