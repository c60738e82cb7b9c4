/*
 * Static helpers with no shared state. They cover reading a stream to a string or a file, SD card
 * checks, the great-circle distance between two coordinates, scaling sizes to the screen width,
 * rounding bitmap corners, turning plain text into HTML paragraphs, and device identifiers and
 * time-based names. Both stream helpers close the streams they are given.
 */
package com.normenex.xiamen.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 公共工具方法
 */
public class Utils {

	/**
	 * getDistance multiplies by this radius, so its result is in metres.
	 */
	private static final double EARTH_RADIUS = 6378137;// 地球半径，单位米

	/**
	 * 读取整个输入流为字符串，读完后关闭流
	 */
	public static String InputStreamTOString(InputStream in, String charset) throws IOException {
		// All bytes are collected first and decoded once, so a multi-byte character split across
		// two 4096-byte reads still decodes correctly.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		try {
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			// The caller's stream is closed even when a read throws.
			in.close();
		}
		// An unknown charset name throws UnsupportedEncodingException, which is an IOException.
		return new String(out.toByteArray(), charset);
	}

	/**
	 * 将输入流写到 dir/name，目录不存在时创建
	 */
	public static void copyFile(String dir, String name, InputStream is) throws IOException {
		// mkdirs does nothing if the directory already exists. An existing file at dir/name is
		// truncated and overwritten.
		new File(dir).mkdirs();
		FileOutputStream fos = new FileOutputStream(new File(dir, name));
		byte[] buffer = new byte[8192];
		int len;
		try {
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
		} finally {
			// Both the output file and the caller's input stream are closed here.
			fos.close();
			is.close();
		}
	}

	/**
	 * SD卡是否已挂载
	 */
	public static boolean isAliveSD() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * SD卡剩余空间是否不小于 mb 兆
	 */
	public static boolean isAvaiableSpace(int mb) {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Casting to long before multiplying avoids int overflow. For example, 1048576 blocks of
		// 4096 bytes is 4 GiB, and mb equal to 2048 already reaches 2^31 bytes.
		long free = (long) stat.getAvailableBlocks() * stat.getBlockSize();
		return free >= (long) mb * 1024 * 1024;
	}

	/**
	 * 数据库文件是否已在SD卡上
	 */
	public static boolean isDataExist() {
		// This checks only that a file exists at StringValue.SQLFILE_PATH.
		return new File(StringValue.SQLFILE_PATH).exists();
	}

	/**
	 * 两个经纬度之间的球面距离，单位米（取整）
	 */
	public static double getDistance(double lng1, double lat1, double lng2, double lat2) {
		// Longitude comes before latitude in the arguments. This is the haversine formula: a and b
		// are the latitude and longitude differences in radians, and s is the central angle. For
		// example, points 0.01 degrees of latitude apart give s ≈ 0.000174533, times the radius ≈
		// 1113 m.
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lng1) - Math.toRadians(lng2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		// Math.round returns a long, which is widened to double, so the result is always whole
		// metres.
		return Math.round(s * EARTH_RADIUS);
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds positive values to the nearest integer. For example, 3
		// dp at density 1.5 gives 4.5 + 0.5, which becomes 5.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 按 480 像素宽的屏幕换算宽度
	 */
	public static int getScreenPicWidth(Context context, int w) {
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		// Multiplying before dividing keeps integer precision. For example, w = 240 on a
		// 720-pixel-wide screen gives 240 * 720 / 480 = 360.
		return w * screenWidth / 480;
	}

	/**
	 * 按 baseW 像素宽的屏幕换算高度 h
	 */
	public static int getScreenPicHeight(Context context, int baseW, int h) {
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		// baseW must not be 0. For example, h = 100 with baseW = 320 on a 1080-pixel screen gives
		// 108000 / 320 = 337, with the .5 truncated.
		return h * screenWidth / baseW;
	}

	/**
	 * 圆角图片
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		// A rounded rectangle is drawn as a mask, then the source is drawn with SRC_IN so that
		// only pixels inside the mask survive and the corners stay transparent. Only the mask
		// paint's alpha matters, and pixels is used as the corner radius in both x and y.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * 纯文本转为简单的 html，每行一段，首行缩进
	 */
	public static String text2Html(String text) {
		// A null text gives an empty string instead of throwing.
		if (text == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		// & is escaped first so that the &lt; and &gt; added next are not escaped again. CRLF, LF
		// and CR each count as one line break.
		String[] lines = text.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").split("\r\n|\n|\r");
		for (String line : lines) {
			// Blank and whitespace-only lines are dropped, so runs of empty lines make no empty
			// paragraphs.
			if (line.trim().length() == 0) {
				continue;
			}
			sb.append("<p style='text-indent:2em;font-size:16px;line-height:150%;color:#333;margin:10px 8px;'>")
					.append(line.trim()).append("</p>");
		}
		return sb.toString();
	}

	/**
	 * 无线网卡 mac 地址
	 */
	public static String getMAC(Context context) {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		return wifi.getConnectionInfo().getMacAddress();
	}

	/**
	 * 设备ID（ANDROID_ID）
	 */
	public static String getUID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * 以时间生成名字，如 20130512143022
	 */
	public static String createName(long time) {
		// Uses the default time zone, so two names made within the same second are equal.
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(time));
	}
}
