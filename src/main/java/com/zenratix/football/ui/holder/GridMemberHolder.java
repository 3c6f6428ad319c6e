/*
 * Shows a member's avatar in a grid cell and opens that member's profile when the avatar is
 * tapped.
 */
package com.zenratix.football.ui.holder;

import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.zenratix.football.R;
import com.zenratix.football.ui.activity.BaseActivity;
import com.zenratix.football.ui.bean.Member;
import com.zenratix.football.widget.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class GridMemberHolder extends BaseHolder<Member> {

	private RoundImageView riv_icon;

	public GridMemberHolder(BaseActivity activity, Member t) {
		super(activity, t);
	}

	@Override
	protected View initView() {
		View view = mActivity.inflate(R.layout.activity_detail_member);
		riv_icon = (RoundImageView) view.findViewById(R.id.rlv_header);
		return view;
	}

	@Override
	protected void refreshView() {
		// A non-empty headerIcon that does not start with http is treated as a local file path and
		// decoded with BitmapFactory on the calling thread. For example, a value beginning with /
		// is decoded from disk. Empty values and values starting with http go to ImageLoader with
		// manOptions.
		if ((!TextUtils.isEmpty(mData.headerIcon))
				&& !mData.headerIcon.startsWith("http")) {
			riv_icon.setImageBitmap(BitmapFactory.decodeFile(mData.headerIcon));
		} else {
			ImageLoader.getInstance().displayImage(mData.headerIcon, riv_icon,
					mActivity.manOptions);
		}

		riv_icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.enterUserInfo(mData.uId);
			}
		});
	}

}
