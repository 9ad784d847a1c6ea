/*
 * Holds the current view and a queue of actions aimed at it. sendToView runs an action at once
 * while a view is attached and queues it otherwise.
 */
package vn.prilerex.sdk.ui.base;

import java.util.LinkedList;
import java.util.Queue;

public class BasePresenter<V extends BaseView> {
    private V view;

    private Queue<ViewAction<V>> pendingActions = new LinkedList<>();

    public void attachView(V view) {
        this.view = view;
        // Replays queued actions in the order they were sent, and empties the queue.
        while (pendingActions.size() > 0) {
            ViewAction<V> action = pendingActions.poll();
            action.call(view);
        }
    }

    public void detachView() {
        this.view = null;
    }

    public V getView() {
        return view;
    }

    public void sendToView(ViewAction<V> action) {
        if (view == null) {
            pendingActions.add(action);
        } else {
            action.call(view);
        }
    }
}
