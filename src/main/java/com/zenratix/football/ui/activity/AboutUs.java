/*
 * Shows the About screen: initView inflates the layout, sets up the toolbar and fills in the app
 * version, and the action bar's left button closes the screen.
 */
package com.zenratix.football.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.zenratix.football.R;
import com.zenratix.football.util.ActionBarTool;
import com.zenratix.football.util.AppUtil;

public class AboutUs extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_about);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		initToolbar(toolbar);
		TextView tv = (TextView) findViewById(R.id.about_versions);
		// The label reads "V", then the version name from AppUtil, then "版本" (version).
		tv.setText("V" + AppUtil.getVersionName(this) + "版本");
	}

	@Override
	protected void initActionbarView(View view) {
		ActionBarTool.setTitleActionBar(this, view, "关于我们",
				new ActionBarTool.OnLeftClickListener() {
					@Override
					public void OnLeftClick() {
						finish();

					}
				});
	}

}
