/*
 * Lazily created singleton that compresses a local image and posts it as a multipart form to the
 * server's upload endpoint, using a pool of four threads. Each execute call queues one task. The
 * task compresses the file, sends it along with the stored user id, and parses the JSON reply into
 * AvatarBeans. It reports the outcome through a main-looper Handler, so the listener's OnSuccess
 * or OnError runs on the UI thread. Success passes the id returned in the reply. An HTTP error, a
 * nonzero code or an exception all end in OnError with one fixed message, and the detail goes only
 * to the debug log.
 */
package com.dalmenix.sunsun.volley;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.dalmenix.sunsun.application.App;
import com.dalmenix.sunsun.beans.AvatarBeans;
import com.dalmenix.sunsun.constants.NetPublicConstant;
import com.dalmenix.sunsun.utils.DebugLog;
import com.dalmenix.sunsun.utils.ImageCompress;
import com.dalmenix.sunsun.utils.SPUtils;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class ImageCompressAndUpload {

    private static ImageCompressAndUpload upload;
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
    /**
     * At most four uploads run at once; further calls wait in the pool's queue.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(4);

    private ImageCompressAndUpload() {

    }

    /**
     * Synchronized so that concurrent first calls share one instance.
     */
    public synchronized static ImageCompressAndUpload getInstance() {
        if (upload == null) {
            upload = new ImageCompressAndUpload();
        }
        return upload;
    }


    public interface OnUploadlistener {

        void OnSuccess(String url);

        void OnError(String errorInfo);
    }

    public void execute(final String path, final OnUploadlistener uploadListener) {

        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // Created per task and bound to the main looper. what 0 carries the returned id in
                // the bundle under "result", and what 1 carries error detail in obj for logging.
                final Handler handler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case 0:
                                String resultData = msg.getData().getString("result");
                                DebugLog.v("imageUpload","-->Success\n","localPath:",path,"\nurl:",resultData);
                                uploadListener.OnSuccess(resultData);
                                break;
                            case 1:
                                String errorInfo = "上传失败";
                                DebugLog.v("imageUpload","-->Error\n","localPath:",path,"\n",msg.obj);
                                uploadListener.OnError(errorInfo);
                                break;
                        }
                    }
                };
                try {
                    // The upload sends the file at the path returned by ImageCompress.compress,
                    // not the file at the original path.
                    File file = new File(ImageCompress.compress(path));

                    // A fresh client for each upload, with timeouts of 10 s to connect, 15 s to
                    // read and 30 s to write.
                    OkHttpClient client = new OkHttpClient();
                    client.setConnectTimeout(10, TimeUnit.SECONDS);
                    client.setReadTimeout(15, TimeUnit.SECONDS);
                    client.setWriteTimeout(30, TimeUnit.SECONDS);
                    // The uid part is read from SPUtils key "user_ID" with "" as default, so an
                    // empty uid is sent when none is stored; the image part is always labelled
                    // image/png.
                    RequestBody requestBody = new MultipartBuilder().type(MultipartBuilder.FORM)
                            .addFormDataPart("uid", (String) SPUtils.get(App.ctx, null, "user_ID", ""))
                            .addFormDataPart("type", "bbs")
                            .addFormDataPart("image", file.getName(), RequestBody.create(MEDIA_TYPE_PNG, file))
                            .build();
                    Request request = new Request.Builder()
                            .url(NetPublicConstant.URL + "/File/upload?access_token=ACCESS_TOKEN")
                            .post(requestBody)
                            .build();
                    Response response = client.newCall(request).execute();
                    // Any non-2xx status goes straight to the error path without reading the body.
                    if (!response.isSuccessful()) {
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        msg.obj = "请求失败";
                        handler.sendMessage(msg);
                    } else {
                        String result = response.body().string();
                        DebugLog.v("bytag",result);
                        Gson gson = new Gson();
                        AvatarBeans avatarBeans = gson.fromJson(result, AvatarBeans.class);
                        // Only code 0 counts as success; the id in the reply's data becomes the
                        // value passed to OnSuccess.
                        if (avatarBeans.getCode() == 0) {
                            Message msg = new Message();
                            msg.what = 0;
                            Bundle bundle = new Bundle();
                            bundle.putString("result", avatarBeans.getData().getId());
                            msg.setData(bundle);
                            handler.sendMessage(msg);
                        } else {
                            Message msg = handler.obtainMessage();
                            msg.what = 1;
                            msg.obj = "code！=0 " +result;
                            handler.sendMessage(msg);
                        }
                    }

                } catch (Exception e) {
                    // Catches failures from compression, network I/O and JSON parsing alike, and
                    // turns each into the same error message.
                    e.printStackTrace();
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    msg.obj = "exception " + e.getMessage();
                    handler.sendMessage(msg);
                }

            }
        });
    }


}
