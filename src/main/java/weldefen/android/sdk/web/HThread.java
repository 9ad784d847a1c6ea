package weldefen.android.sdk.web;

/**
 * 后台任务线程：用户取消进度框后 isDestroyed() 为 true，结果不再处理
 */
public class HThread extends Thread {
    private volatile boolean destroyed = false;

    public boolean isDestroyed() {
        return destroyed;
    }

    public void destroy() {
        destroyed = true;
    }
}
