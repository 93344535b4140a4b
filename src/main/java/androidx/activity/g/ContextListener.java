package androidx.activity.g;

import android.content.Context;

/** Listener of ContextRegistry, told of each context that is set. */
public interface ContextListener {
  /**
   * Called with each context passed to setContext, and with the current one on registration.
   */
  void onContextAvailable(Context context);
}
