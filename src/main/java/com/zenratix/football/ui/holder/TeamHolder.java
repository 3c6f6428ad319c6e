/*
 * Shows one team row with picture, name and slogan from a TeamBean, and refreshView needs the
 * views cached by initView. Only the picture is clickable, and it opens TeamMemberActivity for the
 * team's id.
 */
package com.zenratix.football.ui.holder;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenratix.football.R;
import com.zenratix.football.ui.activity.BaseActivity;
import com.zenratix.football.ui.activity.TeamMemberActivity;
import com.zenratix.football.ui.bean.TeamBean;
import com.zenratix.football.widget.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class TeamHolder extends BaseHolder<TeamBean> {

	private View view;
	private TextView team_name;
	private TextView tv_slogan;
	private RoundImageView player_header;
	private LinearLayout ll_team;
	
	public TeamHolder(BaseActivity atc, TeamBean b) {
		super(atc, b);
	}

	@Override
	protected View initView() {
		view = mActivity.inflate(R.layout.activity_lv_item_team);
		team_name = (TextView) view.findViewById(R.id.team_name);
		tv_slogan = (TextView) view.findViewById(R.id.tv_slogan);
		player_header = (RoundImageView) view.findViewById(R.id.player_header);
		return view;
	}

	@Override
	protected void refreshView() {
		ImageLoader.getInstance().displayImage(mData.teamHeaderImg, player_header, mActivity.ballOptions);
		team_name.setText(mData.teamName);
		tv_slogan.setText(mData.teamSlogan);
		
		// The tap target is the picture, not the row. The listener is replaced on each refresh and
		// reads mData when tapped, sending teamId under "tId".
		player_header.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 Intent in=new Intent(mActivity, TeamMemberActivity.class);
				 in.putExtra("tId", mData.teamId);
				 mActivity.startActivity(in);
			}
		});
	}

}
