/*
 * Binds one Member to a row of the activity_lv_item_member_new layout, working the same way as
 * MemberHolder: the header icon is loaded through ImageLoader with manOptions and the nickname is
 * shown. A tap on the avatar passes the member's uId to enterUserInfo, and it is set again on each
 * refresh so a reused row follows its current member.
 */
package com.zenratix.football.ui.holder;

import android.view.View;
import android.widget.TextView;

import com.zenratix.football.R;
import com.zenratix.football.ui.activity.BaseActivity;
import com.zenratix.football.ui.bean.Member;
import com.zenratix.football.widget.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MemberHolderNew extends BaseHolder<Member> {
	private RoundImageView riv_icon;
	private TextView tv_name;

	public MemberHolderNew(BaseActivity activity,Member t) {
		super(activity,t);
	}

	@Override
	protected View initView() {
		View view = mActivity.inflate(R.layout.activity_lv_item_member_new);
		riv_icon = (RoundImageView) view.findViewById(R.id.riv_icon);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		return view;
	}

	@Override
	protected void refreshView() {
		ImageLoader.getInstance().displayImage(mData.headerIcon, riv_icon,mActivity.manOptions);
		tv_name.setText(mData.nickName);
		riv_icon.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				mActivity.enterUserInfo(mData.uId);
			} 
		  });
		
	}

}
