package com.zenratix.football.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenratix.football.R;
import com.zenratix.football.ui.activity.BaseActivity;
import com.zenratix.football.ui.bean.ChatMsgEntity;
import com.zenratix.football.util.FaceConversionUtil;
import com.zenratix.football.widget.RoundImageView;

import java.util.List;

/**
 * Chat rows over the caller's own list. The list holds the newest message first (ChatActivity
 * inserts at index 0 and appends older pages), so rows show it in reverse: the newest at the
 * bottom. Type 0 is a message of mine, on the right; any other type is the peer's, on the left.
 */
public class ChatMsgAdapter extends BaseAdapter {

	private static final int TYPE_MINE = 0;
	private static final int TYPE_PEER = 1;

	private BaseActivity mActivity;
	private List<ChatMsgEntity> list;

	public ChatMsgAdapter(BaseActivity activity, List<ChatMsgEntity> list) {
		this.mActivity = activity;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public ChatMsgEntity getItem(int position) {
		// Position 0 is the last list element, the oldest message. Example: with 5 messages,
		// position 0 reads index 4 and position 4 reads index 0, the newest, at the bottom.
		return list.get(list.size() - 1 - position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// This must match the values getItemViewType returns, 0 and 1, so each side recycles only
		// its own layout.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).type == 0 ? TYPE_MINE : TYPE_PEER;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatMsgEntity entity = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			// The list recycles rows per view type, so a row only comes back for its own side.
			convertView = mActivity.inflate(getItemViewType(position) == TYPE_MINE
					? R.layout.chat_item_right : R.layout.chat_item_left);
			holder = new ViewHolder();
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.riv_icon = (RoundImageView) convertView.findViewById(R.id.riv_icon);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
			convertView.setTag(holder);
		} else {
			// This is the ViewHolder set when the row was inflated, always of the same side.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_date.setText(entity.date);
		// All four views are set on every bind, so a recycled row keeps nothing from its previous
		// message.
		ImageLoader.getInstance().displayImage(entity.icon, holder.riv_icon, mActivity.manOptions);
		holder.tv_name.setText(entity.name);
		// A null text shows as empty. Bracketed codes with a known face become pictures.
		holder.tv_text.setText(FaceConversionUtil.getInstance().getExpressionString(mActivity,
				entity.text == null ? "" : entity.text));
		return convertView;
	}

	private static class ViewHolder {
		TextView tv_date;
		RoundImageView riv_icon;
		TextView tv_name;
		TextView tv_text;
	}
}
