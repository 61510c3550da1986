package lib.base.core.mvp;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Attaches a view to its own lifecycle: a view (activity or fragment) that also observes
 * lifecycle events gets registered as an observer of it.
 */
public final class ViewBinder {
    private ViewBinder() {
    }

    public static void bind(Object view) {
        if (view instanceof LifecycleOwner && view instanceof LifecycleObserver) {
            ((LifecycleOwner) view).getLifecycle().addObserver((LifecycleObserver) view);
        }
    }
}
