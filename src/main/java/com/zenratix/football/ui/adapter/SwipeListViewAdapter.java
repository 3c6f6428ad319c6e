package com.zenratix.football.ui.adapter;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenratix.football.R;
import com.zenratix.football.ui.activity.TeamMemberActivityNew;
import com.zenratix.football.ui.bean.Member;
import com.zenratix.football.widget.RoundImageView;
import com.zenratix.football.widget.swipelistview.SwipeListView;

import java.util.List;

/**
 * Team member rows for the swipe list, over the caller's own list (layout
 * activity_lv_item_member_swipe, whose swipe_front/swipe_back ids SwipeListView slides). The front
 * shows the member; swiping it aside shows the back, whose buttons remove the member or close the
 * row. Positions are adapter positions, as SwipeListView and the activity use them.
 */
public class SwipeListViewAdapter extends BaseAdapter {

	private TeamMemberActivityNew mActivity;
	private List<Member> data;

	/** The list resets recycled rows to closed itself, so it needs nothing from here. */
	public SwipeListViewAdapter(TeamMemberActivityNew activity, SwipeListView swipeListView,
			List<Member> data) {
		this.mActivity = activity;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Member getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** Shows another list (a filtered one, or the full one again). */
	public void updateListView(List<Member> list) {
		// The adapter keeps the given list itself. Changes made to it later show after
		// notifyDataSetChanged.
		this.data = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when there is none to reuse. Its holder rides on the tag.
		if (convertView == null) {
			convertView = mActivity.inflate(R.layout.activity_lv_item_member_swipe);
			holder = new ViewHolder();
			holder.riv_icon = (RoundImageView) convertView.findViewById(R.id.riv_icon);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.swipe_kick = convertView.findViewById(R.id.swipe_kick);
			holder.swipe_cancel = convertView.findViewById(R.id.swipe_cancel);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Member member = getItem(position);
		ImageLoader.getInstance().displayImage(member.headerIcon, holder.riv_icon,
				mActivity.manOptions);
		holder.tv_name.setText(member.nickName);
		// Listeners are set on every bind so a recycled row acts on its new position.
		holder.riv_icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The uId comes from the member bound in this call.
				mActivity.enterUserInfo(member.uId);
			}
		});
		holder.swipe_kick.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row's adapter position as of this bind is handed to the activity's dismiss.
				// Since rows are rebound after a notify, it follows the list shown.
				mActivity.dismiss(position);
			}
		});
		holder.swipe_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// This closes the row at this position, so the front slides back over the buttons.
				mActivity.closeAnimate(position);
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		RoundImageView riv_icon;
		TextView tv_name;
		View swipe_kick;
		View swipe_cancel;
	}
}
