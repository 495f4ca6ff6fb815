/*
 * Tracks whether a container ViewGroup is visible and reports changes to a VisibilityCallback kept
 * in the container's tags. Each bind call stores the callback and ad type as tags, but observer
 * listeners are only registered the first time, guarded by another tag. Layout, optional scroll,
 * and window-focus events re-check visibility through dispatchVisibility, which compares the
 * result with the last reported state in a tag and reports only changes. When a child has been
 * added to one of the supplied groups, layout passes instead compare that child's visible rect
 * with the container's. Attach and detach events move the listeners onto or off the current window
 * observer.
 */
package com.bytedance.sdk.openadsdk.visibility;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.bytedance.sdk.openadsdk.core.ViewVisibilityUtils;

import java.util.List;

public class VisibilityTracker {
    /**
     * Each key is the hash code of a fixed string, so every call and listener reads and writes the
     * same tag slots on a container.
     */
    private static final int visibilityKey = "KEY_VISIBILITY".hashCode();
    private static final int hasListenerKey = "KEY_HAS_LISTENER".hashCode();
    private static final int callbackKey = "KEY_CALLBACK".hashCode();
    private static final int adTypeKey = "KEY_AD_TYPE".hashCode();

    /**
     * Repeated calls on the same container only replace the callback and ad type; groups and
     * needsScrollListener take effect only on the first call.
     */
    public static void bindVisibilityListeners(final ViewGroup container,
                                               boolean needsScrollListener, final int adType,
                                               final VisibilityCallback callback, List<ViewGroup> groups) {
        container.setTag(callbackKey, callback);
        container.setTag(adTypeKey, adType);

        // setTag(hasListenerKey, true) autoboxes to the cached Boolean.TRUE, so the identity
        // comparison holds after the first bind.
        if (container.getTag(hasListenerKey) == Boolean.TRUE) {
            return; // 监听器已绑定
        }

        // The watcher reads the callback from the tag on every pass, so a callback set by a later
        // bind is the one notified.
        class GlobalLayoutWatcher implements ViewTreeObserver.OnGlobalLayoutListener {
            /**
             * Set and cleared by the hierarchy listeners below; null means no tracked child, and
             * visibility falls back to dispatchVisibility.
             */
            View visibleChild = null;

            @Override
            public void onGlobalLayout() {
                VisibilityCallback callback = (VisibilityCallback) container.getTag(callbackKey);

                if (visibleChild != null) {
                    // With a tracked child, visibility is judged only by containment and the
                    // callback fires on every layout pass, not just on change. For example, a
                    // child rect (0,0,1080,1920) contains a container rect (0,100,1080,400), so
                    // false is reported. The tag is updated too, so a later dispatchVisibility
                    // compares against this result.
                    Rect childRect = new Rect();
                    visibleChild.getGlobalVisibleRect(childRect);
                    Rect containerRect = new Rect();
                    container.getGlobalVisibleRect(containerRect);

                    // 子view的可见区域完全覆盖容器时，视为容器不可见
                    if (childRect.contains(containerRect)) {
                        if (callback != null) {
                            callback.onVisibilityChanged(container, false);
                        }
                        container.setTag(visibilityKey, false);
                    } else {
                        if (callback != null) {
                            callback.onVisibilityChanged(container, true);
                        }
                        container.setTag(visibilityKey, true);
                    }
                } else {
                    Integer _adType = (Integer) container.getTag(adTypeKey);
                    dispatchVisibility(container, callback, _adType);
                }
            }
        }

        // 监听子viewGroup添加和移除
        final GlobalLayoutWatcher watcher = new GlobalLayoutWatcher();
        // All groups share one watcher, and setOnHierarchyChangeListener replaces any hierarchy
        // listener each group already had.
        if (groups != null && groups.size() > 0) {
            for (int i = 0; i < groups.size(); i++) {
                groups.get(i).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                    @Override
                    public void onChildViewAdded(View parent, View child) {
                        watcher.visibleChild = child;
                    }

                    @Override
                    public void onChildViewRemoved(View parent, View child) {
                        // Any removal clears the tracked child, whichever child was removed, so
                        // layout goes back to dispatchVisibility.
                        watcher.visibleChild = null;
                    }
                });
            }
        }
        // Registered now so events arrive if the container is already attached; the attach
        // listener re-registers on the window's observer.
        container.getViewTreeObserver().addOnGlobalLayoutListener(watcher);

        // 是否监听滚动事件
        final ViewTreeObserver.OnScrollChangedListener scrollListener = !needsScrollListener ? null
                : new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    VisibilityCallback callback = (VisibilityCallback) container.getTag(callbackKey);
                    Integer _adType = (Integer) container.getTag(adTypeKey);
                    dispatchVisibility(container, callback, _adType);
                }
            };
        // When scrolling isn't watched, scrollListener stays null and observe skips it.
        if (needsScrollListener) {
            container.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
        }

        // 监听窗口焦点变化事件
        final ViewTreeObserver.OnWindowFocusChangeListener focusListener = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 ? null
                : new ViewTreeObserver.OnWindowFocusChangeListener() {
                @Override
                public void onWindowFocusChanged(boolean hasFocus) {
                    VisibilityCallback callback = (VisibilityCallback) container.getTag(callbackKey);
                    // Without a callback, the focus event is dropped and no visibility check runs.
                    if (callback == null) {
                        return;
                    }
                    callback.onWindowFocusChanged2(hasFocus);
                    Integer _adType = (Integer) container.getTag(adTypeKey);
                    dispatchVisibility(container, callback, _adType);
                }
            };
        // OnWindowFocusChangeListener exists only from API 18, so focusListener is null below that
        // and is never registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            container.getViewTreeObserver().addOnWindowFocusChangeListener(focusListener);
        }

        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // The listeners go back on the window's observer (once, also when they were bound
                // before the first attach).
                observe(v.getViewTreeObserver(), watcher, scrollListener, focusListener, true);
                VisibilityCallback callback = (VisibilityCallback) container.getTag(callbackKey);
                if (callback == null) {
                    return;
                }
                callback.onAttached();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Detaching removes all the listeners without adding them back.
                observe(v.getViewTreeObserver(), watcher, scrollListener, focusListener, false);
                VisibilityCallback callback = (VisibilityCallback) container.getTag(callbackKey);
                if (callback == null) {
                    return;
                }
                callback.onDetached();
            }
        });

        // The flag is set only after every listener is registered.
        container.setTag(hasListenerKey, true);
    }

    /** Takes the listeners off the observer, and with add puts each back once. */
    private static void observe(ViewTreeObserver observer, ViewTreeObserver.OnGlobalLayoutListener layout,
                                ViewTreeObserver.OnScrollChangedListener scroll,
                                ViewTreeObserver.OnWindowFocusChangeListener focus, boolean add) {
        // Removing before adding keeps a listener already on this observer from being registered
        // twice, so each event reaches it once.
        observer.removeOnGlobalLayoutListener(layout);
        if (add) observer.addOnGlobalLayoutListener(layout);
        if (scroll != null) {
            observer.removeOnScrollChangedListener(scroll);
            if (add) observer.addOnScrollChangedListener(scroll);
        }
        if (focus != null) {
            observer.removeOnWindowFocusChangeListener(focus);
            if (add) observer.addOnWindowFocusChangeListener(focus);
        }
    }

    /**
     * A null tag means nothing has been reported yet, and only a visible result is reported then.
     * For example, checks giving invisible, invisible, visible, invisible report nothing, nothing,
     * true, false.
     */
    private static void dispatchVisibility(View view, VisibilityCallback callback, Integer _adType) {
        if (callback == null) {
            return;
        }
        // A missing ad type is treated as 0.
        if (_adType == null) {
            _adType = 0;
        }

        Boolean prevVisibility = (Boolean) view.getTag(visibilityKey);
        boolean _isViewVisible = isViewVisible(view, _adType);

        if (prevVisibility == null) {
            if (_isViewVisible) {
                // 第一次显示
                callback.onVisibilityChanged(view, true);
                view.setTag(visibilityKey, true);
            }
            return;
        }

        // The Boolean tag is unboxed, so this is a value comparison.
        if (prevVisibility != _isViewVisible) {
            callback.onVisibilityChanged(view, _isViewVisible);
            view.setTag(visibilityKey, _isViewVisible);
        }
    }

    private static boolean isViewVisible(View view, int adType) {
        // The result comes from ViewVisibilityUtils.isVisible, called with the fixed value 20 and
        // the ad type.
        return ViewVisibilityUtils.isVisible(view, 20, adType);
    }

    /**
     * onWindowFocusChanged2 runs before each focus-driven visibility check. onAttached and
     * onDetached run after the listeners have been moved.
     */
    public interface VisibilityCallback {
        void onVisibilityChanged(View view, boolean visible);

        void onWindowFocusChanged2(boolean hasFocus);

        void onAttached();

        void onDetached();
    }
}
