/*
 * Shows locally stored system messages in a pull-to-refresh list, reading them from DBHelper 15
 * rows per page. load fills warns with the first page and advances page. createLoadedView then
 * builds the list and hands warns to the adapter. Later pages from onLastItemVisible are appended
 * to warns, and the clear action empties it, each followed by notifyDataSetChanged. Pulling down
 * to refresh reads nothing: it only updates the last-updated label and ends the refresh two
 * seconds later.
 */
package com.zenratix.football.ui.activity;

import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenratix.football.FootBallApplication;
import com.zenratix.football.R;
import com.zenratix.football.db.DBHelper;
import com.zenratix.football.manager.MessageManager;
import com.zenratix.football.ui.adapter.BaseListAdapter;
import com.zenratix.football.ui.bean.WarnBean;
import com.zenratix.football.ui.holder.WarnHolder;
import com.zenratix.football.util.ActionBarTool;
import com.zenratix.football.widget.LoadingPage;

import java.util.List;

public class WarnActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>,PullToRefreshBase.OnLastItemVisibleListener
{
	private PullToRefreshListView mWarnList;
    private BaseListAdapter<WarnBean> mWarnListAdapter;
    private static final String TAG = "WarnActivity";
    /**
     * Rows per page, and also the step between page offsets.
     */
    private int size=15;
    /**
     * 当前页数,从0开始
     */
    private int page=0;
    /**
     * Set before a background page read starts and cleared in onPostExecute.
     */
    private boolean loading;
	private List<WarnBean> warns;
	

	@Override
	protected void initActionbarView(View view)
	{
		ActionBarTool.setTitleActionBar(this, view, "系统消息", "清空", new ActionBarTool.OnLeftClickListener()
		{
			
			@Override
			public void OnLeftClick()
			{
				finish();
			}
		}, new ActionBarTool.OnRightClickListener() {
			
			@Override
			public void OnRightClick() {
				// When there is nothing shown, the database and message manager are left
				// untouched.
				if(warns==null||warns.size()<=0){
					showToast(false, "暂时没有没有提醒记录");
					return;
				}
				// Clears the same list the adapter was built with, so notifyDataSetChanged shows
				// an empty list.
				warns.clear();
				mWarnListAdapter.notifyDataSetChanged();
				
				//将表中所有数据删除
				DBHelper.getSingleton().deleteAll();
				// Removal is called with 4 after the table is emptied.
				MessageManager.removeAllMessage(4, WarnActivity.this);
				showToast(true, "删除成功");
			}
		});
	}

	
	@Override
	protected LoadingPage.LoadResult load()
	{
		// Pages are read with size rows at offset size*page; page starts at 0, so the first call
		// reads rows 0 to 14.
		warns=DBHelper.getSingleton().find(size, size*page);
		// After this first load page is 1, so the first scroll-triggered read starts at offset 15.
		page++;
		if(warns==null||warns.size()<=0)
		return LoadingPage.LoadResult.EMPTY;
		else 
		return LoadingPage.LoadResult.SUCCEED;
	}

	@Override
	protected View createLoadedView()
	{
		View view=inflate(R.layout.fragment_home_list);
		mWarnList=(PullToRefreshListView) view.findViewById(R.id.job_list);
		mWarnList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// Opening this screen resets the shared fromPush flag; nothing else here depends on it.
		if(FootBallApplication.fromPush){
			FootBallApplication.fromPush=false;
		}
		initPullToRefreshListView();
		return view;
	}
	
	 /**
     * 初始化PullToRefreshListView,此方法调用时,LoadingPager已经加载完成了
     */
	private void initPullToRefreshListView()
	{
		mWarnList.setOnRefreshListener(this);
		mWarnList.setOnLastItemVisibleListener(this);
		ListView actualListView = mWarnList.getRefreshableView();
		registerForContextMenu(actualListView);
		// The adapter is built with warns, which load filled before this view was created.
		mWarnListAdapter = new BaseListAdapter<WarnBean>(this, warns, WarnHolder.class);
		mWarnList.setAdapter(mWarnListAdapter);
	}

	@Override
	public void onLastItemVisible()
	{
		// One page load at a time, so two calls never read the same offset.
		if (loading)
			return;
		loading = true;
		//从数据库中查缓存记录出来
		new AsyncTask<Void, Void, List<WarnBean>>(){

			@Override
			protected List<WarnBean> doInBackground(Void... params)
			{
				// This reads the offset for the current page; page only advances in onPostExecute.
				return DBHelper.getSingleton().find(size, size*page);
			}
			// An empty or null page leaves page unchanged, so later scrolls query the same offset
			// again.
			protected void onPostExecute(List<WarnBean> result) {
				loading = false;
				if(result!=null&&result.size()>0){
					//从数据库取出一次数据，偏移量就加1
					page++;
					// New rows go at the end of warns, after the rows already shown.
					warns.addAll(result);
					//刷新适配器，UI会重新set新增加的数据
					mWarnListAdapter.notifyDataSetChanged();
				}
			};
		}.execute();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView)
	{
		// 设置下拉刷新时的Label显示
		String label = DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

		// mHandler is inherited; the 2000 ms delay only keeps the refresh header visible before it
		// closes.
		mHandler.postDelayed(new Runnable()
		{
			public void run()
			{
				// 通知刷新完成
				mWarnList.onRefreshComplete();
			}
		}, 2000);
	}
	
}
