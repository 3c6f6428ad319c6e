/*
 * Lists the members of one activity, whose id comes from the intent, and lets a manager remove
 * members by swiping. load fetches the members into actionMember, and createLoadedView then builds
 * the list with a filter header, so it needs load to have succeeded first. The header's filter
 * rebuilds filterDataList and hands it to the adapter. kickOut sends a removal request and, on
 * success, drops the member from both actionMember.members and filterDataList. The invite button
 * opens another screen unless the activity's status marks it as cancelled or expired.
 */
package com.zenratix.football.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.zenratix.football.FootBallApplication;
import com.zenratix.football.R;
import com.zenratix.football.http.protocol.ActionMemberProtocol;
import com.zenratix.football.http.protocol.ActivityMemberOptProtocol;
import com.zenratix.football.http.protocol.BaseProtocol;
import com.zenratix.football.http.protocol.BaseProtocol.ResultType;
import com.zenratix.football.ui.adapter.BaseListAdapter;
import com.zenratix.football.ui.bean.Member;
import com.zenratix.football.ui.bean.Model;
import com.zenratix.football.ui.bean.TeamBean;
import com.zenratix.football.ui.holder.ContactFilterHolder;
import com.zenratix.football.ui.holder.ContactFilterHolder.OnUpListListener;
import com.zenratix.football.ui.holder.MemberHolder;
import com.zenratix.football.util.ActionBarTool;
import com.zenratix.football.util.ActionBarTool.OnLeftClickListener;
import com.zenratix.football.util.ActionBarTool.OnRightClickListener;
import com.zenratix.football.util.ExceptionUtil;
import com.zenratix.football.util.MapUtil;
import com.zenratix.football.widget.LoadingPage.LoadResult;
import com.zenratix.football.widget.SwipeMenuPullRefreshListView;
import com.zenratix.football.widget.swipemenulistview.SwipeMenu;
import com.zenratix.football.widget.swipemenulistview.SwipeMenuCreator;
import com.zenratix.football.widget.swipemenulistview.SwipeMenuItem;
import com.zenratix.football.widget.swipemenulistview.SwipeMenuListView;
import com.zenratix.football.widget.swipemenulistview.SwipeMenuListView.OnMenuItemClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class ActionMemberActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener<SwipeMenuListView>,
		OnLastItemVisibleListener {

	private SwipeMenuListView mMemberList;
	private BaseListAdapter<Member> mMemberListAdapter;
	private String aId;
	private TeamBean actionMember;
	private boolean isManager;
	private int actionStatus;
	/**
	 * Rows chosen by the header filter; when the filter is empty it is the same list object as
	 * actionMember.members.
	 */
	private List<Member> filterDataList = new ArrayList<>();

	@Override
	public String getWarn() {
		return "暂时没有人报名,快去发动小伙伴来战!";
	}

	@Override
	protected void initActionbarView(View view) {
		ActionBarTool.setTitleActionBar(this, view, "活动成员", "邀请",
				new OnLeftClickListener() {
					@Override
					public void OnLeftClick() {
						finish();

					}
				}, new OnRightClickListener() {

					@Override
					public void OnRightClick() {
						// Statuses 3 and 4 stop here with a toast saying the activity was
						// cancelled or expired; any other value, including the default 1, goes on
						// to the invite screen.
						if (actionStatus == 3 || actionStatus == 4) {
							showToast(false, "该活动已经取消或过期");
						} else {
							Intent intent = new Intent(ActionMemberActivity.this,
									NewTeamTwoActivity.class);
							intent.putExtra("inviteType", 2);
							intent.putExtra("id", aId);
							startActivity(intent);
						}
					}
				});
	}

	@Override
	protected void getIntentValue() {
		aId = getIntent().getStringExtra("aId");
		isManager = getIntent().getBooleanExtra("isManager", false);
		actionStatus = getIntent().getIntExtra("actionStatus", 1);
	}

	@Override
	protected LoadResult load() {
		TreeMap<String, String> map = MapUtil.getMap(this);
		map.put("aId", aId);
		BaseProtocol<TeamBean> protocol = new ActionMemberProtocol();
		actionMember = protocol.loadInfo(this, map,
				BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
		// A null result maps to ERROR, a result whose member list is null or empty maps to EMPTY,
		// and only a non-empty list gives SUCCEED.
		if (actionMember == null) {
			return LoadResult.ERROR;
		} else {
			if (actionMember.members != null && actionMember.members.size() > 0) {
				return LoadResult.SUCCEED;
			} else {
				return LoadResult.EMPTY;
			}
		}
	}

	@Override
	protected View createLoadedView() {
		View view = inflate(R.layout.activity_list);
		// The list is the inner SwipeMenuListView of the pull-to-refresh wrapper, so the swipe
		// menu and header view are set on it directly.
		mMemberList = ((SwipeMenuPullRefreshListView) view.findViewById(R.id.swipe_list)).getRefreshableView();
		initPullToRefreshListView();
		return view;
	}

	private void initPullToRefreshListView() {
		// Only managers get the swipe menu; for anyone else no row can be swiped to delete, so
		// kickOut is never reached.
		if (isManager) {
			SwipeMenuCreator creator = new SwipeMenuCreator() {
				@Override
				public void create(SwipeMenu menu) {
					SwipeMenuItem deleteItem = new SwipeMenuItem(
							getApplicationContext());
					deleteItem.setBackground(new ColorDrawable(Color.rgb(0xE5, 0x18,
							0x5E)));
					deleteItem.setWidth(dip2px(90));
					deleteItem.setIcon(R.drawable.ic_action_discard);
					menu.addMenuItem(deleteItem);
				}
			};
			// set creator
			mMemberList.setMenuCreator(creator);
			mMemberList
					.setOnMenuItemClickListener(new OnMenuItemClickListener() {
						@Override
						public boolean onMenuItemClick(int position,
								SwipeMenu menu, int index) {
							// The menu holds a single delete item, so any click in it removes the
							// member at that row.
							kickOut(position);
							return false;
						}
					});
		}
		mMemberList.setDividerHeight(dip2px(0.3f));
		final ContactFilterHolder header = new ContactFilterHolder(this,
				"球友、联系人");
		header.setOnUpListListener(new OnUpListListener() {

			@Override
			public void onUpList(final String filter) {
				filterDataList = new ArrayList<>();
				// An empty or null filter shows every member by sharing the full list; otherwise a
				// member is kept when the nickname contains the filter text, e.g. filter "明" keeps
				// "小明" and "明哥" but not "小红".
				if (TextUtils.isEmpty(filter)) {
					filterDataList = actionMember.members;
				} else {
					filterDataList.clear();
					for (Member bean : actionMember.members) {
						String name = bean.nickName;
						if (name.indexOf(filter) != -1) {
							filterDataList.add(bean);
						}
					}
				}
				mMemberListAdapter.updateListView(filterDataList);
			}
		});
		mMemberList.addHeaderView(header.getRootView());

		// The adapter starts on the full member list; the header filter later swaps in
		// filterDataList through updateListView.
		mMemberListAdapter = new BaseListAdapter<Member>(this,
				actionMember.members, MemberHolder.class);
		mMemberList.setAdapter(mMemberListAdapter);
	}

	@Override
	public void onLastItemVisible() {
	}

	@Override
	public void onRefresh(final PullToRefreshBase<SwipeMenuListView> refreshView) {
		// Shows the current date and time, abbreviated, as the last-updated label.
		String label = DateUtils.formatDateTime(this,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);

		// Update the LastUpdatedLabel
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
			}
		}, 2000);
	}

	/**
	 * 踢人
	 * 
	 * @param position
	 */
	private void kickOut(final int position) {

		// Sends a removal request (type "0") for the member shown at this position, which may be
		// a row of the filtered list; on success that member leaves both lists.
		final Member m = mMemberListAdapter.getItem(position);
		new AsyncTask<Void, Void, Model>() {
			@Override
			protected Model doInBackground(Void... params) {
				TreeMap<String, String> map = MapUtil.getMap(ActionMemberActivity.this);
				// A user who is not logged in sends empty strings for uId and accessToken.
				map.put("uId", FootBallApplication.isLogin() ? FootBallApplication.user.uId : "");
				map.put("accessToken", FootBallApplication.isLogin() ? FootBallApplication.user.accessToken : "");
				map.put("mId", m.uId);
				map.put("type", "0");
				map.put("activityId", aId);
				BaseProtocol<Model> protocol = new ActivityMemberOptProtocol();
				return protocol.loadInfo(ActionMemberActivity.this, map, ResultType.USE_DATA_FROM_SERVER);
			}


			@Override
			protected void onPostExecute(Model result) {
				if (result != null && result.status == 200) {
					// The non-short-circuit | makes both removes run, so the member leaves the
					// full list and the filtered list alike, and the list redraws if either one
					// held it.
					if (actionMember.members.remove(m) | filterDataList.remove(m)) {
						mMemberListAdapter.notifyDataSetChanged();
					}
				} else {
					// Server errors that carry a message go to ExceptionUtil with the status; a
					// null result or a missing message gives a generic "server connection error"
					// toast.
					if (result != null && result.info != null) {
						ExceptionUtil.dealException(ActionMemberActivity.this, result.status, result.info);
					} else {
						showToast(false,"服务器连接异常，请稍后重试。");
					}
				}

			}
		}.execute();
	}
}
