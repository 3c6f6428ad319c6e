/*
 * Shows one user search result in the same row layout as the team results, so the views named
 * team_name and tv_slogan carry the nickname and the profile text. initView must run first to
 * cache the views that refreshView fills, and tapping the row opens UserInfoActivity.
 */
package com.zenratix.football.ui.holder;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.zenratix.football.R;
import com.zenratix.football.ui.activity.BaseActivity;
import com.zenratix.football.ui.activity.UserInfoActivity;
import com.zenratix.football.ui.bean.SearchUser;
import com.zenratix.football.widget.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SearchUserHolder extends BaseHolder<SearchUser> {

	private View view;
	private TextView team_name;
	private TextView tv_slogan;
	private RoundImageView player_header;

	public SearchUserHolder(BaseActivity atc, SearchUser data) {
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
		ImageLoader.getInstance().displayImage(mData.icon, player_header,
				mActivity.ballOptions);
		team_name.setText(mData.nickName);
		tv_slogan.setText(mData.profile);

		this.view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(mActivity, UserInfoActivity.class);
				// Only the user's id is sent, under "uId", not the whole bean, and the listener
				// reads mData at tap time.
				in.putExtra("uId", mData.id);
				mActivity.startActivity(in);
			}
		});
	}

}
