package androidx.activity.g;

import android.content.Context;

/** Listener of a_2, told of each context that is set. */
public interface b_2 {
  void a(Context context);
}
