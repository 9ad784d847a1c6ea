/*
 * Thread with a cancel flag. cancel only sets the flag, so run() must poll isCancelled to stop or
 * to drop its result.
 */
package weldefen.android.sdk.web;

/**
 * 后台任务线程：用户取消进度框后 isCancelled() 为 true，结果不再处理
 */
public class HThread extends Thread {
    /**
     * volatile so that a cancel from the UI thread is seen by the worker.
     */
    private volatile boolean cancelled = false;

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
    }
}
