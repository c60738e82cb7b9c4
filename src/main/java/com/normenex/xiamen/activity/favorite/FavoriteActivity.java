/*
 * Shows the user's saved favorites as one list that can be filtered by category, opened, or
 * deleted with a long press. Favorites are read from DatabaseProvider into five per-category
 * lists, and allList joins them in the order scenic, hotel, food, shopping, relax. The list the
 * adapter shows is `list`, which each radio choice refills from one of those lists. After every
 * change, a message to `handler` either creates the adapter on first use or calls
 * notifyDataSetChanged. Deletions update the in-memory lists first and the database after.
 */
package com.normenex.xiamen.activity.favorite;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.normenex.xiamen.R;
import com.normenex.xiamen.activity.home.BaseActivity;
import com.normenex.xiamen.activity.home.FoodDetailActivity;
import com.normenex.xiamen.activity.home.HotelDetailActivity;
import com.normenex.xiamen.activity.home.RelaxDetailActivity;
import com.normenex.xiamen.activity.home.ScenicDetailActivity;
import com.normenex.xiamen.activity.home.ShoppingDetailActivity;
import com.normenex.xiamen.bean.FavoriteBean;
import com.normenex.xiamen.db.DatabaseProvider;
import com.normenex.xiamen.event.EventValue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public class FavoriteActivity extends BaseActivity implements View.OnClickListener {

	/** listview适配器 */
	private FavoriteAdapter adapter;

	/** 所有的收藏集合 */
	private ArrayList<FavoriteBean> allList = new ArrayList<FavoriteBean>();
	/** 景点收藏集合 */
	private ArrayList<FavoriteBean> scenicList = new ArrayList<FavoriteBean>();
	/** 酒店收藏集合 */
	private ArrayList<FavoriteBean> hotelList = new ArrayList<FavoriteBean>();
	/** 美食收藏集合 */
	private ArrayList<FavoriteBean> foodList = new ArrayList<FavoriteBean>();
	/** 购物收藏集合 */
	private ArrayList<FavoriteBean> shoppingList = new ArrayList<FavoriteBean>();
	/** 娱乐收藏集合 */
	private ArrayList<FavoriteBean> relaxList = new ArrayList<FavoriteBean>();
	/** 当前的集合 */
	private ArrayList<FavoriteBean> list = new ArrayList<FavoriteBean>();

	/**
	 * The latest result of provider.getFavoriteData(), keyed by the type strings "scenic",
	 * "hotel", "food", "shopping" and "relax". It is read again in both onCreate and onResume.
	 */
	private HashMap<String, ArrayList<FavoriteBean>> map;

	/**
	 * Created lazily wherever it is first needed (onCreate, onResume or the delete dialog), so
	 * each of those paths checks for null before using it.
	 */
	private DatabaseProvider provider;

	/** 标题 */
	private TextView tv_title;
	/** 头部-返回 */
	private ImageView iv_back;
	/** 分组 */
	private RadioGroup rgGroup;
	/** 无内容控件 */
	private LinearLayout ll_nothing;
	/** 收藏列表 */
	private ListView lv;

	@Override
	protected void findViewById() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		rgGroup = (RadioGroup) findViewById(R.id.rg_favorite);
		ll_nothing = (LinearLayout) findViewById(R.id.ll_favorite_nothing);
		lv = (ListView) findViewById(R.id.lv_favorite);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.favorite);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// These views are used straight after super.onCreate, so they must already be bound by the
		// time it returns.
		tv_title.setText(getString(R.string.collect));
		iv_back.setVisibility(View.GONE);
		rgGroup.check(R.id.rb_favorite_all);

		if (provider == null) {
			provider = new DatabaseProvider(this);
		}
		// Each of the five keys must map to a non-null list, because the addAll calls below would
		// throw on a missing category.
		map = provider.getFavoriteData();
		scenicList = map.get("scenic");
		hotelList = map.get("hotel");
		foodList = map.get("food");
		shoppingList = map.get("shopping");
		relaxList = map.get("relax");

		allList.clear();
		allList.addAll(scenicList);
		allList.addAll(hotelList);
		allList.addAll(foodList);
		allList.addAll(shoppingList);
		allList.addAll(relaxList);

		// With no favorites, no update message is posted here and the adapter is not created yet.
		// The onResume call that Android always makes after onCreate reloads the data and posts
		// the message anyway.
		if (allList.size() > 0) {
			list.addAll(allList);
			handler.sendEmptyMessage(EventValue.EVENT_UPDATEDATA_SHOW);
		} else {
			ll_nothing.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void setListener() {
		// Every branch follows the same three steps: copy the chosen source list into `list`, show
		// or hide the empty view, and ask the handler to refresh. For example, choosing hotel with
		// 0 saved hotels shows ll_nothing over an empty list. INVISIBLE, unlike GONE, keeps the
		// empty view's layout space.
		rgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_favorite_all:
					list.clear();
					list.addAll(allList);
					if (list == null || list.size() == 0) {
						ll_nothing.setVisibility(View.VISIBLE);
					} else {
						ll_nothing.setVisibility(View.INVISIBLE);
					}
					handler.sendEmptyMessage(EventValue.EVENT_UPDATEDATA_SHOW);
					break;
				case R.id.rb_favorite_scenic:
					list.clear();
					list.addAll(scenicList);
					if (list == null || list.size() == 0) {
						ll_nothing.setVisibility(View.VISIBLE);
					} else {
						ll_nothing.setVisibility(View.INVISIBLE);
					}
					handler.sendEmptyMessage(EventValue.EVENT_UPDATEDATA_SHOW);
					break;
				case R.id.rb_favorite_hotel:
					list.clear();
					list.addAll(hotelList);
					if (list == null || list.size() == 0) {
						ll_nothing.setVisibility(View.VISIBLE);
					} else {
						ll_nothing.setVisibility(View.INVISIBLE);
					}
					handler.sendEmptyMessage(EventValue.EVENT_UPDATEDATA_SHOW);
					break;
				case R.id.rb_favorite_food:
					list.clear();
					list.addAll(foodList);
					if (list == null || list.size() == 0) {
						ll_nothing.setVisibility(View.VISIBLE);
					} else {
						ll_nothing.setVisibility(View.INVISIBLE);
					}
					handler.sendEmptyMessage(EventValue.EVENT_UPDATEDATA_SHOW);
					break;
				case R.id.rb_favorite_shopping:
					list.clear();
					list.addAll(shoppingList);
					if (list == null || list.size() == 0) {
						ll_nothing.setVisibility(View.VISIBLE);
					} else {
						ll_nothing.setVisibility(View.INVISIBLE);
					}
					handler.sendEmptyMessage(EventValue.EVENT_UPDATEDATA_SHOW);
					break;
				case R.id.rb_favorite_relax:
					list.clear();
					list.addAll(relaxList);
					if (list == null || list.size() == 0) {
						ll_nothing.setVisibility(View.VISIBLE);
					} else {
						ll_nothing.setVisibility(View.INVISIBLE);
					}
					handler.sendEmptyMessage(EventValue.EVENT_UPDATEDATA_SHOW);
					break;
				}
				rgGroup.check(checkedId);
			}
		});

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// `position` indexes `list`, the same list the adapter draws, so the clicked row
				// and the bean always match.
				FavoriteBean bean = list.get(position);
				String type = bean.getType();
				String guidesid = bean.getGuidesid();

				// Each type string chooses its detail activity, and all five receive the id under
				// the same "lifeid" extra key.
				Intent i = null;
				if ("scenic".equals(type)) {
					i = new Intent(FavoriteActivity.this, ScenicDetailActivity.class);
					i.putExtra("lifeid", guidesid);
				} else if ("hotel".equals(type)) {
					i = new Intent(FavoriteActivity.this, HotelDetailActivity.class);
					i.putExtra("lifeid", guidesid);
				} else if ("food".equals(type)) {
					i = new Intent(FavoriteActivity.this, FoodDetailActivity.class);
					i.putExtra("lifeid", guidesid);
				} else if ("shopping".equals(type)) {
					i = new Intent(FavoriteActivity.this, ShoppingDetailActivity.class);
					i.putExtra("lifeid", guidesid);
				} else if ("relax".equals(type)) {
					i = new Intent(FavoriteActivity.this, RelaxDetailActivity.class);
					i.putExtra("lifeid", guidesid);
				}
				startActivity(i);

				// The transition is set on the parent activity rather than on this one, so the
				// code relies on this activity being hosted inside a parent.
				FavoriteActivity.this.getParent().overridePendingTransition(R.anim.tran_start_in,
						R.anim.tran_start_out);
			}
		});

		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				new AlertDialog.Builder(FavoriteActivity.this).setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// `position` is read when the user confirms, not when the long press
						// happened, so it still indexes `list` as it stands then.
						FavoriteBean bean = list.get(position);
						String type = bean.getType();
						// The bean removed here is the same object that sits in `list`, allList
						// and its category list, because addAll copies references. One remove per
						// list is therefore enough to drop it everywhere in memory.
						if ("scenic".equals(type)) {
							scenicList.remove(bean);
						} else if ("hotel".equals(type)) {
							hotelList.remove(bean);
						} else if ("food".equals(type)) {
							foodList.remove(bean);
						} else if ("shopping".equals(type)) {
							shoppingList.remove(bean);
						} else if ("relax".equals(type)) {
							relaxList.remove(bean);
						}
						allList.remove(bean);
						list.remove(bean);
						if (list.size() == 0) {
							ll_nothing.setVisibility(View.VISIBLE);
						}
						handler.sendEmptyMessage(EventValue.EVENT_UPDATEDATA_SHOW);

						// 数据库的收藏删除
						if (provider == null) {
							provider = new DatabaseProvider(FavoriteActivity.this);
						}
						// The database row is removed by the pair (guidesid, type), so the same
						// guidesid can be saved once under each type.
						provider.deleteFavoriteData(bean.getGuidesid(), bean.getType());
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).setTitle("提示：").setMessage("您确定要删除该收藏吗？").create().show();
				// Returning true consumes the long press, so the row's click does not also fire and
				// open the detail screen behind the dialog.
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Data is reloaded on every resume, which brings in favorites added or removed on detail
		// screens. The radio selection is kept.
		if (provider == null) {
			provider = new DatabaseProvider(this);
		}
		map = provider.getFavoriteData();
		// This empties the list objects fetched earlier before the fields are pointed at the
		// freshly fetched ones. Any other holder of the old objects sees them emptied.
		scenicList.clear();
		hotelList.clear();
		foodList.clear();
		shoppingList.clear();
		relaxList.clear();

		scenicList = map.get("scenic");
		hotelList = map.get("hotel");
		foodList = map.get("food");
		shoppingList = map.get("shopping");
		relaxList = map.get("relax");

		allList.clear();
		allList.addAll(scenicList);
		allList.addAll(hotelList);
		allList.addAll(foodList);
		allList.addAll(shoppingList);
		allList.addAll(relaxList);

		// 判断当前是哪一个收藏集合,并更新
		if (list == null) {
			list = new ArrayList<FavoriteBean>();
		}
		// If no button is checked, the id is -1 and the default branch shows all favorites.
		int curSelectId = rgGroup.getCheckedRadioButtonId();
		switch (curSelectId) {
		case R.id.rb_favorite_all:
			list.clear();
			list.addAll(allList);
			break;
		case R.id.rb_favorite_scenic:
			list.clear();
			list.addAll(scenicList);
			break;
		case R.id.rb_favorite_hotel:
			list.clear();
			list.addAll(hotelList);
			break;
		case R.id.rb_favorite_food:
			list.clear();
			list.addAll(foodList);
			break;
		case R.id.rb_favorite_shopping:
			list.clear();
			list.addAll(shoppingList);
			break;
		case R.id.rb_favorite_relax:
			list.clear();
			list.addAll(relaxList);
			break;
		default:
			list.clear();
			list.addAll(allList);
			break;
		}

		if (list.size() == 0) {
			ll_nothing.setVisibility(View.VISIBLE);
		} else {
			ll_nothing.setVisibility(View.INVISIBLE);
		}
		handler.sendEmptyMessage(EventValue.EVENT_UPDATEDATA_SHOW);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	/**
	 * The Handler is created with the activity, so it is bound to the main thread's looper.
	 * Refreshes run on the UI thread after the current callback returns. The adapter is made once
	 * and then only told that `list` has changed, because it reads `list` directly.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case EventValue.EVENT_UPDATEDATA_SHOW:
				if (adapter == null) {
					adapter = new FavoriteAdapter();
					lv.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The lists are dropped once the activity is gone. Any handler message still pending after
		// this would find `list` null in the adapter.
		map = null;
		list = null;
		allList = null;
		scenicList = null;
		hotelList = null;
		foodList = null;
		shoppingList = null;
		relaxList = null;
		System.gc();
	}

	/** 收藏列表适配器 */
	class FavoriteAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The adapter holds no data of its own: each call reads the activity's current `list`.
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id, so ids do not persist after filtering or
			// deletion.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			FavoriteBean bean = list.get(position);
			ViewHolder holder;
			// Row views are recycled. Each new row is inflated once and its child views are cached
			// in a ViewHolder stored as the view's tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(FavoriteActivity.this, R.layout.favorite_item, null);
				holder.iv_type = (ImageView) convertView.findViewById(R.id.iv_favorite_item_type);
				holder.iv_score = (ImageView) convertView.findViewById(R.id.iv_favorite_item_score);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_favorite_item_name);
				holder.tv_address = (TextView) convertView.findViewById(R.id.tv_favorite_item_address);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			String address = bean.getAddress();
			String name = bean.getName();
			String score = bean.getScore();
			String type = bean.getType();
			// The score string is rounded half-up to a whole star count: "3.5" gives 4 and "2.4"
			// gives 2. A null or non-numeric score throws here.
			int starNum = new BigDecimal(score).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
			
			holder.tv_name.setText(name);
			holder.tv_address.setText(address);
			// Only the five known types set an icon. For any other type, a recycled row keeps the
			// icon from its previous item.
			if ("scenic".equals(type)) {
				holder.iv_type.setBackgroundResource(R.drawable.favorite_scenic);
			} else if ("hotel".equals(type)) {
				holder.iv_type.setBackgroundResource(R.drawable.favorite_hotel);
			} else if ("food".equals(type)) {
				holder.iv_type.setBackgroundResource(R.drawable.favorite_food);
			} else if ("shopping".equals(type)) {
				holder.iv_type.setBackgroundResource(R.drawable.favorite_shopping);
			} else if ("relax".equals(type)) {
				holder.iv_type.setBackgroundResource(R.drawable.favorite_relax);
			}

			// Only counts from 0 to 5 have a star image. Any other value leaves a recycled row
			// showing its previous star image.
			switch (starNum) {
			case 0:
				holder.iv_score.setImageResource(R.drawable.star_0);
				break;
			case 1:
				holder.iv_score.setImageResource(R.drawable.star_1);
				break;
			case 2:
				holder.iv_score.setImageResource(R.drawable.star_2);
				break;
			case 3:
				holder.iv_score.setImageResource(R.drawable.star_3);
				break;
			case 4:
				holder.iv_score.setImageResource(R.drawable.star_4);
				break;
			case 5:
				holder.iv_score.setImageResource(R.drawable.star_5);
				break;
			}
			return convertView;
		}
	}

	/** 收藏列表条目布局 */
	class ViewHolder {
		ImageView iv_score;// 星级
		ImageView iv_type;// 类型
		TextView tv_name;// 名字
		TextView tv_address;// 地址
	}
}
