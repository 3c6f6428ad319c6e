package com.zenratix.football.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenratix.football.ui.activity.BaseActivity;
import com.zenratix.football.widget.LoadingPage;

/**
 * A fragment whose view is a LoadingPage: load() fills t off the main thread, then
 * createLoadedView() builds the view from it.
 */
public abstract class BaseFragment<T> extends Fragment {

	protected BaseActivity mActivity;
	protected T t;
	private LoadingPage loadingPage;

	public BaseFragment(BaseActivity activity) {
		mActivity = activity;
	}

	/** Starts loading; works before the fragment has a view. */
	public void show() {
		// The page is made once and kept. Later show() calls and recreated views reuse it and its
		// loaded state.
		if (loadingPage == null) {
			loadingPage = new LoadingPage(mActivity) {
				@Override
				protected LoadResult load() {
					return BaseFragment.this.load();
				}

				@Override
				protected View createLoadedView() {
					return BaseFragment.this.createLoadedView();
				}

				@Override
				protected String getEmptyText() {
					return getWarn();
				}
			};
		}
		loadingPage.show();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// This makes sure the page exists and starts loading if it has not already.
		show();
		// A kept page may still sit in the container of an earlier view. A view can have only one
		// parent, so it is detached before being returned.
		if (loadingPage.getParent() != null) {
			((ViewGroup) loadingPage.getParent()).removeView(loadingPage);
		}
		return loadingPage;
	}

	/** Support library r7 has no child fragment manager: pages live in the one that holds this fragment. */
	public FragmentManager getChildFragmentManager() {
		return getFragmentManager();
	}

	/** The empty page's text. */
	public String getWarn() {
		return "暂无数据";
	}

	protected abstract LoadingPage.LoadResult load();

	protected abstract View createLoadedView();
}
