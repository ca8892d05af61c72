/*
 * Shows one image file and, on confirm, replaces that file with a centred square cut of itself.
 * onCreate reads the path once and shows the decoded file. onClick calls clip, and clip decodes
 * the file again from the same path. The file that was shown is therefore the same one that gets
 * overwritten.
 */
package com.dalmenix.sunsun.clipimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.support.BaseActivity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Shows the picked image (extra "path"); 确定 crops it to its centre square, written back over the same
 * file, and answers RESULT_OK, so that the caller uploads that file.
 */
public class ClipActivity extends BaseActivity implements View.OnClickListener {
	private ImageView clipimage;
	private Button clipcancel, clipok;
	private String path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clip);
		setStatusBarColor(R.color.top_blue);
		path = getIntent().getStringExtra("path");
		clipimage.setImageBitmap(BitmapFactory.decodeFile(path));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.clipok) {
			if (clip()) {
				setResult(RESULT_OK);
			} else {
				// A failed clip still finishes, but without setResult, so the caller gets the
				// default RESULT_CANCELED and should not read the file as clipped.
				Toast.makeText(this, "图片无法读取", Toast.LENGTH_SHORT).show();
			}
			finish();
		} else if (v.getId() == R.id.clipcancel) {
			finish();
		}
	}

	private boolean clip() {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			return false;
		}
		// The square's side is the shorter edge. Its offsets centre it on the longer edge: a
		// 400×300 image gives side 300, x offset (400-300)/2 = 50 and y offset 0.
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
		// Opening the FileOutputStream empties the file before the new JPEG is written. The
		// try-with-resources closes the stream on both the success and the exception path.
		try (OutputStream out = new FileOutputStream(path)) {
			// The 90 is the JPEG quality on Android's 0–100 scale. compress returning false is
			// passed straight back as a failed clip.
			return square.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			return false;
		}
	}
}
