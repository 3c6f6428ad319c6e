/*
 * Builds the header of the team screen from a TeamBean, in one of two states. When the bean exists
 * with a non-empty teamId, it hides the no-team panel and shows the team panel with name, slogan
 * and icon. It also fills a member grid through BaseListAdapter with GridMemberHolder rows, and
 * the count label under the grid links either to inviting members or to the member list. Otherwise
 * it only makes the add button open NewTeamOneActivity.
 */
package com.zenratix.football.ui.holder;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenratix.football.R;
import com.zenratix.football.ui.activity.BaseActivity;
import com.zenratix.football.ui.activity.NewTeamOneActivity;
import com.zenratix.football.ui.activity.NewTeamTwoActivity;
import com.zenratix.football.ui.activity.TeamMemberActivity;
import com.zenratix.football.ui.adapter.BaseListAdapter;
import com.zenratix.football.ui.bean.Member;
import com.zenratix.football.ui.bean.TeamBean;
import com.zenratix.football.widget.NoScrollGridView;
import com.zenratix.football.widget.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class TeamHeaderHolder extends BaseHolder<TeamBean> {

	private ImageView add_team_button;
	private LinearLayout myTeam;
	private RelativeLayout rl_noTeam;
	private NoScrollGridView gv_member;
	private TextView tv_num;

	public TeamHeaderHolder(BaseActivity atc, TeamBean b) {
		super(atc, b);
	}

	@Override
	protected View initView() {
		View view = mActivity.inflate(R.layout.activity_lv_team_header);
		add_team_button = (ImageView) view.findViewById(R.id.add_team_button);
		rl_noTeam = (RelativeLayout) view.findViewById(R.id.rl_noTeam);
		myTeam = (LinearLayout) view.findViewById(R.id.myTeam);
		
		gv_member = (NoScrollGridView) view.findViewById(R.id.gv_member);
		tv_num = (TextView) view.findViewById(R.id.tv_num);
		return view;
	}

	@Override
	protected void refreshView() {
		if (mData != null && !TextUtils.isEmpty(mData.teamId)) {
			// A new adapter is built on each refresh, so the grid shows the current members list,
			// which must be non-null.
			BaseListAdapter<Member> adapter = new BaseListAdapter<Member>(
					mActivity, mData.members, GridMemberHolder.class);
			gv_member.setAdapter(adapter);
			// With no members, the label becomes a centred invitation that opens
			// NewTeamTwoActivity with inviteType 1 and the team id under "id".
			if(mData.members.size() <= 0){
				tv_num.setText("还没有队员 ! 去邀请好友...");
				tv_num.setGravity(Gravity.CENTER);
				tv_num.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mActivity, NewTeamTwoActivity.class);
						intent.putExtra("inviteType", 1);
						intent.putExtra("id", mData.teamId);
						mActivity.startActivity(intent);
					}
				});
			}else{
				// With five members this reads "共有5名队员>>", and the tap opens TeamMemberActivity
				// with the team id as "tId".
				tv_num.setText("共有" + mData.members.size() + "名队员>>");
				tv_num.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent in = new Intent(mActivity,
								TeamMemberActivity.class);
						in.putExtra("tId", mData.teamId);
						// isManager is passed as true on this path.
						in.putExtra("isManager", true);
						mActivity.startActivity(in);
					}
				});
			}
			rl_noTeam.setVisibility(View.GONE);
			myTeam.setVisibility(View.VISIBLE);
			// These views are looked up inside myTeam on every refresh instead of being cached in
			// initView.
			TextView tv_name = (TextView) myTeam.findViewById(R.id.tv_name);
			tv_name.setText(mData.teamName);
			RoundImageView riv_icon = (RoundImageView) myTeam
					.findViewById(R.id.riv_icon);
			// A non-empty value that does not start with "http" is treated as a local file path
			// and decoded synchronously in refreshView. A value like "/x/t.jpg" goes to
			// BitmapFactory, while values starting with "http" or "https", and empty ones, go to
			// ImageLoader.
			if (!TextUtils.isEmpty(mData.teamHeaderImg)
					&& !mData.teamHeaderImg.startsWith("http")) {
				riv_icon.setImageBitmap(BitmapFactory
						.decodeFile(mData.teamHeaderImg));
			} else {
				ImageLoader.getInstance().displayImage(mData.teamHeaderImg,
						riv_icon, mActivity.ballOptions);
			}
			TextView tv_slogan = (TextView) myTeam
					.findViewById(R.id.tv_slogan);
			tv_slogan.setText(mData.teamSlogan);
				
		} else {
			add_team_button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent in = new Intent(mActivity, NewTeamOneActivity.class);
					mActivity.startActivity(in);
				}
			});
		}
	}

}
