/*
 * Gives every screen a shared lifecycle. onCreate adds the screen to the static list of open
 * screens, builds a Handler that forwards to onHandleMessage, and prepares the image display
 * options. It then calls the hooks getIntentValue, initView and initData in that order. Screens
 * that keep the default initView get a LoadingPage whose load, loaded view and empty text are
 * handed back to the activity's own overridable methods. onDestroy takes the screen off the list
 * again.
 */
package com.zenratix.football.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zenratix.football.R;
import com.zenratix.football.widget.LoadingPage;
import com.zenratix.football.widget.LoadingPage.LoadResult;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of every screen. A screen that overrides initView sets its own content and calls
 * initToolbar; the others get the base screen, a toolbar over a LoadingPage that runs load() and
 * then createLoadedView().
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

	/** The open screens. */
	public static List<BaseActivity> mActivities = new CopyOnWriteArrayList<BaseActivity>();

	/**
	 * Created in onCreate on the screen's thread, so messages posted from worker threads reach
	 * onHandleMessage on that thread.
	 */
	protected Handler mHandler;

	public DisplayImageOptions manOptions, womanOptions, ballOptions, giftOptions, taskOptions, actionOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// LoginActivity walks this list to refresh open screens, and the copy-on-write list lets
		// it do so while screens are being added or removed.
		mActivities.add(this);
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				onHandleMessage(msg);
			}
		};
		// Only the two avatar kinds get their own placeholder; the other four options all show the
		// loading image.
		manOptions = imageOptions(R.drawable.man);
		womanOptions = imageOptions(R.drawable.woman);
		ballOptions = imageOptions(R.drawable.loading);
		giftOptions = imageOptions(R.drawable.loading);
		taskOptions = imageOptions(R.drawable.loading);
		actionOptions = imageOptions(R.drawable.loading);
		// Intent values are read before initView builds the views, and initData runs only once
		// those views exist.
		getIntentValue();
		initView();
		initData();
	}

	private DisplayImageOptions imageOptions(int placeholder) {
		// One placeholder covers loading, an empty URI and a failed load; RGB_565 drops alpha to
		// use two bytes a pixel instead of four.
		return new DisplayImageOptions.Builder().showImageOnLoading(placeholder)
				.showImageForEmptyUri(placeholder).showImageOnFail(placeholder).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	protected void onDestroy() {
		mActivities.remove(this);
		super.onDestroy();
	}

	/**
	 * Does nothing by default; screens that post to mHandler override it.
	 */
	protected void onHandleMessage(Message msg) {
	}

	protected void getIntentValue() {
	}

	/** The base screen: the toolbar over a new LoadingPage, which starts loading. */
	protected void initView() {
		setContentView(R.layout.activity_base);
		initToolbar((Toolbar) findViewById(R.id.toolbar));
		// Each LoadingPage hook calls back into this screen, so subclasses override load,
		// createLoadedView and getWarn rather than subclass LoadingPage.
		LoadingPage loadingPage = new LoadingPage(this) {
			@Override
			protected LoadResult load() {
				return BaseActivity.this.load();
			}

			@Override
			protected View createLoadedView() {
				return BaseActivity.this.createLoadedView();
			}

			@Override
			protected String getEmptyText() {
				return getWarn();
			}
		};
		((FrameLayout) findViewById(R.id.base_content)).addView(loadingPage,
				new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		loadingPage.show();
	}

	protected void initData() {
	}

	/** Makes the toolbar the action bar with the app's own bar in it, then lets the screen set that bar up. */
	protected void initToolbar(Toolbar toolbar) {
		setSupportActionBar(toolbar);
		getActionBar().setDisplayShowTitleEnabled(false);
		// Clears the toolbar's start inset so the custom bar fills its whole width.
		toolbar.setContentInsetsAbsolute(0, 0);
		View bar = inflate(R.layout.actionbar_custom);
		toolbar.addView(bar, new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// The subclass fills in the inflated bar's title and buttons here.
		initActionbarView(bar);
	}

	protected abstract void initActionbarView(View view);

	protected LoadResult load() {
		// A screen that keeps the base initView without overriding load reports ERROR to its
		// LoadingPage.
		return LoadResult.ERROR;
	}

	protected View createLoadedView() {
		return null;
	}

	/** The empty page's text. */
	public String getWarn() {
		return "暂无数据";
	}

	@Override
	public void onClick(View v) {
	}

	public View inflate(int layoutId) {
		return View.inflate(this, layoutId, null);
	}

	public int dip2px(float dp) {
		// Rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 + 0.5 = 5, where plain
		// truncation would give 4.
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	public void showToast(boolean success, String msg) {
		// A null or empty message shows nothing.
		if (!TextUtils.isEmpty(msg)) {
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
	}

	public void enterUserInfo(String uId) {
		// Opens the profile named by the extra uId; the overload below passes requestCode so the
		// caller gets a result back.
		startActivity(new Intent(this, UserInfoActivity.class).putExtra("uId", uId));
	}

	public void enterUserInfo(String uId, int requestCode) {
		startActivityForResult(new Intent(this, UserInfoActivity.class).putExtra("uId", uId), requestCode);
	}

	public String[] getStringArray(int id) {
		return getResources().getStringArray(id);
	}
}
