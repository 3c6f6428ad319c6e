/*
 * Builds the user's profile screen. The header shows the logged-in user's name, age, sex, avatar
 * and rank, or a login prompt when nobody is logged in, and rows below it open related screens.
 * load needs no data and reports success, so createLoadedView does the work: it finds the views,
 * routes their clicks to onClick and calls showLoginSms to choose between header and prompt. All
 * header data is read from FootBallApplication.user. onClick sends users who are not logged in to
 * the login screen instead of the chosen one.
 */
package com.zenratix.football.ui.fragment;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenratix.football.FootBallApplication;
import com.zenratix.football.R;
import com.zenratix.football.ui.activity.BaseActivity;
import com.zenratix.football.ui.activity.CollectionActivity;
import com.zenratix.football.ui.activity.ContactActivityNew;
import com.zenratix.football.ui.activity.LoginActivity;
import com.zenratix.football.ui.activity.MessageActivity;
import com.zenratix.football.ui.activity.MyActionActivity;
import com.zenratix.football.ui.activity.MyInfoActivity;
import com.zenratix.football.ui.activity.MyQRCodeActivity;
import com.zenratix.football.ui.activity.MyTeamActivity;
import com.zenratix.football.ui.activity.SettingActivity;
import com.zenratix.football.widget.LoadingPage;
import com.zenratix.football.widget.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MyFragment extends BaseFragment implements View.OnClickListener {

    private TextView player_title;
    private TextView player_age;
    private TextView tv_myrank;
    private RelativeLayout rl_login;
    private ImageView sex_icon;
    private RoundImageView player_header;
    private RelativeLayout player_header_l;

    public MyFragment(BaseActivity activity) {
        super(activity);
    }


    @Override
    protected LoadingPage.LoadResult load() {
        // Nothing is fetched, so the page goes straight to its loaded view.
        return LoadingPage.LoadResult.SUCCEED;
    }

    @Override
    protected View createLoadedView() {
        View view = mActivity.inflate(R.layout.fragment_my);
        player_header_l = (RelativeLayout) view.findViewById(R.id.player_header_l);
        rl_login = (RelativeLayout) view.findViewById(R.id.rl_login);
        RelativeLayout setting_layout = (RelativeLayout) view.findViewById(R.id.setting_layout);
        RelativeLayout my_tips = (RelativeLayout) view.findViewById(R.id.my_tips);
        RelativeLayout my_fav = (RelativeLayout) view.findViewById(R.id.my_fav);
        RelativeLayout my_firends = (RelativeLayout) view.findViewById(R.id.my_firends);
        RelativeLayout my_activity = (RelativeLayout) view.findViewById(R.id.my_activity);
        RelativeLayout my_football = (RelativeLayout) view.findViewById(R.id.my_football);
        ImageView my_code = (ImageView) view.findViewById(R.id.my_code);
        player_title = (TextView) view.findViewById(R.id.player_title);
        player_age = (TextView) view.findViewById(R.id.player_age);
        sex_icon = (ImageView) view.findViewById(R.id.sex_icon);
        tv_myrank = (TextView) view.findViewById(R.id.tv_myrank);
        player_header = (RoundImageView) view.findViewById(R.id.player_header);
        // Every clickable view shares onClick, which tells them apart by view id.
        player_header_l.setOnClickListener(this);
        my_code.setOnClickListener(this);
        rl_login.setOnClickListener(this);
        my_football.setOnClickListener(this);
        my_activity.setOnClickListener(this);
        setting_layout.setOnClickListener(this);
        my_firends.setOnClickListener(this);
        my_fav.setOnClickListener(this);
        my_tips.setOnClickListener(this);
        // The header is drawn once here. showLoginSms is public and can be called again to redraw
        // it.
        showLoginSms();
        return view;
    }

    public void showLoginSms() {
        // Exactly one of the login prompt and the user header is visible. initHeader runs only
        // when logged in, because it reads FootBallApplication.user.
        if (FootBallApplication.isLogin()) {
            rl_login.setVisibility(View.GONE);
            player_header_l.setVisibility(View.VISIBLE);
            initHeader();
        } else {
            rl_login.setVisibility(View.VISIBLE);
            player_header_l.setVisibility(View.GONE);
        }
    }

    public void initHeader() {
        player_title.setText(FootBallApplication.user.nickName);
        // Names longer than 15 characters get an exact width of 170dp. For example, a 16-character
        // name is set to 170dp, while a 10-character one keeps the layout's width.
        if (FootBallApplication.user.nickName.length() > 15) {
            player_title.setWidth(mActivity.dip2px(170));
        }
        player_age.setText(FootBallApplication.user.age);
        // sex 0 selects the female icon, age background and default-avatar options. Any other
        // value selects the male ones.
        if (FootBallApplication.user.sex == 0) {
            // A non-empty headerImg that does not start with http is treated as a local file path
            // and decoded directly. A URL, or an empty value, goes to ImageLoader with the display
            // options for the user's sex.
            if (!TextUtils.isEmpty(FootBallApplication.user.headerImg) && !FootBallApplication.user.headerImg.startsWith("http")) {
                player_header.setImageBitmap(BitmapFactory.decodeFile(FootBallApplication.user.headerImg));
            } else {
                ImageLoader.getInstance().displayImage(FootBallApplication.user.headerImg, player_header,
                        mActivity.womanOptions);
            }
            sex_icon.setImageResource(R.drawable.icon_sex_female);
            player_age.setBackgroundResource(R.drawable.icon_age_female_bg);
        } else {
            // Same avatar rule as the branch above, with the male display options.
            if (!TextUtils.isEmpty(FootBallApplication.user.headerImg) && !FootBallApplication.user.headerImg.startsWith("http")) {
                player_header.setImageBitmap(BitmapFactory.decodeFile(FootBallApplication.user.headerImg));
            } else {
                ImageLoader.getInstance().displayImage(FootBallApplication.user.headerImg, player_header,
                        mActivity.manOptions);
            }
            player_age.setBackgroundResource(R.drawable.icon_age_male_bg);
            sex_icon.setImageResource(R.drawable.icon_sex_male);
        }
        tv_myrank.setText(FootBallApplication.user.rank);
    }

    @Override
    public void onClick(View v) {
        // The switch fills in this one intent, and it is launched after the switch.
        Intent intent = new Intent();

        switch (v.getId()) {
            case R.id.my_code:
                intent.setClass(mActivity, MyQRCodeActivity.class);
                break;
            case R.id.player_header_l:
                intent.setClass(mActivity, MyInfoActivity.class);
                break;
            // The login row opens LoginActivity with a slide-up animation and returns early,
            // skipping the login check below.
            case R.id.rl_login:
                intent.setClass(mActivity, LoginActivity.class);
                mActivity.startActivity(intent);
                mActivity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_no);
                return;
            case R.id.my_football:
                intent.setClass(mActivity, MyTeamActivity.class);
                break;
            case R.id.my_activity:
                intent.setClass(mActivity, MyActionActivity.class);
                break;
            case R.id.my_firends:
                intent.putExtra("type", 2);
                intent.setClass(mActivity, ContactActivityNew.class);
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

        }

        // When not logged in, the target chosen above is replaced by LoginActivity, and extras
        // such as type stay on the intent. This branch launches through the fragment's
        // startActivity, while the logged-in branch uses the activity's.
        if (!FootBallApplication.isLogin()) {
            intent.setClass(mActivity, LoginActivity.class);
            startActivity(intent);
            mActivity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_no);
        } else {
            mActivity.startActivity(intent);
        }
    }
}
