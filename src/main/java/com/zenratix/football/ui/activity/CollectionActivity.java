/*
 * Shows the user's collected activities in a pull-to-refresh list. load sends uId and accessToken,
 * or empty strings when not logged in, keeps the response in portal and saves the number of
 * returned actions as the user's cNum. createLoadedView builds the list from portal.actions, so it
 * relies on load having filled portal. Pull-to-refresh reruns the same load on a background thread
 * and hands the new data to the adapter on the UI thread. onResume rebuilds the view when
 * FootBallApplication.needRefresh is set.
 */
package com.zenratix.football.ui.activity;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenratix.football.FootBallApplication;
import com.zenratix.football.R;
import com.zenratix.football.http.protocol.BaseProtocol;
import com.zenratix.football.http.protocol.BaseProtocol.ResultType;
import com.zenratix.football.http.protocol.CollectionListProtocol;
import com.zenratix.football.ui.adapter.BaseListAdapter;
import com.zenratix.football.ui.bean.ActionBean;
import com.zenratix.football.ui.bean.Portal;
import com.zenratix.football.ui.holder.ActionHolder;
import com.zenratix.football.util.ActionBarTool;
import com.zenratix.football.util.ActionBarTool.OnLeftClickListener;
import com.zenratix.football.util.MapUtil;
import com.zenratix.football.widget.LoadingPage.LoadResult;

import java.util.TreeMap;

public class CollectionActivity extends BaseActivity
{

	private PullToRefreshListView mCollectionList;
	private BaseListAdapter<ActionBean> mJobListAdapter;
	private Portal portal;

	@Override
	protected void initActionbarView(View layout)
	{
		ActionBarTool.setTitleActionBar(this, layout, "收藏",
				new OnLeftClickListener()
				{

					@Override
					public void OnLeftClick()
					{
						finish();
					}
				});
	}

	@Override
	public String getWarn()
	{
		return "您还没有收藏任何活动~";
	}

	@Override
	protected void onResume()
	{
		// CityActivity.setCity is one place that sets needRefresh. The flag is read here but not
		// cleared, and initView runs before super.onResume.
		if (FootBallApplication.needRefresh)
			initView();
		super.onResume();
	}

	@Override
	protected LoadResult load()
	{
		TreeMap<String, String> map = MapUtil.getMap(this);
		map.put("uId", FootBallApplication.isLogin() ? FootBallApplication.user.uId
				: "");
		map.put(
				"accessToken",
				FootBallApplication.isLogin() ? FootBallApplication.user.accessToken
						: "");
		BaseProtocol<Portal> protocol = new CollectionListProtocol();
		portal = protocol.loadInfo(this, map, ResultType.USE_DATA_FROM_SERVER);
		// A null response reports ERROR and leaves cNum as it was.
		if (portal == null)
			return LoadResult.ERROR;
		// The stored collection count is updated with the list; an empty result sets it to 0.
		if (portal.actions != null && portal.actions.size() > 0)
		{
			// 更新并保存收藏数
			FootBallApplication.user.cNum = portal.actions.size();
			((FootBallApplication) getApplicationContext())
					.savelogin(FootBallApplication.user);
			return LoadResult.SUCCEED;
		}
		// Reached when actions is null or empty. For example, a response with zero actions stores
		// cNum 0 and reports EMPTY.
		FootBallApplication.user.cNum = 0;
		((FootBallApplication) getApplicationContext()).savelogin(FootBallApplication.user);
		return LoadResult.EMPTY;
	}

	@Override
	protected View createLoadedView()
	{
		// 加载成功
		@SuppressLint("InflateParams")
		View view = View.inflate(this, R.layout.fragment_home_list, null);
		mCollectionList = (PullToRefreshListView) view.findViewById(R.id.job_list);
		// 下拉刷新
		mCollectionList.setMode(Mode.PULL_FROM_START);
		initPullToRefreshListView();
		return view;
	}

	private void initPullToRefreshListView()
	{
		mCollectionList.setOnRefreshListener(new OnRefreshListener<ListView>()
		{

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView)
			{
				String label = DateUtils.formatDateTime(
						CollectionActivity.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				new AsyncTask<Void, Void, LoadResult>()
				{
					@Override
					protected LoadResult doInBackground(Void... params)
					{
						// load runs here, off the main thread, so portal is replaced and cNum is
						// saved in the background before onPostExecute reads portal.actions.
						return load();
					}

					@Override
					protected void onPostExecute(LoadResult result)
					{
						// ERROR keeps the rows already shown. SUCCEED and EMPTY both pass the new
						// portal.actions to the adapter.
						if (result == LoadResult.SUCCEED
								|| result == LoadResult.EMPTY)
							mJobListAdapter.updateListView(portal.actions);
						// The spinner ends whatever the result, so a failed refresh still stops
						// pulling.
						if (mCollectionList != null)
							mCollectionList.onRefreshComplete();
					}
				}.execute();
			}
		});
		mCollectionList
				.setOnLastItemVisibleListener(new OnLastItemVisibleListener()
				{

					@Override
					public void onLastItemVisible()
					{
					}
				});
		ListView actualListView = mCollectionList.getRefreshableView();
		// listview增加长按事件
		registerForContextMenu(actualListView);
		// listview的adapter
		mJobListAdapter = new BaseListAdapter<ActionBean>(this, portal.actions,
				ActionHolder.class);
		// The adapter is built once on the first load's actions. Later refreshes replace its data
		// through updateListView instead of creating a new adapter.
		mCollectionList.setAdapter(mJobListAdapter);
	}
}
