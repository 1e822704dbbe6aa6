/*
 * Draws a view into a bitmap and saves it as a JPEG named after mImageName in a QRcode_image
 * folder under the package name on external storage. It then adds the file to MediaStore and asks
 * the media scanner to index it. A toast reports success or failure.
 */
package com.game.sdk.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.game.sdk.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SaveImageViewLocal {
	private Activity mContext;
	private String mImageName;
	public SaveImageViewLocal(Activity mContext,String imageName) {
		this.mContext = mContext;
		this.mImageName = imageName;
	}
	
	/**
	 * 保存图片
	 * @param v
	 */
	public void SaveImageView(View v) {
		
		if(v!=null) {
			// Uses the view's current size; a view not yet laid out has width or height 0, and
			// createBitmap throws on that.
			Bitmap screenShoot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(screenShoot);
			v.draw(canvas);
			
			storeInSD(screenShoot);
		}
	}
	
	private void storeInSD(Bitmap bigImg) {
		String path = File.separator+mContext.getPackageName()+File.separator+"QRcode_image";
		File directory = null;
		FileOutputStream fileOutputStream = null;
		String filename =mImageName+".jpg";
		if(getSDPath()==null) {//未识别到sdcard
			Toast.makeText(mContext, mContext.getString(R.string.no_memory_card_string), Toast.LENGTH_SHORT).show();
			return;
		}else {
			directory = new File(getSDPath() + path);
			if(!directory.exists()){
				directory.mkdirs();
			}
		}
		
		// The same name is reused each time, so an earlier image with this name is deleted and
		// replaced.
		File file = new File(directory, mImageName+".jpg");
		
		try {
			if(file.exists()){
				file.delete(); 
			}
			file.createNewFile();
			fileOutputStream = new FileOutputStream(file);
			// Writes JPEG at quality 50.
			bigImg.compress(Bitmap.CompressFormat.JPEG, 50, fileOutputStream);
			fileOutputStream.flush();
			fileOutputStream.close();
			Toast.makeText(mContext, "The picture has been saved to the local album", Toast.LENGTH_SHORT).show();
			
			try {
				// insertImage adds its own gallery entry from the file's contents, separate from
				// the file written above.
				MediaStore.Images.Media.insertImage(mContext.getContentResolver(),
						file.getAbsolutePath(), filename, mImageName);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.parse("file://"+ file)));
		} catch (FileNotFoundException e) {
			Toast.makeText(mContext, mContext.getString(R.string.pic_save_failed_string), Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		} catch (IOException e) {
			Toast.makeText(mContext, mContext.getString(R.string.pic_save_failed_string), Toast.LENGTH_SHORT).show();
			e.printStackTrace();
			try {
				// Closes the stream when writing failed after it was opened.
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}
	
	private String getSDPath() { 
		return Environment.getExternalStorageDirectory().toString();
	}
}
