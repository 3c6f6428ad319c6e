package com.zenratix.football.ui.fragment;

import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenratix.football.FootBallApplication;
import com.zenratix.football.R;
import com.zenratix.football.http.protocol.AroundProtocol;
import com.zenratix.football.http.protocol.BaseProtocol;
import com.zenratix.football.ui.activity.BaseActivity;
import com.zenratix.football.ui.adapter.BaseListAdapter;
import com.zenratix.football.ui.bean.AroundBean;
import com.zenratix.football.ui.bean.Arounds;
import com.zenratix.football.ui.holder.AroundHolder;
import com.zenratix.football.util.MapUtil;
import com.zenratix.football.widget.LoadingPage;

import java.util.Map;

/**
 * Players near the last located position (发现 › 附近), with pull-to-refresh from the top and the
 * next page added when the last row becomes visible, as in JokesFragment.
 */
public class RoundFragment extends BaseFragment<Arounds> implements
		PullToRefreshBase.OnRefreshListener<ListView>,
		PullToRefreshBase.OnLastItemVisibleListener {
	private PullToRefreshListView mAroundList;

	private BaseListAdapter<AroundBean> mAroundListAdapter;
	/**
	 * Rows asked for per request: 10.
	 */
	private int size = 10;
	/**
	 * This is the last page whose rows are shown. Paging asks for page + 1.
	 */
	private int page = 1;
	private Map<String, String> map;
	private BaseProtocol<Arounds> protocol;

	public RoundFragment(BaseActivity mActivity) {
		super(mActivity);
	}

	@Override
	protected LoadingPage.LoadResult load() {
		// onRefresh and onLastItemVisible reuse the protocol and map made here.
		protocol = new AroundProtocol();
		map = MapUtil.getMap(mActivity);
		// A logged-out user sends an empty uId and token. Both keys are always present.
		map.put("uId", FootBallApplication.isLogin() ? FootBallApplication.user.uId : "");
		map.put("accessToken", FootBallApplication.isLogin() ? FootBallApplication.user.accessToken : "");
		putLocation();
		map.put("size", String.valueOf(size));
		map.put("page", String.valueOf(page));
		t = protocol.loadInfo(mActivity, map, BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
		// AroundProtocol turns an unreadable reply into status 400, so any status but 200 is an
		// error; a good reply with no players gives the empty page.
		if (t == null || t.status != 200) {
			return LoadingPage.LoadResult.ERROR;
		}
		return (t.arounds != null && t.arounds.size() > 0) ? LoadingPage.LoadResult.SUCCEED
				: LoadingPage.LoadResult.EMPTY;
	}

	/** The position MainActivity's locator last reported; empty until it has reported one. */
	private void putLocation() {
		// Missing coordinates go as empty strings, so the lat and lng keys are always sent.
		map.put("lat", FootBallApplication.lat == null ? "" : FootBallApplication.lat);
		map.put("lng", FootBallApplication.lng == null ? "" : FootBallApplication.lng);
	}

	@Override
	protected View createLoadedView() {
		View view = mActivity.inflate(R.layout.fragment_home_list);
		mAroundList = (PullToRefreshListView) view.findViewById(R.id.job_list);
		// Only a pull down refreshes. Further rows come from onLastItemVisible.
		mAroundList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mAroundList.setOnRefreshListener(this);
		mAroundList.setOnLastItemVisibleListener(this);
		ListView mListView = mAroundList.getRefreshableView();
		mListView.setDividerHeight(mActivity.dip2px(0.3f));
		// The adapter shares t.arounds: refresh and paging change that list, then notify.
		mAroundListAdapter = new BaseListAdapter<>(mActivity, t.arounds, AroundHolder.class);
		mAroundList.setAdapter(mAroundListAdapter);
		return view;
	}

	@Override
	public String getWarn() {
		return "附近暂时没有球友~";
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(mActivity,
				System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		new AsyncTask<Void, Void, Arounds>() {

			@Override
			protected Arounds doInBackground(Void... params) {
				// A refresh starts again from page 1 at the newest position.
				page = 1;
				map.put("page", String.valueOf(page));
				// Only a refresh rereads the position. Paging keeps the map's position from the
				// last load or refresh, so all pages are around one point.
				putLocation();
				return protocol.loadInfo(mActivity, map, BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
			}

			@Override
			protected void onPostExecute(Arounds result) {
				// A failed refresh keeps the rows shown; the indicator stops either way.
				if (result != null && result.status == 200) {
					// The list is emptied and refilled in place, because the adapter holds this
					// same list instance.
					t.arounds.clear();
					if (result.arounds != null) {
						t.arounds.addAll(result.arounds);
					}
					mAroundListAdapter.notifyDataSetChanged();
				}
				mAroundList.onRefreshComplete();
			}

		}.execute();
	}

	@Override
	public void onLastItemVisible() {
		new AsyncTask<Void, Void, Arounds>() {
			@Override
			protected Arounds doInBackground(Void... params) {
				// The page advances only on success. After page 1 this asks for "2"; if that
				// fails, page stays 1 and the next call asks for "2" again.
				map.put("page", String.valueOf(page + 1));
				return protocol.loadInfo(mActivity, map, BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
			}

			@Override
			protected void onPostExecute(Arounds result) {
				// Only a non-empty page adds rows and moves the page on, so a failed page is
				// asked for again next time.
				if (result != null && result.arounds != null && result.arounds.size() > 0) {
					page++;
					t.arounds.addAll(result.arounds);
					mAroundListAdapter.notifyDataSetChanged();
				}
			}
		}.execute();
	}

}
