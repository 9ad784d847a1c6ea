/*
 * Fragment version of BaseActivity: presenter creation in onCreate, attach in onStart, detach in
 * onStop. It has the same progress dialog and error alert, built on the host activity.
 */
package vn.prilerex.sdk.ui.base;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;

import vn.prilerex.sdk.R;

public abstract class BaseFragment<P extends BasePresenter<V>, V extends BaseView> extends Fragment implements
        BaseView {
    private P presenter;

    private ProgressDialog loading;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = providePresenter();
        // The fragment is attached to its activity by onCreate, so getActivity() is available to
        // build the dialog.
        loading = new ProgressDialog(getActivity(), R.style.ProgressDialogDim);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Unchecked cast: a subclass must implement V itself.
        presenter.attachView((V) this);
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.detachView();
    }

    public P getPresenter() {
        return presenter;
    }

    protected abstract P providePresenter();

    @Override
    public void showLoading() {
        // getActivity() is non-null while the fragment is attached, which covers the
        // onStart-to-onStop span in which the presenter calls the view directly.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading.setCancelable(true);
                loading.show();
            }
        });
    }

    @Override
    public void showLoading(final boolean cancellable) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading.setCancelable(cancellable);
                loading.show();
            }
        });
    }

    @Override
    public void hideLoading() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading.dismiss();
            }
        });
    }

    @Override
    public void showError(String error) {
        // Not posted to the UI thread, so callers must already be on the main thread.
        new AlertDialog.Builder(getActivity())
                .setMessage(error)
                .show();
    }
}
