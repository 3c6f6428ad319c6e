/*
 * Shows one kind of pending notice (team invitations, activity invitations or friend requests),
 * chosen by an integer type from the intent or from a push. load fetches the notices for the
 * logged-in user into applys. createLoadedView builds the list on applys.applys, so it needs a
 * successful load first. updateList takes a handled notice out of that same list and refreshes the
 * adapter.
 */
package com.zenratix.football.ui.activity;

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
import com.zenratix.football.http.protocol.ApplyProtocol;
import com.zenratix.football.http.protocol.BaseProtocol;
import com.zenratix.football.ui.adapter.BaseListAdapter;
import com.zenratix.football.ui.bean.ApplyBean;
import com.zenratix.football.ui.bean.Applys;
import com.zenratix.football.ui.holder.ApplyHolder;
import com.zenratix.football.util.ActionBarTool;
import com.zenratix.football.util.ActionBarTool.OnLeftClickListener;
import com.zenratix.football.util.MapUtil;
import com.zenratix.football.widget.LoadingPage.LoadResult;

import java.util.TreeMap;

public class ApplyActivity extends BaseActivity implements
		OnRefreshListener<ListView>, OnLastItemVisibleListener {

	private PullToRefreshListView mApplyList;
	private BaseListAdapter<ApplyBean> mApplyListAdapter;
	private Applys applys;
	/**
	 * Values 1, 2 and 3 select the notice kind; the value picks the title and is sent as the
	 * "type" request parameter.
	 */
	public int type;
	private static final String TAG = "ApplyActivity";

	@Override
	public String getWarn() {
		return "没有通知哦~";
	}

	@Override
	protected void getIntentValue() {
		type = getIntent().getIntExtra("type", 0);
		// A push-launched open replaces the intent's type with the pushed message type, then
		// clears the flag so the next open reads the intent again.
		if (FootBallApplication.fromPush) {
			type = FootBallApplication.msgType;
			FootBallApplication.fromPush = false;
		}
	}

	@Override
	protected void initActionbarView(View view) {
		// Any type other than 1, 2 or 3 leaves the title empty.
		String title = "";
		if (type == 1) {
			title = "球队邀请";
		} else if (type == 2) {
			title = "活动邀请";
		} else if (type == 3) {
			title = "球友申请";
		}
		ActionBarTool.setTitleActionBar(this, view, title,
				new OnLeftClickListener() {
					@Override
					public void OnLeftClick() {
						finish();

					}
				});
	}

	@Override
	protected LoadResult load() {
		TreeMap<String, String> map = MapUtil.getMap(this);
		map.put("accessToken", FootBallApplication.isLogin() ? FootBallApplication
				.user.accessToken : "");
		map.put("uId", FootBallApplication.isLogin() ? FootBallApplication.user
				.uId : "");
		map.put("type", String.valueOf(type));
		BaseProtocol<Applys> protocol = new ApplyProtocol();
		applys = protocol.loadInfo(this, map,
				BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
		// A null result gives ERROR, a missing or empty notice list gives EMPTY, and only a
		// non-empty list gives SUCCEED.
		if (applys == null) {
			return LoadResult.ERROR;
		} else {
			if (applys.applys != null && applys.applys.size() > 0) {
				return LoadResult.SUCCEED;
			} else {
				return LoadResult.EMPTY;
			}
		}
	}

	@Override
	protected View createLoadedView() {
		View view = inflate(R.layout.activity_listview);
		mApplyList = (PullToRefreshListView) view.findViewById(R.id.job_list);
		// The list refreshes only by pulling from the top; there is no pull-up to load more.
		mApplyList.setMode(Mode.PULL_FROM_START);
		initPullToRefreshListView();
		return view;
	}

	public void updateList(ApplyBean abean) {
		// Redraws only when the notice was actually in the list; the adapter was built on this
		// same list object.
		if (applys.applys.remove(abean)) {
			mApplyListAdapter.notifyDataSetChanged();
		}
	}

	private void initPullToRefreshListView() {
		mApplyList.setOnRefreshListener(this);
		mApplyList.setOnLastItemVisibleListener(this);
		ListView actualListView = mApplyList.getRefreshableView();
		actualListView.setDividerHeight(dip2px(0.3f));
		registerForContextMenu(actualListView);
		mApplyListAdapter = new BaseListAdapter<ApplyBean>(this,
				applys.applys, ApplyHolder.class);
		mApplyList.setAdapter(mApplyListAdapter);
	}

	@Override
	public void onLastItemVisible() {
	}

	@Override
	public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(this,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);

		// Update the LastUpdatedLabel
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

		// No data is fetched on pull: after a 2000 ms delay the refresh indicator is simply
		// closed.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mApplyList.onRefreshComplete();
			}
		}, 2000);
	}

}
