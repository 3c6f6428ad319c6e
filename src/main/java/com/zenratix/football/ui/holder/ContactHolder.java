/*
 * Binds a Member to a contact row. The avatar and nickname come from the bean. A tap on the avatar
 * opens the member's profile through enterUserInfo with an extra argument of 2000, and a tap
 * elsewhere on the row opens ChatActivity for that member.
 */
package com.zenratix.football.ui.holder;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.zenratix.football.R;
import com.zenratix.football.ui.activity.BaseActivity;
import com.zenratix.football.ui.activity.ChatActivity;
import com.zenratix.football.ui.bean.Member;
import com.zenratix.football.widget.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ContactHolder extends BaseHolder<Member>{

	private RoundImageView riv_icon;
	private TextView tv_name;
	/**
	 * The root row view is kept so that refreshView can make the whole row clickable.
	 */
	private View view;

	public ContactHolder(BaseActivity activity, Member t) {
		super(activity, t);
	}

	@Override
	protected View initView() {
		view = mActivity.inflate(R.layout.activity_lv_item_member);
		riv_icon = (RoundImageView) view.findViewById(R.id.riv_icon);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		return view;
	}

	@Override
	protected void refreshView() {
		
		ImageLoader.getInstance().displayImage(mData.headerIcon, riv_icon,mActivity.manOptions);
		tv_name.setText(mData.nickName);
		
		// The avatar has its own listener, so a tap on it opens the profile instead of reaching
		// the row's chat listener.
		riv_icon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mActivity.enterUserInfo(mData.uId,2000);
			}
		});
		
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The extras tId, icon and tName are filled here from uId, headerIcon and
				// nickName.
				Intent intent = new Intent(mActivity, ChatActivity.class);
				intent.putExtra("tId", mData.uId);
				intent.putExtra("icon", mData.headerIcon);
				intent.putExtra("tName", mData.nickName);
				mActivity.startActivity(intent);
			}
		});
	}

}
