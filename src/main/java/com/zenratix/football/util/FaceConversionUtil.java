package com.zenratix.football.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Emoticons: reads the table in the asset "emoji" (lines "drawable,[code]") and turns each known
 * code in a text into its picture.
 */
public class FaceConversionUtil {
	private static final String ASSET = "emoji";
	/**
	 * A code is a bracketed run with no brackets inside. In "a[[x]]b" only "[x]" matches.
	 */
	private static final Pattern CODE = Pattern.compile("\\[[^\\[\\]]+\\]");
	/** Faces on one page of the picker; each page also ends with a delete key. */
	public static final int PAGE_SIZE = 20;

	private static FaceConversionUtil instance;

	/** Code to drawable id, in table order. */
	private final Map<String, Integer> faces = new LinkedHashMap<String, Integer>();
	private boolean loaded;

	private FaceConversionUtil() {
	}

	/**
	 * Synchronized so that concurrent first calls still make a single instance.
	 */
	public static synchronized FaceConversionUtil getInstance() {
		if (instance == null) {
			instance = new FaceConversionUtil();
		}
		return instance;
	}

	/**
	 * Reads the table once; later calls do nothing. Safe to call off the main thread.
	 */
	public synchronized void getFileText(Context context) {
		if (loaded) {
			return;
		}
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(context.getAssets().open(ASSET), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				int comma = line.indexOf(',');
				// Lines are trimmed first, so indented "#" lines and lines without a comma are
				// skipped.
				if (line.startsWith("#") || comma < 0) {
					continue;
				}
				String name = line.substring(0, comma).trim();
				// The code is everything after the first comma.
				String code = line.substring(comma + 1).trim();
				int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
				// A name with no drawable in this package is dropped, so its code stays as text.
				if (id != 0) {
					// A repeated code takes the later line's drawable but keeps its first place in
					// the order.
					faces.put(code, id);
				}
			}
			// This is set only after a full read. An IOException leaves it false, so the next call
			// reads again.
			loaded = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * The text with every known code shown as its picture, sized to the text; unknown codes stay
	 * as written. Null reads as empty.
	 */
	public SpannableString getExpressionString(Context context, String text) {
		// The table loads on first use, so callers need not call getFileText first.
		getFileText(context);
		SpannableString ss = new SpannableString(text == null ? "" : text);
		// Faces are a 20dp square. At density 1.5 that is 30 px.
		int size = (int) (20 * context.getResources().getDisplayMetrics().density);
		Matcher m = CODE.matcher(ss);
		while (m.find()) {
			Integer id = getFaceId(m.group());
			if (id == null) {
				continue;
			}
			Drawable d = context.getResources().getDrawable(id);
			d.setBounds(0, 0, size, size);
			// Exclusive spans do not grow over text typed at their edges.
			ss.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BOTTOM), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ss;
	}

	/** The drawable of a code, or null if the code is unknown. */
	public synchronized Integer getFaceId(String code) {
		return faces.get(code);
	}

	/** The codes split into picker pages of PAGE_SIZE. */
	public synchronized List<List<String>> getPages(Context context) {
		getFileText(context);
		List<String> codes = new ArrayList<String>(faces.keySet());
		List<List<String>> pages = new ArrayList<List<String>>();
		// Example: 45 codes give pages of 20, 20 and 5. Each call builds fresh pages.
		for (int i = 0; i < codes.size(); i += PAGE_SIZE) {
			pages.add(Collections.unmodifiableList(codes.subList(i, Math.min(codes.size(), i + PAGE_SIZE))));
		}
		return pages;
	}
}
