/*
 * Lets a user compose a forum post with a title, text mixed with emoticon images and up to six
 * photos, then publish it or keep it as a local draft. On creation it restores the first stored
 * draft for the user id read from preferences, refilling the fields and rebuilding one thumbnail
 * view per saved path. Photos arrive from the camera through onActivityResult and saveImage, or
 * from the picker through PhotoSelect, and each path keeps the imgPath list and the imgContainer
 * views in step. Leaving with input present opens showDialog, which rewrites or deletes the draft.
 * onPublicBBsClick validates the post, uploads every photo and calls sendToServer once all the
 * URLs are back.
 */
package com.dalmenix.sunsun.luntan;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.beans.TieZiCaoGaoBean;
import com.dalmenix.sunsun.controller.LoginController;
import com.dalmenix.sunsun.custome.FaceInputView;
import com.dalmenix.sunsun.db.DBManager;
import com.dalmenix.sunsun.dialog.WaitDialog;
import com.dalmenix.sunsun.network.HttpRequest;
import com.dalmenix.sunsun.support.BaseActivity;
import com.dalmenix.sunsun.uesrinfo.TieZiQuanXianManager;
import com.dalmenix.sunsun.utils.CameraPopupWindow;
import com.dalmenix.sunsun.utils.DebugLog;
import com.dalmenix.sunsun.utils.ImageCompress;
import com.dalmenix.sunsun.utils.PhotoSelectFragment;
import com.dalmenix.sunsun.utils.SPUtils;
import com.dalmenix.sunsun.utils.Spanned2String;
import com.dalmenix.sunsun.utils.XImageLoader;
import com.dalmenix.sunsun.volley.ImageCompressAndUpload;
import com.dalmenix.sunsun.volley.MyJsonRequest;
import com.dalmenix.sunsun.volley.String2Spanned;
import com.dalmenix.sunsun.volley.XErrorListener;
import com.dalmenix.sunsun.volley.XRequestListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class FaBiaoTieZiActivity extends BaseActivity {
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 110;
    EditText title;
    EditText content;
    ViewGroup faceInputContainer;
    /**
     * Holds one thumbnail per photo plus one trailing child that is not a photo; thumbnails are
     * always inserted before that child, so the photo count is getChildCount() - 1 throughout this
     * class.
     */
    ViewGroup imgContainer;
    ImageView img;

    protected CameraPopupWindow mCameraPopupWindow;
    /**
     * Set when the camera is launched and read back in onActivityResult, so they must keep their
     * values while the camera activity runs.
     */
    private String picture_name;
    private String fileName;
    private int photoNum=0;
    /**
     * Server URLs returned by the photo uploads, cleared at the start of each publish attempt and
     * joined into the attachments parameter.
     */
    ArrayList<String> uploadedUrl = new ArrayList<>();
    String inputContent = "";
    /**
     * User id from preferences; it is the key under which DBManager stores and deletes this user's
     * draft.
     */
    protected String uid="";
    WaitDialog wait;
    DBManager dbManager;
    /**
     * One failure toast built up front and reused, so several failed uploads show the same toast
     * instance.
     */
    Toast toast;
    /**
     * Shows how many photos are chosen and how many of the six slots remain.
     */
    TextView shenhyu;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_luntan_fatie);
        dbManager = new DBManager(this);
        // Concatenating with "" turns whatever SPUtils returns into a String, with "" when no id
        // is stored.
        uid=""+SPUtils.get(this, null , "user_ID", "");
        // Only the first draft in the result is restored.
        ArrayList<TieZiCaoGaoBean> drafts = dbManager.queryNote(uid+"");
        if(drafts!=null && drafts.size()>0){
            if(drafts.get(0).getTitle()!=null)
                Toast.makeText(this,drafts.get(0).getTitle(), Toast.LENGTH_SHORT).show();
            title.setText(drafts.get(0).getTitle());
            if(drafts.get(0).getContent()!=null)
                content.setText(String2Spanned.parsed(drafts.get(0).getContent()));
            if(drafts.get(0).getImg()!=null&&!drafts.get(0).getImg().equals("")){
                // Paths are stored comma-joined, in the form written by the save button in
                // showDialog.
                String[] paths = drafts.get(0).getImg().split(",");
                if(paths!=null&&!paths.equals("["+"]"))
                for(int i = 0 ;i<paths.length;i++){
                    imgPath.add(paths[i]);
                    View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_fabiao_tiezi_image_select, null);
                    v.setLayoutParams(new ViewGroup.LayoutParams((int) getResources().getDimension(R.dimen.tizie_imageview_width), ViewGroup.LayoutParams.MATCH_PARENT));
                    XImageLoader.load("file://"+paths[i],(ImageView)v.findViewById(R.id.img));
                    // The tag carries the file path; the delete handler removes that same string
                    // from imgPath and onPublicBBsClick reads it to pick the file to upload.
                    v.setTag(paths[i]);
                    v.setTag(R.id.chat,i);
                    // Inserting at getChildCount() - 1 keeps the trailing non-photo child last.
                    imgContainer.addView(v, imgContainer.getChildCount() - 1);
                    v.findViewById(R.id.del).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            imgPath.remove((String) v.getTag());
                            imgContainer.removeView(v);

                            // Example: three thumbnails plus the trailing child give
                            // getChildCount() 4, so the text reads selected 3 with 6 - 4 + 1 = 3
                            // remaining.
                            shenhyu.setText("已选" + (imgContainer.getChildCount() - 1) + "张，还剩" + (6-imgContainer.getChildCount()+1) + "张可选");
                        }
                    });
                    shenhyu.setText("已选" + (imgContainer.getChildCount() - 1) + "张，还剩" + (6-imgContainer.getChildCount()+1) + "张可选");
                }
            }
        }


        toast = Toast.makeText(getApplicationContext(), "图片上传失败", Toast.LENGTH_LONG);
        setStatusBarColor(R.color.top_blue);
        initView();

    }

    private void initView(){

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getChildCount() <= 1 means no photo thumbnails, so with blank title and content
                // there is nothing to save and the screen just closes.
                if (title.getText().toString().trim().equals("") && content.getText().toString().trim().equals("") && imgContainer.getChildCount() <= 1) {
                    finish();
                } else {
                    showDialog();
                }
            }
        });
        findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sending is handed to LoginController with this activity.
                LoginController.onBBSPublishMessageClick(FaBiaoTieZiActivity.this, null);
            }
        });
        findViewById(R.id.emoj).setOnClickListener(new View.OnClickListener() {
            // Created lazily on the first tap and kept in the listener, so later taps only toggle
            // its visibility.
            private FaceInputView faceInputView;

            @Override
            public void onClick(View v) {
                // The button's selected state is the toggle that decides whether the emoticon
                // panel is shown or hidden.
                v.setSelected(!v.isSelected());
                if (faceInputView == null) {
                    faceInputView = new FaceInputView(getApplicationContext());
                    faceInputContainer.addView(faceInputView);
                    faceInputView.setOnClickListener(new FaceInputListener());
                }
                if (v.isSelected()) {
                    InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                    // The soft keyboard is hidden so it is not shown together with the emoticon
                    // panel.
                    inputMethodManager.hideSoftInputFromWindow(content.getWindowToken(), 0);

                    faceInputView.setVisibility(View.VISIBLE);
                } else {
                    faceInputView.setVisibility(View.GONE);
                }
            }
        });
        findViewById(R.id.img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new popup is built on each tap and kept in mCameraPopupWindow because the
                // camera and picker result paths dismiss it.
                mCameraPopupWindow = new CameraPopupWindow(FaBiaoTieZiActivity.this, cameraPopupListener);
                mCameraPopupWindow.showAtLocation(findViewById(R.id.add), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCameraPopupWindow = new CameraPopupWindow(FaBiaoTieZiActivity.this, cameraPopupListener);
                mCameraPopupWindow.showAtLocation(findViewById(R.id.add), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key runs the same empty-input test as the back button and leaves onKeyDown
        // false; other keys fall through to the superclass.
        boolean onKeyDown = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                if (title.getText().toString().trim().equals("") && content.getText().toString().trim().equals("") && imgContainer.getChildCount() <= 1) {
                    finish();
                } else {
                    showDialog();
                }
            }
            break;
            default:
                onKeyDown = super.onKeyDown(keyCode, event);
                break;
        }

        return onKeyDown;
    }

    private void showDialog() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        // The dialog is shown before its window content is replaced, so the window exists when
        // setContentView and findViewById run on it.
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_save);
        ((TextView) window.findViewById(R.id.title)).setText("提示");
        ((TextView) window.findViewById(R.id.message)).setText("是否保存编辑内容");
        Button btn_save = (Button) window.findViewById(R.id.save);
        Button btn_noSave = (Button) window.findViewById(R.id.noSave);
        Button btn_cancel = (Button) window.findViewById(R.id.cancel);

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String save_title = title.getText().toString().trim();
                // Joins paths with commas and drops the trailing comma; for example /a.jpg and
                // /b.jpg become "/a.jpg,/b.jpg", and no photos give "".
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < imgPath.size(); i++) {
                    builder.append(imgPath.get(i) + ",");
                }
                String joinedPaths ="";
                if(builder.length() > 0){
                    joinedPaths = builder.toString().substring(0, builder.length()-1);
                }
                // Deleting before adding leaves at most one freshly written draft for this user.
                dbManager.delete(uid);
                long id = dbManager.addNote(uid, save_title, Spanned2String.parse(content.getText()), joinedPaths);
                // An id of zero or below from addNote is treated as a failed save.
                if(id<=0){
                    Toast.makeText(FaBiaoTieZiActivity.this, "保存草稿失败", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(FaBiaoTieZiActivity.this, "保存草稿成功" , Toast.LENGTH_SHORT).show();
                }
                finish();
            }
        });
        btn_noSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing not to save also discards the draft already stored for this user.
                dbManager.delete(uid);
                finish();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Receives the paths chosen in PhotoSelectFragment and adds a thumbnail for each one.
     */
    class PhotoSelect implements PhotoSelectFragment.PhotoSelectListener {

        @Override
        public void onPhotoSelectFinish(List<String> paths) {
            for (String path : paths) {
                // index starts at -1, so the first picked photo is tagged 0; the tag under
                // R.id.tabs is only printed by the delete handler.
                index ++;
                imgPath.add(path);
                View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_fabiao_tiezi_image_select, null);
                v.setLayoutParams(new ViewGroup.LayoutParams((int) getResources().getDimension(R.dimen.tizie_imageview_width), ViewGroup.LayoutParams.MATCH_PARENT));
                Bitmap bit = BitmapFactory.decodeFile(path);
                int degree = ImageCompress.readPictureDegree(path);
                if (degree > 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(degree);
                    bit = Bitmap.createBitmap(bit, 0, 0, bit.getWidth(), bit.getHeight(), matrix, true);
                }
                XImageLoader.load("file://"+path,(ImageView) v.findViewById(R.id.img));
                v.setTag(path);
                v.setTag(R.id.tabs,index);

                imgContainer.addView(v, imgContainer.getChildCount() - 1);
                // Dismissed inside the loop, so an empty path list leaves the popup open.
                mCameraPopupWindow.dismiss();
                v.findViewById(R.id.del).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        System.out.println(view.getTag(R.id.tabs)+"索引下表、");
                        imgPath.remove((String) v.getTag());
                        imgContainer.removeView(v);
                        shenhyu.setText("已选" + (imgContainer.getChildCount() - 1) + "张，还剩" + (6-imgContainer.getChildCount()+1) + "张可选");
                    }
                });
                shenhyu.setText("已选"+(imgContainer.getChildCount()-1)+"张，还剩"+(6-imgContainer.getChildCount()+1)+"张可选");
            }

        }
    }

    /**
     * Emoticons are inserted as img tags whose source is a drawable resource id in decimal; it is
     * parsed back and sized to its intrinsic bounds, and a source that is not an integer makes
     * parseInt throw.
     */
    Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            int id = Integer.parseInt(source);

            Drawable d = getResources().getDrawable(id);
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            return d;
        }
    };

    /**
     * Html.fromHtml turns each img tag into a single placeholder character carrying an image span,
     * so deleting one character before the cursor removes a whole emoticon.
     */
    private class FaceInputListener implements FaceInputView.OnFaceClickListener {
        @Override
        public void selectedFace(FaceInputView.Face face) {
            int id = face.faceId;
            if (id == R.drawable.ic_face_delete_normal) {
                int index = content.getSelectionStart();
                // With the cursor at the start there is nothing before it to delete.
                if (index == 0) {
                    return;
                }
                Editable editable = content.getText();
                editable.delete(index - 1, index);
            } else {
                // The emoticon is appended at the end of the text, not at the cursor.
                content.append(Html.fromHtml("<img src='" + id + "'/>", imageGetter, null));
            }
        }
    }

    /**
     * Local file paths of the chosen photos, in the order added; these strings match the thumbnail
     * tags and are what a draft saves.
     */
    public ArrayList<String> imgPath = new ArrayList<String>();
    int index = -1;
    int index2 = -1;
    private View.OnClickListener cameraPopupListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.open_camera: {

                    // More than six children means six photos plus the trailing child; for example
                    // six photos give 7 and the camera is refused.
                    if(imgContainer.getChildCount()>6){
                        Toast.makeText(FaBiaoTieZiActivity.this, "最多上传6张照片", Toast.LENGTH_SHORT).show();
                    }else{
                        // The name is built from the time to the second, so two captures within
                        // one second share a file; saveImage deletes an existing file before
                        // writing.
                        picture_name = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                        File dir = new File("/sdcard/Image/");
                        dir.mkdirs();
                        fileName = "/sdcard/Image/" + picture_name;
                        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(fileName)));
                        // Request code 1 is the value onActivityResult checks for a camera result.
                        startActivityForResult(intent, 1);
                    }


                }
                break;
                case R.id.pick_image: {
                    // The picker limit is the slots left; for example two photos give
                    // getChildCount() 3 and a limit of 6 - 3 + 1 = 4.
                    new PhotoSelectFragment(new PhotoSelect(), 6 - imgContainer.getChildCount() + 1).show(getSupportFragmentManager(), null);
                }
                break;
                default:
                    break;
            }
        }
    };

    public void onPublicBBsClick() {
        // Permission is checked against the forum id passed in the launching intent as fid.
        if(!TieZiQuanXianManager.canPublishMessage(getIntent().getStringExtra("fid"))){
           Toast.makeText(getApplicationContext(), "无权发帖", Toast.LENGTH_LONG).show();
            return;
        }
        if (title.getText().toString().trim().length() == 0) {
            Toast.makeText(getApplicationContext(), "请输入标题", Toast.LENGTH_LONG).show();
            return;
        }

        if (content.getText().toString().trim().length() == 0) {
            Toast.makeText(getApplicationContext(), "请输入内容", Toast.LENGTH_LONG).show();
            return;
        }
        // Cleared so a retry after a failed upload does not mix in URLs from the earlier attempt.
        uploadedUrl.clear();
        // A single child is only the trailing non-photo view, so the post goes out without
        // uploads.
        if (imgContainer.getChildCount() == 1) {//没有添加图片
            sendToServer();

        } else {
            //先上传图片
            if (wait == null) {
                wait = new WaitDialog();
            }
            wait.show(getSupportFragmentManager(), null);
            Toast.makeText(this,(String)imgContainer.getChildAt(0).getTag(), Toast.LENGTH_SHORT).show();
            for (int i = 0; i < imgContainer.getChildCount() - 1; i++) {

                // One upload is started per thumbnail path, in child order; the URLs are added to
                // uploadedUrl in the order the success callbacks run.
                ImageCompressAndUpload.getInstance().execute((String) imgContainer.getChildAt(i).getTag(), new ImageCompressAndUpload.OnUploadlistener() {
                    @Override
                    public void OnSuccess(String resultData) {
                        uploadedUrl.add(resultData);
                        DebugLog.v("bytag", resultData);
                        // The post is sent only when the number of URLs equals the number of
                        // photos; with three photos the third success triggers sendToServer.
                        if (uploadedUrl.size() == imgContainer.getChildCount() - 1) {
                            if (wait != null) {
                                wait.dismiss();
                            }
                            sendToServer();

                        }
                    }

                    @Override
                    public void OnError(String resultData) {
                        // On any upload error the wait dialog is closed and the shared failure
                        // toast is shown.
                        if (wait != null) {
                            wait.dismiss();
                        }
                        toast.show();
                    }
                });
            }
        }
    }

    private void sendToServer() {
        MyJsonRequest.Builder<String> builder = new MyJsonRequest.Builder<String>();
        // The forum id, author name and author id come from the intent and preferences, and the
        // content is converted from its styled form to a string by Spanned2String.
        builder.apiVer("100").typeKey("BY_ForumThread_add")
                .param("fid", getIntent().getStringExtra("fid"))
                .param("typeid", "0")
                .param("author", (String) SPUtils.get(getApplicationContext(), null, "nickname", ""))
                .param("author_id", (String) SPUtils.get(getApplicationContext(), null, "user_ID", ""))
                .param("subject", title.getText().toString())
                .param("message", Spanned2String.parse(content.getText()));

        // URLs are joined with commas, for example "u1,u2"; with no photos the attachments
        // parameter is left out.
        if (uploadedUrl.size() > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(uploadedUrl.get(0));
            for (int i = 1; i < uploadedUrl.size(); i++) {
                sb.append("," + uploadedUrl.get(i));
            }
            builder.param("attachments", sb.toString());
        }
        builder.requestListener(new XRequestListener<String>() {
            @Override
            public void onResponse(String response) {
                // After a successful post the stored draft is deleted, a refresh broadcast goes
                // out and the screen closes.
                dbManager.delete(""+SPUtils.get(FaBiaoTieZiActivity.this, null, "user_ID", ""));
                Toast.makeText(FaBiaoTieZiActivity.this,response, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent("refresh");
                sendBroadcast(intent);
                finish();
            }
        }).errorListener(new XErrorListener() {
            @Override
            public void onErrorResponse(Exception error, int errno, String message) {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }
        });
        HttpRequest.getDefaultRequestQueue().add(builder.build());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the camera capture started from the popup.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // The camera wrote the photo to fileName; it is decoded, turned by the degree
                // ImageCompress.readPictureDegree reports, then written back over the same file.
                Bitmap bit = BitmapFactory.decodeFile(fileName);
                int degree = ImageCompress.readPictureDegree(fileName);
                if (degree > 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(degree);
                    bit = Bitmap.createBitmap(bit, 0, 0, bit.getWidth(), bit.getHeight(), matrix, true);
                }
                saveImage(bit, new File(fileName));
            } else {
                Toast.makeText(this, "拍照取消", Toast.LENGTH_SHORT).show();
            }
            // The popup is dismissed whether the capture succeeded or was cancelled.
            mCameraPopupWindow.dismiss();

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void saveImage(final Bitmap data, final File fileName) {
        // Nothing is written or added unless external storage is mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (fileName.exists()) {
                fileName.delete();
            }
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(fileName);

                // JPEG quality 100 rewrites the file with the rotated pixels, so later reads of
                // the file show it upright.
                data.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (out != null) {
                        out.flush();
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // ImageCompress.compress gives the path that becomes the view tag and the imgPath
            // entry, so that path, not fileName, is the one later uploaded and saved.
            String newFileName = ImageCompress.compress(fileName.getAbsolutePath());
            try {
                final View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_fabiao_tiezi_image_select, null);
                v.setLayoutParams(new ViewGroup.LayoutParams((int) getResources().getDimension(R.dimen.tizie_imageview_width), ViewGroup.LayoutParams.MATCH_PARENT));
                v.setTag(newFileName);
                imgPath.add(newFileName);
                v.findViewById(R.id.del).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        imgPath.remove((String) v.getTag());
                        imgContainer.removeView(v);
                        shenhyu.setText("已选" + (imgContainer.getChildCount() - 1) + "张，还剩" + (6-imgContainer.getChildCount()+1) + "张可选");
                    }
                });
                // This count is taken before addView; with two photos getChildCount() is 3, so it
                // reads selected 3 with 3 remaining, matching the state once this thumbnail is
                // added.
                shenhyu.setText("已选" + imgContainer.getChildCount() + "张，还剩" + (6-imgContainer.getChildCount()) + "张可选");
                ((ImageView) v.findViewById(R.id.img)).setImageBitmap(data);
                // Added before the trailing child, like every other thumbnail.
                imgContainer.addView(v, imgContainer.getChildCount() - 1);
            } catch (Exception e) {

            }
        }
    }
}
