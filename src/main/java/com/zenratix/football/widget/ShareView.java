/*
 * A share panel that inflates buttons for several platforms plus copy and cancel, and posts a
 * share for the tapped platform through one social SDK service. Results come back through a single
 * post listener, which sends a status code of 200 to onShareSuccess and any other code to
 * onShareFailed on the optional OnShareDataListener. initSocialSDK registers the WeChat, WeChat
 * moments, QQ, QZone and Sina handlers. It is not called from the constructors and needs the
 * context to be an Activity. Registering a listener hands it the controller, so it can set the
 * share content.
 */
package com.zenratix.football.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenratix.football.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

/*
    Share View
 */
public class ShareView extends LinearLayout implements View.OnClickListener{
    private OnShareDataListener mOnShareDataListener;
    private Context mContext;
    /**
     * Every panel asks the factory with the same descriptor string. The content set through
     * onShareData and the handlers set in initSocialSDK apply to this controller.
     */
    final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
    public ShareView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public ShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public ShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    public ShareView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
        init();
    }

    public interface OnShareDataListener{
        void onStartShare();
        void onShareSuccess(SHARE_MEDIA platform, int stCode, SocializeEntity entity);
        void onShareFailed(SHARE_MEDIA platform, int stCode, SocializeEntity entity);
        void onCancel();
        void onShareData(UMSocialService controller);
    }

    private void init(){
        // Inflating with this as the root attaches the layout's children to the panel, so the
        // lookups below search the panel itself.
        View view = View.inflate(mContext, R.layout.share_dialog, this);
        TextView tv_qq = (TextView) view.findViewById(R.id.tv_qq);
        TextView tv_sina = (TextView) view.findViewById(R.id.tv_sina);
        TextView tv_circle = (TextView) view.findViewById(R.id.tv_circle);
        TextView tv_wechat = (TextView) view.findViewById(R.id.tv_wechat);
        TextView tv_zone = (TextView) view.findViewById(R.id.tv_zone);
        TextView tv_copy = (TextView) view.findViewById(R.id.tv_copy);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);

        // All seven controls share this one listener, and onClick tells them apart by view id.
        tv_qq.setOnClickListener(this);
        tv_sina.setOnClickListener(this);
        tv_circle.setOnClickListener(this);
        tv_wechat.setOnClickListener(this);
        tv_zone.setOnClickListener(this);
        tv_copy.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    public void initSocialSDK(){
        //微信分享
        String appID = "YOUR_WEIXIN_APP_ID";
        String appSecret = "YOUR_WEIXIN_APP_SECRET";
        // 添加微信平台
        UMWXHandler wxHandler = new UMWXHandler(mContext,appID,appSecret);
        wxHandler.addToSocialSDK();

        // 支持微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(mContext,appID,appSecret);
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
        //添加QQ平台
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler((Activity)mContext, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        qqSsoHandler.addToSocialSDK();
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler((Activity)mContext, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        qZoneSsoHandler.addToSocialSDK();

        mController.getConfig().setSsoHandler(new SinaSsoHandler());
    }

    /**
     * 分享后处理
     */
    SocializeListeners.SnsPostListener mShareListener = new SocializeListeners.SnsPostListener() {
        @Override
        public void onStart() {
            if(mOnShareDataListener != null)
                mOnShareDataListener.onStartShare();
        }
        @Override
        public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
            // Only a code of exactly 200 counts as success. A code of 201, for example, goes to
            // onShareFailed with the same platform, code and entity.
            if(stCode == 200){
                if(mOnShareDataListener != null)
                    mOnShareDataListener.onShareSuccess(platform, stCode, entity);
            }else{
                if(mOnShareDataListener != null)
                    mOnShareDataListener.onShareFailed(platform, stCode, entity);
            }
        }
    };

    public void setOnShareDataListener(OnShareDataListener mOnShareDataListener) {
        this.mOnShareDataListener = mOnShareDataListener;
        // The parameter, not the field, is used here, so the listener gets the controller at once
        // and can fill in share content before the user taps a platform. A null argument throws
        // here.
        mOnShareDataListener.onShareData(mController);
    }

    @Override
    public void onClick(View v) {
        SHARE_MEDIA media = null;
        switch (v.getId()){
            case R.id.tv_qq:
                media = SHARE_MEDIA.QQ;
                break;
            case R.id.tv_zone:
                media = SHARE_MEDIA.QZONE;
                break;
            case R.id.tv_circle:
                media = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case R.id.tv_wechat:
                media = SHARE_MEDIA.WEIXIN;
                break;
            case R.id.tv_sina:
                media = SHARE_MEDIA.SINA;
                break;
            // Copy and cancel return early, so neither reaches postShare. Cancel only notifies the
            // listener.
            case R.id.tv_copy:
                return;
            case R.id.btn_cancel:
                if(mOnShareDataListener != null)
                mOnShareDataListener.onCancel();
                return;
        }
        // Each platform tap posts through the shared controller, and the outcome arrives at
        // mShareListener.
        mController.postShare(mContext, media, mShareListener);
    }
}
