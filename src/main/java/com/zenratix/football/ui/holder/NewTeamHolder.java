/*
 * Binds one member row of a checkable list: avatar, nickname and a check box. The box's state is
 * stored in the Member's type flag and restored from it on every refresh, so a check follows its
 * member when rows are reused.
 */
package com.zenratix.football.ui.holder;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import com.zenratix.football.R;
import com.zenratix.football.ui.activity.BaseActivity;
import com.zenratix.football.ui.bean.Member;
import com.zenratix.football.widget.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 可勾选的成员列表条目的holder
 *
 */
public class NewTeamHolder extends BaseHolder<Member> {

	private RoundImageView riv_icon;
	private TextView tv_name;
	private CheckBox cb;
	
	public NewTeamHolder(BaseActivity activity, Member t) {
		super(activity, t);
	}

	@Override
	protected View initView() {
		View view = mActivity.inflate(R.layout.activity_lv_item_contacts);
		riv_icon = (RoundImageView) view.findViewById(R.id.riv_icon);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		cb = (CheckBox) view.findViewById(R.id.cb);
		
		return view;
	}

	@Override
	protected void refreshView() {
		ImageLoader.getInstance().displayImage(mData.headerIcon, riv_icon, mActivity.manOptions);
		// The box is set from the bean before the new listener is attached. The listener writes
		// each change back to whichever Member is bound when it fires.
		cb.setChecked(mData.type);
		cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mData.type = isChecked;
			}
		});
		tv_name.setText(mData.nickName);
		riv_icon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the avatar opens that member's profile by uId.
				mActivity.enterUserInfo(mData.uId);
			}
		});
	}

}
