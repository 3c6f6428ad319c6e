// Stand-in for appcompat-v7's android.support.v7.app.ActionBar: the members the app calls, acting on
// the framework action bar that AppCompatActivity.setSupportActionBar installed.
package android.support.v7.app;

public class ActionBar {
    private final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    public void show() {
        bar.show();
    }

    public void hide() {
        bar.hide();
    }
}
