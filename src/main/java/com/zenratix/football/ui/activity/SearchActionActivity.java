/*
 * Shows a paged list of activities that match the keywords passed in the launching intent, with
 * pull-down refresh and further pages loaded when the last row comes into view. getIntentValue
 * supplies the keywords, load() fetches the first page and reports error, empty or success, and
 * createLoadedView builds the list from the beans that load() left behind. The protocol, the
 * parameter map and the page counter are shared fields. Each later request changes "page" in the
 * map and reuses the protocol and the map.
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
import com.zenratix.football.http.protocol.SearchActionProtocol;
import com.zenratix.football.ui.adapter.BaseListAdapter;
import com.zenratix.football.ui.bean.SearchAction;
import com.zenratix.football.ui.bean.SearchBeans;
import com.zenratix.football.ui.holder.SearchActionHolder;
import com.zenratix.football.util.ActionBarTool;
import com.zenratix.football.util.MapUtil;
import com.zenratix.football.widget.LoadingPage;

import java.util.TreeMap;

public class SearchActionActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>, PullToRefreshBase.OnLastItemVisibleListener {

    private String keywords;
    private BaseProtocol<SearchBeans> protocol;
    /**
     * Page size sent with every request; nothing here changes it.
     */
    private int size = 20;
    private TreeMap<String, String> map;
    private SearchBeans beans;
    /**
     * Number of the last page asked for; onLastItemVisible raises it and onRefresh sets it back to
     * 1.
     */
    private int page = 1;
    private PullToRefreshListView mActionList;
    private BaseListAdapter<SearchAction> mActionListAdapter;

    @Override
    protected void getIntentValue() {
        keywords = getIntent().getStringExtra("keywords");
    }

    @Override
    protected LoadingPage.LoadResult load() {
        protocol = new SearchActionProtocol();
        map = MapUtil.getMap(this);
        map.put("wd", keywords);
        map.put("size", String.valueOf(size));
        map.put("page", String.valueOf(page));
        beans = protocol.loadInfo(this, map, BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
        if (beans == null) {
            return LoadingPage.LoadResult.ERROR;
        } else if (beans.actions == null || beans.actions.size() == 0) {
            return LoadingPage.LoadResult.EMPTY;
        } else {
            return LoadingPage.LoadResult.SUCCEED;
        }
    }

    @Override
    protected void initActionbarView(View view) {
        ActionBarTool.setTitleActionBar(this, view, "更多活动",
                new ActionBarTool.OnLeftClickListener() {
                    public void OnLeftClick() {
                        SearchActionActivity.this.finish();
                    }
                });
    }

    @Override
    protected View createLoadedView() {
        View view = inflate(R.layout.fragment_home_list);
        mActionList = (PullToRefreshListView) view.findViewById(R.id.job_list);
        // Only a pull from the top refreshes; further pages come from the last-item listener
        // instead.
        mActionList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        initPullToRefreshListView();
        return view;
    }

    private void initPullToRefreshListView() {
        mActionList.setOnRefreshListener(this);
        mActionList.setOnLastItemVisibleListener(this);
        ListView actualListView = mActionList.getRefreshableView();
        // Need to use the Actual ListView when registering for Context Menu
        registerForContextMenu(actualListView);
        // Builds the adapter over beans.actions, so load() must have filled beans first; later
        // loads add to or clear beans.actions and then notify this adapter.
        mActionListAdapter = new BaseListAdapter<>(this, beans.actions, SearchActionHolder.class);
        mActionList.setAdapter(mActionListAdapter);
    }

    @Override
    public void onLastItemVisible() {
        new AsyncTask<Void, Void, SearchBeans>() {
            @Override
            protected SearchBeans doInBackground(Void... voids) {
                // The page number is raised before the request, so after page 1 the first call
                // asks for page 2. A non-null result with no actions leaves page raised, so the
                // next call asks for page 3.
                map.put("page", String.valueOf(++page));
                return protocol.loadInfo(SearchActionActivity.this, map, BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
            }

            @Override
            protected void onPostExecute(SearchBeans model) {
                if (model != null && model.actions != null && model.actions.size() > 0) {
                    beans.actions.addAll(model.actions);
                    mActionListAdapter.notifyDataSetChanged();
                } else if (model == null) {
                    // A failed page is asked for again next time.
                    page--;
                }
                super.onPostExecute(model);
            }
        }.execute();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        String label = DateUtils.formatDateTime(this, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME);
        // Update the LastUpdatedLabel
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最近更新 : " + label);
        new AsyncTask<Void, Void, SearchBeans>() {
            @Override
            protected SearchBeans doInBackground(Void... voids) {
                // A refresh always starts again from page 1, so later scrolling continues from
                // page 2.
                page = 1;
                map.put("page", String.valueOf(page));
                return protocol.loadInfo(SearchActionActivity.this, map, BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
            }

            @Override
            protected void onPostExecute(SearchBeans model) {
                // On a null result the current rows are kept; only a non-null result replaces
                // them, even with an empty list.
                if (model != null) {
                    beans.actions.clear();
                    if (model.actions != null) {
                        beans.actions.addAll(model.actions);
                    }
                    mActionListAdapter.notifyDataSetChanged();
                }
                // Called on every outcome so the pull indicator stops.
                mActionList.onRefreshComplete();
                super.onPostExecute(model);
            }
        }.execute();
    }

    /**
     * Returns the list built in createLoadedView, which is null until that method has run.
     */
    public PullToRefreshListView getList() {
        return mActionList;
    }
}
