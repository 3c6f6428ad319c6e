/*
 * Adds an emoticon panel to a RelativeLayout whose children come from XML. After inflation it
 * finds the message field and the first child, then builds the panel below that child: a ViewPager
 * of seven-column grids, one per page returned by FaceConversionUtil, with page dots beneath. The
 * face button opens the panel in place of the keyboard or closes it. Touching the field hides the
 * panel, and grid taps edit the field's Editable at its cursor. Without a first child or the
 * message field nothing is built, faceView stays null and hideFaceView returns false.
 */
package com.zenratix.football.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenratix.football.R;
import com.zenratix.football.util.FaceConversionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat input with an emoticon panel. The layout puts the input row inside, with et_sendmessage
 * and a btn_face button; the panel is built here and sits under the first child. btn_face opens
 * and closes it, picking a face inserts its picture at the cursor, and the delete key removes
 * the face or character before the cursor.
 */
public class FaceRelativeLayout extends RelativeLayout implements AdapterView.OnItemClickListener {
	private static final int COLUMNS = 7;

	private EditText et_sendmessage;
	/**
	 * Null until buildFaceView runs; it starts out GONE.
	 */
	private LinearLayout faceView;
	/**
	 * Holds one dot view per page, but only when there are two or more pages.
	 */
	private LinearLayout dots;

	public FaceRelativeLayout(Context context) {
		super(context);
	}

	public FaceRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FaceRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
		View content = getChildAt(0);
		if (content == null || et_sendmessage == null) {
			return;
		}
		// RelativeLayout's BELOW rule needs an id, so a first child without one gets a generated
		// id.
		if (content.getId() == NO_ID) {
			content.setId(generateViewId());
		}
		buildFaceView(content.getId());
		View btn_face = findViewById(R.id.btn_face);
		if (btn_face != null) {
			btn_face.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (faceView.getVisibility() == VISIBLE) {
						faceView.setVisibility(GONE);
					} else {
						// The panel takes the keyboard's place.
						InputMethodManager imm = (InputMethodManager) getContext()
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(et_sendmessage.getWindowToken(), 0);
						faceView.setVisibility(VISIBLE);
					}
				}
			});
		}
		// Going back to typing closes the panel.
		et_sendmessage.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					hideFaceView();
				}
				// Returning false leaves the touch to the EditText, so it still places the cursor
				// and takes focus.
				return false;
			}
		});
	}

	/**
	 * Closes the emoticon panel; true if it was open.
	 */
	public boolean hideFaceView() {
		if (faceView != null && faceView.getVisibility() == VISIBLE) {
			faceView.setVisibility(GONE);
			return true;
		}
		return false;
	}

	private void buildFaceView(int belowId) {
		Context context = getContext();
		float density = getResources().getDisplayMetrics().density;
		faceView = new LinearLayout(context);
		faceView.setOrientation(LinearLayout.VERTICAL);
		faceView.setBackgroundColor(Color.parseColor("#F5F5F5"));
		faceView.setVisibility(GONE);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The BELOW rule keeps the panel under the first child instead of overlapping it.
		lp.addRule(BELOW, belowId);
		addView(faceView, lp);

		List<List<String>> pages = FaceConversionUtil.getInstance().getPages(context);
		final List<View> grids = new ArrayList<View>();
		for (List<String> page : pages) {
			GridView grid = new GridView(context);
			grid.setNumColumns(COLUMNS);
			grid.setAdapter(new FaceAdapter(page));
			// Every grid shares this layout as its click listener, so onItemClick handles taps
			// from all pages.
			grid.setOnItemClickListener(this);
			grid.setSelector(android.R.color.transparent);
			grids.add(grid);
		}
		ViewPager pager = new ViewPager(context);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return grids.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the grid itself as the page key, so identity is the
				// match test.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Pages are the prebuilt grids; destroyItem only detaches one from the pager, and
				// the grids list keeps it for reuse.
				container.addView(grids.get(position));
				return grids.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Three rows of faces.
		int rows = (FaceConversionUtil.PAGE_SIZE + 1 + COLUMNS - 1) / COLUMNS;
		// The row count is a ceiling division of a page's cells, its faces plus the delete key, by
		// the columns: with 20 faces per page, (20 + 1 + 6) / 7 = 3. Each row is 44dp, the cell
		// height set in getView.
		faceView.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				(int) (rows * 44 * density)));

		dots = new LinearLayout(context);
		dots.setGravity(Gravity.CENTER);
		faceView.addView(dots, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				(int) (16 * density)));
		// The size check gives a single page no dots at all.
		for (int i = 0; i < grids.size() && grids.size() > 1; i++) {
			View dot = new View(context);
			LinearLayout.LayoutParams dlp = new LinearLayout.LayoutParams((int) (6 * density), (int) (6 * density));
			dlp.leftMargin = dlp.rightMargin = (int) (3 * density);
			dots.addView(dot, dlp);
		}
		// Marks page 0, which the pager shows first; with no dots it does nothing.
		selectDot(0);
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectDot(position);
			}
		});
	}

	private void selectDot(int position) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			dots.getChildAt(i).setBackgroundColor(i == position ? Color.DKGRAY : Color.LTGRAY);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItemAtPosition goes through FaceAdapter.getItem, so code is null only for the delete
		// cell.
		String code = (String) parent.getItemAtPosition(position);
		Editable text = et_sendmessage.getText();
		int cursor = et_sendmessage.getSelectionStart();
		// With no selection the value is -1, and the insert or delete then works at the end of the
		// text.
		if (cursor < 0) {
			cursor = text.length();
		}
		if (code != null) {
			text.insert(cursor, FaceConversionUtil.getInstance().getExpressionString(getContext(), code));
			return;
		}
		// Delete key: a whole face code before the cursor goes at once, else one character.
		if (cursor == 0) {
			return;
		}
		// A whole face code is taken only when the text before the cursor ends with ']' and the
		// part from the last '[' is a code getFaceId knows. For "hi[ab]" with the cursor at 6,
		// open is 2 and "[ab]" is looked up: if known, characters 2 to 6 go and "hi" is left;
		// otherwise only the ']' is deleted.
		String before = text.subSequence(0, cursor).toString();
		int open = before.lastIndexOf('[');
		if (before.endsWith("]") && open >= 0
				&& FaceConversionUtil.getInstance().getFaceId(before.substring(open)) != null) {
			text.delete(open, cursor);
		} else {
			text.delete(cursor - 1, cursor);
		}
	}

	/** One page: its faces, then the delete key (a null item). */
	private class FaceAdapter extends BaseAdapter {
		/**
		 * One page's face codes, kept as the list FaceConversionUtil returned.
		 */
		private final List<String> codes;

		FaceAdapter(List<String> codes) {
			this.codes = codes;
		}

		@Override
		public int getCount() {
			// One cell more than the codes, for the delete key in the last position.
			return codes.size() + 1;
		}

		@Override
		public String getItem(int position) {
			return position < codes.size() ? codes.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the recycled ImageView when the grid passes one; only new views get the
			// padding, the 44dp height and the scale type.
			ImageView iv = (ImageView) convertView;
			if (iv == null) {
				iv = new ImageView(getContext());
				int pad = (int) (8 * getResources().getDisplayMetrics().density);
				iv.setPadding(pad, pad, pad, pad);
				iv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
						(int) (44 * getResources().getDisplayMetrics().density)));
				iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}
			String code = getItem(position);
			Integer face = code == null ? null : FaceConversionUtil.getInstance().getFaceId(code);
			// The delete cell, and any code that getFaceId does not know, shows face_del.
			iv.setImageResource(face == null ? R.drawable.face_del : face);
			return iv;
		}
	}
}
