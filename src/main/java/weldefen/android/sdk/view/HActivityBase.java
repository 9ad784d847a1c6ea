/*
 * Base activity that calls initView, initEvent and initData in that order right after
 * setContentView(int), and calls release before the platform's onDestroy.
 */
package weldefen.android.sdk.view;

import android.app.Activity;

/**
 * 界面基类：setContentView 之后依次 initView、initEvent、initData
 */
public abstract class HActivityBase extends Activity {

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initView();
		initEvent();
		// Runs last so subclasses can use the views and listeners set up in the first two steps.
		// It does nothing unless overridden, and only the int overload of setContentView triggers
		// this chain.
		initData();
	}

	public abstract void initView();

	public abstract void initEvent();

	public void initData() {
	}

	public abstract void release();

	@Override
	protected void onDestroy() {
		release();
		super.onDestroy();
	}
}
