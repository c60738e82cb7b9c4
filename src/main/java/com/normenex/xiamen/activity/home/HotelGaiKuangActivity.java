/*
 * Displays a hotel's summary fields from the HotelBean passed in the intent under the key "bean".
 * Each field row is hidden when its value is empty and shown with the value otherwise. The back
 * button finishes the screen with a back transition.
 */
package com.normenex.xiamen.activity.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normenex.xiamen.R;
import com.normenex.xiamen.bean.HotelBean;

public class HotelGaiKuangActivity extends  BaseActivity{
	/**存放信息的bean对象*/
	private HotelBean bean;
	/**标题*/
	private TextView tv_title;
	/**返回*/
	private ImageView iv_back;
	/**地址*/
	private TextView tv_address;
	/**电话*/
	private TextView tv_phone;
	/**价格*/
	private TextView tv_price;
	/**价格类型*/
	private TextView tv_priceroom;
	/**酒店类型*/
	private TextView tv_hoteltype;
	/**地址视图*/
	private LinearLayout ll_address;
	/**电话视图*/
	private LinearLayout ll_phone;
	/**价格视图*/
	private LinearLayout ll_price;
	/**分类视图*/
	private LinearLayout ll_hoteltype;
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.gaikuang_hotel);
	}

	@Override
	protected void findViewById() {
		tv_title=(TextView) findViewById(R.id.tv_title);
		iv_back=(ImageView) findViewById(R.id.iv_back);
		tv_address=(TextView) findViewById(R.id.tv_gaikuang_hotel_address);
		tv_phone=(TextView) findViewById(R.id.tv_gaikuang_hotel_phone);
		tv_price=(TextView) findViewById(R.id.tv_gaikuang_hotel_price);
		tv_priceroom=(TextView) findViewById(R.id.tv_gaikuang_hotel_priceroom);
		tv_hoteltype=(TextView) findViewById(R.id.tv_gaikuang_hotel_hoteltype);
		ll_address=(LinearLayout) findViewById(R.id.ll_hotel_gaikuang_address);
		ll_phone=(LinearLayout) findViewById(R.id.ll_hotel_gaikuang_phone);
		ll_price=(LinearLayout) findViewById(R.id.ll_hotel_gaikuang_price);
		ll_hoteltype=(LinearLayout) findViewById(R.id.ll_hotel_gaikuang_hoteltype);
	}

	@Override
	protected void setListener() {
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.tran_back_in, R.anim.tran_back_out);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast needs the sender to have put a HotelBean under "bean"; if the extra is missing
		// the result is null and the getter calls below throw.
		bean=(HotelBean) getIntent().getSerializableExtra("bean");
		String title=bean.getHotelname();
		String address=bean.getAddress();
		String phone=bean.getTelephone();
		String price=bean.getPrice();
		String priceroom=bean.getPriceroom();
		String hoteltype=bean.getTypename();
		/**放置标题*/
		tv_title.setText(title);
		/**判断地址*/
		if (TextUtils.isEmpty(address)) {
			// GONE removes the row from the layout entirely, so the following rows move up instead
			// of leaving a blank gap.
			ll_address.setVisibility(View.GONE);
		}else{
			ll_address.setVisibility(View.VISIBLE);
			tv_address.setText(address);
		}
		/**判断电话*/
		if (TextUtils.isEmpty(phone)) {
			ll_phone.setVisibility(View.GONE);
		}else{
			ll_phone.setVisibility(View.VISIBLE);
			tv_phone.setText(phone);
		}
		/**判断价格*/
		if (TextUtils.isEmpty(price)) {
			ll_price.setVisibility(View.GONE);
		}else{
			ll_price.setVisibility(View.VISIBLE);
			tv_price.setText(price);
			if ("xiamenggang".equals("xiamen")) {
				tv_price.setText(price+"港币");
			}
			// The room label is only checked inside the price branch. With price "300" and an
			// empty room value, the row shows "300" and the label is hidden. An empty price hides
			// the whole row whatever the room value is.
			if (TextUtils.isEmpty(priceroom)) {
				tv_priceroom.setVisibility(View.GONE);
			}else{
				tv_priceroom.setVisibility(View.VISIBLE);
				tv_priceroom.setText("("+priceroom+")");
			}
		}
		/**判断酒店类型*/
		if (TextUtils.isEmpty(hoteltype)) {
			ll_hoteltype.setVisibility(View.GONE);
		}else{
			ll_hoteltype.setVisibility(View.VISIBLE);
			tv_hoteltype.setText(hoteltype);
		}
	}

}
