/*
 * Lists the user's teams, with the team they created shown as a header row above a swipeable list
 * of the teams they joined. load() fills the shared teams field from MyTeamsProtocol, and
 * createLoadedView() and the pull-to-refresh handler read it; a refresh replaces it only when a
 * new Teams arrives. Swiping a joined team and tapping its delete item sends a JoinTeamProtocol
 * request and drops the row when the status is 200. The Edit action opens EditTeamActivity for the
 * created team, and onActivityResult merges the edited fields back into that header. Every path
 * that reads createdTeams.get(0) expects at least one created team.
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
import com.zenratix.football.FootBallApplication;
import com.zenratix.football.R;
import com.zenratix.football.http.protocol.BaseProtocol;
import com.zenratix.football.http.protocol.JoinTeamProtocol;
import com.zenratix.football.http.protocol.MyTeamsProtocol;
import com.zenratix.football.ui.adapter.BaseListAdapter;
import com.zenratix.football.ui.bean.Model;
import com.zenratix.football.ui.bean.TeamBean;
import com.zenratix.football.ui.bean.Teams;
import com.zenratix.football.ui.holder.TeamHeaderHolder;
import com.zenratix.football.ui.holder.TeamHolder;
import com.zenratix.football.util.ActionBarTool;
import com.zenratix.football.util.ExceptionUtil;
import com.zenratix.football.util.MapUtil;
import com.zenratix.football.widget.LoadingPage;
import com.zenratix.football.widget.SwipeMenuPullRefreshListView;
import com.zenratix.football.widget.swipemenulistview.SwipeMenu;
import com.zenratix.football.widget.swipemenulistview.SwipeMenuCreator;
import com.zenratix.football.widget.swipemenulistview.SwipeMenuItem;
import com.zenratix.football.widget.swipemenulistview.SwipeMenuListView;

import java.util.TreeMap;

public class MyTeamActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<SwipeMenuListView>, PullToRefreshBase.OnLastItemVisibleListener {

    private SwipeMenuPullRefreshListView mTeamList;
    private BaseListAdapter<TeamBean> mTeamListAdapter;
    private TeamHeaderHolder mHolder;
    private Teams teams;

    @Override
    protected void initActionbarView(View view) {
        ActionBarTool.setTitleActionBar(this, view, "我的球队", "编辑", new ActionBarTool.OnLeftClickListener() {

            @Override
            public void OnLeftClick() {
                finish();
            }
        }, new ActionBarTool.OnRightClickListener() {

            @Override
            public void OnRightClick() {
                // Edit does nothing until teams has loaded and the first created team has a
                // non-empty teamId.
                if (teams != null) {
                    if (!TextUtils.isEmpty(teams.createdTeams.get(0).teamId)) {
                        Intent team = new Intent(MyTeamActivity.this, EditTeamActivity.class);
                        team.putExtra("team", teams.createdTeams.get(0));
                        // request code 50: edit team
                        startActivityForResult(team, 50);
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The global flag is cleared before refreshing, so one request to refresh causes one
        // reload. setRefreshing() shows the refreshing state, which runs onRefresh below.
        if (FootBallApplication.needRefresh) {
            FootBallApplication.needRefresh = false;
            mTeamList.setRefreshing();
        }
    }

    @Override
    protected LoadingPage.LoadResult load() {
        TreeMap<String, String> map = MapUtil.getMap(MyTeamActivity.this);
        map.put("accessToken", FootBallApplication.isLogin() ? FootBallApplication.user.accessToken : "");
        map.put("uId", FootBallApplication.isLogin() ? FootBallApplication.user.uId : "");
        BaseProtocol<Teams> loader = new MyTeamsProtocol();
        teams = loader.loadInfo(MyTeamActivity.this, map, BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
        // A non-null Teams always counts as SUCCEED, even with no joined teams, so the list is
        // built from whatever lists it carries.
        if (teams == null) {
            return LoadingPage.LoadResult.ERROR;
        } else {
            return LoadingPage.LoadResult.SUCCEED;
        }
    }

    @Override
    protected View createLoadedView() {

        View view = View.inflate(this, R.layout.activity_list, null);
        mTeamList = (SwipeMenuPullRefreshListView) view.findViewById(R.id.swipe_list);
        // Only a pull down from the top of the list starts onRefresh.
        mTeamList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        initPullToRefreshListView();
        return view;
    }

    private void initPullToRefreshListView() {
        mTeamList.setOnRefreshListener(this);
        mTeamList.setOnLastItemVisibleListener(this);

        SwipeMenuListView actualListView = mTeamList.getRefreshableView();
        actualListView.setDividerHeight(dip2px(0.3f));
        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Each menu holds only this delete item, which is why onMenuItemClick ignores index
            // and always treats a tap as a delete.
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xE5, 0x18, 0x5E)));
                // set item width
                deleteItem.setWidth(dip2px(90));
                // set a icon
                deleteItem.setIcon(R.drawable.ic_action_discard);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        actualListView.setMenuCreator(creator);

        // step 2. listener item click event
        actualListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The position is passed straight to cancelTeam, which uses it as the index into
                // teams.joinTeams.
                cancelTeam(position);
                return false;
            }
        });

        registerForContextMenu(actualListView);
        // The joined teams fill the rows, and the first created team is drawn by a separate holder
        // added as a list header.
        mTeamListAdapter = new BaseListAdapter<TeamBean>(this, teams.joinTeams, TeamHolder.class);
        mTeamList.setAdapter(mTeamListAdapter);
        mHolder = new TeamHeaderHolder(this, teams.createdTeams.get(0));
        actualListView.addHeaderView(mHolder.getRootView());
    }

    @Override
    public void onLastItemVisible() {

    }

    @Override
    public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {

        // Update the LastUpdatedLabel
        String label = DateUtils.formatDateTime(MyTeamActivity.this, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        // The pull header shows when this refresh started, as an abbreviated date and time.
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

        // The network call runs in doInBackground and the views change only in onPostExecute on
        // the UI thread. The "succ"/"fail" string carries the outcome between the two.
        AsyncTask<String, Void, String> getTempData = new AsyncTask<String, Void, String>() {

            @Override
            protected String doInBackground(String... params) {
                TreeMap<String, String> map = MapUtil.getMap(MyTeamActivity.this);
                map.put("accessToken", FootBallApplication.isLogin() ? FootBallApplication.user.accessToken : "");
                map.put("uId", FootBallApplication.isLogin() ? FootBallApplication.user.uId : "");
                BaseProtocol<Teams> loader = new MyTeamsProtocol();
                // Only loaded teams replace the field, so a failed refresh keeps the teams shown.
                Teams loaded = loader.loadInfo(MyTeamActivity.this, map, BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
                if (loaded == null) {
                    return "fail";
                } else {
                    MyTeamActivity.this.teams = loaded;
                    return "succ";
                }
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if ("succ".equals(result)) {
                    // The list and the header are both rebuilt from the newly stored teams.
                    mTeamListAdapter.updateListView(teams.joinTeams);
                    mHolder.setData(MyTeamActivity.this.teams.createdTeams.get(0));
                }
                // Also on failure, so the pull indicator stops.
                mTeamList.onRefreshComplete();
            }
        };
        // The empty-string argument is not read by doInBackground.
        getTempData.execute("");

    }

    /**
     * position is captured as final because both the background request and the later removal use
     * it. The entry is looked up again in onPostExecute, not held from before the request.
     */
    private void cancelTeam(final int position) {
        new AsyncTask<Void, Void, Model>() {
            @Override
            protected Model doInBackground(Void... params) {
                TreeMap<String, String> map = MapUtil.getMap(MyTeamActivity.this);
                map.put("uId", FootBallApplication.isLogin() ? FootBallApplication.user.uId : "");
                map.put("accessToken", FootBallApplication.isLogin() ? FootBallApplication.user.accessToken : "");
                map.put("tId", teams.joinTeams.get(position).teamId);
                map.put("type", "0");
                BaseProtocol<Model> loader = new JoinTeamProtocol();
                return loader.loadInfo(MyTeamActivity.this, map, BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
            }

            @Override
            protected void onPostExecute(Model result) {
                if (result != null && result.status == 200) {
                    // remove(int) returns the removed element, so the notify is skipped only when
                    // that slot held null.
                    TeamBean removed = MyTeamActivity.this.teams.joinTeams.remove(position);
                    if (removed != null) {
                        mTeamListAdapter.notifyDataSetChanged();
                    }
                } else if (result != null && result.info != null) {
                    ExceptionUtil.dealException(MyTeamActivity.this, result.status, result.info);
                } else {
                    MyTeamActivity.this.showToast(false, "服务器连接异常，请稍后重试。");
                }
            }


        }.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 50 / 50: team edit request completed
        if (requestCode == 50 && resultCode == 50) {
            // The edited team comes back as a Serializable extra and is merged into the existing
            // created-team object, not put in its place, so the header holder gets the same
            // instance with new fields.
            TeamBean team = (TeamBean) data.getSerializableExtra("team");
            copy(team, teams.createdTeams.get(0));
            mHolder.setData(teams.createdTeams.get(0));
        }
        // The superclass is called for every result, including the ones handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only non-empty fields overwrite the target. For example, an edit with teamName "Lions" and
     * an empty slogan changes the name and keeps the old slogan and image.
     */
    private void copy(TeamBean team, TeamBean teamBean) {
        if (!TextUtils.isEmpty(team.teamName)) {
            teamBean.teamName = team.teamName;
        }
        if (!TextUtils.isEmpty(team.teamSlogan)) {
            teamBean.teamSlogan = team.teamSlogan;
        }
        if (!TextUtils.isEmpty(team.teamHeaderImg)) {
            teamBean.teamHeaderImg = team.teamHeaderImg;
        }
    }

}
