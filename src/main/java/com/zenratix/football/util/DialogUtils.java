/*
 * Builds the content view for a confirmation dialog from the alert_dialog layout. It fills in the
 * message and attaches the caller's cancel and confirm listeners. The returned view is not shown
 * here; the caller places it in a dialog.
 */
package com.zenratix.football.util;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.zenratix.football.R;
import com.zenratix.football.ui.activity.BaseActivity;

public class DialogUtils {

	public static View showConfirmDialog(BaseActivity context, String title,
			String msg, OnClickListener cancel, OnClickListener confirm) {
		View dialogView = context.inflate(R.layout.alert_dialog);
		TextView message = (TextView) dialogView.findViewById(R.id.alert_message);
		message.setText(msg);
		TextView cancelButton = (TextView) dialogView.findViewById(R.id.btn_cancel);
		TextView confirmButton = (TextView) dialogView.findViewById(R.id.btn_ok);
		cancelButton.setOnClickListener(cancel);
		confirmButton.setOnClickListener(confirm);
		return dialogView;
	}
}
