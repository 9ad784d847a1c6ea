/*
 * Base activity that pairs a presenter with the screen. The presenter is created in onCreate,
 * attached in onStart and detached in onStop, so actions sent while the activity is stopped are
 * queued and replayed on restart. It also provides a shared progress dialog and alert-based error
 * display.
 */
package vn.prilerex.sdk.ui.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;

import vn.prilerex.sdk.R;

public abstract class BaseActivity<P extends BasePresenter<V>, V extends BaseView> extends Activity implements BaseView {
    private P presenter;

    private ProgressDialog loading;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called once per onCreate. It must not return null, because onStart and onStop
        // dereference the presenter.
        presenter = providePresenter();
        loading = new ProgressDialog(this, R.style.ProgressDialogDim);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Unchecked cast: a subclass must also implement V, or the presenter's view calls fail
        // with ClassCastException.
        presenter.attachView((V) this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // From now until the next onStart, sendToView queues actions instead of running them.
        presenter.detachView();
    }

    public P getPresenter() {
        return presenter;
    }

    protected abstract P providePresenter();

    @Override
    public void showLoading() {
        // Posted to the UI thread so that showLoading may be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading.setCancelable(true);
                loading.show();
            }
        });
    }

    @Override
    public void showLoading(final boolean cancellable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading.setCancelable(cancellable);
                loading.show();
            }
        });

    }

    @Override
    public void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading.dismiss();
            }
        });
    }

    @Override
    public void showError(String error) {
        // Not posted to the UI thread, so callers must already be on the main thread.
        new AlertDialog.Builder(this)
                .setMessage(error)
                .show();
    }
}
