/*
 * Polls the main looper with homeRows as the condition until the home list shows at least one row,
 * then walks the visible view tree depth-first with collectTexts and draws the decor view into a
 * bitmap. Everything runs only after MainActivity's full setup, so the root already has a laid-out
 * size to size the bitmap by. The finally block stops the server even when the wait times out or
 * the file write throws.
 */
package com.zenratix.football;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenratix.football.server.StandInServer;
import com.zenratix.football.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: runs the stand-in server and MainActivity under Robolectric, waits until the home tab
 * has loaded, prints the texts on the screen and writes the window's picture to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartMain {

	@Test
	public void start() throws Exception {
		StandInServer server = TestServer.start();
		try {
			final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			final View root = activity.getWindow().getDecorView();
			// Setup alone is not enough: the list is filled by background loading, so texts and
			// picture taken earlier would show an empty screen.
			Idle.until("the home list", () -> homeRows(activity) > 0);
			StringBuilder texts = new StringBuilder();
			collectTexts(root, texts);
			System.out.println("== Texts on the screen ==\n" + texts);
			// The bitmap takes the decor view's laid-out size; a zero width or height would make
			// createBitmap throw.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream("target/start.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("== Picture: target/start.png ==");
		} finally {
			server.stop();
		}
	}

	/** Rows of the home tab's activity list, its header left aside. */
	static int homeRows(Activity activity) {
		// Before the page has built its list this lookup finds nothing, or a view of another type,
		// and both count as zero rows so polling goes on.
		View view = activity.findViewById(R.id.job_list);
		if (!(view instanceof PullToRefreshListView)) {
			return 0;
		}
		ListView list = ((PullToRefreshListView) view).getRefreshableView();
		// For example, an adapter count of 5 with one header and no footer gives 4 rows.
		return list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static void collectTexts(View view, StringBuilder out) {
		// A hidden view ends the walk for its whole subtree, so texts of hidden tabs never print.
		if (!view.isShown()) {
			return;
		}
		// Empty texts are skipped so the printout has no blank lines.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectTexts(group.getChildAt(i), out);
			}
		}
	}
}
