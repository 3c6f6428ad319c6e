/*
 * Shows the signed-in user's daily tasks. load() fetches a TaskBeans from the server into the task
 * field, and createLoadedView() builds a header with the finished/total count and a list bound to
 * task.dailyTasks. load() turns a null reply into ERROR, a missing or empty task list into EMPTY,
 * and anything else into SUCCEED. The view code reads task without null checks, so it relies on a
 * load() that returned SUCCEED having run first.
 */
package com.zenratix.football.ui.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenratix.football.FootBallApplication;
import com.zenratix.football.R;
import com.zenratix.football.http.protocol.BaseProtocol;
import com.zenratix.football.http.protocol.TaskProtocol;
import com.zenratix.football.ui.adapter.BaseListAdapter;
import com.zenratix.football.ui.bean.TaskBean;
import com.zenratix.football.ui.bean.TaskBeans;
import com.zenratix.football.ui.holder.TaskHolder;
import com.zenratix.football.util.ActionBarTool;
import com.zenratix.football.util.MapUtil;
import com.zenratix.football.widget.LoadingPage;

import java.util.List;
import java.util.TreeMap;

public class MyTaskActivity extends BaseActivity {

    private PullToRefreshListView mTaskList;
    private TaskBeans task;
    private BaseListAdapter<TaskBean> mTaskListAdapter;

    @Override
    protected void initActionbarView(View view) {
        ActionBarTool.setTitleActionBar(this, view, "我的任务", new ActionBarTool.OnLeftClickListener() {

            @Override
            public void OnLeftClick() {
                finish();
            }
        });
    }

    @Override
    protected LoadingPage.LoadResult load() {
        BaseProtocol<TaskBeans> loader = new TaskProtocol();
        TreeMap<String, String> map = MapUtil.getMap(this);
        // When not logged in, both credentials are sent as empty strings instead of being left
        // out, so the request map always carries the keys.
        map.put("accessToken", FootBallApplication.isLogin() ? FootBallApplication.user.accessToken : "");
        map.put("uId", FootBallApplication.isLogin() ? FootBallApplication.user.uId : "");
        task = loader.loadInfo(this, map, BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
        if (task == null) {
            return LoadingPage.LoadResult.ERROR;
        } else {
            // A null list and a zero-length list are treated the same, so both reach the empty
            // state instead of an empty list view.
            if (task.dailyTasks == null || task.dailyTasks.size() == 0) return LoadingPage.LoadResult.EMPTY;
            return LoadingPage.LoadResult.SUCCEED;
        }
    }

    @Override
    protected View createLoadedView() {
        View view = inflate(R.layout.activity_my_task);
        TextView tv_need_account = (TextView) view.findViewById(R.id.tv_need_account);
        // With three tasks of which two have complete "1", the header reads "每日任务: 2/3".
        tv_need_account.setText("每日任务: " + getFinishTask(task.dailyTasks) + "/" + task.dailyTasks.size());
        mTaskList = (PullToRefreshListView) view.findViewById(R.id.job_list);
        // Pull gestures are turned off, so the list is never refreshed in place; it only shows
        // what load() fetched.
        mTaskList.setMode(PullToRefreshBase.Mode.DISABLED);
        initPullToRefreshListView();
        return view;
    }

    private int getFinishTask(List<TaskBean> dailyTasks) {
        int count = 0;
        for (int i = 0; i < dailyTasks.size(); i++) {
            // Only the exact string "1" counts as finished; any other value, such as "0", counts
            // as not done.
            if (dailyTasks.get(i).complete.equals("1")) {
                count++;
            }
        }
        return count;
    }

    private void initPullToRefreshListView() {
        ListView actualListView = this.mTaskList.getRefreshableView();
        // The context menu is registered on the inner ListView, not on the pull-to-refresh
        // wrapper.
        registerForContextMenu(actualListView);

        this.mTaskListAdapter = new BaseListAdapter<TaskBean>(this, task.dailyTasks, TaskHolder.class);
        this.mTaskList.setAdapter(this.mTaskListAdapter);
    }
}
