/*
 * Fills one search-result row from a SearchTeams bean. initView inflates the row layout and caches
 * its image and two text views, and refreshView needs those cached views to show the team picture,
 * name and slogan. refreshView also makes the whole row open TeamDetailActivity with the bean
 * under the "team" extra.
 */
package com.zenratix.football.ui.holder;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.zenratix.football.R;
import com.zenratix.football.ui.activity.BaseActivity;
import com.zenratix.football.ui.activity.TeamDetailActivity;
import com.zenratix.football.ui.bean.SearchTeams;
import com.zenratix.football.widget.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SearchTeamHolder extends BaseHolder<SearchTeams> {

	private View view;
	private TextView team_name;
	private TextView tv_slogan;
	private RoundImageView player_header;
	
	public SearchTeamHolder(BaseActivity atc, SearchTeams data) {
		super(atc, data);
	}

	@Override
	protected View initView() {
		view = mActivity.inflate(R.layout.activity_lv_item_team_new);

		team_name = (TextView) view.findViewById(R.id.team_name);
		tv_slogan = (TextView) view.findViewById(R.id.tv_slogan);
		player_header = (RoundImageView) view.findViewById(R.id.player_header);
		return view;
	}

	@Override
	protected void refreshView() {
		ImageLoader.getInstance().displayImage(mData.teamHeaderImg,
				player_header, mActivity.ballOptions);
		team_name.setText(mData.teamName);
		tv_slogan.setText(mData.teamSlogan);

		// Setting the listener on every refresh replaces the previous one. It reads mData when
		// tapped, so it sends whichever bean the holder has at that moment.
		this.view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(mActivity, TeamDetailActivity.class);
				in.putExtra("team", mData);
				mActivity.startActivity(in);
			}
		});
	}

}
