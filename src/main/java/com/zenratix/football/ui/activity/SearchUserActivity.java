/*
 * Shows the users who match a search keyword from the launching intent, one page of 20 at a time,
 * in a pull-to-refresh list. load() fills a request map, fetches page 1 and returns ERROR, EMPTY
 * or SUCCEED from the response. createLoadedView builds the list, and its adapter holds the
 * response's users list itself. Pulling down reloads page 1 into that list, and reaching the last
 * row appends the next page. The protocol, map and beans set in load() are shared by both
 * listeners, so the view must only be created after load() got a response.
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
import com.zenratix.football.http.protocol.SearchUserProtocol;
import com.zenratix.football.ui.adapter.BaseListAdapter;
import com.zenratix.football.ui.bean.SearchBeans;
import com.zenratix.football.ui.bean.SearchUser;
import com.zenratix.football.ui.holder.SearchUserHolder;
import com.zenratix.football.util.ActionBarTool;
import com.zenratix.football.util.MapUtil;
import com.zenratix.football.widget.LoadingPage;

import java.util.TreeMap;

public class SearchUserActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>, PullToRefreshBase.OnLastItemVisibleListener {

    private PullToRefreshListView mUserList;
    private BaseListAdapter<SearchUser> mUserListAdapter;

    /**
     * From the "keywords" intent extra; sent as "wd" with every request and null if the extra was
     * not given.
     */
    private String keywords;
    
    /**
     * Page size sent as "size"; it never changes.
     */
    private int size =20;
    /**
     * Page last asked for, starting at 1; paging raises it and refresh sets it back to 1.
     */
    private int page=1;
    
    /**
     * First response; its users list is what the adapter shows and is changed in place by paging
     * and refresh.
     */
    private SearchBeans beans;
    
    private BaseProtocol<SearchBeans> protocol;
    
    /**
     * Request parameters made once in load(); later requests change only "page".
     */
    private TreeMap<String, String> map;

    @Override
    protected void getIntentValue() {
        keywords = getIntent().getStringExtra("keywords");
    }

    /**
     * Fetches page 1 and sets protocol, map and beans for later use.
     */
    @Override
    protected LoadingPage.LoadResult load() {
        protocol = new SearchUserProtocol();
        map = MapUtil.getMap(this);
        map.put("wd", keywords);
        map.put("size", String.valueOf(size));
        map.put("page", String.valueOf(page));
        beans = protocol.loadInfo(this, map, BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
        // A null response means ERROR; a null or empty users list means EMPTY, so the list view is
        // only built with at least one user.
        return beans == null ? LoadingPage.LoadResult.ERROR : ((beans.users == null || beans.users
                .size() == 0) ? LoadingPage.LoadResult.EMPTY : LoadingPage.LoadResult.SUCCEED);
    }

    @Override
    protected void initActionbarView(View view) {
        ActionBarTool.setTitleActionBar(this, view, "更多球友", new ActionBarTool.OnLeftClickListener() {
            @Override
            public void OnLeftClick() {
                finish();
            }
        });
    }

    @Override
    protected View createLoadedView() {
        View view = inflate(R.layout.fragment_home_list);
        mUserList = (PullToRefreshListView) view.findViewById(R.id.job_list);
        // Only pull-down refresh is enabled; more rows at the end come from the last-item
        // listener.
        mUserList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        // Must run after the list view is looked up, because it sets listeners and the adapter on
        // mUserList.
        initPullToRefreshListView();
        return view;
    }

    /**
     * Reads beans.users, so beans must be non-null here.
     */
    private void initPullToRefreshListView() {
        mUserList.setOnRefreshListener(this);
        mUserList.setOnLastItemVisibleListener(this);
        // Need to use the Actual ListView when registering for Context Menu
        ListView actualListView = mUserList.getRefreshableView();
        registerForContextMenu(actualListView);
        mUserListAdapter = new BaseListAdapter<SearchUser>(this, beans.users,
                SearchUserHolder.class);
        mUserList.setAdapter(mUserListAdapter);

    }

    @Override
    public void onLastItemVisible() {
        // Each time the last row shows, a new background request is started.
        new AsyncTask<Void, Void, SearchBeans>() {
            @Override
            protected SearchBeans doInBackground(Void... params) {
                // The page counter goes up before the request and is rolled back when the page
                // brings nothing, so the next scroll asks for that page again.
                map.put("page", String.valueOf(++page));
                return protocol
                        .loadInfo(SearchUserActivity.this, map, BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
            }

            @Override
            protected void onPostExecute(SearchBeans result) {
                // A null response, a null list and an empty list all count as no more data; for
                // example, page 4 returning nothing drops page from 4 to 3.
                if (result != null && result.users != null && result.users.size() > 0) {
                    beans.users.addAll(result.users);
                    mUserListAdapter.notifyDataSetChanged();
                } else {
                    page--;
                }
                super.onPostExecute(result);
            }
        }.execute();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // The last-updated label shows only the time of day.
        String label = DateUtils.formatDateTime(this, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最近更新 : " + label);
        new AsyncTask<Void, Void, SearchBeans>() {
            @Override
            protected SearchBeans doInBackground(Void... params) {
                // Back to 1, so the next scroll to the end asks for page 2.
                page = 1;
                map.put("page", String.valueOf(page));
                return protocol
                        .loadInfo(SearchUserActivity.this, map, BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
            }

            @Override
            protected void onPostExecute(SearchBeans result) {
                // An empty but non-null list still clears the rows here, unlike paging.
                if (result != null && result.users != null) {
                    // Rows are replaced only when a response with a list arrives, so a failed
                    // refresh leaves the current list in place.
                    beans.users.clear();
                    beans.users.addAll(result.users);
                    mUserListAdapter.notifyDataSetChanged();
                }
                // Called for every result, so the refresh header closes even when the request
                // fails.
                mUserList.onRefreshComplete();
                super.onPostExecute(result);
            }
        }.execute();
    }

    /**
     * Returns the list view from createLoadedView, or null before it has run.
     */
    public PullToRefreshListView getList() {
        return mUserList;
    }

}
