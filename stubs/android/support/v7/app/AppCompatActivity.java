// Stand-in for appcompat-v7's android.support.v7.app.AppCompatActivity (appcompat is not served here).
// It sits on support-v4 r7's FragmentActivity and hands the toolbar on to the framework's action bar.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends FragmentActivity {

    /** Makes the toolbar this window's action bar (the framework's setActionBar). */
    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /** The action bar set up by setSupportActionBar, or null when the window has none. */
    public ActionBar getSupportActionBar() {
        android.app.ActionBar bar = getActionBar();
        return bar == null ? null : new ActionBar(bar);
    }
}
