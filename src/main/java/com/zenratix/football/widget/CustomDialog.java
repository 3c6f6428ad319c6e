package com.zenratix.football.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zenratix.football.R;

/**
 * Untitled dialog showing the given content in a window of the given size and gravity; a dialog
 * at the bottom slides up.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, View content, int width, int height, int gravity) {
		super(context);
		// Must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(content);
		Window window = getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// With no decor padding, width and height apply to the content itself.
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = width;
		params.height = height;
		params.gravity = gravity;
		window.setAttributes(params);
		// The mask keeps only the vertical part, so BOTTOM | CENTER_HORIZONTAL also slides up.
		if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
			window.setWindowAnimations(R.style.WidgetBottomDialogAnim);
		}
	}
}
