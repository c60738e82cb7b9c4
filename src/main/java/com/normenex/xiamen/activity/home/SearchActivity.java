/*
 * A search screen over locally stored places. The keyword typed into the autocomplete box is run
 * through DatabaseProvider when the button is pressed, a suggestion is picked or a history entry
 * is tapped. Each result gets a distance from the application's current coordinates, the list is
 * sorted, and tapping a row opens the detail screen that matches its class type. The Handler
 * messages keep the screen consistent: 0 shows results, 1 shows the history panel, and 2 reloads
 * the saved keys into both the suggestion adapter and the history list. onCreate uses auto_search
 * right after super.onCreate, so the views must already be bound by then.
 */
package com.normenex.xiamen.activity.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normenex.xiamen.R;
import com.normenex.xiamen.bean.SearchDataBean;
import com.normenex.xiamen.db.DatabaseProvider;
import com.normenex.xiamen.manager.NormenexApplication;
import com.normenex.xiamen.tools.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;

public class SearchActivity extends BaseActivity implements OnClickListener {
	private Button bt;
	private AutoCompleteTextView auto_search;
	private ListView dataLv, historyKeyList;
	private ImageView iv_back;
	private DatabaseProvider provider;
	public NormenexApplication app;
	private HistoryKeyAdapter historyAdapter;
	private AutoTextAdapater autoAdapter;
	private LinearLayout ll_history, ll_clearall, ll_nothing;
	private RelativeLayout rl_search_list;
	/**
	 * Latest search results; each search replaces the whole list and hands it to a new
	 * SearchResultAdapter.
	 */
	private ArrayList<SearchDataBean> searchDataList;
	/**
	 * Created during construction with no looper argument, so it posts to the thread that built
	 * the activity; messages run in the order they were sent.
	 */
	private Handler handler = new Handler() {
		// Both adapters built in case 2 receive this same list instance, so suggestions and
		// history rows start from identical keys.
		private ArrayList<String> keyList;

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// 有搜索结果
				dataLv.setVisibility(View.VISIBLE);
				ll_history.setVisibility(View.GONE);
				ll_clearall.setVisibility(View.GONE);
				break;
			case 1:
				// 显示搜索历史
				dataLv.setVisibility(View.GONE);
				ll_nothing.setVisibility(View.GONE);
				ll_history.setVisibility(View.VISIBLE);
				ll_clearall.setVisibility(View.VISIBLE);
				break;
			case 2:
				// Creates the provider lazily in case this message is handled while provider is
				// still unset.
				if (provider == null) {
					provider = new DatabaseProvider(mContext);
				}
				// Fresh adapters are built on every reload instead of updating the old ones, so
				// deletions and clear-all show up simply by replacing the adapters.
				keyList = provider.getSearchHistoryData();
				autoAdapter = new AutoTextAdapater(keyList, mContext);
				auto_search.setAdapter(autoAdapter);
				historyAdapter = new HistoryKeyAdapter(keyList);
				historyKeyList.setAdapter(historyAdapter);
				// The clear-all row is shown only when at least one key exists; an empty history
				// hides it.
				if (keyList.size() == 0) {
					ll_clearall.setVisibility(View.GONE);
				} else {
					ll_clearall.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void setListener() {
		bt.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		ll_clearall.setOnClickListener(this);
		// By the time this runs, the box already holds the chosen suggestion, so getSearchData
		// searches that text. Unlike the button and history paths, this path does not call Save.
		auto_search.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				searchDataList = getSearchData();

				if (searchDataList.size() == 0) {
					ll_nothing.setVisibility(View.VISIBLE);
				} else {
					ll_nothing.setVisibility(View.GONE);
				}
				dataLv.setAdapter(new SearchResultAdapter(searchDataList));
				handler.sendEmptyMessage(0);
				hideSoft();
			}
		});
		auto_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only an empty or blank box reacts here: first the history panel is shown (1),
				// then the keys are reloaded (2). Because messages run in order, the panel is
				// visible before its list is replaced.
				auto_search.setAdapter(autoAdapter);
				String string = auto_search.getText().toString().trim();
				if (TextUtils.isEmpty(string)) {
					handler.sendEmptyMessage(1);
					handler.sendEmptyMessage(2);

				}

			}
		});
		dataLv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row's class type picks the detail activity, and the bean id travels as the
				// "lifeid" extra in every branch.
				SearchDataBean bean = (SearchDataBean) parent.getAdapter()
						.getItem(position);
				Intent i = null;
				String classType = bean.getClassType();
				if ("scenic".equals(classType)) {
					i = new Intent(SearchActivity.this,
							ScenicDetailActivity.class);
					i.putExtra("lifeid", bean.getId());
				} else if ("hotel".equals(classType)) {
					i = new Intent(SearchActivity.this,
							HotelDetailActivity.class);
					i.putExtra("lifeid", bean.getId());
				} else if ("food".equals(classType)) {
					i = new Intent(SearchActivity.this, FoodDetailActivity.class);
					i.putExtra("lifeid", bean.getId());
				} else if ("shopping".equals(classType)) {
					i = new Intent(SearchActivity.this,
							ShoppingDetailActivity.class);
					i.putExtra("lifeid", bean.getId());
				} else if ("relax".equals(classType)) {
					i = new Intent(SearchActivity.this,
							RelaxDetailActivity.class);
					i.putExtra("lifeid", bean.getId());
				}
				startActivity(i);
				overridePendingTransition(R.anim.tran_start_in,
						R.anim.tran_start_out);
			}
		});
		historyKeyList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// setText fires afterTextChanged, but the text is non-empty there, so the history
				// panel is not re-shown. The cursor is then moved to the end of the inserted key.
				String itemKey = (String) parent.getAdapter()
						.getItem(position);
				auto_search.setText(itemKey);
				auto_search.setSelection(itemKey.length());

				searchDataList = getSearchData();

				if (searchDataList.size() == 0) {
					ll_nothing.setVisibility(View.VISIBLE);
				} else {
					ll_nothing.setVisibility(View.GONE);
				}
				dataLv.setAdapter(new SearchResultAdapter(searchDataList));
				handler.sendEmptyMessage(0);
				// Re-saving a key that is already stored deletes it and inserts it again.
				Save();
				hideSoft();
			}
		});
	}

	@Override
	protected void findViewById() {
		bt = (Button) findViewById(R.id.bt);
		auto_search = (AutoCompleteTextView) findViewById(R.id.auto_search);
		dataLv = (ListView) findViewById(R.id.lv_search);
		historyKeyList = (ListView) findViewById(R.id.lv_search_history);
		ll_history = (LinearLayout) findViewById(R.id.ll_historylist);
		ll_clearall = (LinearLayout) findViewById(R.id.ll_search_clearall);
		ll_nothing = (LinearLayout) findViewById(R.id.ll_search_nothing);
		rl_search_list = (RelativeLayout) findViewById(R.id.rl_search_list);
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText("搜索");
		iv_back = (ImageView) findViewById(R.id.iv_back);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.search);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (NormenexApplication) getApplication();

		// Suggestions start after a single typed character.
		auto_search.setThreshold(1);
		provider = new DatabaseProvider(mContext);
		// Initial load of the saved keys into the suggestion box and the history list.
		handler.sendEmptyMessage(2);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			overridePendingTransition(R.anim.tran_back_in,
					R.anim.tran_back_out);
			break;
		case R.id.bt:
			searchDataList = getSearchData();

			if (searchDataList.size() == 0) {
				ll_nothing.setVisibility(View.VISIBLE);
			} else {
				ll_nothing.setVisibility(View.GONE);
			}
			dataLv.setAdapter(new SearchResultAdapter(searchDataList));
			handler.sendEmptyMessage(0);
			Save();
			hideSoft();
			break;
		case R.id.ll_search_clearall:
			// On confirm, every saved key is deleted and message 2 reloads an empty list, which
			// also hides the clear-all row. The negative button only dismisses the dialog.
			new AlertDialog.Builder(this).setTitle(null)
					.setMessage(getString(R.string.clear_allhistory))
					.setNeutralButton(getString(R.string.sure),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									// 清空本地保存所有的搜索记录
									provider.deleteAllSearchData();
									handler.sendEmptyMessage(2);

								}
							}).setNegativeButton(getString(R.string.cancel), null).show();
			break;

		default:
			break;
		}
	}

	/**
	 * 根据关键词返回数据
	 */
	private ArrayList<SearchDataBean> getSearchData() {
		// Uses the raw text, untrimmed, unlike afterTextChanged, which trims before its empty
		// check.
		String searchKey = auto_search.getText().toString();
		ArrayList<SearchDataBean> searchDataList = provider
				.searchData(searchKey);
		for (SearchDataBean bean : searchDataList) {
			// A distance is computed only when both current coordinates are non-zero. For example,
			// curLng 118.1 with curLat 0 gives every bean a distance of 0.
			if (app.curLng != 0 && app.curLat != 0) {
				double s = Utils.getDistance(app.curLng, app.curLat, Double.valueOf(bean.getMap_lng()), Double.valueOf(bean.getMap_lat()));
				bean.setDistance(s);
			}else {
				bean.setDistance(0);
			}
		}
		// The order comes from SearchDataBean's own natural ordering.
		Collections.sort(searchDataList);
		return searchDataList;
	}

	/**
	 * 保存搜索历史
	 */
	private void Save() {
		// Blank input is skipped. A key that already exists is re-inserted only when the delete
		// reports exactly 1 row; any other count leaves it deleted.
		String key = auto_search.getText().toString();
		// Blank text, as the box itself treats it, is not kept.
		if (!TextUtils.isEmpty(key.trim())) {
			if (provider.isExistSearchData(key)) {
				int num = provider.deleteSearchDataWithKey(key);
				if (num == 1) {
					provider.insertSearchKey(key);
				}
			} else {
				provider.insertSearchKey(key);
			}
		}
	}

	/**
	 * Wraps the given list directly and does not copy it; the items the click listener reads are
	 * these same beans.
	 */
	class SearchResultAdapter extends BaseAdapter {
		private ArrayList<SearchDataBean> list;

		public SearchResultAdapter(ArrayList<SearchDataBean> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			SearchDataBean bean = list.get(position);
			// Standard holder reuse: a new row is inflated and tagged once, and recycled rows take
			// their views back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(SearchActivity.this,
						R.layout.search_item, null);
				holder.iv_type = (ImageView) convertView
						.findViewById(R.id.iv_search_item_type);
				holder.iv_score = (ImageView) convertView
						.findViewById(R.id.iv_search_item_score);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_search_item_name);
				holder.tv_address = (TextView) convertView
						.findViewById(R.id.tv_search_item_address);
				holder.tv_distance = (TextView) convertView
						.findViewById(R.id.tv_search_distance);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String address = bean.getAddress();
			String name = bean.getShortname();
			String score = bean.getScore();
			final String type = bean.getClassType();
			double distance = bean.getDistance();
			// The score string is rounded half-up to whole stars, so "3.5" gives 4 and "2.4" gives
			// 2. Values outside 0 to 5 leave iv_score as it was.
			BigDecimal bigDecimal = new BigDecimal(score);
			int starNum = bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP)
					.intValue();
			holder.tv_name.setText(name);
			holder.tv_address.setText(address);
			// Divides by 1000 and appends " Km", so 2500 shows "2.5 Km" and a distance of 0 shows
			// "0.0 Km".
			holder.tv_distance.setText(distance / 1000 + " Km");
			if ("scenic".equals(type)) {
				holder.iv_type.setBackgroundResource(R.drawable.favorite_scenic);
			} else if ("hotel".equals(type)) {
				holder.iv_type.setBackgroundResource(R.drawable.favorite_hotel);
			} else if ("food".equals(type)) {
				holder.iv_type.setBackgroundResource(R.drawable.favorite_food);
			} else if ("shopping".equals(type)) {
				holder.iv_type
						.setBackgroundResource(R.drawable.favorite_shopping);
			} else if ("relax".equals(type)) {
				holder.iv_type.setBackgroundResource(R.drawable.favorite_relax);
			}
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
			default:
				break;
			}
			return convertView;
		}

	}

	/**
	 * 搜索历史适配器
	 */
	class HistoryKeyAdapter extends BaseAdapter {
		private ArrayList<String> historyList;

		public HistoryKeyAdapter(ArrayList<String> list) {
			this.historyList = list;
		}

		@Override
		public int getCount() {
			return historyList.size();
		}

		@Override
		public Object getItem(int position) {
			return historyList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// key is final so the delete listener can capture it. The listener is set again on
			// every bind, so a recycled row always deletes the key it currently shows.
			final String key = historyList.get(position);
			if (convertView == null) {
				convertView = View.inflate(mContext,
						R.layout.searchhistory_item, null);
			}
			TextView tv_key = (TextView) convertView
					.findViewById(R.id.tv_searchhistory);
			tv_key.setText(key);
			ImageView iv_delete = (ImageView) convertView
					.findViewById(R.id.iv_searchhistory_delete);
			iv_delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 删除本地保存的搜索记录
					int num = provider.deleteSearchDataWithKey(key);
					// The list is reloaded only when exactly one row was removed.
					if (num == 1) {
						handler.sendEmptyMessage(2);
					}
				}
			});
			return convertView;
		}

	}

	/**
	 * Suggestion adapter for the search box; filtering runs over strs, and rows are drawn from
	 * mSuggestList, which the filter's matches replace.
	 */
	public class AutoTextAdapater implements ListAdapter, Filterable {
		private LayoutInflater mInflater = null;
		private String mKeyword;

		// 自定义的Filter类
		private MyFilter myFilter;
		private Context mContext;
		private ArrayList<String> mSuggestList = new ArrayList<String>();
		private DataSetObservable mObservable = new DataSetObservable();

		/**
		 * mSuggestList becomes the caller's list itself, the same instance HistoryKeyAdapter uses,
		 * while strs is an array copy. Filtering later replaces mSuggestList, not its contents, so
		 * the shared list is never changed here.
		 */
		public AutoTextAdapater(ArrayList<String> list, Context context) {
			super();
			this.mContext = context;
			this.mSuggestList = list;
			this.strs = list.toArray(new String[list.size()]);
			this.mInflater = LayoutInflater.from(context);
		}

		/**
		 * This constructor copies the items into the adapter's own list, so it shares nothing with
		 * the caller.
		 */
		public AutoTextAdapater(String[] items, Context context) {
			super();
			this.strs = items;
			this.mContext = context;

			for (String item : items) {
				mSuggestList.add(item);
			}

			this.mInflater = LayoutInflater.from(context);
		}

		/**
		 * One filter per adapter. It reads strs once when it is created, so later changes to strs
		 * in publishResults do not change what it searches.
		 */
		@Override
		public Filter getFilter() {
			// 使用自定义的MyFilter
			if (myFilter == null)
				myFilter = new MyFilter();
			return myFilter;
		}

		@Override
		public int getCount() {

			return mSuggestList.size();
		}

		@Override
		public Object getItem(int position) {

			return mSuggestList.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public int getItemViewType(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A convertView is reused only if its tag holds this adapter's holder; otherwise a new
			// row is inflated.
			ViewHolder viewHolder = null;
			if (convertView != null) {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			if (convertView == null || viewHolder == null) {
				convertView = mInflater.inflate(
						R.layout.fdynamic_flightno_item, parent, false);
				viewHolder = new ViewHolder();

				viewHolder.tv_auto_item = (TextView) convertView
						.findViewById(R.id.tv_auto_item);

				convertView.setTag(viewHolder);

			}

			String suggestion = mSuggestList.get(position);
			// 设置匹配的内容高亮显示
			// The part the filter matched is highlighted wherever it lies in the keyword; a row
			// drawn before any filtering is shown plain.
			int start = tempKeyString == null ? -1 : suggestion.toLowerCase().indexOf(
					tempKeyString.toLowerCase());
			if (start < 0) {
				viewHolder.tv_auto_item.setText(suggestion);
			} else {
				// end is capped at the suggestion length. For example, "xiamen" with keyword "MEN"
				// gives start 3 and end 6, so "xia" is plain and "men" is blue.
				int end = Math.min(start + tempKeyString.length(), suggestion.length());
				viewHolder.tv_auto_item.setText(Html.fromHtml(suggestion.substring(0, start)
						+ "<font color= 'blue' type='bold'>" + suggestion.substring(start, end)
						+ "</font> " + suggestion.substring(end)));
			}
			return convertView;

		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isEmpty() {

			return true;
		}

		/**
		 * The popup's list registers here, and notifyChanged in publishResults is how it learns of
		 * new matches.
		 */
		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mObservable.registerObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mObservable.unregisterObserver(observer);
		}

		@Override
		public boolean areAllItemsEnabled() {

			return true;
		}

		@Override
		public boolean isEnabled(int position) {

			return true;
		}

		/**
		 * 自定义的Filter类
		 * 
		 */
		class MyFilter extends android.widget.Filter {

			String[] strsContains = AutoTextAdapater.this.strs;

			public MyFilter() {
				super();
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				Log.i(" constraint ", "constraint == " + constraint);
				FilterResults result = new FilterResults();

				ArrayList<String> strsTemp = new ArrayList<String>();
				if (constraint == null || constraint.length() <= 0) {

				} else {

					// 匹配包含之前输入the textstring的字符串
					for (int i = 0; i < strsContains.length; i++) {
						String tempstr = strsContains[i];
						if (tempstr.toLowerCase().contains(
								constraint.toString().toLowerCase())) {
							strsTemp.add(tempstr);
						}
					}

					result.values = strsTemp;
					result.count = strsTemp.size();
				}
				return result;
			}

			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				ArrayList<String> tempList = (ArrayList<String>) results.values;
				// Null values, from an empty constraint, leave the rows, strs and the highlight
				// keyword as they were.
				if (null == tempList) {

				} else {
					String[] strsTemps = new String[tempList.size()];
					for (int i = 0; i < tempList.size(); i++) {
						strsTemps[i] = tempList.get(i);

					}

					// The filtered matches replace strs and the rows, the constraint becomes the
					// highlight keyword, and the popup's list is told of the change.
					AutoTextAdapater.this.strs = strsTemps;
					AutoTextAdapater.this.mSuggestList = tempList;
					AutoTextAdapater.this.tempKeyString = constraint
							.toString();
					mObservable.notifyChanged();
				}
			}

		}

		/**
		 * strs is the array filtering reads; tempKeyString stays null until the first published
		 * match, so rows drawn before that are plain.
		 */
		private String[] strs;
		String tempKeyString;

		private class ViewHolder {
			TextView tv_auto_item;
		}

	}

	/**
	 * 显示输入法
	 */
	public void showSoft() {
		// Without the box there is no window context to use, so nothing is scheduled.
		if (auto_search == null) {
			return;
		}
		// After 500 ms the keyboard is toggled; the HIDE_NOT_ALWAYS flag applies when the toggle
		// hides it.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager m = (InputMethodManager) auto_search.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 500);
	}

	/**
	 * 隐藏输入法
	 */
	public void hideSoft() {
		if (auto_search == null) {
			return;
		}
		// After 500 ms the keyboard is hidden from the box's window; the Handler posts to the
		// thread that calls this method.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(auto_search.getWindowToken(), 0);
			}
		}, 500);
	}

	/**
	 * Holder for result rows, used by SearchResultAdapter; it is separate from AutoTextAdapater's
	 * private holder, whose only field is tv_auto_item.
	 */
	class ViewHolder {
		TextView tv_name, tv_address, tv_distance;
		ImageView iv_type, iv_score;
	}
}
