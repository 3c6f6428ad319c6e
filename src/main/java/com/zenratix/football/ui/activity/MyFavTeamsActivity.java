/*
 * Shows every team in a grid and the user's current favourites as a row of small badge images,
 * then posts the chosen team ids back to the server. load fetches both lists through
 * FavTeamProtocol, and initMap flags each team that appears in favTeams and records it in map,
 * keyed by team id. map is the shared state: createLoadedView draws one badge per entry,
 * addFavTeam and removeFavTeam keep it and the badge row in step, and sendFavTeams joins its keys
 * into the upload. The join button stays disabled from the click until responseHandler reports
 * success or failure.
 */
package com.zenratix.football.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.zenratix.football.FootBallApplication;
import com.zenratix.football.R;
import com.zenratix.football.http.HttpHelper;
import com.zenratix.football.http.protocol.BaseProtocol;
import com.zenratix.football.http.protocol.FavTeamProtocol;
import com.zenratix.football.ui.adapter.BaseListAdapter;
import com.zenratix.football.ui.bean.FavTeamBean;
import com.zenratix.football.ui.bean.FavTeams;
import com.zenratix.football.ui.bean.Model;
import com.zenratix.football.ui.holder.FavTeamHolder;
import com.zenratix.football.util.ActionBarTool;
import com.zenratix.football.util.HttpUtils;
import com.zenratix.football.util.MapUtil;
import com.zenratix.football.widget.FlowLayout;
import com.zenratix.football.widget.LoadingPage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MyFavTeamsActivity extends BaseActivity {

	private View toolbarView;
	private GridView mTeamGridView;
	private BaseListAdapter<FavTeamBean> mTeamGridAdapter;
	private FavTeams teams = null;
	private FlowLayout my_fav_team_layout;
	private Button btn_join;
	/**
	 * Selected teams keyed by id. Because this is a HashMap, the badge order and the order of ids
	 * in the upload need not follow the grid order, and putting an id that is already present
	 * replaces its entry.
	 */
	private Map<String,FavTeamBean> map = new HashMap<String,FavTeamBean>();
	/**
	 * Every team from the server in server order, with favourites flagged; the grid adapter is
	 * built on this list.
	 */
	private List<FavTeamBean> favTeams ;
	@Override
	protected LoadingPage.LoadResult load() {
		BaseProtocol<FavTeams> protocol = new FavTeamProtocol();
		// This local map hides the field of the same name and only carries request parameters;
		// when logged out, the token and uId go out as empty strings.
		TreeMap<String, String> map = MapUtil.getMap(this);
		map.put("accessToken", FootBallApplication.isLogin() ? FootBallApplication.user.accessToken : "");
		map.put("uId", FootBallApplication.isLogin() ? FootBallApplication.user.uId : "");
		teams = protocol.loadInfo(this, map, BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
		// A null result means the request failed (ERROR). A response without a team list is EMPTY,
		// and initMap is skipped because it iterates teams.teams.
		if (teams == null) {
			return LoadingPage.LoadResult.ERROR;
		}
		if (null == teams.teams) {
			return LoadingPage.LoadResult.EMPTY;
		}
		initMap();
		return LoadingPage.LoadResult.SUCCEED;
	}
	
	private void initMap(){
		favTeams = new ArrayList<FavTeamBean>();
		// The nested loop compares every team with every favourite, so 20 teams and 3 favourites
		// take 60 id comparisons. A team with no match keeps whatever selceted value it arrived
		// with and is still added to the list.
		for (FavTeamBean fav : teams.teams) {
			for (FavTeamBean my : teams.favTeams) {
				if(fav.id.equals(my.id)){
					fav.selceted = 1;
					// Stores the bean from teams.teams rather than the favourite entry, so the
					// grid and the badge row share one object.
					map.put(my.id, fav);
				}
			}
			favTeams.add(fav);
		}
	}
	
	private void initMyFavTeams(){
		// One 25dp square ImageView per favourite, tagged with the team id so that removeFavTeam
		// can find it again.
		for (FavTeamBean fav : map.values()) {
			ImageView imageView = new ImageView(this);
			imageView.setTag(fav.id);
			imageView.setPadding(5, 0, 5, 0);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(dip2px(25), dip2px(25)));
			my_fav_team_layout.addView(imageView);
			ImageLoader.getInstance().displayImage(fav.teamBadge, imageView);
		}
		
	}

	@Override
	protected void initActionbarView(View toolbarView) {
		this.toolbarView = toolbarView;
		ActionBarTool.setTitleActionBar(this, toolbarView, "喜爱足球", new ActionBarTool.OnLeftClickListener() {

			@Override
			public void OnLeftClick() {
				finish();
			}
		});
	}

	@Override
	protected View createLoadedView() {
		View view = inflate(R.layout.activity_my_fav_teams);
		mTeamGridView = (GridView) view.findViewById(R.id.team_grid);
		// favTeams is filled by initMap during load, so this view can only be built after a
		// SUCCEED result.
		mTeamGridAdapter = new BaseListAdapter<FavTeamBean>(this, favTeams, FavTeamHolder.class);
		mTeamGridView.setAdapter(mTeamGridAdapter);
		my_fav_team_layout = (FlowLayout) view.findViewById(R.id.my_fav_team_layout);
		btn_join = (Button) view.findViewById(R.id.btn_join);
		btn_join.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				uploadMyFavTeams();
			}
		});
		initMyFavTeams();
		return view;
	}
	
	private void uploadMyFavTeams(){
		// Disabled so that repeated taps do not send overlapping uploads; responseHandler enables
		// it again in both onSuccess and onFailure.
		btn_join.setEnabled(false);
		sendFavTeams();
	}
	
	private void sendFavTeams() {
		TreeMap<String, String> _map = MapUtil.getMap(this);
		_map.put("accessToken", FootBallApplication.isLogin() ? FootBallApplication.user.accessToken : "");
		_map.put("uId", FootBallApplication.isLogin() ? FootBallApplication.user.uId : "");
		// Builds "id1,id2," and trims the trailing comma, so ids 3 and 7 give "3,7," and then
		// "3,7". With no favourites the string stays empty and an empty teamIds is sent.
		String ids = "";
		// 喜爱球队
		for (FavTeamBean fav : map.values()) {
			ids += fav.id + ",";
		}
		if (ids.length() > 0) {
			ids = ids.substring(0, ids.length() - 1);
		}
		_map.put("teamIds", ids);
		RequestParams params = new RequestParams(MapUtil.checkMap(_map));
		HttpUtils.getInstance(this).post(HttpHelper.URL + "favTeam", params, responseHandler);
	}
	
	public void addFavTeam(FavTeamBean team){
		// Unlike initMyFavTeams, this shows the loading drawable until ImageLoader delivers the
		// badge.
		map.put(team.id, team);
		ImageView imageView = new ImageView(this);
		imageView.setTag(team.id);
		imageView.setPadding(5, 0, 5, 0);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(dip2px(25), dip2px(25)));
		imageView.setImageResource(R.drawable.loading);
		my_fav_team_layout.addView(imageView);
		ImageLoader.getInstance().displayImage(team.teamBadge, imageView);
	}
	
	public void removeFavTeam(FavTeamBean team){
		map.remove(team.id);
		// findViewWithTag returns the first child tagged with this id, which is the badge added
		// for that team.
		ImageView image = (ImageView) my_fav_team_layout.findViewWithTag(team.id);
		my_fav_team_layout.removeView(image);
	}
	
	AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onStart() {
		}

		@Override
		public void onFailure(Throwable error, String content) {
			btn_join.setEnabled(true);
			showToast(false, content);
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			btn_join.setEnabled(true);
			Gson gson = new Gson();
			try {
				Model model = gson.fromJson(content, Model.class);
				// Success requires a parsed Model with status 200; it also sets the
				// application-wide needRefresh flag. Any exception thrown while parsing ends in
				// the generic failure toast.
				if (null != model && model.status == 200) {
					showToast(true, model.info);
					FootBallApplication.needRefresh = true;
					showToast(true, "设置成功");
				} else {
					showToast(false, model.info);
				}
			} catch (Exception e) {
				e.printStackTrace();
				showToast(false, "设置失败");
			}

		}
	};
}
