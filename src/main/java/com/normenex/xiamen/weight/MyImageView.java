/*
 * ImageView that shows a picture from a local file. The whole file is read into a byte array and
 * decoded into a Bitmap, which is set only when decoding succeeds. A missing, empty or undecodable
 * file therefore leaves the current image unchanged. Both static helpers also work on their own.
 */
package com.normenex.xiamen.weight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class MyImageView extends ImageView {
	
	private Context mContext;

	public MyImageView(Context context) {
		super(context);
		mContext = context;
	}
	
	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public void loadNativeImage (String imgPath) {
		byte[] bytes = getDataFromFile(imgPath);
		Bitmap bitmap = bytesToBitmap(bytes);
		if (bitmap != null) {
			setImageBitmap(bitmap);
		}
	}	
	public void loadNetworkImage (String imgUrl, String imgPath) {
		
	}
	
	/**
	 * 从本地文件中读取byte[]，读取失败或文件为空时返回null
	 */
	public static byte[] getDataFromFile(String fileLocation) {
		byte[] data = null;
		File file = new File(fileLocation);
		try (FileInputStream fileIps = new FileInputStream(file)) {
			int length;
			  length = (int)file.length();
			  // A zero-length file skips the read and leaves data null.
			  if (fileIps != null && length != 0) {
				  byte[] buffer = new byte[length];
				  fileIps.read(buffer);
				  data = buffer;
			  }
		} catch (FileNotFoundException e) {

		} catch (IOException e) {
			e.printStackTrace();
		}
		return data;
	}
	/**
	 * 将二进制数组转换为bitmap到内存中
	 * @param bitmapBytes Bitmap二进制数组
	 */
	public static Bitmap bytesToBitmap(byte[] bitmapBytes) {
		Bitmap bitmap = null;
		if (bitmapBytes != null && bitmapBytes.length != 0) {
			try {
				bitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length);
			} catch (OutOfMemoryError e) {
				// On out of memory the error is logged and null is returned instead of being
				// thrown.
				System.gc();
				e.printStackTrace();
			}
		}
		return bitmap;
	}
}
