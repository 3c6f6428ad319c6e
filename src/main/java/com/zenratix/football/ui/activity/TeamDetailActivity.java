/*
 * Shows one team, passed in as a serialized extra, with its name, slogan and header image. The
 * image is loaded twice: once into the round icon and once into logo_bg. When the second load
 * completes, a one-shot pre-draw listener takes logo_bg's drawing cache. blur then cuts out the
 * part of that snapshot lying behind the text view, blurs it and sets it as that view's
 * background. load does no network work, because everything shown comes from the intent.
 */
package com.zenratix.football.ui.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenratix.football.R;
import com.zenratix.football.ui.bean.SearchTeams;
import com.zenratix.football.util.ActionBarTool;
import com.zenratix.football.util.FastBlur;
import com.zenratix.football.widget.LoadingPage;
import com.zenratix.football.widget.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class TeamDetailActivity extends BaseActivity {
	private SearchTeams team;
	private TextView text;
	private Drawable[] array;
	private Button  btn_add;
	/**
	 * Reads the team from the "team" extra; createLoadedView dereferences it, so the extra has to
	 * be present.
	 */
	@Override
	protected void getIntentValue() {
		team = (SearchTeams) getIntent().getSerializableExtra("team");
	}
	@Override
	protected LoadingPage.LoadResult load() {
		return LoadingPage.LoadResult.SUCCEED;
	}
	
	@Override
	protected void initActionbarView(View actionbar) {
		ActionBarTool.setTitleActionBar(this, actionbar , "球队信息"
				, new ActionBarTool.OnLeftClickListener() {
					@Override
					public void OnLeftClick() {
						onBackPressed();
					}
				});
	}
	
	@Override
	protected View createLoadedView() {
		View view = inflate(R.layout.activity_team_detail);
		TextView nickName = (TextView) view.findViewById(R.id.nickName);
		TextView idcard = (TextView) view.findViewById(R.id.idcard);
		RoundImageView ivIcon = (RoundImageView) view.findViewById(R.id.iv_icon);
		ImageLoader.getInstance().displayImage(team.teamHeaderImg, ivIcon, ballOptions);
		text = (TextView) view.findViewById(R.id.text);
		final ImageView logo_bg = (ImageView) view.findViewById(R.id.logo_bg);
		// Only onLoadingComplete acts; the other callbacks leave the view untouched.
		ImageLoader.getInstance().displayImage(team.teamHeaderImg,logo_bg,new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {}
			
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
				if (loadedImage != null) {
					final View v = view;
					// Blur once the image has been laid out and drawn into the view
					view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
						
						@Override
						public boolean onPreDraw() {
							// Removing the listener first makes the blur run once rather than
							// before every frame, and returning true lets the draw go ahead.
							v.getViewTreeObserver().removeOnPreDrawListener(this);  
							v.buildDrawingCache();
							Bitmap bmp = v.getDrawingCache();
							blur(bmp, text);
							return true;
						}
					});
				}
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {}
		});
		btn_add = (Button) view.findViewById(R.id.btn_add);
		view.findViewById(R.id.ll_opt).setVisibility(View.GONE);
		btn_add.setOnClickListener(this);
		nickName.setText(team.teamName);
		idcard.setText(team.teamSlogan);
		return view;
	}
	/**
	 * setBackground needs API 16, hence the lint suppression. The overlay is the size of the view,
	 * and the canvas is shifted by the view's left and top, so it holds the part of bkg behind the
	 * view. For a 300x60 view at left 40, top 200, the overlay gets bkg's pixels x 40 to 340 and y
	 * 200 to 260. With scaleFactor 1 nothing is shrunk; a factor of 4 would give a 75x15 overlay
	 * drawn at quarter scale.
	 */
	@SuppressLint("NewApi") 
	private void blur(Bitmap bkg, View view) { 
  	  	float scaleFactor = 1; 
        float radius = 20;
   
        Bitmap overlay = Bitmap.createBitmap((int) (view.getMeasuredWidth() / scaleFactor), (int) (view.getMeasuredHeight() / scaleFactor), Bitmap.Config.ARGB_8888); 
        Canvas canvas = new Canvas(overlay);
        canvas.translate(-view.getLeft() / scaleFactor, -view.getTop() / scaleFactor); 
        canvas.scale(1 / scaleFactor, 1 / scaleFactor); 
        Paint paint = new Paint(); 
        // Filtering smooths the bitmap whenever the canvas scale is not 1.
        paint.setFlags(Paint.FILTER_BITMAP_FLAG); 
        canvas.drawBitmap(bkg, 0, 0, paint); 
        overlay = FastBlur.doBlur(overlay, (int) radius, true);  
        view.setBackground(new BitmapDrawable(getResources(),overlay));  
    }
	@Override
	public void onClick(View v) {
	}
}
