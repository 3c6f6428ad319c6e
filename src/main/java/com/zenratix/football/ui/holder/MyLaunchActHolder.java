/*
 * Binds one row of the user's own published activities list to an ActionBean and wires the row's
 * actions. refreshView fills in the texts and the image. It paints the row gray with gray icons
 * when actionStatus is 3 or 4, and white with normal icons otherwise. It also sets click handlers
 * that open the detail screen, open member management, or show a drop-down menu. The menu leads to
 * editing, to cancelling through cancelActivity, or to sharing through Share, whose listener
 * reports a successful share via shareNotify. Both server calls run on an AsyncTask and report
 * their outcome by toast or through ExceptionUtil.
 */
package com.zenratix.football.ui.holder;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenratix.football.FootBallApplication;
import com.zenratix.football.R;
import com.zenratix.football.http.protocol.BaseProtocol;
import com.zenratix.football.http.protocol.BaseProtocol.ResultType;
import com.zenratix.football.http.protocol.CancelActivityProtocol;
import com.zenratix.football.http.protocol.ShareProtocol;
import com.zenratix.football.ui.activity.ActionDetailActivityNew;
import com.zenratix.football.ui.activity.ActionMemberActivity;
import com.zenratix.football.ui.activity.BaseActivity;
import com.zenratix.football.ui.activity.EditActionActivity;
import com.zenratix.football.ui.bean.ActionBean;
import com.zenratix.football.ui.bean.Model;
import com.zenratix.football.util.ExceptionUtil;
import com.zenratix.football.util.MapUtil;
import com.zenratix.football.widget.CustomDialog;
import com.zenratix.football.widget.ShareView;
import com.zenratix.football.widget.ShareView.OnShareDataListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

import java.util.TreeMap;

/**
 * 我发布的活动列表条目的holder
 */
public class MyLaunchActHolder extends BaseHolder<ActionBean> {

    private TextView tv_title;
    private ImageView icon_logo;
    private ImageView iv_more;
    /**
     * Menu for the row, created lazily on the first tap of iv_more and reused afterwards. Its item
     * handlers read the field mData when tapped, so they act on whatever item the holder holds at
     * that moment.
     */
    private PopupWindow pop;
    private TextView manager;
    private TextView tv_time;
    private TextView tv_person_num;
    private TextView tv_pay;
    private TextView tv_addr;
    private TextView tv_cutoff;
    private LinearLayout ll;
    private View cutoff_top_tv;
    private View icon_time_bg;
    private ImageView image_time;
    private ImageView image_person_num;
    private ImageView image_pay;
    private ImageView image_addr;
    /**
     * Created together with sv_share on the first Share call; sv_share is assigned just before
     * dialog, so both are non-null from then on.
     */
    private CustomDialog dialog;
    private ShareView sv_share;

    public MyLaunchActHolder(BaseActivity activity, ActionBean t) {
        super(activity, t);
    }

    @Override
    protected View initView() {
        // Looks up every child view once so refreshView can rebind them for each item without
        // further findViewById calls.
        View view = mActivity.inflate(R.layout.launch_action_lv_item);
        tv_title = (TextView) view.findViewById(R.id.player_title);
        icon_logo = (ImageView) view.findViewById(R.id.icon_logo);
        iv_more = (ImageView) view.findViewById(R.id.iv_more);
        manager = (TextView) view.findViewById(R.id.manager);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        tv_person_num = (TextView) view.findViewById(R.id.tv_person_num);
        tv_pay = (TextView) view.findViewById(R.id.tv_pay);
        tv_addr = (TextView) view.findViewById(R.id.tv_addr);
        tv_cutoff = (TextView) view.findViewById(R.id.tv_cutoff);
        ll = (LinearLayout) view.findViewById(R.id.ll);
        cutoff_top_tv = view.findViewById(R.id.cutoff_top_tv);
        icon_time_bg = view.findViewById(R.id.icon_time_bg);
        image_time = (ImageView) view.findViewById(R.id.image_time);
        image_person_num = (ImageView) view.findViewById(R.id.image_num);
        image_pay = (ImageView) view.findViewById(R.id.image_price);
        image_addr = (ImageView) view.findViewById(R.id.image_location);
        return view;
    }

    @Override
    protected void refreshView() {

        // Statuses 3 and 4 are the inactive ones: cancelActivity sets 4, and the menu below
        // refuses both. Each branch sets the background and every icon, because the views keep
        // whatever the previously bound item left on them.
        if (mData.actionStatus == 4 || mData.actionStatus == 3) {
            ll.setBackgroundResource(R.color.tab_text_normal_color);
            setStatusOff();
        } else {
            ll.setBackgroundResource(R.color.white);
            setStatusOn();
        }
        tv_title.setText(mData.activityTheme);
        tv_time.setText(mData.playTime);
        // Shows joined count over capacity; for example, hadNumber 5 and peopleNumber 10 give
        // "5/10".
        tv_person_num.setText(mData.hadNumber + "/" + mData.peopleNumber);
        tv_pay.setText(mData.cost);
        tv_addr.setText(mData.playArea);
        tv_cutoff.setText(mData.cutoffTime);
        ImageLoader.getInstance().displayImage(mData.showImg, icon_logo,
                mActivity.actionOptions);

        // Listeners are replaced on each refresh and read mData when clicked, so they act on the
        // item bound at click time.
        ll.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity,
                        ActionDetailActivityNew.class);
                intent.putExtra("aId", mData.activityId);
                intent.putExtra("peopleNum", mData.hadNumber);
                intent.putExtra("from", "my");
                // Started for a result with request code 200, with the "from" extra marking this
                // list as the caller.
                mActivity.startActivityForResult(intent, 200);

            }
        });

        manager.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Member management opens only for status 1; for any other status the tap does
                // nothing.
                if (mData.actionStatus == 1) {
                    Intent intent = new Intent(mActivity,
                            ActionMemberActivity.class);
                    intent.putExtra("aId", mData.activityId);
                    intent.putExtra("isManager", true);
                    mActivity.startActivity(intent);
                }

            }
        });

        iv_more.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // The menu is offered only for items whose status is neither 3 nor 4; for those a
                // toast reports the activity as cancelled or expired.
                if (mData.actionStatus != 3 && mData.actionStatus != 4) {
                    // A tap while the menu is open closes it instead of reopening it.
                    if (pop != null && pop.isShowing()) {
                        pop.dismiss();
                    } else {
                        if (pop == null) {
                            View view = View.inflate(mActivity,
                                    R.layout.pop_act, null);
                            TextView tv_edit = (TextView) view
                                    .findViewById(R.id.tv_edit);
                            tv_edit.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Each menu item closes the menu before acting, so it does not
                                    // stay over the next screen or dialog.
                                    pop.dismiss();
                                    Intent intent = new Intent(mActivity,
                                            EditActionActivity.class);
                                    // The bean is passed as a Serializable extra, so ActionBean
                                    // must implement Serializable.
                                    intent.putExtra("action",
                                            mData);
                                    mActivity.startActivity(intent);
                                }
                            });
                            TextView tv_delete = (TextView) view
                                    .findViewById(R.id.tv_delete);
                            tv_delete.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    pop.dismiss();
                                    cancelActivity();
                                }
                            });
                            TextView tv_share = (TextView) view
                                    .findViewById(R.id.tv_share);
                            tv_share.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    pop.dismiss();
                                    Share();
                                }
                            });

                            // Fixed 120 by 150 dp size, converted to pixels for the screen
                            // density.
                            pop = new PopupWindow(view, mActivity.dip2px(120),
                                    mActivity.dip2px(150));
                            // A background drawable is set so that, together with
                            // setOutsideTouchable, a touch outside the menu dismisses it.
                            pop.setBackgroundDrawable(new ColorDrawable(mActivity
                                    .getResources().getColor(android.R.color.transparent)));
                            pop.setOutsideTouchable(true);
                        }
                        if (!pop.isShowing()) {
                            pop.showAsDropDown(iv_more);
                        }
                    }
                } else {
                    mActivity.showToast(false, "该活动已经取消或过期");
                }

            }
        });

    }

    /**
     * Normal look for active items. setStatusOff is its counterpart over the same six views, so
     * either one fully resets a reused row.
     */
    private void setStatusOn() {

        // 恢复正常状态的图标
        setImageStatus(image_time, R.drawable.icon_time_normal);
        setImageStatus(image_person_num, R.drawable.icon_num_normal);
        setImageStatus(image_pay, R.drawable.icon_price_normal);
        setImageStatus(image_addr, R.drawable.icon_location_normal);

        // 恢复"报名截止"的正常背景
        icon_time_bg.setBackgroundResource(R.drawable.cutoff_time_normal_bg);
        cutoff_top_tv.setBackgroundResource(R.drawable.cutoff_time_normal_top_bg);

    }

    private void setStatusOff() {
        setImageStatus(image_time, R.drawable.icon_time);
        setImageStatus(image_person_num, R.drawable.icon_num);
        setImageStatus(image_pay, R.drawable.icon_price);
        setImageStatus(image_addr, R.drawable.icon_location);
        icon_time_bg.setBackgroundResource(R.drawable.login_bg);

        cutoff_top_tv.setBackgroundResource(R.drawable.cutoff_time_gray_bg);
    }

    private void setImageStatus(ImageView view, int drawable) {
        view.setImageResource(drawable);
    }

    /**
     * Share callbacks for one item. The item is fixed at construction, so a share that finishes
     * after the row was rebound still builds its link from, and reports, the original activity.
     */
    private class MyOnShareDataListener implements OnShareDataListener {

        private ActionBean data;

        public MyOnShareDataListener(ActionBean mData) {
            data = mData;
        }

        @Override
        public void onStartShare() {
            // Closes the share dialog once sharing begins; Share builds dialog before it creates
            // this listener.
            dialog.dismiss();

        }

        @Override
        public void onShareSuccess(SHARE_MEDIA platform, int stCode,
                SocializeEntity entity) {

            // Only a successful share is reported to the server; a failed share is ignored.
            shareNotify(data);
        }

        @Override
        public void onShareFailed(SHARE_MEDIA platform, int stCode,
                SocializeEntity entity) {
        }

        @Override
        public void onShareData(UMSocialService mController) {

            // Share content is the app icon as the image, with a target link built by appending
            // this item's activityId to a fixed page address, plus a fixed title and text.
            UMImage umImage = new UMImage(mActivity, R.drawable.ic_launcher);
            umImage.setTargetUrl("http://203.0.113.10:8080/Football/h/activity.html?id="
                    + data.activityId);
            umImage.setTitle("约足球");
            umImage.setThumb("http://203.0.113.10:8080/Football/h/activity.html?id="
                    + data.activityId);
            mController.setShareContent("《约足球》是一个专注于足球的app，给广大足球爱好者提供一个一起约球的平台。");
            mController.setShareMedia(umImage);
        }

        @Override
        public void onCancel() {
            // The null and showing checks keep a cancel harmless when the dialog is already
            // closed.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

        }

    }

    /**
     * Builds the share dialog once, full screen width and 300dp high at the bottom of the screen,
     * then reuses it. Its listener is bound again on every tap to the mData held then, since the
     * holder is reused for other rows.
     */
    private void Share() {
        if (dialog == null) {
            View view = mActivity.inflate(R.layout.dialog_share);
            sv_share = (ShareView) view.findViewById(R.id.sv_share);
            sv_share.initSocialSDK();
            dialog = new CustomDialog(mActivity, view, mActivity
                    .getWindowManager().getDefaultDisplay().getWidth(),
                    mActivity.dip2px(300), Gravity.BOTTOM);
        }
        sv_share.setOnShareDataListener(new MyOnShareDataListener(mData));

        dialog.show();

    }

    /**
     * Tells the server a share of data succeeded. "type" 1, an activity share, is sent with the id.
     */
    private void shareNotify(final ActionBean data) {
        // 分享成功后通知服务器
        new AsyncTask<Void, Void, Model>() {

            @Override
            protected Model doInBackground(Void... params) {

                TreeMap<String, String> map = MapUtil.getMap(mActivity);
                map.put("id", data.activityId);
                map.put("type", "1");

                BaseProtocol<Model> protocol = new ShareProtocol();
                return protocol.loadInfo(mActivity, map,
                        ResultType.USE_DATA_FROM_SERVER);
            }

            @Override
            protected void onPostExecute(Model result) {
                // Three outcomes: status 200 shows a success toast, any other result carrying info
                // goes to ExceptionUtil, and a null result or one without info shows a generic
                // connection error.
                if (result != null && result.status == 200) {
                    mActivity.showToast(true, "分享成功");
                } else if (result != null && result.info != null) {
                    ExceptionUtil.dealException(mActivity, result.status,
                            result.info);
                } else {
                    mActivity.showToast(false, "服务器连接异常，请稍后重试。");
                }
            }
        }.execute();
    }

    /**
     * Asks the server to cancel this activity. When no user is logged in, uId and accessToken are
     * sent as empty strings. The activity is the one bound at the tap, though the row may be
     * rebound to another before the reply.
     */
    protected void cancelActivity() {
        // onPostExecute compares this copy with mData to tell whether the row still shows the
        // cancelled item.
        final ActionBean data = mData;

        new AsyncTask<Void, Void, Model>() {

            @Override
            protected Model doInBackground(Void... params) {

                TreeMap<String, String> map = MapUtil.getMap(mActivity);
                // Login state, uId and accessToken are read on the background thread when the task
                // runs, not at the tap.
                map.put("uId", FootBallApplication.isLogin() ? FootBallApplication.user.uId
                        : "");
                map.put(
                        "accessToken",
                        FootBallApplication.isLogin() ? FootBallApplication.user.accessToken
                                : "");
                map.put("activityId", data.activityId);
                BaseProtocol<Model> protocol = new CancelActivityProtocol();
                return protocol.loadInfo(mActivity, map,
                        ResultType.USE_DATA_FROM_SERVER);
            }

            @Override
            protected void onPostExecute(Model result) {
                // Same three-way result handling as shareNotify.
                if (result != null && result.status == 200) {
                    mActivity.showToast(true, "活动取消成功");
                    // Marks the item as status 4 and, while the row still shows it, grays its
                    // background right away. The icons switch to gray on the next refresh, when
                    // refreshView sees the new status.
                    data.actionStatus = 4;
                    if (data == mData) {
                        ll.setBackgroundResource(R.color.tab_text_normal_color);
                    }
                } else if (result != null && result.info != null) {
                    ExceptionUtil.dealException(mActivity, result.status,
                            result.info);
                } else {
                    mActivity.showToast(false, "服务器连接异常，请稍后重试。");
                }
            }

        }.execute();

    }

}
