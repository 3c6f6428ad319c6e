// Stand-in for the photo module's com.photo.CropImageActivity (a local library module that is not here).
// It writes a centre-square copy of the picture at extra "path" into the cache dir and finishes with
// RESULT_OK and the copy's "path"; a picture it cannot read or write finishes with RESULT_CANCELED.
package com.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("path");
        String cropped = path == null ? null : cropCentreSquare(path);
        if (cropped != null) {
            Intent data = new Intent();
            data.putExtra("path", cropped);
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private String cropCentreSquare(String path) {
        Bitmap picture = BitmapFactory.decodeFile(path);
        if (picture == null) {
            return null;
        }
        int side = Math.min(picture.getWidth(), picture.getHeight());
        Bitmap square = Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2,
                (picture.getHeight() - side) / 2, side, side);
        File out = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(out);
            if (!square.compress(Bitmap.CompressFormat.JPEG, 90, os)) {
                return null;
            }
            return out.getAbsolutePath();
        } catch (IOException e) {
            return null;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
