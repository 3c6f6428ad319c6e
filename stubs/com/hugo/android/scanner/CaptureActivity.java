// Stand-in for the scanner module's com.hugo.android.scanner.CaptureActivity (a camera QR scanner, a
// local library module that is not here): no camera, so it finishes at once with RESULT_OK.
package com.hugo.android.scanner;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK);
        finish();
    }
}
