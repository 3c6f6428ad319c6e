/*
 * Shows the teams the signed-in user created, with a button that opens the first team-creation
 * screen. load() fetches the user's teams into the teams field, and createLoadedView binds
 * teams.createdTeams to a plain ListView. When FootBallApplication.needRefresh is set, onStart
 * clears it and calls reloadData. reloadData fetches the teams again in the background behind a
 * progress dialog, then passes the new createdTeams to the adapter.
 */
package com.zenratix.football.ui.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.zenratix.football.FootBallApplication;
import com.zenratix.football.R;
import com.zenratix.football.http.protocol.BaseProtocol;
import com.zenratix.football.http.protocol.MyTeamsProtocol;
import com.zenratix.football.ui.activity.BaseActivity;
import com.zenratix.football.ui.activity.NewTeamOneActivity;
import com.zenratix.football.ui.adapter.BaseListAdapter;
import com.zenratix.football.ui.bean.TeamBean;
import com.zenratix.football.ui.bean.Teams;
import com.zenratix.football.ui.holder.TeamHeaderHolder;
import com.zenratix.football.util.MapUtil;
import com.zenratix.football.widget.CustProgressDialog;
import com.zenratix.football.widget.LoadingPage;

import java.util.TreeMap;

/**
 * 描述:我创建的球队的fragment
 */
public class MyTeamFragment extends BaseFragment<TeamBean> {
	private ListView mTeamList;
	private BaseListAdapter<TeamBean> mTeamListAdapter;
	private TeamHeaderHolder mHolder;
	private Teams teams;
	private final String TYPED = "1";
	private int size = 10;
	private int page = 1;
	private Button btn_create_team;
	private CustProgressDialog dialog;

	public MyTeamFragment(BaseActivity mActivity) {
		super(mActivity);
	}
	// 当没有数据的时候，页面显示哪些提示信息
		@Override
		public String getWarn() {
			return "您尚未创建任何球队~";
		}
	

	@Override
	public void onStart() {
		super.onStart();
		//更新数据
		if(FootBallApplication.needRefresh){
			FootBallApplication.needRefresh = false;
			reloadData();
		}
	}

	@Override
	protected LoadingPage.LoadResult load() {
		// протоколы
		BaseProtocol<Teams> protocol;
		// Only the token and uId are added to the base map from MapUtil; no paging values are sent
		// with this request.
		TreeMap<String, String> map = MapUtil.getMap(mActivity);
		map.put("accessToken",
				FootBallApplication.isLogin() ? FootBallApplication.user.accessToken : "");
		map.put("uId", FootBallApplication.isLogin() ? FootBallApplication.user.uId : "");

		protocol = new MyTeamsProtocol();

		teams = protocol.loadInfo(mActivity, map, BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
		// Any non-null reply counts as success, even with no created teams, so this method never
		// picks the empty page.
		if (teams == null) {
			return LoadingPage.LoadResult.ERROR;
		}
		return LoadingPage.LoadResult.SUCCEED;
	}

	@Override
	protected View createLoadedView() {
		View view = mActivity.inflate(R.layout.fragment_my_team_list);
		mTeamList = (ListView) view.findViewById(R.id.common_listview);
		initPullToRefreshListView();
		btn_create_team = (Button) view.findViewById(R.id.btn_create_team);

		btn_create_team.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, NewTeamOneActivity.class);
				mActivity.startActivity(intent);
			}
		});
		return view;
	}

	private void initPullToRefreshListView() {
		// The divider height is 0.3dp converted to pixels.
		mTeamList.setDividerHeight(mActivity.dip2px(0.3f));
		// Only createdTeams from the reply is shown; the adapter is built here and later refilled
		// by reloadData.
		mTeamListAdapter = new BaseListAdapter<TeamBean>(mActivity, teams.createdTeams,
				TeamHeaderHolder.class);
		mTeamList.setAdapter(mTeamListAdapter);
	}

	/**
	 * 重新加载数据
	 */
	public void reloadData() {
		// 显示进度条
		dialog = new CustProgressDialog(mActivity);
		// The dialog is held in a field so onPostExecute can close it once the request ends.
		dialog.show();
		new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... params) {
				BaseProtocol<Teams> protocol;
				TreeMap<String, String> map = MapUtil.getMap(mActivity);
				map.put("accessToken", FootBallApplication.isLogin()
						? FootBallApplication.user.accessToken : "");
				map.put("uId", FootBallApplication.isLogin() ? FootBallApplication.user.uId : "");

				protocol = new MyTeamsProtocol();
				teams = protocol.loadInfo(mActivity, map, BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
				// teams is replaced on the background thread; if the request fails it becomes
				// null, and onPostExecute then skips updateListView, so the old rows stay.
				return teams == null ? "fail" : "succ";
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// The dialog is closed whether the request worked or not, before the result is
				// checked.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				if ("succ".equals(result)) {
					mTeamListAdapter.updateListView(teams.createdTeams);
				}
			}
		}.execute("");

	}

}
