package com.zenratix.football.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * Modal spinner shown while a background task runs; the task dismisses it when it ends.
 */
public class CustProgressDialog extends Dialog {

	public CustProgressDialog(Context context) {
		super(context);
		// Must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(new ProgressBar(context));
		// A transparent window background, so only the spinner is seen.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Modal: neither back nor a tap outside closes it.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}
}
