/*
 * Shows one team as a grid cell that toggles in and out of the user's favourites. refreshView
 * draws the selected or unselected state from mData.selceted. The click handler flips that flag,
 * redraws the cell at once and tells MyFavTeamsActivity to add or remove the team.
 */
package com.zenratix.football.ui.holder;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenratix.football.R;
import com.zenratix.football.ui.activity.BaseActivity;
import com.zenratix.football.ui.activity.MyFavTeamsActivity;
import com.zenratix.football.ui.bean.FavTeamBean;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FavTeamHolder extends BaseHolder<FavTeamBean> {

	/**
	 * The cell container: its background marks the selection, and it takes the toggle click.
	 */
	private RelativeLayout gridview_id;
	private ImageView fav_team_icon;
	private ImageView fav_selected;
	private TextView team_name;

	public FavTeamHolder(BaseActivity activity, FavTeamBean t) {
		super(activity, t);
	}

	@Override
	protected View initView() {

		View view = mActivity.inflate(R.layout.activity_gv_teams_item);
		gridview_id = (RelativeLayout) view.findViewById(R.id.gridview_id);
		fav_team_icon = (ImageView) view.findViewById(R.id.fav_team_icon);
		fav_selected = (ImageView) view.findViewById(R.id.fav_selected);
		team_name = (TextView) view.findViewById(R.id.team_name);
		return view;
	}

	@Override
	protected void refreshView() {

		// A selceted value of 1 means selected; any other value is drawn as unselected.
		if (mData.selceted == 1) {
			fav_selected.setVisibility(View.VISIBLE);
			gridview_id
					.setBackgroundResource(R.drawable.round_box_selection_dayuan);
		} else {
			fav_selected.setVisibility(View.GONE);
			gridview_id
					.setBackgroundResource(R.drawable.circular_background_box);
		}

		// No display options are passed, so the image loader's default options apply.
		ImageLoader.getInstance().displayImage(mData.teamBadge, fav_team_icon);
		team_name.setText(mData.teamName);
		
		gridview_id.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The views are updated directly so the tap shows at once. The flag is also
				// changed on the bean itself, so a later refresh of this cell draws the same
				// state.
				if (mData.selceted == 1) {
					mData.selceted = 0;
					fav_selected.setVisibility(View.GONE);
					gridview_id
							.setBackgroundResource(R.drawable.circular_background_box);
					((MyFavTeamsActivity)mActivity).removeFavTeam(mData);
				} else {
					mData.selceted = 1;
					fav_selected.setVisibility(View.VISIBLE);
					gridview_id
							.setBackgroundResource(R.drawable.round_box_selection_dayuan);
					((MyFavTeamsActivity)mActivity).addFavTeam(mData);
				}
			}
		});
	}
}
