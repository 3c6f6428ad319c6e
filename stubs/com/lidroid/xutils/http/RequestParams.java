// Stand-in for xUtils 2's com.lidroid.xutils.http.RequestParams: form fields and files, kept as loopj
// RequestParams (a file makes the body multipart).
package com.lidroid.xutils.http;

import java.io.File;
import java.io.FileNotFoundException;

public class RequestParams {
    private final com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
    private FileNotFoundException missingFile;

    public void addBodyParameter(String name, String value) {
        params.put(name, value);
    }

    public void addBodyParameter(String name, File file) {
        try {
            params.put(name, file);
        } catch (FileNotFoundException e) {
            missingFile = e;
        }
    }

    public com.loopj.android.http.RequestParams loopjParams() {
        return params;
    }

    /** A file added that could not be found; the request then fails with it. */
    public FileNotFoundException missingFile() {
        return missingFile;
    }
}
