/*
 * Fills each contact row with a friend's nickname and round avatar and sets up two taps. Tapping
 * the avatar asks the hosting activity to show that user's info. Tapping the rest of the info row
 * opens a chat with the friend. Items are cast to FriendBean and the context to BaseActivity
 * without checks, so both must be of those types.
 */
package com.zenratix.football.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenratix.football.R;
import com.zenratix.football.ui.activity.BaseActivity;
import com.zenratix.football.ui.activity.ChatActivity;
import com.zenratix.football.ui.bean.FriendBean;
import com.zenratix.football.widget.RoundImageView;
import com.zenratix.football.widget.contact.ContactItemInterface;
import com.zenratix.football.widget.contact.ContactListAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 适配器,用于联系人Adapter
 * 
 */
public class FriendsAdapter extends ContactListAdapter {
	protected BaseActivity mActivity;

	public FriendsAdapter(Context _context, int _resource,
			List<ContactItemInterface> _items) {
		super(_context, _resource, _items);
		// A context that is not a BaseActivity throws a ClassCastException here; mActivity also
		// provides the image options and the screens that are opened.
		mActivity = (BaseActivity) _context;
	}

	/**
	 * 填充数据
	 * 
	 * @param parentView
	 * @param item
	 */
	@Override
	public void populateDataForRow(View parentView, ContactItemInterface item,
			int position) {
		// Made final so the two click listeners below can read the row's friend.
		final FriendBean bean = (FriendBean) item;
		View infoView = parentView.findViewById(R.id.infoRowContainer);

		TextView nicknameView = (TextView) infoView
				.findViewById(R.id.cityName);
		nicknameView.setText(bean.nickName);

		RoundImageView riv_icon = (RoundImageView) parentView.findViewById(R.id.riv_icon);
		// Loads the avatar URL with the activity's manOptions display settings.
		ImageLoader.getInstance().displayImage(bean.headerIcon, riv_icon, mActivity.manOptions);

		riv_icon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mActivity.enterUserInfo(bean.uId, 2000);
			}
		});

		infoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, ChatActivity.class);
				// The chat screen gets the friend's uId as "tId", together with the icon and name
				// for its header.
				intent.putExtra("tId", bean.uId);
				intent.putExtra("icon", bean.headerIcon);
				intent.putExtra("tName", bean.nickName);
				mActivity.startActivity(intent);
			}
		});
	}

}
