/*
 * Lists the user's friends for a given type, with a text filter in the list header. load and
 * onRefresh send the same request with accessToken, uId and the intent's type (default 1), and
 * both turn a null members into an empty list. contacts holds the full list, and filterDataList
 * holds what the adapter shows. The header filter, a refresh and onActivityResult each reassign
 * filterDataList and push it to the adapter. load returns SUCCEED for any non-null response, so an
 * empty friend list shows as empty rows rather than EMPTY.
 */
package com.zenratix.football.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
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
import com.zenratix.football.http.protocol.ContactProtocol;
import com.zenratix.football.ui.adapter.BaseListAdapter;
import com.zenratix.football.ui.bean.Member;
import com.zenratix.football.ui.bean.TeamBean;
import com.zenratix.football.ui.holder.ContactFilterHeaderHolder;
import com.zenratix.football.ui.holder.ContactFilterHolder.OnUpListListener;
import com.zenratix.football.ui.holder.ContactHolder;
import com.zenratix.football.util.ActionBarTool;
import com.zenratix.football.util.ActionBarTool.OnLeftClickListener;
import com.zenratix.football.util.MapUtil;
import com.zenratix.football.widget.LoadingPage.LoadResult;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class ContactActivity extends BaseActivity implements OnRefreshListener<ListView>, OnLastItemVisibleListener {

	private PullToRefreshListView mAddressList;
	private BaseListAdapter<Member> mContactListAdapter;
	private TeamBean contacts;
	/**
	 * Defaults to 1. It is read again from the intent's "type" extra on every load and refresh,
	 * then sent as a string such as "1".
	 */
	private int type=1;
	private List<Member> filterDataList;

	@Override
	public String getWarn() {
		return "您暂时还没有 好友!";
	}

	@Override
	protected void initActionbarView(View layout) {
		ActionBarTool.setTitleActionBar(this, layout, "球友", new OnLeftClickListener() {

			@Override
			public void OnLeftClick() {
				finish();
			}
		});
	}

	@Override
	protected LoadResult load() {
		type = getIntent().getIntExtra("type", 1);
		TreeMap<String, String> map = MapUtil.getMap(this);
		map.put("accessToken", FootBallApplication.isLogin() ? FootBallApplication.user.accessToken : "");
		map.put("uId", FootBallApplication.isLogin() ? FootBallApplication.user.uId : "");
		map.put("type", "" + type);
		BaseProtocol<TeamBean> protocol = new ContactProtocol();
		contacts = protocol.loadInfo(this, map, ResultType.USE_DATA_FROM_SERVER);
		if (contacts == null) {
			return LoadResult.ERROR;
		} else {
			// members is made non-null here so the adapter, the filter loop and onActivityResult
			// can iterate it without a null check.
			if (contacts.members == null) {
				contacts.members = new ArrayList<Member>();
			}
			// filterDataList points to the full list until a filter is typed; it is not a copy.
			filterDataList = contacts.members;
			return LoadResult.SUCCEED;
		}
	}

	@Override
	protected View createLoadedView() {
		// 加载成功
		View view = inflate(R.layout.fragment_home_list);
		mAddressList = (PullToRefreshListView) view.findViewById(R.id.job_list);
		// 下拉刷新
		mAddressList.setMode(Mode.PULL_FROM_START);
		initPullToRefreshListView();
		return view;
	}

	private void initPullToRefreshListView() {
		mAddressList.setOnRefreshListener(this);
		mAddressList.setOnLastItemVisibleListener(this);
		ListView actualListView = mAddressList.getRefreshableView();
		actualListView.setDividerHeight(dip2px(.3f));
		// listview增加长按事件
		registerForContextMenu(actualListView);
		// listview的adapter
		mContactListAdapter = new BaseListAdapter<Member>(this, contacts.members, ContactHolder.class);
		mAddressList.setAdapter(mContactListAdapter);
		ContactFilterHeaderHolder header = new ContactFilterHeaderHolder(this, "球友、联系人");
		header.setOnUpListListener(new OnUpListListener() {

			@Override
			public void onUpList(String filter) {
				// A fresh list is made for each non-empty filter, so clearing it never touches
				// contacts.members.
				filterDataList = new ArrayList<Member>();
				if (TextUtils.isEmpty(filter)) {
					filterDataList = contacts.members;
				} else {
					filterDataList.clear();
					for (Member friend : contacts.members) {
						String name = friend.nickName;
						// Matching is a case-sensitive substring test on nickName. Filter "Li"
						// keeps "Lily" (index 0), but "li" drops it (index -1).
						int index = name.indexOf(filter);
						if (index != -1) {
							filterDataList.add(friend);
						}
					}
				}
				// The adapter shows only filterDataList, while contacts.members stays the full
				// list that the next filter runs against.
				mContactListAdapter.updateListView(filterDataList);
			}
		});
		actualListView.addHeaderView(header.getRootView());
	}

	@Override
	public void onLastItemVisible() {
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		// Update the LastUpdatedLabel
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... params) {
				// Sends the same request as load. The result goes to a local first, so a failed
				// refresh keeps the current contacts.
				type = getIntent().getIntExtra("type", 1);
				TreeMap<String, String> map = MapUtil.getMap(ContactActivity.this);
				map.put("accessToken", FootBallApplication.isLogin() ? FootBallApplication.user.accessToken : "");
				map.put("uId", FootBallApplication.isLogin() ? FootBallApplication.user.uId : "");
				map.put("type", "" + type);
				BaseProtocol<TeamBean> protocol = new ContactProtocol();
				// contacts is replaced off the main thread. The adapter gets the new list only in
				// onPostExecute.
				TeamBean loaded = protocol.loadInfo(ContactActivity.this, map, ResultType.USE_DATA_FROM_SERVER);
				if (loaded == null) {
					return "fail";
				} else {
					if (loaded.members == null) {
						loaded.members = new ArrayList<Member>();
					}
					contacts = loaded;
					return "succ";
				}
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// On success the filtered view is replaced by the full refreshed list. On failure
				// the rows stay as they were.
				if ("succ".equals(result)) {
					filterDataList = contacts.members;
					mContactListAdapter.updateListView(filterDataList);
				}
				// Called for both outcomes so the pull spinner always ends.
				mAddressList.onRefreshComplete();
			}
		}.execute("");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles only request and result code 2000 with data present, and matches the returned
		// "tId" against each member's uId.
		if (requestCode == 2000 && resultCode == 2000 && data != null) {
			String tId = data.getStringExtra("tId");
			for (Member s : contacts.members) {
				if (s.uId.equals(tId)) {
					// Only the first matching member is removed. The break leaves the loop at
					// once, so iteration does not go on over the list it just changed.
					contacts.members.remove(s);
					filterDataList = contacts.members;
					break;
				}
			}
			// Runs even when no uId matched. After a match, filterDataList is the full list, so
			// any typed filter no longer applies to the rows.
			mContactListAdapter.updateListView(filterDataList);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
