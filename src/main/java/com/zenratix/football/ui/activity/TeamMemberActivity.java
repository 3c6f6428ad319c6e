/*
 * Lists the members of the team whose tId arrives in the intent, with a filter box as the list
 * header. load fetches the team through TeamMemberProtocol; createLoadedView then builds the list
 * over team.members. shownMembers always holds the rows the adapter was last given, so a swipe
 * position can be mapped back to a member. Managers get a swipe-to-remove item that calls kickOut,
 * and the others get an exit button that calls cancelTeam. Both send a request on an AsyncTask
 * under a progress dialog, and on status 200 raise a static refresh flag on MyTeamActivityNew.
 */
package com.zenratix.football.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.zenratix.football.FootBallApplication;
import com.zenratix.football.R;
import com.zenratix.football.http.protocol.BaseProtocol;
import com.zenratix.football.http.protocol.JoinTeamProtocol;
import com.zenratix.football.http.protocol.TeamMemberOptProtocol;
import com.zenratix.football.http.protocol.TeamMemberProtocol;
import com.zenratix.football.ui.adapter.BaseListAdapter;
import com.zenratix.football.ui.bean.Member;
import com.zenratix.football.ui.bean.Model;
import com.zenratix.football.ui.bean.TeamBean;
import com.zenratix.football.ui.holder.ContactFilterHolder;
import com.zenratix.football.ui.holder.MemberHolder;
import com.zenratix.football.util.ActionBarTool;
import com.zenratix.football.util.ExceptionUtil;
import com.zenratix.football.util.MapUtil;
import com.zenratix.football.widget.CustProgressDialog;
import com.zenratix.football.widget.LoadingPage;
import com.zenratix.football.widget.swipemenulistview.SwipeMenu;
import com.zenratix.football.widget.swipemenulistview.SwipeMenuCreator;
import com.zenratix.football.widget.swipemenulistview.SwipeMenuItem;
import com.zenratix.football.widget.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class TeamMemberActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<SwipeMenuListView>,
		PullToRefreshBase.OnLastItemVisibleListener {
	public String tId;
	private SwipeMenuListView mMemberList;
	private TeamBean team;
	private CustProgressDialog dialog;
	private boolean isManager;
	private BaseListAdapter<Member> mMemberListAdapter;
	private View bottom_layout;
	private Button btn_exit_team;
	/** The members on screen: all of them, or those the filter box lets through. */
	private List<Member> shownMembers;
	@Override
	public String getWarn() {
		return "球队暂时还没有人,快去邀请小伙伴加入吧!";
	}

	@Override
	protected void initActionbarView(View actionbar) {
		ActionBarTool.setTitleActionBar(this, actionbar, "球队成员", "邀请",
				new ActionBarTool.OnLeftClickListener() {
					@Override
					public void OnLeftClick() {
						finish();
					}
				}, new ActionBarTool.OnRightClickListener() {
					// Opens the invite screen with inviteType 1 and this team's tId.
					@Override
					public void OnRightClick() {
						Intent i = new Intent(TeamMemberActivity.this,
								NewTeamTwoActivity.class);
						i.putExtra("inviteType", 1);
						i.putExtra("id", tId);
						startActivity(i);
					}
				});
	}

	@Override
	protected void getIntentValue() {
		// isManager defaults to false, so without the extra the exit button shows and no swipe
		// menu is attached.
		tId = getIntent().getStringExtra("tId");
		isManager = getIntent().getBooleanExtra("isManager", false);
	}

	/**
	 * Returns ERROR when the request gives null and EMPTY when the team has no members;
	 * createLoadedView relies on team being set.
	 */
	@Override
	protected LoadingPage.LoadResult load() {
		TreeMap<String, String> map = MapUtil.getMap(this);
		map.put("tId", tId);
		map.put("accessToken",
				FootBallApplication.isLogin() ? FootBallApplication.user.accessToken
						: "");
		map.put("uId", FootBallApplication.isLogin() ? FootBallApplication.user.uId
				: "");
		BaseProtocol<TeamBean> protocol = new TeamMemberProtocol();
		team = protocol
				.loadInfo(this, map, BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
		if (team == null) {
			return LoadingPage.LoadResult.ERROR;
		} else if (team.members == null || team.members.size() <= 0) {
			return LoadingPage.LoadResult.EMPTY;
		}
		return LoadingPage.LoadResult.SUCCEED;
	}

	@Override
	protected View createLoadedView() {
		View view = inflate(R.layout.activity_member_manager);
		bottom_layout = view.findViewById(R.id.bottom_layout);
		btn_exit_team = (Button) view.findViewById(R.id.btn_exit_team);
		// Managers see neither the bottom layout nor the exit button.
		if (isManager) {
			bottom_layout.setVisibility(View.GONE);
			btn_exit_team.setVisibility(View.GONE);
		}
		btn_exit_team.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelTeam();
			}
		});
		mMemberList = (SwipeMenuListView) view.findViewById(R.id.swipe_list);
		initPullToRefreshListView();
		return view;
	}

	private void cancelTeam() {
		// The dialog field is shared with kickOut. Each call replaces it, and the callback
		// dismisses whichever dialog the field holds by then.
		dialog = new CustProgressDialog(this);
		dialog.show();
		new AsyncTask<Void, Void, Model>() {
			@Override
			protected Model doInBackground(Void... params) {
				TreeMap<String, String> map = MapUtil
						.getMap(TeamMemberActivity.this);
				map.put("uId", FootBallApplication.isLogin() ? FootBallApplication.user.uId
						: "");
				map.put("accessToken", FootBallApplication.isLogin() ? FootBallApplication.user.accessToken
						: "");
				map.put("tId", tId);
				map.put("type", "0");
				BaseProtocol<Model> protocol = new JoinTeamProtocol();
				return protocol.loadInfo(TeamMemberActivity.this, map,
						BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
			}

			@Override
			protected void onPostExecute(Model groupReturn) {
				if(dialog != null && dialog.isShowing())dialog.dismiss();
				// Status 200 is success. A non-null result with info goes to ExceptionUtil, and a
				// null result (no response) gets the generic toast.
				if (groupReturn != null && groupReturn.status == 200) {
					MyTeamActivityNew.joinTeamRefresh = true;
					finish();
				} else if (groupReturn != null && groupReturn.info != null) {
					ExceptionUtil.dealException(TeamMemberActivity.this,
							groupReturn.status, groupReturn.info);
				} else {
					showToast(false, "服务器连接异常，请稍后重试。");
				}
			}
		}.execute();
	}

	private void initPullToRefreshListView() {
		mMemberList.setDividerHeight(dip2px(0.3f));
		// Only managers get the swipe menu and its remove handler.
		if (isManager) {
			mMemberList.setMenuCreator(new SwipeMenuCreator() {
				@Override
				public void create(SwipeMenu menu) {
					SwipeMenuItem item = new SwipeMenuItem(
							getApplicationContext());
					item.setBackground(new ColorDrawable(Color.rgb(229, 24, 94)));
					item.setWidth(dip2px(90));
					item.setIcon(R.drawable.ic_action_discard);
					menu.addMenuItem(item);
				}
			});
			mMemberList
					.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
						@Override
						public boolean onMenuItemClick(int position,
								SwipeMenu menu, int index) {
							// The position is taken from the displayed list, which kickOut reads
							// the member from.
							kickOut(position);
							return false;
						}
					});
		}
		// shownMembers starts as team.members itself, not a copy.
		mMemberListAdapter = new BaseListAdapter<Member>(this,
				shownMembers = team.members, MemberHolder.class);
		ContactFilterHolder contactFilterHolder = new ContactFilterHolder(this,
				"球友、联系人");
		contactFilterHolder
				.setOnUpListListener(new ContactFilterHolder.OnUpListListener() {
					@Override
					public void onUpList(String inputContent) {
						// Matching is a case-sensitive substring test on nickName: "ab" matches
						// "xabc" but not "AB". Empty input shows team.members itself again.
						List<Member> filterDataList = new ArrayList<Member>();
						if (TextUtils.isEmpty(inputContent)) {
							filterDataList = team.members;
						} else {
							filterDataList.clear();
							for (Member bean : team.members) {
								String name = bean.nickName;
								if (name.indexOf(inputContent) != -1) {
									filterDataList.add(bean);
								}
							}
						}
						// shownMembers is kept equal to the list handed to the adapter, so swipe
						// positions index the same rows kickOut reads.
						mMemberListAdapter.updateListView(shownMembers = filterDataList);
					}
				});
		mMemberList.addHeaderView(contactFilterHolder.getRootView());
		mMemberList.setAdapter(mMemberListAdapter);
	}

	@Override
	public void onLastItemVisible() {
	}

	@Override
	public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
		String label = DateUtils.formatDateTime(TeamMemberActivity.this,
				System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		// The label shows abbreviated date and time.
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
			}
		}, 2000);
	}

	private void kickOut(final int position) {
		// The member is read before the request, so a later filter change does not alter who is
		// removed.
		final Member member = shownMembers.get(position);
		dialog = new CustProgressDialog(this);
		dialog.show();
		new AsyncTask<Void, Void, Model>() {
			@Override
			protected Model doInBackground(Void... params) {
				TreeMap<String, String> map = MapUtil
						.getMap(TeamMemberActivity.this);
				map.put("uId", FootBallApplication.isLogin() ? FootBallApplication.user.uId
						: "");
				map.put("accessToken", FootBallApplication.isLogin() ? FootBallApplication.user.accessToken
						: "");
				map.put("mId", member.uId);
				map.put("type", "0");
				map.put("tId", tId);
				BaseProtocol<Model> protocol = new TeamMemberOptProtocol();
				return protocol.loadInfo(TeamMemberActivity.this, map,
						BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
			}

			@Override
			protected void onPostExecute(Model groupReturn) {
				if(dialog != null && dialog.isShowing())dialog.dismiss();
				if (groupReturn != null && groupReturn.status == 200) {
					MyTeamActivityNew.myTeamRefresh = true;
					// The non-short-circuit | makes both removals run. Unfiltered, both names
					// point to one list: the first remove succeeds and the second returns false.
					// Filtered, they are separate lists and the member is dropped from each, and
					// either success triggers the refresh.
					if (team.members.remove(member) | shownMembers.remove(member)) {
						mMemberListAdapter.notifyDataSetChanged();
					}
				} else if (groupReturn != null && groupReturn.info != null) {
					ExceptionUtil.dealException(TeamMemberActivity.this,
							groupReturn.status, groupReturn.info);
				} else {
					showToast(false, "服务器连接异常，请稍后重试。");
				}
			}
		}.execute();
	}

}
