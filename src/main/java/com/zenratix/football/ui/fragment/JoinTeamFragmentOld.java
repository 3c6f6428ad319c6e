/*
 * Shows the teams the logged-in user has joined, in a list whose rows can be swiped sideways to
 * reveal a delete button. load fetches a Teams object from the server through MyTeamsProtocol and
 * keeps it in the teams field. createLoadedView then builds the swipe list and gives
 * teams.joinTeams to the adapter, so load must have run first. Pull-to-refresh is switched off and
 * nothing here reloads the list once it is built.
 */
package com.zenratix.football.ui.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.zenratix.football.FootBallApplication;
import com.zenratix.football.R;
import com.zenratix.football.http.protocol.BaseProtocol;
import com.zenratix.football.http.protocol.MyTeamsProtocol;
import com.zenratix.football.ui.activity.BaseActivity;
import com.zenratix.football.ui.adapter.BaseListAdapter;
import com.zenratix.football.ui.bean.TeamBean;
import com.zenratix.football.ui.bean.Teams;
import com.zenratix.football.ui.holder.TeamHeaderHolder;
import com.zenratix.football.ui.holder.TeamHolder;
import com.zenratix.football.util.MapUtil;
import com.zenratix.football.widget.LoadingPage;
import com.zenratix.football.widget.SwipeMenuPullRefreshListView;
import com.zenratix.football.widget.swipemenulistview.SwipeMenu;
import com.zenratix.football.widget.swipemenulistview.SwipeMenuCreator;
import com.zenratix.football.widget.swipemenulistview.SwipeMenuItem;
import com.zenratix.football.widget.swipemenulistview.SwipeMenuListView;

import java.util.TreeMap;

public class JoinTeamFragmentOld extends BaseFragment<TeamBean> {

    private SwipeMenuPullRefreshListView mTeamList;
    private final String TYPED = "1";
    private int size = 10;
    private int page = 1;
    private TeamHeaderHolder mHolder;
    private BaseListAdapter<TeamBean> mTeamListAdapter;
    private Teams teams;

    public JoinTeamFragmentOld(BaseActivity mActivity) {
        super(mActivity);
    }

    @Override
    public String getWarn() {
        // Returns fixed text saying the user has not joined any team yet.
        return "您尚未参加任何球队~";
    }

    @Override
    protected LoadingPage.LoadResult load() {
        // When nobody is logged in, both login fields fall back to empty strings, so the request
        // still carries the accessToken and uId keys.
        TreeMap<String, String> map = MapUtil.getMap(mActivity);
        map.put("accessToken", FootBallApplication.isLogin() ? FootBallApplication.user.accessToken : "");
        map.put("uId", FootBallApplication.isLogin() ? FootBallApplication.user.uId : "");

        BaseProtocol<Teams> protocol = new MyTeamsProtocol();
        teams = protocol.loadInfo(mActivity, map, BaseProtocol.ResultType.USE_DATA_FROM_SERVER);

        // A null response means the request failed and gives ERROR. A non-null but empty joinTeams
        // gives EMPTY. Every other case gives SUCCEED, including a null joinTeams.
        return teams == null ? LoadingPage.LoadResult.ERROR
                : ((teams.joinTeams != null && teams.joinTeams.size() == 0) ? LoadingPage.LoadResult.EMPTY : LoadingPage.LoadResult.SUCCEED);
    }

    @Override
    protected View createLoadedView() {
        View view = mActivity.inflate(R.layout.activity_list);
        mTeamList = (SwipeMenuPullRefreshListView) view.findViewById(R.id.swipe_list);
        // Pull-to-refresh is disabled, so the widget is used only for its swipe-menu list.
        mTeamList.setMode(PullToRefreshBase.Mode.DISABLED);
        initPullToRefreshListView();
        return view;
    }

    private void initPullToRefreshListView() {
        SwipeMenuListView mListView = mTeamList.getRefreshableView();
        // The divider height is 0.3dp converted to pixels.
        mListView.setDividerHeight(mActivity.dip2px(0.3f));
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        mActivity.getApplicationContext());
                // Each row's swipe menu holds a single item: a 90dp-wide button with a solid
                // colour background and the discard icon.
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xE5, 0x18,
                        0x5E)));
                deleteItem.setWidth(mActivity.dip2px(90));
                deleteItem.setIcon(R.drawable.ic_action_discard);
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        mListView.setMenuCreator(creator);
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                return false;
            }
        });
        registerForContextMenu(mListView);

        // The adapter receives the joinTeams list fetched in load, and TeamHolder renders each
        // row, so teams must be non-null by the time this runs.
        mTeamListAdapter = new BaseListAdapter<>(mActivity, teams.joinTeams, TeamHolder.class);
        mTeamList.setAdapter(mTeamListAdapter);
    }

}
