/*
 * Shows a paged list of jokes from the server, with pull-down refresh and loading of the next page
 * when the last row comes into view. load makes the first request and keeps the protocol, the
 * request map and the result, which goes in the inherited t field. The refresh and load-more
 * handlers reuse that map and protocol, changing only its page entry. Loaded jokes accumulate in
 * t.jokes, the list given to the adapter, so both handlers edit it in place and then notify the
 * adapter.
 */
package com.zenratix.football.ui.fragment;

import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenratix.football.R;
import com.zenratix.football.http.protocol.BaseProtocol;
import com.zenratix.football.http.protocol.JokesProtocol;
import com.zenratix.football.ui.activity.BaseActivity;
import com.zenratix.football.ui.adapter.BaseListAdapter;
import com.zenratix.football.ui.bean.JokeBean;
import com.zenratix.football.ui.bean.Jokes;
import com.zenratix.football.ui.holder.JokeHolder;
import com.zenratix.football.util.MapUtil;
import com.zenratix.football.widget.LoadingPage;

import java.util.Map;

public class JokesFragment extends BaseFragment<Jokes> implements
        PullToRefreshBase.OnRefreshListener<ListView>,
        PullToRefreshBase.OnLastItemVisibleListener {
    private PullToRefreshListView mJokeList;

    private BaseListAdapter<JokeBean> mJokeListAdapter;
    /**
     * size is the page size sent with every request, and page is the 1-based number of the last
     * page requested.
     */
    private int size = 10;
    private int page = 1;
    private Map<String, String> map;
    private BaseProtocol<Jokes> protocol;

    public JokesFragment(BaseActivity mActivity) {
        super(mActivity);
    }

    @Override
    protected LoadingPage.LoadResult load() {
        protocol = new JokesProtocol();
        map = MapUtil.getMap(mActivity);
        map.put("size", String.valueOf(size));
        map.put("page", String.valueOf(page));
        // The result is kept in t so the adapter and both handlers work on the same jokes list.
        t = protocol.loadInfo(mActivity, map, BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
        // A failed request gives ERROR. SUCCEED needs at least one joke, and anything else,
        // including a null jokes list, gives EMPTY.
        return t == null ? LoadingPage.LoadResult.ERROR
                : ((t.jokes != null && t.jokes.size() > 0) ? LoadingPage.LoadResult.SUCCEED : LoadingPage.LoadResult.EMPTY);
    }

    @Override
    protected View createLoadedView() {
        View view = mActivity.inflate(R.layout.fragment_home_list);
        mJokeList = (PullToRefreshListView) view
                .findViewById(R.id.job_list);
        mJokeList
                .setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        initPullToRefreshListView();
        return view;
    }

    private void initPullToRefreshListView() {
        mJokeList
                .setOnRefreshListener(this);
         mJokeList
         .setOnLastItemVisibleListener(this);
        ListView mListView = mJokeList.getRefreshableView();
        mListView.setDividerHeight(0);
        registerForContextMenu(mListView);
        // The adapter receives t.jokes. Refresh and paging change that same list and then call
        // notifyDataSetChanged.
        mJokeListAdapter = new BaseListAdapter<>(mActivity, t.jokes, JokeHolder.class);
        mJokeList.setAdapter(mJokeListAdapter);
    }


    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // The last-updated label shows the current date and time in abbreviated form.
        String label = DateUtils.formatDateTime(mActivity,
                System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);

        // Update the LastUpdatedLabel
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        new AsyncTask<Void, Void, Jokes>() {

            @Override
            protected Jokes doInBackground(Void... params) {
                // A refresh restarts paging at page 1 and writes that into the shared map before
                // the request, so later load-more calls continue from page 2.
                page = 1;
                map.put("page", String.valueOf(page));
                return protocol.loadInfo(mActivity, map, BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
            }

            @Override
            protected void onPostExecute(Jokes result) {
                // On failure the jokes already shown stay. On success the list is cleared and
                // refilled with page 1, and it stays empty when the new response has no jokes
                // list.
                if (result != null) {
                    t.jokes.clear();
                    if (result.jokes != null) {
                        t.jokes.addAll(result.jokes);
                    }
                    mJokeListAdapter.notifyDataSetChanged();
                }

                // The refresh indicator is stopped whether or not the request succeeded.
                mJokeList.onRefreshComplete();
                super.onPostExecute(result);
            }

        }.execute();

    }

    @Override
    public void onLastItemVisible() {
        // Each time the last row becomes visible, a new background request for the following page
        // starts.
        new AsyncTask<Void, Void, Jokes>() {
            @Override
            protected Jokes doInBackground(Void... params) {
                // The page number goes up before the request and back when it fails. For example,
                // if page 2 fails, the next call asks for page 2 again; if it comes back empty,
                // for page 3.
                page++;
                map.put("page", String.valueOf(page));
                Jokes result = protocol.loadInfo(mActivity, map, BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
                if (result == null) {
                    page--;
                }
                return result;
            }

            @Override
            protected void onPostExecute(Jokes result) {
                // Only a non-empty page is appended to the shown list.
                if (result != null && result.jokes != null && result.jokes.size() > 0) {
                    t.jokes.addAll(result.jokes);
                    mJokeListAdapter.notifyDataSetChanged();
                }
                super.onPostExecute(result);
            }
        }.execute();
    }

}
