package androidx.activity.g;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/** Registry of the most recent active Context. */
public final class a_2 {

  /**
   * A copy-on-write set lets listeners be added or removed while c() is iterating, without a
   * ConcurrentModificationException.
   */
  private final Set<b_2> a = new CopyOnWriteArraySet<>();

  private volatile Context b;

  /**
   * A listener registered after a context is set receives it immediately.
   */
  public void a(b_2 listener) {
    if (b != null) {
      listener.a(b);
    }
    a.add(listener);
  }

  /**
   * Clears the context without notifying listeners.
   */
  public void b() {
    b = null;
  }

  public void c(final Context context) {
    this.b = context;

    for (b_2 listener : a) {
      listener.a(context);
    }
  }

  public Context d() {
    return b;
  }

  public void e(b_2 listener) {
    a.remove(listener);
  }
}
