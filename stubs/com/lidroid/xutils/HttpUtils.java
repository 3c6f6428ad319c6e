// Stand-in for xUtils 2's com.lidroid.xutils.HttpUtils: send(POST, ...) posts the params through loopj's
// AsyncHttpClient (multipart when a file is added) and reports to the RequestCallBack on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class HttpUtils {
    private static final AsyncHttpClient client = new AsyncHttpClient();

    /** Only POST is offered; the callback's T is the response body as a String. */
    public <T> void send(HttpRequest.HttpMethod method, String url, RequestParams params,
            final RequestCallBack<T> callBack) {
        // The method is ignored and nothing is returned, unlike xUtils, which sends with the given
        // method and returns an HttpHandler.
        final Exception missing = params.missingFile();
        if (missing != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callBack.onFailure(new HttpException(missing), missing.getMessage());
                }
            });
            return;
        }
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                callBack.onStart();
            }

            @Override
            public void onProgress(int written, int total) {
                callBack.onLoading(total, written, true);
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(int statusCode, String content) {
                callBack.onSuccess(new ResponseInfo<T>(statusCode, (T) content));
            }

            @Override
            public void onFailure(Throwable error, String content) {
                String msg = content != null ? content
                        : error.getMessage() != null ? error.getMessage() : error.toString();
                callBack.onFailure(new HttpException(error), msg);
            }
        };
        // loopj 1.4.4 gives a multipart body a length 2 bytes short for each file (the line break
        // after the file goes uncounted), which cuts off the end of a body with three files; the
        // body is written out first and sent with its true length.
        try {
            HttpEntity entity = params.loopjParams().getEntity(handler);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            entity.writeTo(body);
            client.post(null, url, new ByteArrayEntity(body.toByteArray()), entity.getContentType().getValue(), handler);
        } catch (IOException e) {
            handler.onFailure(e, e.toString());
        }
    }
}
