/*
 * Concrete BaseFragment with a plain presenter, giving the loading and error helpers to screens
 * without presenter logic.
 */
package vn.prilerex.sdk.ui.base;

public class BaseFragmentImpl extends BaseFragment<BasePresenter<BaseView>, BaseView> implements BaseView {

    @Override
    protected BasePresenter providePresenter() {
        return new BasePresenter();
    }

}
