package com.zenratix.football.ui.fragment;

import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenratix.football.FootBallApplication;
import com.zenratix.football.R;
import com.zenratix.football.http.protocol.BaseProtocol;
import com.zenratix.football.http.protocol.RecommendsProtocol;
import com.zenratix.football.ui.activity.BaseActivity;
import com.zenratix.football.ui.adapter.BaseListAdapter;
import com.zenratix.football.ui.bean.RecommondBean;
import com.zenratix.football.ui.bean.Recommonds;
import com.zenratix.football.ui.holder.RecommondHolder;
import com.zenratix.football.util.MapUtil;
import com.zenratix.football.widget.LoadingPage;

import java.util.Map;

/**
 * Recommended players (发现 › 推荐); each row can send a friend request. Pull-to-refresh from the
 * top and the next page when the last row becomes visible, as in JokesFragment.
 */
public class RecommondFragment extends BaseFragment<Recommonds> implements
		PullToRefreshBase.OnRefreshListener<ListView>,
		PullToRefreshBase.OnLastItemVisibleListener {
	private PullToRefreshListView mRecommondList;

	private BaseListAdapter<RecommondBean> mRecommondListAdapter;
	/**
	 * Rows asked for per request: 10.
	 */
	private int size = 10;
	/**
	 * This is the last page whose rows are shown. Paging asks for page + 1.
	 */
	private int page = 1;
	private Map<String, String> map;
	private BaseProtocol<Recommonds> protocol;

	public RecommondFragment(BaseActivity mActivity) {
		super(mActivity);
	}

	@Override
	protected LoadingPage.LoadResult load() {
		// onRefresh and onLastItemVisible reuse the protocol and map made here.
		protocol = new RecommendsProtocol();
		map = MapUtil.getMap(mActivity);
		// A logged-out user sends an empty uId and token. Both keys are always present.
		map.put("uId", FootBallApplication.isLogin() ? FootBallApplication.user.uId : "");
		map.put("accessToken", FootBallApplication.isLogin() ? FootBallApplication.user.accessToken : "");
		map.put("size", String.valueOf(size));
		map.put("page", String.valueOf(page));
		t = protocol.loadInfo(mActivity, map, BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
		// No reply or a refused one is an error; a good reply with nobody to recommend gives the
		// empty page.
		if (t == null || t.status != 200) {
			return LoadingPage.LoadResult.ERROR;
		}
		return (t.recommends != null && t.recommends.size() > 0) ? LoadingPage.LoadResult.SUCCEED
				: LoadingPage.LoadResult.EMPTY;
	}

	@Override
	protected View createLoadedView() {
		View view = mActivity.inflate(R.layout.fragment_home_list);
		mRecommondList = (PullToRefreshListView) view.findViewById(R.id.job_list);
		// Only a pull down refreshes. Further rows come from onLastItemVisible, not from pulling
		// up.
		mRecommondList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mRecommondList.setOnRefreshListener(this);
		mRecommondList.setOnLastItemVisibleListener(this);
		ListView mListView = mRecommondList.getRefreshableView();
		mListView.setDividerHeight(mActivity.dip2px(0.3f));
		// The adapter shares t.recommends: refresh and paging change that list, then notify.
		mRecommondListAdapter = new BaseListAdapter<>(mActivity, t.recommends, RecommondHolder.class);
		mRecommondList.setAdapter(mRecommondListAdapter);
		return view;
	}

	@Override
	public String getWarn() {
		// Shown on the empty page when a good reply has nobody to recommend.
		return "暂时没有推荐的球友~";
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// The header shows when this refresh happened, with abbreviated date and time.
		String label = DateUtils.formatDateTime(mActivity,
				System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		new AsyncTask<Void, Void, Recommonds>() {

			@Override
			protected Recommonds doInBackground(Void... params) {
				// A refresh starts again from page 1.
				page = 1;
				map.put("page", String.valueOf(page));
				return protocol.loadInfo(mActivity, map, BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
			}

			@Override
			protected void onPostExecute(Recommonds result) {
				// A failed refresh keeps the rows shown; the indicator stops either way.
				if (result != null && result.status == 200) {
					// The list is emptied and refilled in place, because the adapter holds this
					// same list instance.
					t.recommends.clear();
					if (result.recommends != null) {
						t.recommends.addAll(result.recommends);
					}
					mRecommondListAdapter.notifyDataSetChanged();
				}
				mRecommondList.onRefreshComplete();
			}

		}.execute();
	}

	@Override
	public void onLastItemVisible() {
		new AsyncTask<Void, Void, Recommonds>() {
			@Override
			protected Recommonds doInBackground(Void... params) {
				// The page advances only on success. After page 1 this asks for "2"; if that
				// fails, page stays 1 and the next call asks for "2" again.
				map.put("page", String.valueOf(page + 1));
				return protocol.loadInfo(mActivity, map, BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
			}

			@Override
			protected void onPostExecute(Recommonds result) {
				// Only a non-empty page adds rows and moves the page on, so a failed page is
				// asked for again next time.
				if (result != null && result.recommends != null && result.recommends.size() > 0) {
					page++;
					t.recommends.addAll(result.recommends);
					mRecommondListAdapter.notifyDataSetChanged();
				}
			}
		}.execute();
	}

}
