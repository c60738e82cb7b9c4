package com.normenex.xiamen.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 内存管理类，用于存放 bitmap
 * 
 * 
 */
public class ImageCache {

	//内存缓冲对象池
	public static HashMap<String, SoftReference<Bitmap>> imgPool = null;
	
	static{
	
		// Shared by every caller and not synchronized, so access from several threads needs
		// outside locking.
		imgPool = new HashMap<String, SoftReference<Bitmap>>();
	}
	
	/**
	 * 检查某个 URL 地址是否在内存缓冲对象池中;
	 * @param url 图像地址URL;
	 * @return true 表示存在，false 表示没有;
	 */
	public static boolean contain(String url){
		
		// True only means the key exists; the bitmap behind it may already be cleared.
		return imgPool.containsKey(url);
	}
	
	/**
	 * 将 URL 地址对应的 bitmap 添加到已存在映射中;
	 * @param url 超链接地址;
	 * @param bitmap 存储着URL地址对应的 bitmap 对象;
	 */
	public static void putBitmap(String url,SoftReference<Bitmap> bitmap){
		
		imgPool.put(url, bitmap);
	}

	/**
	 * 获取 URL 地址对应的 bitmap;
	 * @param url 超链接地址;
	 */
	public static SoftReference<Bitmap> getBitmap(String url){
		return imgPool.get(url);
	}
	
	/**
	 * 移除 URL 地址对应的 bitmap
	 * @param url 图像地址;
	 */
	public static SoftReference<Bitmap> removeBitmap(String url){

		return imgPool.remove(url);
	}
	/**
	 * 从本地获取一个图片信息，失败时返回 null
	 */
	public static byte[] getDataFromFile(String fileLocation) {
		
		byte[] data = null;
		File file = new File(fileLocation);
		int length;
		try (FileInputStream fileIps = new FileInputStream(file)) {
			// A zero-length or missing file leaves data null.
			length = (int) file.length();
			if(fileIps != null && length != 0){
				
				byte[] buffer = new byte[length];
				// A single read may return fewer bytes than the buffer holds.
				fileIps.read(buffer);
				data = buffer;
			}
		} catch (FileNotFoundException e) {
			// 文件不存在时返回 null
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return data;
	}

	 /**  
	 * byte 转换为 Bitmap 
	 * @return 转换的bitmap对象
	 */   
	public static Bitmap bytesToBitmapInSoft(byte[] bitmapBytes) {
		
		Bitmap bitmap = null;
		
		// Null or empty input returns null instead of passing nothing to the decoder.
		if(bitmapBytes == null || bitmapBytes.length == 0){
			
			return bitmap;
		}

		try {
			
			bitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length);
			
		}
		catch (OutOfMemoryError e) {
			
			bitmap = null;
			System.gc();
			e.printStackTrace();
		} 

		return bitmap;
	}
	
	 /**  
	 * byte 转换为 Bitmap 
	 * @return 转换的bitmap对象
	 */   
	public static Bitmap bytesToBitmap(byte[] bitmapBytes) {
		
		Bitmap bitmap = null;
		try {
			// Null input throws NullPointerException here, unlike bytesToBitmapInSoft.
			if (bitmapBytes.length != 0) {
		         
				bitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length);
			}
		}
		catch (OutOfMemoryError e) {
			
			bitmap = null;
			System.gc();
			e.printStackTrace();
		}
		
		return bitmap;
	}
	/**
	 * 缩放Bitmap
	 */
	public static Bitmap resizeImage(Bitmap b,int w,int h) {   
		int width = b.getWidth();   
		int heigh = b.getHeight(); 
		float scaleWidth = ((float) w / width);   
		float scaleHeigh = ((float) h / heigh);
		Matrix matrix = new Matrix();   
		matrix.postScale(scaleWidth, scaleHeigh);  
		return  Bitmap.createBitmap(b,0,0,width,heigh,matrix,true);
	}    

}
