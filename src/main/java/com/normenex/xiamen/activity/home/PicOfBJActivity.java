/*
 * Shows a full-screen picture strip that can be swiped sideways, with a row of indicator dots; the
 * image paths come from mobile_glance_main in orderid order. onCreate builds one dot per path in
 * ll_viewgroup. It then gives the same imgList to an adapter that reports an effectively endless
 * count and maps every position back onto the list with modulo, so swiping never reaches an end.
 * The selection listener uses the same modulo to move the highlighted dot. The view fields are
 * read in onCreate without being assigned there, so findViewById() must have run before onCreate's
 * body.
 */
package com.normenex.xiamen.activity.home;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normenex.xiamen.R;
import com.normenex.xiamen.db.DatabaseProvider;
import com.normenex.xiamen.tools.ImageUtil;
import com.normenex.xiamen.weight.MyGallery;

import java.util.ArrayList;

public class PicOfBJActivity extends BaseActivity {

	private ImageView iv_back;
	private TextView tv_title;
	private MyGallery gallery;
	private MyGalleryAdapter adapter;
	/**
	 * Indicator dots, one per entry of imgList and in the same order; dot i is highlighted when
	 * the gallery position modulo the list size equals i.
	 */
	private ImageView[] imageViews;
	private ImageView imageView;
	private LinearLayout viewgroup;
	private ArrayList<String> imgList;
	private AssetManager assetManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		assetManager = getResources().getAssets();
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		tv_title.setText(title);
		String sql = "select linkinfo from mobile_glance_main order by orderid asc";
		imgList = DatabaseProvider.getPicOfBJData(sql);
		// imgList must have at least one entry, because every position lookup below divides by its
		// size.
		imageViews = new ImageView[imgList.size()];
		// Empties the dot row first so its children line up one-to-one with imageViews.
		viewgroup.removeAllViews();
		for (int i = 0; i < imgList.size(); i++) {
			imageView = new ImageView(mContext);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(8, 0, 8, 0);
			imageView.setLayoutParams(lp);
			imageView.setPadding(5, 0, 5, 0);
			imageViews[i] = imageView;
			// Dot 0 starts highlighted because the initial selection set below maps to index 0.
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.gray_select);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.gray_normal);
			}
			viewgroup.addView(imageViews[i]);
		}
		adapter = new MyGalleryAdapter();
		gallery.setAdapter(adapter);
		// Starts far from position 0 so the user can also swipe backwards; 100 times the size is a
		// multiple of it, so with 5 images the start is 500, and 500 % 5 = 0 selects the first
		// image.
		gallery.setSelection(100 * imgList.size());
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.picofbj);
	}

	@Override
	protected void findViewById() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		gallery = (MyGallery) findViewById(R.id.gallery_picofbj);
		viewgroup = (LinearLayout) findViewById(R.id.ll_viewgroup);
	}

	@Override
	protected void setListener() {
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.tran_back_in,R.anim.tran_back_out);
			}
		});
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				int length = imageViews.length;
				// Folds the large gallery position back onto a dot, e.g. position 503 with 5
				// images gives index 3.
				int index = position % imgList.size();
				// Highlights the dot at index and resets every other dot to the normal drawable.
				for (int i = 0; i < length; i++) {
					imageViews[index].setBackgroundResource(R.drawable.gray_select);
					if (index != i) {
						imageViews[i].setBackgroundResource(R.drawable.gray_normal);
					}
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		imgList = null;
		assetManager = null;
		imageViews = null;
		System.gc();
	}

	class MyGalleryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Integer.MAX_VALUE keeps the gallery from running out of positions; the real item is
			// always position modulo the list size, as in getItem and getView.
			return Integer.MAX_VALUE;
		}

		@Override
		public Object getItem(int position) {
			int index = position % imgList.size();
			return imgList.get(index);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is ignored, so every call creates a new view and decodes its bitmap from
			// assets again.
			ImageView imageView = new ImageView(PicOfBJActivity.this);
			int index = position % imgList.size();
			String imgurl = "images/glance/";
			// Drops the first nine characters of the stored linkinfo and looks up the remainder
			// under images/glance/; a value shorter than nine characters throws
			// StringIndexOutOfBoundsException.
			String imgname = imgList.get(index).substring(9);
			Bitmap bitmap = ImageUtil.getImageFromAssetsFile(imgurl + imgname,
					assetManager);
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			} else {
				// Shows the launcher icon whenever the asset helper returns null.
				imageView.setImageResource(R.drawable.ic_launcher);
			}

			DisplayMetrics dm = getApplicationContext().getResources()
					.getDisplayMetrics();
			int width = dm.widthPixels;
			// Each page is as wide as the screen and fills the gallery's height; FIT_XY stretches
			// the bitmap to that box without keeping its aspect ratio.
			imageView.setLayoutParams(new Gallery.LayoutParams(width,
					ViewGroup.LayoutParams.MATCH_PARENT));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			return imageView;
		}
	}
}
