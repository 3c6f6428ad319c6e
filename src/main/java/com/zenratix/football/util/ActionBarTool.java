/*
 * Configures one shared action bar view for different screens. Each setter first hides every
 * visible direct child of the view through hideView. It then makes visible and fills only the
 * pieces that screen needs: the title, the right text, the add icon, the back icon or the address.
 * Clicks on those pieces are routed to the caller's OnLeftClickListener or OnRightClickListener.
 * Some setters also show the support action bar, and setNoActionBar hides it. The view must be a
 * ViewGroup that contains children with the ids looked up here.
 */
package com.zenratix.football.util;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenratix.football.R;
import com.zenratix.football.ui.activity.BaseActivity;

/**
 * 设置不同页面的导航栏
 */
@SuppressLint("NewApi")
public class ActionBarTool {

	/**
	 * Home-screen layout: the address on the left, a fixed title and the add-activity icon on the
	 * right. Both listeners must be non-null because they are called without a check when tapped.
	 */
	public static void setIndexActionBar(BaseActivity mActivity, View view,
			OnLeftClickListener lListener, OnRightClickListener rListener) {
		mActivity.getSupportActionBar().show();
		// Clears whatever the previous screen showed, so only the pieces set below stay visible.
		hideView(view);
		TextView tv_address = (TextView) view.findViewById(R.id.tv_address);
		tv_address.setVisibility(View.VISIBLE);
		tv_address.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				lListener.OnLeftClick();
			}
		});
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText("约足球");
		tv_title.setVisibility(View.VISIBLE);
		ImageView iv_add = (ImageView) view.findViewById(R.id.iv_add);
		iv_add.setImageResource(R.drawable.btn_add_activity);
		iv_add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				rListener.OnRightClick();
			}
		});
		iv_add.setVisibility(View.VISIBLE);
	}

	/**
	 * Only direct children are affected, and only those currently VISIBLE are set to GONE;
	 * INVISIBLE ones keep their state. Click listeners are not removed, so a listener from an
	 * earlier screen stays attached. Passing a view that is not a ViewGroup throws
	 * ClassCastException.
	 */
	private static void hideView(View view) {
		ViewGroup vg = (ViewGroup) view;
		for (int i = 0; i < vg.getChildCount(); i++) {
			View child = vg.getChildAt(i);
			if (child.getVisibility() == View.VISIBLE)
				child.setVisibility(View.GONE);
		}

	}

	/**
	 * The right text is cleared but still made visible and clickable, so taps on it reach
	 * rListener. lListener is not wired to anything here.
	 */
	public static void setAccountActionBar(BaseActivity mActivity, View view,
			OnLeftClickListener lListener, OnRightClickListener rListener) {
		mActivity.getSupportActionBar().show();
		hideView(view);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText("积分");
		tv_title.setVisibility(View.VISIBLE);
		TextView tv_right = (TextView) view.findViewById(R.id.tv_right);
		tv_right.setText("");
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				rListener.OnRightClick();
			}
		});
	}

	/**
	 * Unlike setIndexActionBar, this does not call show(), so the support action bar keeps
	 * whatever visibility it already had.
	 */
	public static void setMyInventCodeActionBar(BaseActivity mActivity,
			View view, String text, OnLeftClickListener lListener,
			OnRightClickListener rListener) {
		hideView(view);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText(text);
		tv_title.setVisibility(View.VISIBLE);
		ImageView iv_add = (ImageView) view.findViewById(R.id.iv_add);
		iv_add.setImageResource(R.drawable.my_invent_code_share);
		iv_add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				rListener.OnRightClick();
			}
		});
		iv_add.setVisibility(View.VISIBLE);
		ImageView iv_left = (ImageView) view.findViewById(R.id.iv_left);
		// With a null lListener the back icon is still shown, but it keeps whatever listener was
		// set on it before.
		if (lListener != null) {
			iv_left.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					lListener.OnLeftClick();
				}
			});
		}
		iv_left.setImageResource(R.drawable.btn_back);
		iv_left.setVisibility(View.VISIBLE);
	}

	/**
	 * Only the title is filled in; rListener is not attached to any view.
	 */
	public static void setDiscoveryActionBar(BaseActivity mActivity,
			View view, String text, OnRightClickListener rListener) {
		mActivity.getSupportActionBar().show();
		hideView(view);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText(text);
		tv_title.setVisibility(View.VISIBLE);
	}

	public static void setTitleActionBar(BaseActivity mActivity, View view,
			String title, OnLeftClickListener lListener) {
		hideView(view);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		// Titles longer than 12 characters keep their first 11 characters plus "...". For example,
		// a 13-character title becomes 11 characters followed by "..." (14 in total), while a
		// 12-character title is shown unchanged.
		tv_title.setText(title.length() > 12 ? title.substring(0, 11) + "..."
				: title);
		tv_title.setVisibility(View.VISIBLE);
		ImageView iv_left = (ImageView) view.findViewById(R.id.iv_left);
		if (lListener != null) {
			iv_left.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					lListener.OnLeftClick();
				}
			});
		}
		iv_left.setImageResource(R.drawable.btn_back);
		iv_left.setVisibility(View.VISIBLE);
	}

	public static void setTitleActionBar(BaseActivity mActivity, View view,
			String title, String right, OnLeftClickListener lListener,
			OnRightClickListener rListener) {
		hideView(view);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText(title.length() > 12 ? title.substring(0, 11) + "..."
				: title);
		tv_title.setVisibility(View.VISIBLE);

		
		// The right text and the back icon are shown even when their listeners are null; only the
		// click wiring is skipped.
		TextView tv_right = (TextView) view.findViewById(R.id.tv_right);
		tv_right.setText(right);
		if (rListener != null) {
			tv_right.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					rListener.OnRightClick();
				}
			});
		}
		
		tv_right.setVisibility(View.VISIBLE);

		ImageView iv_left = (ImageView) view.findViewById(R.id.iv_left);
		iv_left.setImageResource(R.drawable.btn_back);
		iv_left.setVisibility(View.VISIBLE);
		if (lListener != null) {
			iv_left.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					lListener.OnLeftClick();
				}
			});
		}
	}
	/**
	 * Unlike the overloads above, this one does not truncate long titles.
	 */
	public static void setTitleActionBar(BaseActivity mActivity, View view,
			String title) {
		hideView(view);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText(title);
		tv_title.setVisibility(View.VISIBLE);
	}

	public static void setDiscoveryActionBar(BaseActivity mActivity, View view,
			String title) {
		mActivity.getSupportActionBar().show();
		hideView(view);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText(title);
		tv_title.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Only the support action bar is hidden; the children of the view are left as they are.
	 */
	public static void setNoActionBar(BaseActivity mActivity, View view) {
		mActivity.getSupportActionBar().hide();
	}


	/**
	 * Callback for the left piece of the bar, which is the back icon or the address.
	 */
	public interface OnLeftClickListener {
		public void OnLeftClick();
	}

	public interface OnRightClickListener {
		public void OnRightClick();
	}

	
}
