/*
 * Builds a bottom-anchored sheet in code. builder() creates the window, the grey root and the
 * cancel row; addSheetItem() queues items; show() turns the queue into white rows and shows the
 * dialog. The item rows sit in itemsLayout above the cancel row, with an 8dp grey gap between
 * them. builder() must run first, because setCancelable, setCanceledOnTouchOutside and show all
 * use the dialog or itemsLayout that it creates.
 */
package com.zenratix.football.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenratix.football.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet listing items above a cancel row. Built as
 * new ActionSheetDialog(ctx).builder().addSheetItem(...).show(); a tap on an item closes the
 * sheet and then calls the item's listener with its 1-based position.
 */
public class ActionSheetDialog {
	private final Context context;
	private Dialog dialog;
	private LinearLayout itemsLayout;
	/**
	 * Items in the order they were added; show() reads them all and nothing removes them, so
	 * showing again redraws the same list.
	 */
	private final List<SheetItem> items = new ArrayList<SheetItem>();

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	public enum SheetItemColor {
		/**
		 * The only colour; addSheetItem also accepts null, which show() draws as Blue.
		 */
		Blue("#037BFF");

		private final String color;

		SheetItemColor(String color) {
			this.color = color;
		}

		public String getColor() {
			return color;
		}
	}

	private static class SheetItem {
		String name;
		SheetItemColor color;
		OnSheetItemClickListener listener;
	}

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	public ActionSheetDialog builder() {
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.parseColor("#E6E6E6"));
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		root.addView(itemsLayout);
		// The cancel row only dismisses the sheet and calls no item listener.
		TextView cancel = row("取消", Color.BLACK);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				dp(48));
		lp.topMargin = dp(8);
		root.addView(cancel, lp);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(root);
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// With the decor padding cleared and a MATCH_PARENT width, the sheet reaches both screen
		// edges at the bottom.
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.BOTTOM | Gravity.LEFT;
		params.x = 0;
		params.y = 0;
		window.setAttributes(params);
		window.setWindowAnimations(R.style.WidgetBottomDialogAnim);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public ActionSheetDialog addSheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
		SheetItem item = new SheetItem();
		item.name = name;
		item.color = color;
		item.listener = listener;
		items.add(item);
		return this;
	}

	public void show() {
		// Clearing first keeps a repeated show() from stacking duplicate rows.
		itemsLayout.removeAllViews();
		for (int i = 0; i < items.size(); i++) {
			// Listeners get 1-based positions, so the first item added reports 1.
			final int which = i + 1;
			final SheetItem item = items.get(i);
			int color = Color.parseColor((item.color == null ? SheetItemColor.Blue : item.color).getColor());
			TextView tv = row(item.name, color);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, dp(48));
			// A 1px gap between rows shows the grey background as a divider.
			if (i > 0) {
				lp.topMargin = 1;
			}
			itemsLayout.addView(tv, lp);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The sheet is dismissed before the listener runs; with a null listener a tap
					// only closes it.
					dialog.dismiss();
					if (item.listener != null) {
						item.listener.onClick(which);
					}
				}
			});
		}
		dialog.show();
	}

	private TextView row(String text, int color) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextColor(color);
		tv.setTextSize(18);
		tv.setGravity(Gravity.CENTER);
		tv.setBackgroundColor(Color.WHITE);
		return tv;
	}

	private int dp(int dp) {
		// Converts dp to pixels rounded to the nearest: 7dp at density 1.5 gives 10.5 + 0.5,
		// truncated to 11.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
