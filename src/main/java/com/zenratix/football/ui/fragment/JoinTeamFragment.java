/*
 * Shows the list of teams the user has joined. load() requests the user's teams with the login
 * token and id and stores the reply in teams; createLoadedView binds an adapter to
 * teams.joinTeams. reload() runs load again in the background behind a progress dialog and then
 * hands the new list to the adapter.
 */
package com.zenratix.football.ui.fragment;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;

import com.zenratix.football.FootBallApplication;
import com.zenratix.football.R;
import com.zenratix.football.http.protocol.BaseProtocol;
import com.zenratix.football.http.protocol.MyTeamsProtocol;
import com.zenratix.football.ui.activity.BaseActivity;
import com.zenratix.football.ui.adapter.BaseListAdapter;
import com.zenratix.football.ui.bean.TeamBean;
import com.zenratix.football.ui.bean.Teams;
import com.zenratix.football.ui.holder.TeamHolderNew;
import com.zenratix.football.util.MapUtil;
import com.zenratix.football.widget.CustProgressDialog;
import com.zenratix.football.widget.LoadingPage;

import java.util.TreeMap;

public class JoinTeamFragment extends BaseFragment<TeamBean>{
	private ListView mTeamList;
	private BaseListAdapter<TeamBean> mTeamListAdapter;
	private Teams teams;
	private CustProgressDialog dialog;
	
	@Override
	public String getWarn() {
		return "您尚未参加任何球队~";
	}

	public JoinTeamFragment(BaseActivity a) {
		super(a);
	}
	
	public void onStart(){
		super.onStart();
	}

	@Override
	protected LoadingPage.LoadResult load() {
		TreeMap<String, String> param = MapUtil.getMap(mActivity);
		param.put("accessToken",
				FootBallApplication.isLogin() ? FootBallApplication.user.accessToken
						: "");
		param.put("uId", FootBallApplication.isLogin() ? FootBallApplication.user.uId
				: "");

		BaseProtocol<Teams> protocol = new MyTeamsProtocol();
		teams = protocol.loadInfo(mActivity, param,
				BaseProtocol.ResultType.USE_DATA_FROM_SERVER);

		// Order matters: an empty list gives the empty page first, and only then does a missing
		// reply or list give the error page.
		if (teams != null && teams.joinTeams != null && teams.joinTeams.size() == 0) {
			return LoadingPage.LoadResult.EMPTY;
		} else if (teams == null || teams.joinTeams == null) {
			return LoadingPage.LoadResult.ERROR;
		} else {
			return LoadingPage.LoadResult.SUCCEED;
		}
	}

	@Override
	protected View createLoadedView() {
		View view = mActivity.inflate(R.layout.activity_swipe_listview);
		mTeamList = (ListView) view.findViewById(R.id.common_listview);

		initPullToRefreshListView();
		return view;
	}

	private void initPullToRefreshListView() {
		mTeamList.setDividerHeight(mActivity.dip2px(0.3f));
		// Built on the list from load, which is non-null when the view is created after a
		// successful load.
		mTeamListAdapter = new BaseListAdapter<TeamBean>(mActivity,
				teams.joinTeams, TeamHolderNew.class);
		mTeamList.setAdapter(mTeamListAdapter);
	}

	public void reload() {
		dialog = new CustProgressDialog(mActivity);
		dialog.show();
		new AsyncTask<Void, Void, LoadingPage.LoadResult>() {
			@Override
			protected LoadingPage.LoadResult doInBackground(Void... params) {
				// Runs off the main thread and replaces the teams field before onPostExecute reads
				// it.
				return load();
			}

			protected void onPostExecute(LoadingPage.LoadResult result) {
				if(dialog != null && dialog.isShowing()){
					dialog.dismiss();
				}
				// An empty result also updates the adapter, so the rows clear when the user has
				// left every team; an error leaves the old rows, and nothing happens if the list
				// view was never built.
				if(result == LoadingPage.LoadResult.SUCCEED || result == LoadingPage.LoadResult.EMPTY){
					if (mTeamListAdapter != null) {
						if(teams != null && teams.joinTeams != null){
							mTeamListAdapter.updateListView(teams.joinTeams);
						}
					}
				}
			};

		}.execute();

	}
}
