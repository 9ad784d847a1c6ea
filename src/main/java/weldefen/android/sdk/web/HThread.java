package weldefen.android.sdk.web;

/**
 * 后台任务线程：用户取消进度框后 isDestory() 为 true，结果不再处理
 */
public class HThread extends Thread {
    private volatile boolean destory = false;

    public boolean isDestory() {
        return destory;
    }

    public void destory() {
        destory = true;
    }
}
