/*
 * Builds the newer profile screen. It has a header with the user's name and avatar, counts of
 * collected items and messages, and rows that open related screens. load reports success without
 * fetching anything, so createLoadedView finds the views, points their clicks at onClick, calls
 * showLoginSms and then sets init. onResume calls showLoginSms again only once init is true, so
 * the header is redrawn each time the fragment resumes, but never before its views exist.
 * Logged-out users see placeholder text, and onClick sends them to the login screen.
 */
package com.zenratix.football.ui.fragment;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenratix.football.FootBallApplication;
import com.zenratix.football.R;
import com.zenratix.football.manager.MessageManager;
import com.zenratix.football.ui.activity.BaseActivity;
import com.zenratix.football.ui.activity.CollectionActivity;
import com.zenratix.football.ui.activity.ContactActivityNew2;
import com.zenratix.football.ui.activity.LoginActivity;
import com.zenratix.football.ui.activity.MessageActivity;
import com.zenratix.football.ui.activity.MyActionActivity;
import com.zenratix.football.ui.activity.MyFavTeamsActivity;
import com.zenratix.football.ui.activity.MyInfoActivity;
import com.zenratix.football.ui.activity.MyTeamActivityNew;
import com.zenratix.football.ui.activity.SettingActivity;
import com.zenratix.football.widget.LoadingPage;
import com.zenratix.football.widget.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MyFragmentNew extends BaseFragment implements View.OnClickListener {

    private TextView player_title;
    private RelativeLayout rl_login;
    private RoundImageView player_header;
    private TextView my_my_collection;
    private TextView my_my_news;
    private ImageView vip_logo;
    /**
     * Set true at the end of createLoadedView. It tells onResume that the view fields are
     * assigned.
     */
    private boolean init = false;

    public MyFragmentNew(BaseActivity activity) {
        super(activity);
    }


    @Override
    protected LoadingPage.LoadResult load() {
        return LoadingPage.LoadResult.SUCCEED;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Before the loaded view is built, the view fields are still null, so the redraw is
        // skipped.
        if (init) {
            showLoginSms();
        }

    }

    @Override
    protected View createLoadedView() {
        View view = mActivity.inflate(R.layout.fragment_my_new);

        rl_login = (RelativeLayout) view.findViewById(R.id.rl_login);
        RelativeLayout setting_layout = (RelativeLayout) view.findViewById(R.id.setting_layout);
        LinearLayout my_tips = (LinearLayout) view.findViewById(R.id.my_tips);
        LinearLayout my_fav = (LinearLayout) view.findViewById(R.id.my_fav);
        RelativeLayout my_firends = (RelativeLayout) view.findViewById(R.id.my_firends);
        RelativeLayout my_activity = (RelativeLayout) view.findViewById(R.id.my_activity);
        RelativeLayout my_football = (RelativeLayout) view.findViewById(R.id.my_football);
        player_title = (TextView) view.findViewById(R.id.user_name);
        my_my_collection = (TextView) view.findViewById(R.id.my_my_collection);
        my_my_news = (TextView) view.findViewById(R.id.my_my_news);
        vip_logo = (ImageView) view.findViewById(R.id.vip_logo);
        player_header = (RoundImageView) view.findViewById(R.id.icon_default);
        rl_login.setOnClickListener(this);
        my_football.setOnClickListener(this);
        my_activity.setOnClickListener(this);
        setting_layout.setOnClickListener(this);
        my_firends.setOnClickListener(this);
        my_fav.setOnClickListener(this);
        my_tips.setOnClickListener(this);
        // The favourite-teams row is not kept in a field, since it only needs its click listener.
        view.findViewById(R.id.my_fav_team).setOnClickListener(this);
        showLoginSms();
        // init is set only after showLoginSms has run with every view field assigned.
        init = true;
        return view;
    }

    public void showLoginSms() {
        if (FootBallApplication.isLogin()) {
            // Logged in: name, avatar and both counts come from initHeader.
            initHeader();
        } else {
            // Logged out: shows placeholder name text, the default avatar and the layout's counts.
            player_title.setText("未登录");
            player_header.setImageResource(R.drawable.man);
            my_my_collection.setText("我的收藏(0)");
            my_my_news.setText("我的消息(0)");
        }
    }

    public void initHeader() {
        // Names longer than 15 characters get an exact width of 170dp converted to pixels, and
        // shorter ones keep the layout's width.
        player_title.setText(FootBallApplication.user.nickName);
        if (FootBallApplication.user.nickName.length() > 15) {
            player_title.setWidth(mActivity.dip2px(170));
        }
        // sex 0 chooses the female avatar options and icon, and any other value the male ones. A
        // non-empty headerImg that does not start with http is decoded as a local file. Otherwise
        // it goes to ImageLoader, which also covers an empty value.
        if (FootBallApplication.user.sex == 0) {
            if (!TextUtils.isEmpty(FootBallApplication.user.headerImg) && !FootBallApplication.user.headerImg.startsWith("http")) {
                player_header.setImageBitmap(BitmapFactory.decodeFile(FootBallApplication.user.headerImg));
            } else {
                ImageLoader.getInstance().displayImage(FootBallApplication.user.headerImg, player_header,
                        mActivity.womanOptions);
            }
            vip_logo.setImageResource(R.drawable.icon_sex_female);
        } else {
            if (!TextUtils.isEmpty(FootBallApplication.user.headerImg) && !FootBallApplication.user.headerImg.startsWith("http")) {
                player_header.setImageBitmap(BitmapFactory.decodeFile(FootBallApplication.user.headerImg));
            } else {
                ImageLoader.getInstance().displayImage(FootBallApplication.user.headerImg, player_header,
                        mActivity.manOptions);
            }
            vip_logo.setImageResource(R.drawable.icon_sex_male);
        }
        // The collection count comes from the stored user's cNum. The message count is read from
        // MessageManager each time the header is drawn, so it is re-read on every resume.
        my_my_collection.setText("我的收藏(" + FootBallApplication.user.cNum + ")   ");
        int newsNum = MessageManager.getAllMessageNum(mActivity);
        my_my_news.setText("我的消息(" + newsNum + ")   ");
        // The sex icon set above ends up hidden, because every initHeader call finishes by hiding
        // this view.
        vip_logo.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();

        switch (v.getId()) {
            // The header row opens the profile only when logged in. Otherwise the intent gets no
            // target here, and the login check below sets LoginActivity.
            case R.id.rl_login:
                if (FootBallApplication.isLogin()) {
                    intent.setClass(mActivity, MyInfoActivity.class);
                }
                break;
            case R.id.my_football:
                intent.setClass(mActivity, MyTeamActivityNew.class);
                break;
            case R.id.my_activity:
                intent.setClass(mActivity, MyActionActivity.class);
                break;
            case R.id.my_firends:
                intent.putExtra("type", 2);
                intent.setClass(mActivity, ContactActivityNew2.class);
                break;
            case R.id.my_fav:
                intent.setClass(mActivity, CollectionActivity.class);
                break;
            case R.id.my_tips:
                intent.setClass(mActivity, MessageActivity.class);
                break;
            case R.id.setting_layout:
                intent.setClass(mActivity, SettingActivity.class);
                break;
            case R.id.my_fav_team:
                intent.setClass(mActivity, MyFavTeamsActivity.class);
                break;
        }

        // When not logged in, every row, the header row included, opens LoginActivity with a
        // slide-up animation instead of its own screen.
        if (!FootBallApplication.isLogin()) {
            intent.setClass(mActivity, LoginActivity.class);
            startActivity(intent);
            mActivity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_no);
        } else {
            // Logged in: the screen chosen by the switch is started from the activity.
            mActivity.startActivity(intent);
        }
    }
}
