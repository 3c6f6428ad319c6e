package com.zenratix.football.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenratix.football.R;
import com.zenratix.football.ui.bean.ActionBean;
import com.zenratix.football.util.SharedPreferencesUtils;

/**
 * 编辑活动: the launch form, filled from one of my activities (the Serializable extra "action"),
 * posting "release" with that activity's id. The form's draft is kept apart from the launch
 * screen's, so editing leaves a half-written new activity alone.
 */
public class EditActionActivity extends LaunchActionActivity {

	private ActionBean action;

	@Override
	protected void getIntentValue() {
		// The extra is required, since initEdits and getActionId dereference action.
		action = (ActionBean) getIntent().getSerializableExtra("action");
	}

	@Override
	protected void initActionbarView(View toolbarView) {
		super.initActionbarView(toolbarView);
		((TextView) toolbarView.findViewById(R.id.tv_title)).setText("编辑活动");
	}

	/**
	 * The activity becomes this form's draft, which the launch form then loads. The draft reader
	 * wants activityType and condition, and the address picker a non-null lat.
	 */
	@Override
	public void initEdits() {
		if (action.activityType == null) {
			// For example, type 2 becomes "2".
			action.activityType = String.valueOf(action.type);
		}
		if (action.condition == null) {
			action.condition = "0";
		}
		// Both are cleared when either one is missing, so the pair never holds half a point.
		if (action.latitude == null || action.longitude == null) {
			action.latitude = "";
			action.longitude = "";
		}
		// This has to come before super.initEdits(), which loads the form from this draft.
		SharedPreferencesUtils.saveString(this, draftKey(), new Gson().toJson(action));
		super.initEdits();
		// The present picture stays unless a new one is chosen.
		ImageLoader.getInstance().displayImage(action.showImg, (ImageView) findViewById(R.id.iv_showImg),
				actionOptions);
	}

	@Override
	protected String draftKey() {
		// A different key from the launch screen's draft, so the two never overwrite each other.
		return "action_edit";
	}

	@Override
	protected String getActionId() {
		// This is the id posted with "release".
		return action.activityId;
	}
}
