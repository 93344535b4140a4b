package androidx.activity.g;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/** Registry of the most recent active Context. */
public final class ContextRegistry {

  /**
   * A copy-on-write set lets listeners be added or removed while setContext is iterating, without a
   * ConcurrentModificationException.
   */
  private final Set<ContextListener> listeners = new CopyOnWriteArraySet<>();

  /**
   * Volatile so a context set on one thread is seen by getContext on another.
   */
  private volatile Context context;

  /**
   * A listener registered after a context is set receives it immediately.
   */
  public void addListener(ContextListener listener) {
    if (context != null) {
      listener.onContextAvailable(context);
    }
    listeners.add(listener);
  }

  /**
   * Clears the context without notifying listeners.
   */
  public void clearContext() {
    context = null;
  }

  /**
   * The field is written before listeners run, so a listener calling getContext sees the new
   * value. A null context is passed on to listeners as well.
   */
  public void setContext(final Context context) {
    this.context = context;

    for (ContextListener listener : listeners) {
      listener.onContextAvailable(context);
    }
  }

  public Context getContext() {
    return context;
  }

  public void removeListener(ContextListener listener) {
    listeners.remove(listener);
  }
}
