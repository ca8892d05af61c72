/*
 * Dialog fragment that shows every image in the device's external MediaStore as a grid of cells,
 * each a third of the screen width. It lets the user mark up to maxCount of them and hands back
 * the chosen file paths through PhotoSelectListener. onActivityCreated slides the view up and
 * queries the image paths into listImage, with a matching false flag in isSelect at the same
 * index. MyAdapter reads both lists to draw each cell. A tap flips a flag, adjusts count and adds
 * or removes the path in selectPath. Either button slides the view back down and dismisses it when
 * the animation ends.
 */
package com.dalmenix.sunsun.utils;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.application.App;
import com.dalmenix.sunsun.custome.SelectImageView;
import com.dalmenix.sunsun.support.BaseDialogFragment;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;

public class PhotoSelectFragment extends BaseDialogFragment implements View.OnClickListener {

    private GridView gridview;
    private Button ok;
    /**
     * Number of currently marked images, raised and lowered by the item click listener together
     * with selectPath.
     */
    int count;
    Button cancel;
    List<String> selectPath = new ArrayList<String>();
    /**
     * Index-aligned with listImage, one flag per image; it is created in onActivityCreated, so the
     * adapter can only run after that.
     */
    ArrayList<Boolean> isSelect;
    private PhotoSelectListener listener;
    /**
     * Left at 0 by the no-arg constructor, and then every attempt to mark an image hits the limit,
     * since count 0 already equals maxCount.
     */
    int maxCount;
    private boolean okNotReported = true;

    public interface PhotoSelectListener {
        void onPhotoSelectFinish(List<String> selectedPaths);
    }


    /**
     * Leaves listener null and maxCount 0, so no image can be marked and nothing is reported.
     */
    public PhotoSelectFragment() {

    }

    public PhotoSelectFragment(PhotoSelectListener listener, int maxCount) {
        this.listener = listener;
        this.maxCount = maxCount;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_photo_select, null);
    }

    /**
     * Looks up the platform's status_bar_height dimen by name and returns 0 when getIdentifier
     * finds no such resource.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts the view one screen height below its place and animates it to 0 in 300 ms; e.g. a
        // 1920 px display with a 60 px status bar gives a start offset of 1860.
        int h = getActivity().getWindowManager().getDefaultDisplay().getHeight() - getStatusBarHeight();
        ObjectAnimator.ofFloat(getView(), "translationY", h, 0).setDuration(300).start();
        final ArrayList<String> listImage = new ArrayList<String>();
        isSelect = new ArrayList<Boolean>();
        ok.setOnClickListener(this);
        cancel.setOnClickListener(this);
        //查询sdcard中的图片
        String[] projection = {MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.DATA};
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        // Both lists get one entry per row, so each position in the grid maps to the same index in
        // listImage and isSelect.
        while (cursor.moveToNext()) {
            int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            listImage.add(cursor.getString(dataColumn));
            isSelect.add(false);
        }
        cursor.close();
        gridview.setAdapter(new MyAdapter(listImage));
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                boolean select = !isSelect.get(position);
                // Marking a new image when count already equals maxCount is refused: the flag
                // stays false and only the limit toast appears.
                if (select && count==maxCount) {
                    if(count>0){
                        ok.setTextColor(getResources().getColor(R.color.white));
                        ok.setEnabled(true);
                    }
                    Toast.makeText(getContext(), "最多可选" + maxCount + "张", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // E.g. with maxCount 3 and count 2, tapping an unmarked cell sets its flag and
                    // raises count to 3, and the label becomes 确定（3）; the next new tap is refused.
                    isSelect.set(position, select);
                    ((SelectImageView) view).setSelectViewSelected(select);
                    if (select) {
                        count++;
                        selectPath.add(listImage.get(position));
                    } else {
                        count--;
                        if(count<0){
                            ok.setTextColor(getResources().getColor(R.color.gray));
                            ok.setEnabled(false);
                        }
                        // Removal is by value, so it drops the first path equal to this cell's
                        // path.
                        selectPath.remove(listImage.get(position));
                    }
                }
                ok.setText("确定（" + count + "）");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Same offset as the opening slide, run in reverse from 0 down to h.
        int h = getActivity().getWindowManager().getDefaultDisplay().getHeight() - getStatusBarHeight();
        ObjectAnimator anim = ObjectAnimator.ofFloat(getView(), "translationY", 0, h).setDuration(300);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // dismiss waits for the slide-out to finish.
                dismiss();
            }

        });
        anim.start();
        // The switch runs right after start(), so the listener is called while the view is still
        // sliding out, before dismiss.
        switch (v.getId()) {
            case R.id.ok:
                // okNotReported lets ok report at most once, even if it is tapped again during the
                // slide-out. With nothing selected, ok reports nothing, while cancel reports an
                // empty list on every tap.
                if (okNotReported) {
                    okNotReported = false;
                    if (listener != null && selectPath.size() > 0) {
                        listener.onPhotoSelectFinish(selectPath);
                    }
                }
                break;
            case R.id.cancel:
                if (listener != null) {
                    listener.onPhotoSelectFinish(new ArrayList<String>());
                }
                break;
        }
    }

    class MyAdapter extends BaseAdapter {

        /**
         * Cell side is (screen width minus four divider widths) / 3, computed once when the
         * adapter is made; e.g. (1080 − 4 × 2) / 3 ≈ 357.3, which is cast to 357 px.
         */
        float width = (getActivity().getWindowManager().getDefaultDisplay().getWidth() - getResources().getDimension(R.dimen.divider_width) * 4) / 3;
        ArrayList<String> listImage;

        public MyAdapter(ArrayList<String> listImage) {
            this.listImage = listImage;
        }

        @Override
        public int getCount() {
            return listImage.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SelectImageView selectImageView;
            // A new square cell is built only when the grid has no recycled view to pass in;
            // recycled cells keep their size.
            if (convertView == null) {
                convertView = new SelectImageView(App.ctx);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams((int) width, (int) width);
                convertView.setLayoutParams(params);
            }
            selectImageView = (SelectImageView) convertView;
            XImageLoader.load("file://" + listImage.get(position), selectImageView.iv);
            // The flag is reapplied from isSelect on every bind, so a recycled cell does not keep
            // the marked state of its previous position.
            selectImageView.setSelectViewSelected(isSelect.get(position));
            return selectImageView;
        }
    }
}
