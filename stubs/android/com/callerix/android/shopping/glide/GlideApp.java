// Stands in for generated code: GlideApp, the API that Glide's annotation processor generates over
// an app's Glide module. The app has no module of its own, so this entry point hands out Glide's
// plain request manager.
package com.callerix.android.shopping.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public final class GlideApp {
  private GlideApp() {
  }

  @NonNull
  public static RequestManager with(@NonNull Context context) {
    return Glide.with(context);
  }
}
