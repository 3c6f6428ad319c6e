/*
 * Shows the teams that match a search keyword from the launching intent, one page of 20 at a time,
 * in a pull-to-refresh list. load() builds the request map, fetches page 1 and turns the response
 * into a load state. createLoadedView then sets up the list with an adapter over that response's
 * team list. Pulling down fetches page 1 again and replaces the rows; reaching the last row
 * fetches the next page and appends it. Both listeners reuse the protocol and map made in load(),
 * and the adapter reads beans, so load() must have returned a response before the view is created.
 */
package com.zenratix.football.ui.activity;

import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenratix.football.R;
import com.zenratix.football.http.protocol.BaseProtocol;
import com.zenratix.football.http.protocol.SearchTeamProtocol;
import com.zenratix.football.ui.adapter.BaseListAdapter;
import com.zenratix.football.ui.bean.SearchBeans;
import com.zenratix.football.ui.bean.SearchTeams;
import com.zenratix.football.ui.holder.SearchTeamHolder;
import com.zenratix.football.util.ActionBarTool;
import com.zenratix.football.util.MapUtil;
import com.zenratix.football.widget.LoadingPage;

import java.util.TreeMap;

public class SearchTeamActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>, PullToRefreshBase.OnLastItemVisibleListener {

    private PullToRefreshListView mTeamList;
    private BaseListAdapter<SearchTeams> mTeamListAdapter;

    /**
     * Taken from the "keywords" intent extra and sent as "wd"; if the extra is absent it stays
     * null and goes into the map as a null value.
     */
    private String keywords;
    
    /**
     * Rows asked for per page, sent as "size" in every request.
     */
    private int size =20;
    /**
     * Number of the last page asked for, starting at 1; raised by paging and reset by refresh.
     */
    private int page=1;
    
    /**
     * First response; its teams list is the adapter's data, so paging and refresh change that list
     * in place rather than swapping the object.
     */
    private SearchBeans beans;
    
    private BaseProtocol<SearchBeans> protocol;
    
    /**
     * Request parameters built once in load(); afterwards only the "page" entry is rewritten.
     */
    private TreeMap<String, String> map;

    @Override
    protected void getIntentValue() {
        keywords = getIntent().getStringExtra("keywords");
    }

    /**
     * Fetches page 1 directly and sets protocol, map and beans, which every later method relies
     * on.
     */
    @Override
    protected LoadingPage.LoadResult load() {
        protocol = new SearchTeamProtocol();
        map = MapUtil.getMap(this);
        map.put("wd", keywords);
        map.put("size", String.valueOf(size));
        map.put("page", String.valueOf(page));
        beans = protocol.loadInfo(this, map, BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
        // A null response counts as a load error; a response with a null or empty teams list
        // counts as empty, so the list view is only built with at least one team.
        return beans == null ? LoadingPage.LoadResult.ERROR : ((beans.teams == null || beans.teams
                .size() == 0) ? LoadingPage.LoadResult.EMPTY : LoadingPage.LoadResult.SUCCEED);
    }

    @Override
    protected void initActionbarView(View view) {
        ActionBarTool.setTitleActionBar(this, view, "更多球队", new ActionBarTool.OnLeftClickListener() {
            @Override
            public void OnLeftClick() {
                finish();
            }
        });
    }

    @Override
    protected View createLoadedView() {
        View view = inflate(R.layout.fragment_home_list);
        mTeamList = (PullToRefreshListView) view.findViewById(R.id.job_list);
        // Only pull-down refresh is enabled; loading more at the end comes from the last-item
        // listener instead.
        mTeamList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        initPullToRefreshListView();
        return view;
    }

    /**
     * Needs mTeamList already found and beans non-null, because it reads beans.teams.
     */
    private void initPullToRefreshListView() {
        mTeamList.setOnRefreshListener(this);
        mTeamList.setOnLastItemVisibleListener(this);
        ListView actualListView = mTeamList.getRefreshableView();
        // The context menu is registered on the inner ListView that the pull-to-refresh wrapper
        // holds.
        registerForContextMenu(actualListView);
        // The adapter shares beans.teams itself, so later addAll and clear calls on that list
        // change what the adapter shows.
        mTeamListAdapter = new BaseListAdapter<SearchTeams>(this, beans.teams,
                SearchTeamHolder.class);
        mTeamList.setAdapter(mTeamListAdapter);

    }

    @Override
    public void onLastItemVisible() {
        // Starts a new background request each time the last row becomes visible.
        new AsyncTask<Void, Void, SearchBeans>() {
            @Override
            protected SearchBeans doInBackground(Void... params) {
                // The page counter is raised before the request and taken back when the page
                // brings nothing, so a failed page is asked for again on the next scroll.
                map.put("page", String.valueOf(++page));
                return protocol
                        .loadInfo(SearchTeamActivity.this, map, BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
            }

            @Override
            protected void onPostExecute(SearchBeans result) {
                // A null response, a missing list and an empty list all count as no more data; for
                // example, if page 3 comes back empty, page drops from 3 back to 2.
                if (result != null && result.teams != null && result.teams.size() > 0) {
                    beans.teams.addAll(result.teams);
                    mTeamListAdapter.notifyDataSetChanged();
                } else {
                    page--;
                }
                super.onPostExecute(result);
            }
        }.execute();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Only the time of day is shown in the last-updated label.
        String label = DateUtils.formatDateTime(this, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最近更新 : " + label);
        new AsyncTask<Void, Void, SearchBeans>() {
            @Override
            protected SearchBeans doInBackground(Void... params) {
                // Resetting to 1 means the next scroll to the end asks for page 2.
                page = 1;
                map.put("page", String.valueOf(page));
                return protocol
                        .loadInfo(SearchTeamActivity.this, map, BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
            }

            @Override
            protected void onPostExecute(SearchBeans result) {
                // A non-null but empty list still clears the rows here, whereas paging ignores
                // empty pages.
                if (result != null && result.teams != null) {
                    // The list is cleared only after a response with a list, so a failed refresh
                    // keeps the rows already shown.
                    beans.teams.clear();
                    beans.teams.addAll(result.teams);
                    mTeamListAdapter.notifyDataSetChanged();
                }
                // Runs whatever the result, so the refresh header always closes, even after a
                // failed request.
                mTeamList.onRefreshComplete();
                super.onPostExecute(result);
            }
        }.execute();
    }

    /**
     * Returns the list view made in createLoadedView, or null before it has run.
     */
    public PullToRefreshListView getList() {
        return mTeamList;
    }

}
