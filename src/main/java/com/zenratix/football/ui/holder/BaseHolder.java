package com.zenratix.football.ui.holder;

import android.view.View;

import com.zenratix.football.ui.activity.BaseActivity;

/**
 * A view and the data it shows: initView builds the view once, setData binds new data.
 */
public abstract class BaseHolder<T> {

	protected BaseActivity mActivity;
	protected T mData;
	/** Set by the list adapter on the last row. */
	public boolean isEnd;
	private View rootView;

	public BaseHolder(BaseActivity activity, T data) {
		mActivity = activity;
		// initView runs inside this constructor, before a subclass's own field initializers.
		// initView and refreshView must not rely on them.
		rootView = initView();
		// The tag lets BaseListAdapter find this holder again on a recycled row.
		rootView.setTag(this);
		setData(data);
	}

	protected abstract View initView();

	protected abstract void refreshView();

	public void setData(T data) {
		mData = data;
		refreshView();
	}

	public View getRootView() {
		return rootView;
	}
}
