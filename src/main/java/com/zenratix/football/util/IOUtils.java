/*
 * Reads text files from the app's assets and turns them into bean objects with Gson.
 * getStringFromAsset opens the named asset, copies it line by line into a StringWriter, and
 * releases both streams in a finally block. Each getter reads one fixed asset file name and parses
 * it into one bean class. A missing or unreadable asset gives an empty string, which Gson turns
 * into null, so callers of the getters must handle a null result.
 */
package com.zenratix.football.util;

import com.google.gson.Gson;
import com.zenratix.football.ui.activity.BaseActivity;
import com.zenratix.football.ui.bean.Arounds;
import com.zenratix.football.ui.bean.Comment;
import com.zenratix.football.ui.bean.Commodity;
import com.zenratix.football.ui.bean.Gifts;
import com.zenratix.football.ui.bean.Jokes;
import com.zenratix.football.ui.bean.Portal;
import com.zenratix.football.ui.bean.Recommonds;
import com.zenratix.football.ui.bean.ShopLogs;
import com.zenratix.football.ui.bean.Teams;
import com.zenratix.football.ui.bean.Warns;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;

/**
 * 释放资源工具类
 */
public class IOUtils {

	/**
	 * Closes io if it is present and only logs an IOException. It returns true in every case,
	 * including for null.
	 */
	public static boolean close(Closeable io) {
		if (io != null) {
			try {
				io.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		return true;
	}

	/**
	 * Lines are joined without separators, so a file with lines "{" and "}" gives "{}". Any
	 * exception, such as a missing asset, is logged, and the method then returns "".
	 */
	public static String getStringFromAsset(BaseActivity mActivity, String name) {
		BufferedReader in = null;
		StringWriter out = null;
		try {
			in = new BufferedReader(new InputStreamReader(mActivity
					.getAssets().open(name)));
			out = new StringWriter();

			while (true) {
				String line = in.readLine();
				if (line == null)
					break;
				out.write(line);
			}
			return out.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs after a successful read too; the return value has already been computed by
			// then, so closing does not affect it.
			IOUtils.release(in, out);
		}
		return "";
	}

	/**
	 * Each stream is closed in its own try block, so a failure closing the reader still lets the
	 * writer be closed.
	 */
	public static void release(Closeable readClose, Closeable writeClose) {
		if (readClose != null) {
			try {
				readClose.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (writeClose != null) {
			try {
				writeClose.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static Portal getPortal(BaseActivity mActivity){
		String json = getStringFromAsset(mActivity,"portal.json");
		Gson gson = new Gson();
		// Gson returns null for an empty string, so a failed asset read comes back here as a null
		// Portal rather than an exception.
		return gson.fromJson(json,Portal.class);
	}
	public static Gifts getGiftList(BaseActivity mActivity){
		String json = getStringFromAsset(mActivity,"gift.json");
		Gson gson = new Gson();
		return gson.fromJson(json,Gifts.class);
	}
	public static ShopLogs getShopLogs(BaseActivity mActivity){
		String json = getStringFromAsset(mActivity,"shoplog.json");
		Gson gson = new Gson();
		return gson.fromJson(json,ShopLogs.class);
	}
	public static Commodity getCommodity(BaseActivity mActivity){
		String json = getStringFromAsset(mActivity,"shopDetail.json");
		Gson gson = new Gson();
		return gson.fromJson(json,Commodity.class);
	}
	public static Jokes getJokes(BaseActivity mActivity) {
		String json = getStringFromAsset(mActivity,"jokes.json");
		Gson gson = new Gson();
		return gson.fromJson(json,Jokes.class);
	}

	public static Arounds getArounds(BaseActivity mActivity) {
		String json = getStringFromAsset(mActivity,"arounds.json");
		Gson gson = new Gson();
		return gson.fromJson(json,Arounds.class);
	}

	public static Recommonds getRecommonds(BaseActivity mActivity) {
		String json = getStringFromAsset(mActivity,"recommonds.json");
		Gson gson = new Gson();
		return gson.fromJson(json,Recommonds.class);
	}

	public static Comment getComments(BaseActivity mActivity) {
		String json = getStringFromAsset(mActivity,"comments.json");
		Gson gson = new Gson();
		return gson.fromJson(json,Comment.class);
	}

	public static Warns getWarns(BaseActivity mActivity) {
		String json = getStringFromAsset(mActivity,"warn.json");
		Gson gson = new Gson();
		return gson.fromJson(json,Warns.class);
	}

	public static Teams getTeams(BaseActivity mActivity) {
		String json = getStringFromAsset(mActivity,"teams.json");
		Gson gson = new Gson();
		return gson.fromJson(json,Teams.class);
	}
}
