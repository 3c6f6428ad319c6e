/*
 * Switches a FrameLayout among stacked children: a spinner, an error text, an empty text and the
 * subclass's loaded view, with at most one visible, chosen by state. show() sets the loading state
 * and starts a thread for load(). The result is posted back through a main-looper Handler, which
 * sets the final state and calls showState(). A tap on the error text calls show() again, and the
 * loaded view is added last, so it lies above the others.
 */
package com.zenratix.football.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A page that loads its data off the main thread and then shows the loading, error, empty or
 * loaded view. load() runs on a worker thread; createLoadedView() runs once, on the UI thread,
 * after the first SUCCEED.
 */
public abstract class LoadingPage extends FrameLayout {

	public enum LoadResult {
		ERROR, EMPTY, SUCCEED
	}

	private static final int STATE_UNLOADED = 0;
	private static final int STATE_LOADING = 1;
	private static final int STATE_ERROR = 2;
	private static final int STATE_EMPTY = 3;
	private static final int STATE_SUCCEED = 4;

	/**
	 * Read and written by show() and the posted runnable; the worker thread only produces the
	 * result and never touches state.
	 */
	private int state = STATE_UNLOADED;
	private final View loadingView;
	private final TextView errorView;
	private final TextView emptyView;
	private View successView;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public LoadingPage(Context context) {
		super(context);
		ProgressBar bar = new ProgressBar(context);
		FrameLayout.LayoutParams center = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		addView(bar, center);
		loadingView = bar;
		errorView = stateText("加载失败，点击重试");
		errorView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				show();
			}
		});
		emptyView = stateText(getEmptyText());
		showState();
	}

	private TextView stateText(String text) {
		TextView tv = new TextView(getContext());
		tv.setText(text);
		tv.setTextColor(Color.DKGRAY);
		tv.setTextSize(16);
		tv.setGravity(Gravity.CENTER);
		addView(tv, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		return tv;
	}

	/** Loads, unless a load is running or has succeeded; after an error or an empty result it loads again. */
	public void show() {
		if (state == STATE_ERROR || state == STATE_EMPTY) {
			state = STATE_UNLOADED;
		}
		if (state != STATE_UNLOADED) {
			return;
		}
		state = STATE_LOADING;
		showState();
		new Thread(new Runnable() {
			@Override
			public void run() {
				LoadResult result;
				try {
					result = load();
				} catch (RuntimeException e) {
					e.printStackTrace();
					result = LoadResult.ERROR;
				}
				// A null result counts as an error, as does any RuntimeException that load()
				// throws.
				final LoadResult done = result == null ? LoadResult.ERROR : result;
				// The state change is posted to the main looper because showState changes views.
				handler.post(new Runnable() {
					@Override
					public void run() {
						state = done == LoadResult.SUCCEED ? STATE_SUCCEED
								: done == LoadResult.EMPTY ? STATE_EMPTY : STATE_ERROR;
						showState();
					}
				});
			}
		}).start();
	}

	private void showState() {
		// successView stays null until the first SUCCEED, so createLoadedView runs once; if it
		// returns null, it is asked again at the next showState in SUCCEED.
		if (state == STATE_SUCCEED && successView == null) {
			successView = createLoadedView();
			if (successView != null) {
				addView(successView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			}
		}
		loadingView.setVisibility(state == STATE_UNLOADED || state == STATE_LOADING ? VISIBLE : GONE);
		errorView.setVisibility(state == STATE_ERROR ? VISIBLE : GONE);
		// The empty text is read again at every state change, so a subclass can vary it between
		// loads.
		emptyView.setText(getEmptyText());
		emptyView.setVisibility(state == STATE_EMPTY ? VISIBLE : GONE);
		if (successView != null) {
			successView.setVisibility(state == STATE_SUCCEED ? VISIBLE : GONE);
		}
	}

	/** The empty page's text. */
	protected String getEmptyText() {
		return "暂无数据";
	}

	/**
	 * Runs on a worker thread, so it must not touch views; the result it returns picks the view
	 * shown.
	 */
	protected abstract LoadResult load();

	protected abstract View createLoadedView();
}
