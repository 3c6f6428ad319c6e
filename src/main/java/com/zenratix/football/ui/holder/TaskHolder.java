/*
 * Shows one task row: its name, its points, icons that depend on whether the task is done, and a
 * separator chosen by whether the row is last. refreshView relies on the views cached by initView
 * and on isEnd from BaseHolder.
 */
package com.zenratix.football.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenratix.football.R;
import com.zenratix.football.ui.activity.BaseActivity;
import com.zenratix.football.ui.bean.TaskBean;
import com.nostra13.universalimageloader.core.ImageLoader;

public class TaskHolder extends BaseHolder<TaskBean> {
	private View line_task;
	private View line_task_end;
	private TextView task_name;
	private TextView task_account;
	private ImageView account_icon;
	private ImageView jiantou;
	private ImageView task_icon;

	public TaskHolder(BaseActivity atc, TaskBean b) {
		super(atc, b);
	}

	@Override
	protected View initView() {
		View view = mActivity.inflate(R.layout.activity_lv_task_item);
		task_name = (TextView) view.findViewById(R.id.task_name);
		task_account = (TextView) view.findViewById(R.id.task_account);
		account_icon = (ImageView) view.findViewById(R.id.account_icon);
		jiantou = (ImageView) view.findViewById(R.id.jiantou);
		task_icon = (ImageView) view.findViewById(R.id.task_icon);
		line_task = view.findViewById(R.id.line_task);
		line_task_end = view.findViewById(R.id.line_task_end);
		return view;
	}

	@Override
	protected void refreshView() {
		task_name.setText(mData.taskName);
		// Appending "" makes a String, so a numeric taskPoint is shown as text and not taken by
		// setText(int) as a resource id.
		task_account.setText(mData.taskPoint+"");
		// Only the exact string "1" marks a task as done. complete, and icon in the other branch,
		// must be non-null or refreshView throws.
		if (mData.complete.equals("1")) {
			task_icon.setImageResource(R.drawable.mian_iocn_complete);
			account_icon.setImageResource(R.drawable.mian_iocn_end);
		} else {
			account_icon.setImageResource(R.drawable.mian_iocn_default);
			// An empty icon URL shows no icon, as the layout has none.
			if (mData.icon.length() > 0)
				ImageLoader.getInstance().displayImage(mData.icon, task_icon,
						mActivity.taskOptions);
			else
				task_icon.setImageDrawable(null);
		}
		// Rows other than the last get the inset separator, the last row the full-width one.
		line_task.setVisibility(super.isEnd ? View.GONE : View.VISIBLE);
		line_task_end.setVisibility(super.isEnd ? View.VISIBLE : View.GONE);
	}

}
