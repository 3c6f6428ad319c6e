/*
 * Gives live search across activities, teams and users: each edit that leaves the search box
 * non-empty starts a background request with the current text. The three lists in the reply are
 * flattened into one list of SearchData rows, which a SearchAdapter displays. When there are no
 * rows, the list is hidden and the tips view is shown instead. initView hides the list at the
 * start and registers the activity as the box's text watcher, so results appear only after the
 * first edit.
 */
package com.zenratix.football.ui.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import com.zenratix.football.R;
import com.zenratix.football.http.protocol.BaseProtocol;
import com.zenratix.football.http.protocol.SearchProtocol;
import com.zenratix.football.ui.adapter.SearchAdapter;
import com.zenratix.football.ui.bean.SearchAction;
import com.zenratix.football.ui.bean.SearchBeans;
import com.zenratix.football.ui.bean.SearchData;
import com.zenratix.football.ui.bean.SearchTeams;
import com.zenratix.football.util.ActionBarTool;
import com.zenratix.football.util.ExceptionUtil;
import com.zenratix.football.util.MapUtil;
import com.zenratix.football.widget.ClearEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * 搜索活动、球队和用户
 */
public class SearchActivity extends BaseActivity implements TextWatcher {

    private ClearEditText searchBox;
    private ListView searchList;
    private View tips;
    private InputMethodManager inputMethodManager;
    private SearchAdapter adapter;
    /**
     * Rows for the current results, cleared and refilled in section order (activities, then teams,
     * then users) on each successful reply.
     */
    private List<SearchData> datas = new ArrayList<SearchData>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initActionbarView(View view) {
        ActionBarTool.setTitleActionBar(this, view, "搜索", new ActionBarTool.OnLeftClickListener() {
            @Override
            public void OnLeftClick() {
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_search);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        initToolbar(toolbar);
        // hideSoftInput uses this and does nothing when it is null.
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        tips = findViewById(R.id.tips);
        searchList = (ListView) findViewById(R.id.search_listview);
        // Hidden until a search returns rows; tips is shown in its place.
        searchList.setVisibility(View.GONE);
        searchBox = (ClearEditText) findViewById(R.id.filter_edit);
        searchBox.addTextChangedListener(this);
    }

    /**
     * 显示搜索智能提示
     */
    public void showSearchTip(final String newText) {
        new AsyncTask<Void, Void, SearchBeans>() {
            @Override
            protected SearchBeans doInBackground(Void... voids) {
                // Each request builds its own map and protocol, so overlapping requests share no
                // parameter state.
                TreeMap<String, String> map = MapUtil.getMap(SearchActivity.this);
                map.put("wd", newText);
                BaseProtocol<SearchBeans> protocol = new SearchProtocol();
                return protocol.loadInfo(SearchActivity.this, map, BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
            }

            @Override
            protected void onPostExecute(SearchBeans model) {
                // Only a reply with status 200 fills the list; any other non-null reply goes to
                // ExceptionUtil if it carries info.
                if (model != null && model.status == 200) {
                    //加入数据
                    datas.clear();
                    // Counts every row added; because datas was just cleared, it ends equal to
                    // datas.size().
                    int count = 0;
                    if (model.actions != null && model.actions.size() > 0) {
                        for (int i = 0; i < model.actions.size(); i++) {
                            SearchAction action = model.actions.get(i);
                            SearchData data = new SearchData();
                            data.type = SearchAdapter.SEARCH_TYPE_ACTIVITY;
                            data.action = action;
                            // isFirst and isEnd mark where each section starts and ends. With two
                            // activities and one user, the rows are activity (isFirst), activity
                            // (isEnd), and user (both isFirst and isEnd).
                            if (i == 0) {
                                data.isFirst = true;
                            }
                            if (i == model.actions.size() - 1) {
                                data.isEnd = true;
                            }
                            datas.add(data);
                            count++;
                        }
                    }
                    if (model.teams != null && model.teams.size() > 0) {
                        for (int i = 0; i < model.teams.size(); i++) {
                            SearchTeams team = model.teams.get(i);
                            SearchData data = new SearchData();
                            data.type = SearchAdapter.SEARCH_TYPE_TEAM;
                            data.team = team;
                            if (i == 0) {
                                data.isFirst = true;
                            }
                            if (i == model.teams.size() - 1) {
                                data.isEnd = true;
                            }
                            datas.add(data);
                            count++;
                        }
                    }
                    if (model.users != null && model.users.size() > 0) {
                        for (int i = 0; i < model.users.size(); i++) {
                            SearchData data = new SearchData();
                            data.type = SearchAdapter.SEARCH_TYPE_USER;
                            data.user = model.users.get(i);
                            if (i == 0) {
                                data.isFirst = true;
                            }
                            if (i == model.users.size() - 1) {
                                data.isEnd = true;
                            }
                            datas.add(data);
                            count++;
                        }
                    }
                    // A new adapter is built on each non-empty reply, and the query text is passed
                    // along with the rows.
                    if (datas.size() > 0) {
                        //当查询结果集不为空，显示
                        searchList.setVisibility(View.VISIBLE);
                        tips.setVisibility(View.GONE);
                        adapter = new SearchAdapter(SearchActivity.this, datas, count, newText);
                        searchList.setAdapter(adapter);
                    } else {
                        // Any earlier adapter is notified after datas was cleared, and then the
                        // list is hidden behind the tips view.
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        searchList.setVisibility(View.GONE);
                        tips.setVisibility(View.VISIBLE);
                    }
                } else if (model != null && model.info != null) {
                    //显示服务器端返回的错误信息
                    ExceptionUtil.dealException(SearchActivity.this, model.status, model.info);
                } else {
                    showToast(false, "服务器连接异常，请稍后重试。");
                }
            }
        }.execute();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Clearing the box sends no request; it only hides the list and shows the tips again,
        // leaving datas unchanged.
        if (s.toString() != null && s.toString().length() > 0) {
            showSearchTip(s.toString());
        } else {
            searchList.setVisibility(View.GONE);
            tips.setVisibility(View.VISIBLE);
        }
    }

    private void hideSoftInput() {
        if (inputMethodManager != null) {
            // With no focused view there is no window token to hide the keyboard from, so the
            // method returns.
            View v = getCurrentFocus();
            if (v == null) {
                return;
            }

            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            searchBox.clearFocus();
        }
    }
}
