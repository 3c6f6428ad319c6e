/*
 * Displays the global user's invitation code and lets the user share the app through a share
 * dialog anchored at the bottom of the screen. The right action-bar button builds the dialog on
 * the first tap and reuses it afterwards. MyOnShareDataListener supplies the share content and
 * closes the dialog when sharing starts. On success, shareNotify reports the share to the server
 * in an AsyncTask and toasts the outcome. load does no work and always returns SUCCEED.
 */
package com.zenratix.football.ui.activity;

import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.zenratix.football.FootBallApplication;
import com.zenratix.football.R;
import com.zenratix.football.http.protocol.BaseProtocol;
import com.zenratix.football.http.protocol.ShareProtocol;
import com.zenratix.football.ui.bean.Model;
import com.zenratix.football.util.ActionBarTool;
import com.zenratix.football.util.ExceptionUtil;
import com.zenratix.football.util.MapUtil;
import com.zenratix.football.widget.CustomDialog;
import com.zenratix.football.widget.LoadingPage;
import com.zenratix.football.widget.ShareView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

import java.util.TreeMap;

public class MyInventCodeActivity extends BaseActivity {

	private TextView my_invent_code;
	private CustomDialog dialog;

	@Override
	protected View createLoadedView() {
		View view = inflate(R.layout.activity_my_inventcode);
		my_invent_code = (TextView) view.findViewById(R.id.my_invent_code);
		// Without a logged-in user, the code view keeps the text from its layout.
		if (FootBallApplication.user != null) {
			my_invent_code.setText(FootBallApplication.user.invitationCode);
		}
		return view;
	}

	@Override
	protected LoadingPage.LoadResult load() {
		return LoadingPage.LoadResult.SUCCEED;
	}

	@Override
	protected void initActionbarView(View view) {
		ActionBarTool.setMyInventCodeActionBar(this, view, "我", new ActionBarTool.OnLeftClickListener() {

			@Override
			public void OnLeftClick() {
				MyInventCodeActivity.this.finish();
			}
		}, new ActionBarTool.OnRightClickListener() {

			@Override
			public void OnRightClick() {
				// The dialog and its ShareView are created only on the first tap and kept in
				// dialog, so later taps just show it again. The dialog is as wide as the display
				// and 300dp high.
				if (dialog == null) {
					View view = inflate(R.layout.dialog_share);
					ShareView sv_share = (ShareView) view.findViewById(R.id.sv_share);
					sv_share.initSocialSDK();
					dialog = new CustomDialog(MyInventCodeActivity.this, view, getWindowManager().getDefaultDisplay().getWidth(),
							dip2px(300), Gravity.BOTTOM);
					sv_share.setOnShareDataListener(new MyOnShareDataListener());
				}
				dialog.show();
			}
		});
	}

	private class MyOnShareDataListener implements ShareView.OnShareDataListener {

		@Override
		public void onStartShare() {
			// Dismissed as soon as sharing starts, before any result arrives.
			dialog.dismiss();
		}

		@Override
		public void onShareSuccess(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
			shareNotify();
		}

		/**
		 * A failed share produces no toast and no server call.
		 */
		@Override
		public void onShareFailed(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {

		}

		@SuppressWarnings("deprecation")
		@Override
		public void onShareData(UMSocialService mController) {
			// The share content is the app icon with a fixed title and description; the image's
			// target URL and its thumb use the same download address.
			UMImage umImage = new UMImage(MyInventCodeActivity.this, R.drawable.ic_launcher);
			umImage.setTargetUrl("http://www.downloads.example/app/football.apk");
			umImage.setTitle("约足球");
			umImage.setThumb("http://www.downloads.example/app/football.apk");
			mController.setShareContent("《约足球》是一个专注于足球的app，给广大足球爱好者提供一个一起约球的平台。");
			mController.setShareMedia(umImage);
		}

		@Override
		public void onCancel() {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}

	}

	private void shareNotify() {
		new AsyncTask<Void, Void, Model>() {

			@Override
			protected Model doInBackground(Void... params) {
				TreeMap<String, String> map = MapUtil.getMap(MyInventCodeActivity.this);
				// The fixed parameters id -1 and type 2 are sent with every invitation share.
				map.put("id", "-1");
				map.put("type", "2");
				BaseProtocol<Model> protocol = new ShareProtocol();
				return protocol.loadInfo(MyInventCodeActivity.this, map, BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
			}

			@Override
			protected void onPostExecute(Model result) {
				// There are three outcomes. Status 200 toasts success. Any other status that
				// carries a message goes to ExceptionUtil.dealException. A null result, or one
				// with no info, shows the connection-error toast.
				if (null != result && result.status == 200) {
					showToast(true, "分享成功");
				} else if(null != result && null != result.info){
					ExceptionUtil.dealException(MyInventCodeActivity.this, result.status,result.info);
				}else{
					showToast(false, "服务器连接异常，请稍后重试。");
				}
			}

		}.execute();
	}

}
