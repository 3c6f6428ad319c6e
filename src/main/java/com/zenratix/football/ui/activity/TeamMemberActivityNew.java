/*
 * Shows a team's members in a swipeable list with a name filter above it, and lets a non-manager
 * leave the team or a manager swipe members out of it. load asks the server for the team and turns
 * the reply into ERROR, EMPTY or SUCCEED for LoadingPage, and createLoadedView then builds the
 * list from team.members, so load must have succeeded first. The filter, the adapter and kickOut
 * all work on team.members and filterDataList. Leave and kick requests run on AsyncTasks and
 * change state only on a status of 200.
 */
package com.zenratix.football.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.zenratix.football.FootBallApplication;
import com.zenratix.football.R;
import com.zenratix.football.http.protocol.BaseProtocol;
import com.zenratix.football.http.protocol.JoinTeamProtocol;
import com.zenratix.football.http.protocol.TeamMemberOptProtocol;
import com.zenratix.football.http.protocol.TeamMemberProtocol;
import com.zenratix.football.ui.adapter.SwipeListViewAdapter;
import com.zenratix.football.ui.bean.Member;
import com.zenratix.football.ui.bean.Model;
import com.zenratix.football.ui.bean.TeamBean;
import com.zenratix.football.ui.holder.ContactFilterHolder;
import com.zenratix.football.util.ActionBarTool;
import com.zenratix.football.util.ExceptionUtil;
import com.zenratix.football.util.MapUtil;
import com.zenratix.football.widget.LoadingPage;
import com.zenratix.football.widget.swipelistview.BaseSwipeListViewListener;
import com.zenratix.football.widget.swipelistview.SwipeListView;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class TeamMemberActivityNew extends BaseActivity {

	private SwipeListView mSwipeListView;
	/**
	 * Team id from the launching intent, sent with every request here and handed to the invite
	 * screen.
	 */
	public String tId;
	private SwipeListViewAdapter mMemberListAdapter;
	/**
	 * Comes from the intent and defaults to false; true hides the leave controls and turns on
	 * swipe-to-kick.
	 */
	private boolean isManager;
	private View bottom_layout;
	private Button btn_exit_team;

	private TeamBean team;
	/** The members on screen: all of them, or those the filter box lets through. */
	private List<Member> filterDataList = new ArrayList<Member>();
	@Override
	protected void initActionbarView(View view) {
		// The right action opens NewTeamTwoActivity with inviteType 1 and this team's id.
		ActionBarTool.setTitleActionBar(this, view, "球队成员", "邀请",
				new ActionBarTool.OnLeftClickListener() {

					@Override
					public void OnLeftClick() {
						finish();
					}
				}, new ActionBarTool.OnRightClickListener() {

					@Override
					public void OnRightClick() {
						Intent intent = new Intent(TeamMemberActivityNew.this,
								NewTeamTwoActivity.class);
						intent.putExtra("inviteType",1);
						intent.putExtra("id", tId);
						startActivity(intent);
					}
				});
	}

	@Override
	protected void getIntentValue() {
		tId = getIntent().getStringExtra("tId");
		isManager = getIntent().getBooleanExtra("isManager", false);
	}

	@Override
	protected LoadingPage.LoadResult load() {
		TreeMap<String, String> map = MapUtil.getMap(this);
		map.put("tId", tId);
		// When no one is logged in, the token and uId go out as empty strings rather than being
		// left out.
		map.put("accessToken", FootBallApplication.isLogin() ? FootBallApplication.user.accessToken : "");
		map.put("uId", FootBallApplication.isLogin() ?FootBallApplication.user.uId : "");
		BaseProtocol<TeamBean> protocol = new TeamMemberProtocol();
		team = protocol.loadInfo(this, map,
				BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
		// Null response means ERROR, a null or empty member list means EMPTY, and only a non-empty
		// list reaches createLoadedView, so team.members is non-null below.
		return team == null ? LoadingPage.LoadResult.ERROR : team.members!= null
				&& team.members.size() > 0 ? LoadingPage.LoadResult.SUCCEED
				: LoadingPage.LoadResult.EMPTY;
	}

	@Override
	protected View createLoadedView() {
		View memberView = inflate(R.layout.activity_member);
		mSwipeListView = (SwipeListView) memberView
				.findViewById(R.id.example_lv_list);
		initPullToRefreshListView();
		bottom_layout=memberView.findViewById(R.id.bottom_layout);
		btn_exit_team = (Button) memberView.findViewById(R.id.btn_exit_team);
		// Managers get neither the bottom bar nor the exit button, so only members can reach
		// cancelTeam.
		if(isManager){
			bottom_layout.setVisibility(View.GONE);
			btn_exit_team.setVisibility(View.GONE);
		}
		btn_exit_team.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelTeam();
			}
		});
		return memberView;
	}

	/**
	 * Sends a JoinTeamProtocol request with type "0" for the current user and team. On status 200
	 * it sets MyTeamActivityNew.myTeamRefresh for managers or joinTeamRefresh for others, then
	 * closes the screen. Otherwise it passes the server's info to ExceptionUtil, or shows a
	 * generic toast when the reply or its info is null.
	 */
	private void cancelTeam() {

		new AsyncTask<Void, Void, Model>() {

			@Override
			protected Model doInBackground(Void... params) {
				TreeMap<String, String> map = MapUtil
						.getMap(TeamMemberActivityNew.this);
				map.put("uId", FootBallApplication.isLogin() ? FootBallApplication.user.uId
						: "");
				map.put("accessToken", FootBallApplication.isLogin() ? FootBallApplication.user.accessToken
						: "");
				map.put("tId", TeamMemberActivityNew.this.tId);
				map.put("type", "0");
				BaseProtocol<Model> protocol = new JoinTeamProtocol();
				return protocol.loadInfo(TeamMemberActivityNew.this, map,
						BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
			}

			@Override
			protected void onPostExecute(Model result) {
				
				if (result != null && result.status == 200){
					
					if(isManager){
						MyTeamActivityNew.myTeamRefresh = true;
					}else{
						MyTeamActivityNew.joinTeamRefresh = true;
					}
					finish();
				}else {
					if(result!=null&&result.info!=null){
						ExceptionUtil.dealException(TeamMemberActivityNew.this, result.status, result.info);
					}else{
						showToast(false, "服务器连接异常，请稍后重试。");
					}
					
				}
			};
		}.execute();
	}
	@Override
	public  String getWarn() {
		return "球队暂时还没有人,快去邀请小伙伴加入吧!";
	
	};

	/**
	 * Builds the filter header, the adapter and, for managers, the swipe listener; the open row
	 * stops two thirds of the way across, e.g. 720 pixels on a 1080-pixel-wide screen.
	 */
	private void initPullToRefreshListView() {

		// 设置右滑菜单打开时距离左边的位置
		mSwipeListView.setOffsetLeft(getResources().getDisplayMetrics().widthPixels * 2 / 3);
		mSwipeListView.setDividerHeight(dip2px(0.3f));
		ContactFilterHolder cfh = new ContactFilterHolder(this, "球友、联系人");
		cfh.setOnUpListListener(new ContactFilterHolder.OnUpListListener() {
			
			@Override
			public void onUpList(String filterStr) {
				filterDataList = new ArrayList<Member>();
				if (TextUtils.isEmpty(filterStr)) {
					// An empty filter shows the full backing list itself rather than a copy, so
					// the adapter and team share one list again.
					filterDataList = team.members;
				} else {
					filterDataList.clear();
					for (Member member : team.members) {
						String name = member.nickName;
						// indexOf is a case-sensitive substring test, so the filter "an" keeps
						// "Dan" but not "Andy".
						if (name.indexOf(filterStr) != -1) {
							filterDataList.add(member);
						}
					}
				}
				mMemberListAdapter.updateListView(filterDataList);
			}
		});
		mSwipeListView.addHeaderView(cfh.getRootView());
		// The adapter is built on team.members directly, so removals in kickOut show up
		// after notifyDataSetChanged without rebuilding it.
		mMemberListAdapter = new SwipeListViewAdapter(this, mSwipeListView,
				team.members);
		mSwipeListView.setAdapter(mMemberListAdapter);
		if (isManager) {
			mSwipeListView
					.setSwipeListViewListener(new BaseSwipeListViewListener() {

						@Override
						public void onClickFrontView(int position) {
							super.onClickFrontView(position);
							// Tapping a row's front closes any swipe menu left open.
							mSwipeListView.closeOpenedItems();
						}

						@Override
						public void onDismiss(int[] reverseSortedPositions) {
							super.onDismiss(reverseSortedPositions);
							// the member is removed from the list once the server confirms
							for (int position : reverseSortedPositions) {
								// Each dismissed position starts its own request, so one swipe of
								// several rows sends one request per member.
								kickOut(position);
							}
							mMemberListAdapter.notifyDataSetChanged();
						}
					});
		}
	}

	private void kickOut(final int position) {

		// The member is taken from the rows on screen when the row is dismissed, so a filter or
		// another kick still running changes neither whom the request names nor whom it removes.
		final Member member = mMemberListAdapter.getItem(position);
		new AsyncTask<Void, Void, Model>() {

			@Override
			protected Model doInBackground(Void... params) {

				TreeMap<String, String> map = MapUtil
						.getMap(TeamMemberActivityNew.this);
				map.put("uId", FootBallApplication.isLogin() ? FootBallApplication.user.uId
						: "");
				map.put("accessToken", FootBallApplication.isLogin() ? FootBallApplication.user.accessToken
						: "");
				// mId names the member to remove, and type "0" selects the removal operation.
				map.put("mId", member.uId);
				map.put("type", "0");
				map.put("tId", tId);
				BaseProtocol<Model> protocol = new TeamMemberOptProtocol();
				return protocol.loadInfo(TeamMemberActivityNew.this, map,
						BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
			}

			@Override
			protected void onPostExecute(Model result) {

				if (result != null && result.status == 200) {
					// Signals other screens, through the application, that their data is stale.
					FootBallApplication.needRefresh = true;
					// The non-short-circuit | runs both removes; when filterDataList is
					// team.members itself, the second finds nothing and the first result alone
					// decides whether to refresh.
					if (team.members.remove(member) | filterDataList.remove(member)) {
						mMemberListAdapter.notifyDataSetChanged();
					}
				} else {
					if(result!=null&&result.info!=null){
						ExceptionUtil.dealException(TeamMemberActivityNew.this, result.status, result.info);
					}else{
						showToast(false, "服务器连接异常，请稍后重试。");
					}
					
				}
			}
		}.execute();
	}

	/**
	 * Public so outside objects holding this activity can animate a row's swipe menu closed.
	 */
	public void closeAnimate(int mPosition) {
		mSwipeListView.closeAnimate(mPosition);
	}

	/**
	 * Public so outside objects holding this activity can ask the list to dismiss a row.
	 */
	public void dismiss(int mPosition) {
		mSwipeListView.dismiss(mPosition);
	}

}
