/*
 * Reads a bundled travel-guide SQLite database and a helper-managed database of search history and
 * favorites, and turns cursor rows into bean lists. Each static reader opens the content database
 * at StringValue.SQLFILE_PATH, runs one parameterised query (often one of the SQL constants
 * declared here), maps every row onto a fresh bean, then closes the cursor and the database before
 * returning. The instance methods go through DBHelper instead and read or write the search and
 * favorite tables. A query string must be paired with the matching reader, such as a
 * SIMPLE_HOTEL_* string with getHotelSimpleData, because each reader looks its columns up by name.
 */
package com.normenex.xiamen.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.normenex.xiamen.bean.FavoriteBean;
import com.normenex.xiamen.bean.FoodBean;
import com.normenex.xiamen.bean.FoodSimpleBean;
import com.normenex.xiamen.bean.GuidesBean;
import com.normenex.xiamen.bean.HotelBean;
import com.normenex.xiamen.bean.HotelSimpleBean;
import com.normenex.xiamen.bean.LineActivityBean;
import com.normenex.xiamen.bean.LineDayBean;
import com.normenex.xiamen.bean.LinePlanBean;
import com.normenex.xiamen.bean.RelaxBean;
import com.normenex.xiamen.bean.RelaxSimpleBean;
import com.normenex.xiamen.bean.ScenicBean;
import com.normenex.xiamen.bean.ScenicSimpleBean;
import com.normenex.xiamen.bean.SearchDataBean;
import com.normenex.xiamen.bean.ShoppingBean;
import com.normenex.xiamen.bean.ShoppingSimpleBean;
import com.normenex.xiamen.tools.StringValue;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The only state is the helper. The static readers work without an instance, while the search and
 * favorite methods need a provider built with a Context.
 */
public class DatabaseProvider {
	
	/**
	 * Same text as SIMPLE_SCENIC_ALL_DEFAULT_SQL: every scenic row, highest rank_base first. The
	 * two placeholders take page size then offset as strings, so {"10","20"} returns the 21st to
	 * 30th rows in rank order.
	 */
	public static final String SCENIC_SIMPLE_SQL = "select scenicid,scenicname,logo,score,price_summary,aword,baidu_lng,baidu_lat,map_lng,map_lat,category from listdo_scenic_main where 1=1 order by rank_base DESC  limit ? offset ?";

	/**
	 * The ALL variants filter nothing (where 1=1) and differ only in their ORDER BY: DEFAULT sorts
	 * on rank_base, SCORE on score. Both bind {limit, offset}.
	 */
	public static final String SIMPLE_SCENIC_ALL_DEFAULT_SQL = "select scenicid,scenicname,logo,score,price_summary,aword,baidu_lng,baidu_lat,map_lng,map_lat,category from listdo_scenic_main where 1=1 order by rank_base DESC  limit ? offset ?";
	public static final String SIMPLE_SCENIC_ALL_SCORE_SQL = "select scenicid,scenicname,logo,score,price_summary,aword,baidu_lng,baidu_lat,map_lng,map_lat,category from listdo_scenic_main where 1=1 order by score DESC  limit ? offset ?";
	/**
	 * The distance form has no ORDER BY and no LIMIT, so it takes no arguments and returns every
	 * scenic row in whatever order SQLite yields. Nothing in this class sorts by distance.
	 */
	public static final String SIMPLE_SCENIC_ALL_DISTANCE_SQL = "select scenicid,scenicname,logo,score,price_summary,aword,baidu_lng,baidu_lat,map_lng,map_lat,category from listdo_scenic_main where 1=1";
	
	/**
	 * The OTHER variants restrict rows to one category. Arguments are {category, limit, offset} in
	 * that order, for example {category, "10", "0"} for the first ten rows of that category.
	 */
	public static final String SIMPLE_SCENIC_OTHER_DEFAULT_SQL = "select scenicid,scenicname,logo,score,price_summary,aword,baidu_lng,baidu_lat,map_lng,map_lat,category from listdo_scenic_main where category=? order by rank_base DESC  limit ? offset ?";
	public static final String SIMPLE_SCENIC_OTHER_SCORE_SQL = "select scenicid,scenicname,logo,score,price_summary,aword,baidu_lng,baidu_lat,map_lng,map_lat,category from listdo_scenic_main where category=? order by score DESC  limit ? offset ?";
	/**
	 * Binds only {category} and returns every row of that category, neither sorted nor paged.
	 */
	public static final String SIMPLE_SCENIC_OTHER_DISTANCE_SQL = "select scenicid,scenicname,logo,score,price_summary,aword,baidu_lng,baidu_lat,map_lng,map_lat,category from listdo_scenic_main where category=?";
	

	/**
	 * Detail query for one scenic id. The fixed limit 10000 offset 0 needs no paging arguments, so
	 * it binds just {scenicid}. Its column list covers every name getScenicData looks up,
	 * including howlong and price_details, which the relax and shopping detail queries do not
	 * select.
	 */
	public static final String SCENIC_DETAIL_SQL = "select scenicid,scenicname,imageid,logo,isshow,score,iscommend,price_summary,aword,baidu_lng,baidu_lat,map_lat,map_lng,website,class,category,distance,distance_show,howlong,open,telephone,content,address,arrival_bus,arrival_rail,price_details from listdo_scenic_main where scenicid=? order by rank_base DESC  limit 10000 offset 0";

	
	
	/**
	 * The relax list queries mirror the scenic ones without price_summary. The ranked and scored
	 * ALL forms bind {limit, offset}; the ALL distance form binds nothing.
	 */
	public static final String SIMPLE_RELAX_ALL_DEFAULT_SQL = "select scenicid,scenicname,logo,score,aword,baidu_lng,baidu_lat,map_lat,map_lng,category from listdo_relax_main where 1=1 order by rank_base DESC limit ? offset ?";
	public static final String SIMPLE_RELAX_ALL_SCORE_SQL = "select scenicid,scenicname,logo,score,aword,baidu_lng,baidu_lat,map_lat,map_lng,category from listdo_relax_main where 1=1 order by score DESC limit ? offset ?";
	public static final String SIMPLE_RELAX_ALL_DISTANCE_SQL = "select scenicid,scenicname,logo,score,aword,baidu_lng,baidu_lat,map_lat,map_lng,category from listdo_relax_main where 1=1";
	
	/**
	 * The category-filtered relax lists bind {category, limit, offset}, and the distance form at
	 * the end of the group binds {category} alone.
	 */
	public static final String SIMPLE_RELAX_OTHER_DEFAULT_SQL = "select scenicid,scenicname,logo,score,aword,baidu_lng,baidu_lat,map_lat,map_lng,category from listdo_relax_main where category=? order by rank_base DESC limit ? offset ?";
	public static final String SIMPLE_RELAX_OTHER_SCORE_SQL = "select scenicid,scenicname,logo,score,aword,baidu_lng,baidu_lat,map_lat,map_lng,category from listdo_relax_main where category=? order by score DESC limit ? offset ?";
	public static final String SIMPLE_RELAX_OTHER_DISTANCE_SQL = "select scenicid,scenicname,logo,score,aword,baidu_lng,baidu_lat,map_lat,map_lng,category from listdo_relax_main where category=?";
	
	/**
	 * Same rows and order as SIMPLE_RELAX_ALL_DEFAULT_SQL, with map_lng and map_lat listed the
	 * other way round. The readers look columns up by name, so that order has no effect.
	 */
	public static final String RELAX_SIMPLE_SQL = "select scenicid,scenicname,logo,score,aword,baidu_lng,baidu_lat,map_lng,map_lat,category from listdo_relax_main where 1=1 order by rank_base DESC limit ? offset ?";

	/**
	 * Binds {scenicid} for getRelaxData. Every column that reader asks for appears here, and
	 * price_summary is also selected and copied even though the relax list queries leave it out.
	 */
	public static final String RELAX_DETAIL_SQL = "select scenicid,scenicname,imageid,logo,isshow,score,iscommend,price_summary,aword,baidu_lng,baidu_lat,map_lat,map_lng,class,category,distance,distance_show,open,arrival_bus,arrival_rail,address,telephone,content,website from listdo_relax_main where scenicid=? order by rank_base DESC limit 10000 offset 0";

	
	/**
	 * The shopping list queries share the relax column set. SHOPPING_SIMPLE_SQL and
	 * SIMPLE_SHOPPING_ALL_DEFAULT_SQL return the same rows in the same rank_base order.
	 */
	public static final String SHOPPING_SIMPLE_SQL = "select scenicid,scenicname,logo,score,aword,baidu_lng,baidu_lat,map_lng,map_lat,category from listdo_shopping_main where 1=1 order by rank_base DESC limit ? offset ?";
	public static final String SIMPLE_SHOPPING_ALL_DEFAULT_SQL = "select scenicid,scenicname,logo,score,aword,baidu_lng,baidu_lat,map_lat,map_lng,category from listdo_shopping_main where 1=1 order by rank_base DESC limit ? offset ?";
	public static final String SIMPLE_SHOPPING_ALL_SCORE_SQL = "select scenicid,scenicname,logo,score,aword,baidu_lng,baidu_lat,map_lat,map_lng,category from listdo_shopping_main where 1=1 order by score DESC limit ? offset ?";
	public static final String SIMPLE_SHOPPING_ALL_DISTANCE_SQL = "select scenicid,scenicname,logo,score,aword,baidu_lng,baidu_lat,map_lat,map_lng,category from listdo_shopping_main where 1=1";
	
	/**
	 * The category-filtered shopping lists bind {category, limit, offset} for the ranked and
	 * scored forms and {category} for the distance form.
	 */
	public static final String SIMPLE_SHOPPING_OTHER_DEFAULT_SQL = "select scenicid,scenicname,logo,score,aword,baidu_lng,baidu_lat,map_lat,map_lng,category from listdo_shopping_main where category=? order by rank_base DESC limit ? offset ?";
	public static final String SIMPLE_SHOPPING_OTHER_SCORE_SQL = "select scenicid,scenicname,logo,score,aword,baidu_lng,baidu_lat,map_lat,map_lng,category from listdo_shopping_main where category=? order by score DESC limit ? offset ?";
	public static final String SIMPLE_SHOPPING_OTHER_DISTANCE_SQL = "select scenicid,scenicname,logo,score,aword,baidu_lng,baidu_lat,map_lat,map_lng,category from listdo_shopping_main where category=?";

	
	/**
	 * Binds {scenicid} and supplies every column getShoppingData reads.
	 */
	public static final String SHOPPING_DETAIL_SQL = "select scenicid,scenicname,imageid,logo,isshow,score,iscommend,price_summary,aword,baidu_lng,baidu_lat,map_lat,map_lng,class,category,distance,distance_show,open,arrival_bus,arrival_rail,address,telephone,content,website from listdo_shopping_main where scenicid=? order by rank_base DESC limit 10000 offset 0";

	
	/**
	 * The hotel queries rank by hotelrank and filter on typename rather than category. They select
	 * imageid instead of a logo path; getHotelImg resolves an imageid to a filename.
	 */
	public static final String HOTEL_SIMPLE_SQL = "select hotelid,hotelname,imageid,comment,score,price,baidu_lat,baidu_lng,map_lng,map_lat,typename from listdo_hotel_main where 1=1 order by hotelrank DESC limit ? offset ?";
	
	public static final String SIMPLE_HOTEL_ALL_DEFAULT_SQL = "select hotelid,hotelname,imageid,comment,score,price,baidu_lat,baidu_lng,map_lng,map_lat,typename from listdo_hotel_main where 1=1 order by hotelrank DESC limit ? offset ?";
	/**
	 * PRICE_UP sorts with ASC, cheapest first, and PRICE_DOWN with DESC, most expensive first.
	 * Both bind {limit, offset}, like the other ALL hotel forms.
	 */
	public static final String SIMPLE_HOTEL_ALL_PRICE_UP_SQL = "select hotelid,hotelname,imageid,comment,score,price,baidu_lat,baidu_lng,map_lng,map_lat,typename from listdo_hotel_main where 1=1 order by price ASC limit ? offset ?";
	public static final String SIMPLE_HOTEL_ALL_PRICE_DOWN_SQL = "select hotelid,hotelname,imageid,comment,score,price,baidu_lat,baidu_lng,map_lng,map_lat,typename from listdo_hotel_main where 1=1 order by price DESC limit ? offset ?";
	public static final String SIMPLE_HOTEL_ALL_SCORE_SQL = "select hotelid,hotelname,imageid,comment,score,price,baidu_lat,baidu_lng,map_lng,map_lat,typename from listdo_hotel_main where 1=1 order by score DESC limit ? offset ?";
	public static final String SIMPLE_HOTEL_ALL_DISTANCE_SQL = "select hotelid,hotelname,imageid,comment,score,price,baidu_lat,baidu_lng,map_lng,map_lat,typename from listdo_hotel_main where 1=1";
	
	/**
	 * The typename-filtered hotel lists bind {typename, limit, offset}, and the distance form
	 * binds {typename} alone.
	 */
	public static final String SIMPLE_HOTEL_OTHER_DEFAULT_SQL = "select hotelid,hotelname,imageid,comment,score,price,baidu_lat,baidu_lng,map_lng,map_lat,typename from listdo_hotel_main where typename=? order by hotelrank DESC limit ? offset ?";
	public static final String SIMPLE_HOTEL_OTHER_PRICE_UP_SQL = "select hotelid,hotelname,imageid,comment,score,price,baidu_lat,baidu_lng,map_lng,map_lat,typename from listdo_hotel_main where typename=? order by price ASC limit ? offset ?";
	public static final String SIMPLE_HOTEL_OTHER_PRICE_DOWN_SQL = "select hotelid,hotelname,imageid,comment,score,price,baidu_lat,baidu_lng,map_lng,map_lat,typename from listdo_hotel_main where typename=? order by price DESC limit ? offset ?";
	public static final String SIMPLE_HOTEL_OTHER_SCORE_SQL = "select hotelid,hotelname,imageid,comment,score,price,baidu_lat,baidu_lng,map_lng,map_lat,typename from listdo_hotel_main where typename=? order by score DESC limit ? offset ?";
	public static final String SIMPLE_HOTEL_OTHER_DISTANCE_SQL = "select hotelid,hotelname,imageid,comment,score,price,baidu_lat,baidu_lng,map_lng,map_lat,typename from listdo_hotel_main where typename=?";


	/**
	 * Binds {hotelid}. score is selected twice and typename is also aliased as category.
	 * getHotelData reads score and typename by name and never reads category.
	 */
	public static final String HOTEL_DETAIL_SQL = "select hotelid,hotelname,imageid,content,comment,score,price,price_room,price_low,price_high,baidu_lat,baidu_lng,map_lat,map_lng,typename,score,distance,typename as category,distance_show,address,telephone from listdo_hotel_main where hotelid=? order by score DESC limit 10000 offset 0";

	
	/**
	 * Food rows have no rank column, so this query and the DEFAULT forms order by restaurant_id.
	 * This one sorts ascending while SIMPLE_FOOD_ALL_DEFAULT_SQL sorts descending, so the same
	 * limit and offset give different pages. Binds {limit, offset}.
	 */
	public static final String FOOD_SIMPLE_SQL = "select restaurant_id,restaurant_name,restaurant_type,restaurant_logo,score,restaurant_Introduce,restaurant_consumption_pp,baidu_lng,baidu_lat,restaurant_lat,restaurant_lng from listdo_food_restaurant where 1=1 order by restaurant_id limit ? offset ?";
	
	public static final String SIMPLE_FOOD_ALL_DEFAULT_SQL = "select restaurant_id,restaurant_name,restaurant_type,restaurant_logo,score,restaurant_Introduce,restaurant_consumption_pp,baidu_lng,baidu_lat,restaurant_lat,restaurant_lng from listdo_food_restaurant where 1=1 order by restaurant_id DESC limit ? offset ?";
	public static final String SIMPLE_FOOD_ALL_SCORE_SQL = "select restaurant_id,restaurant_name,restaurant_type,restaurant_logo,score,restaurant_Introduce,restaurant_consumption_pp,baidu_lng,baidu_lat,restaurant_lat,restaurant_lng from listdo_food_restaurant where 1=1 order by score DESC limit ? offset ?";
	public static final String SIMPLE_FOOD_ALL_DISTANCE_SQL = "select restaurant_id,restaurant_name,restaurant_type,restaurant_logo,score,restaurant_Introduce,restaurant_consumption_pp,baidu_lng,baidu_lat,restaurant_lat,restaurant_lng from listdo_food_restaurant where 1=1";
	
	/**
	 * The food lists filter on restaurant_type. They bind {type, limit, offset}, or {type} alone
	 * for the distance form.
	 */
	public static final String SIMPLE_FOOD_OTHER_DEFAULT_SQL = "select restaurant_id,restaurant_name,restaurant_type,restaurant_logo,score,restaurant_Introduce,restaurant_consumption_pp,baidu_lng,baidu_lat,restaurant_lat,restaurant_lng from listdo_food_restaurant where restaurant_type=? order by restaurant_id DESC limit ? offset ?";
	public static final String SIMPLE_FOOD_OTHER_SCORE_SQL = "select restaurant_id,restaurant_name,restaurant_type,restaurant_logo,score,restaurant_Introduce,restaurant_consumption_pp,baidu_lng,baidu_lat,restaurant_lat,restaurant_lng from listdo_food_restaurant where restaurant_type=? order by score DESC limit ? offset ?";
	public static final String SIMPLE_FOOD_OTHER_DISTANCE_SQL = "select restaurant_id,restaurant_name,restaurant_type,restaurant_logo,score,restaurant_Introduce,restaurant_consumption_pp,baidu_lng,baidu_lat,restaurant_lat,restaurant_lng from listdo_food_restaurant where restaurant_type=?";



	/**
	 * Binds {restaurant_id}. restaurant_tel is selected twice, and getFoodData reads it both as
	 * restaurant_tel and as telephone, so both bean fields receive the same value.
	 */
	public static final String FOOD_DETAIL_SQL = "select restaurant_id,scenic_id,restaurant_tel,restaurant_name,restaurant_type,restaurant_address,restaurant_logo,score,restaurant_Introduce,restaurant_consumption_pp,restaurant_recommended_dishes,restaurant_Business_hours,restaurant_traffic_tip,baidu_lng,baidu_lat,restaurant_lat,restaurant_lng,restaurant_normenex_tip,distance,distance_show,restaurant_tel from listdo_food_restaurant where restaurant_id=? order by restaurant_id limit 10000 offset 0";

	
	/**
	 * Ordered by orderid so that getPicOfBJData returns the linkinfo values in that order. Takes
	 * no arguments.
	 */
	public static final String PICOFBJ_SQL = "select linkinfo from mobile_glance_main order by orderid asc";

	
	/**
	 * Selects every travel plan with no filter and no arguments. getLinePlanData then expands each
	 * plan into its days.
	 */
	public static final String LINE_SQL = "select planid,scenicid,planname,logo,description from listdo_travel_plans";
	/**
	 * Same text as the day query written out inside getLinePlanData. Binds {planid}.
	 */
	public static final String LINE_DAY_SQL = "select dayid from listdo_travel_days where planid= ? order by orderid asc";
	/**
	 * Binds {dayid}. getLineActivityData runs it once for each day bean.
	 */
	public static final String LINE_DAY_ACTIVITY_SQL = "select activityid,title,description,logo,linktype,linkid,baidu_lat,baidu_lng,map_lat,map_lng from listdo_travel_activities where dayid = ? order by orderid asc";


	/**
	 * The search queries match the key with LIKE against shortname, or against the name column
	 * aliased to shortname, and sort by score. The hotel and food selects have no class column, so
	 * searchData sets their class type itself. searchData builds its own local copies of these
	 * same strings.
	 */
	public static final String SEARCH_SCENIC_SQL = "SELECT scenicid as id,shortname,baidu_lat,baidu_lng,class,score,address from listdo_scenic_main WHERE class='scenic' AND shortname LIKE ? ORDER BY  score DESC";
	public static final String SEARCH_HOTEL_SQL = "SELECT hotelid as id,hotelname as shortname,baidu_lat,baidu_lng,score,address from listdo_hotel_main  WHERE hotelname LIKE ? ORDER BY  score DESC";
	public static final String SEARCH_FOOD_SQL = "SELECT restaurant_id as id,restaurant_name as shortname,baidu_lat,baidu_lng, score,restaurant_address as address from listdo_food_restaurant WHERE restaurant_name LIKE ? ORDER BY  score DESC";
	public static final String SEARCH_SHOPPING_SQL = "SELECT scenicid as id,shortname,baidu_lat,baidu_lng,class,score,address  FROM listdo_shopping_main  WHERE class='shopping' AND shortname LIKE ? ORDER BY  score DESC";
	public static final String SEARCH_RELAX_SQL = "SELECT scenicid as id,shortname,baidu_lat,baidu_lng,class,score,address FROM listdo_relax_main WHERE class='relax' AND shortname LIKE ? ORDER BY  score DESC";

	
	/**
	 * Opens the database that holds the search and favorite tables. Only the instance methods use
	 * it; the static readers open the content file directly.
	 */
	private DBHelper dbhelper = null;

	/**
	 * Only the helper is created here. The content database is first opened when a static reader
	 * runs.
	 */
	public DatabaseProvider(Context context) {
		dbhelper = new DBHelper(context);
	}
	
	

	/**
	 * Returns the linkid of the first mobile_index_main row whose title matches exactly, or the
	 * string "-1" when none does, so callers test for that value rather than for null.
	 */
	@SuppressWarnings("finally")
	public static String getGuidesLinkId(String title)
	{
		// Like every static reader, this opens a fresh handle on the content file and closes it
		// before returning, so no connection is kept between calls.
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(StringValue.SQLFILE_PATH, null);
		String sql = "select linkid from mobile_index_main where title = ?";
		Cursor cur = db.rawQuery(sql, new String[]{title});
		String linkid = "-1";
		// moveToFirst is false for an empty cursor, leaving "-1". If several titles match, only
		// the first row is read.
		if(cur.moveToFirst())
		{
			linkid = cur.getString(0);
		}
		cur.close();
		db.close();
		return linkid;
	}
	
	
	/**
	 * Counts every row of one content table by selecting its id column and taking the cursor's row
	 * count. parentCode must be exactly one of scenic, hotel, food, shopping or relax; the
	 * comparisons are case-sensitive, and no other value assigns a query. For example, "hotel"
	 * counts the rows of listdo_hotel_main.
	 */
	@SuppressWarnings("finally")
	public static int getMaxDataCount(String parentCode)
	{
		String sql = null;
		if("scenic".equals(parentCode))
		{
			sql = "select scenicid  from listdo_scenic_main";
		}else if("hotel".equals(parentCode))
		{
			sql = "select hotelid  from listdo_hotel_main";
		}else if("food".equals(parentCode))
		{
			sql = "select restaurant_id  from listdo_food_restaurant";
		}else if("shopping".equals(parentCode))
		{
			sql = "select scenicid  from listdo_shopping_main";
		}else if("relax".equals(parentCode))
		{
			sql = "select scenicid  from listdo_relax_main";
		}
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(StringValue.SQLFILE_PATH, null);
		Cursor cur = db.rawQuery(sql, null);
		// The count is the number of rows the id query returned; no count(*) is used.
		int count = cur.getCount();
		cur.close();
		db.close();
		return count;
	}
	
	/**
	 * Counts like getMaxDataCount, limited to one category code bound as the only argument. Hotels
	 * are filtered on typename and food on restaurant_type, the same columns the matching OTHER
	 * list queries filter on, so this count equals the total rows those queries can page through.
	 */
	@SuppressWarnings("finally")
	public static int getMaxDataCountWithCategory(String parentCode, String categoryCode)
	{
		String sql = null;
		// One single-element array serves whichever table is chosen, since each of the five
		// queries has exactly one placeholder.
		String[] str = new String[]{categoryCode};
		if("scenic".equals(parentCode))
		{
			sql = "select scenicid  from listdo_scenic_main where category=? ";
		}else if("hotel".equals(parentCode))
		{
			sql = "select hotelid  from listdo_hotel_main where typename=?";
		}else if("food".equals(parentCode))
		{
			sql = "select restaurant_id  from listdo_food_restaurant where restaurant_type=?";
		}else if("shopping".equals(parentCode))
		{
			sql = "select scenicid  from listdo_shopping_main where category=?";
		}else if("relax".equals(parentCode))
		{
			sql = "select scenicid  from listdo_relax_main where category=?";
		}
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(StringValue.SQLFILE_PATH, null);
		Cursor cur = db.rawQuery(sql, str);
		int count = cur.getCount();
		cur.close();
		db.close();
		return count;
	}
	
	
	/**
	 * Runs a scenic list query and builds one ScenicSimpleBean per row, in cursor order. Column
	 * indexes are resolved once before the loop, and every named column, including price_summary,
	 * must be selected, so sql should be one of the scenic list constants. selectionArgs must
	 * match its placeholders: for example {"10","0"} for an ALL query, or null for the ALL
	 * distance form. An empty result gives an empty list.
	 */
	@SuppressWarnings("finally")
	public static ArrayList<ScenicSimpleBean> getScenicSimpleData(String sql, String[] selectionArgs)
	{
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(StringValue.SQLFILE_PATH, null);
		ArrayList<ScenicSimpleBean> list = new ArrayList<ScenicSimpleBean>();
		Cursor cur = db.rawQuery(sql, selectionArgs);
		int scenicidIndex = cur.getColumnIndex("scenicid");
		int scenicnameIndex = cur.getColumnIndex("scenicname");
		int logoIndex = cur.getColumnIndex("logo");
		int scoreIndex = cur.getColumnIndex("score");
		int price_summaryIndex = cur.getColumnIndex("price_summary");
	    int awordIndex = cur.getColumnIndex("aword");
	    int bmap_lngIndex = cur.getColumnIndex("baidu_lng");
		int bmap_latIndex = cur.getColumnIndex("baidu_lat");
		int gmap_lngIndex = cur.getColumnIndex("map_lng");
		int gmap_latIndex = cur.getColumnIndex("map_lat");
		int categoryIndex = cur.getColumnIndex("category");
	    // moveToNext starts before the first row, so it visits every row and skips the loop
	    // entirely for an empty cursor.
	    while(cur.moveToNext())
        {
        	ScenicSimpleBean bean = new ScenicSimpleBean();
        	bean.setScenicid(cur.getString(scenicidIndex));
        	bean.setScenicname(cur.getString(scenicnameIndex));
        	bean.setLogo(cur.getString(logoIndex));
        	bean.setScore(cur.getString(scoreIndex));
        	bean.setPrice_summary(cur.getString(price_summaryIndex));
        	bean.setAword(cur.getString(awordIndex));
        	// The Baidu coordinates are copied as text, while map_lat and map_lng are read as
        	// doubles, so the bean holds both coordinate pairs in different types.
        	bean.setBmap_lat(cur.getString(bmap_latIndex));
        	bean.setBmap_lng(cur.getString(bmap_lngIndex));
        	bean.setGmap_lat(cur.getDouble(gmap_latIndex));
        	bean.setGmap_lng(cur.getDouble(gmap_lngIndex));
        	bean.setCategory(cur.getString(categoryIndex));
        	list.add(bean);
        }
        cur.close();
        db.close();
		return list;
	}
	
	/**
	 * Maps each row of a scenic detail query onto a full ScenicBean. With SCENIC_DETAIL_SQL and
	 * {scenicid}, the list holds the one matching place, or is empty when the id is unknown. The
	 * class column is stored through setClasstype.
	 */
	@SuppressWarnings("finally")
	public static ArrayList<ScenicBean> getScenicData(String sql, String[] scenicid)
	{
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(StringValue.SQLFILE_PATH, null);
		
		ArrayList<ScenicBean> list = new ArrayList<ScenicBean>();
		Cursor cur = db.rawQuery(sql, scenicid);
		int scenicidIndex = cur.getColumnIndex("scenicid");
		int scenicnameIndex = cur.getColumnIndex("scenicname");
		int imageidIndex = cur.getColumnIndex("imageid");
		int logoIndex = cur.getColumnIndex("logo");
		int isshowIndex = cur.getColumnIndex("isshow");
		int scoreIndex = cur.getColumnIndex("score");
		int iscommendIndex = cur.getColumnIndex("iscommend");
		int price_summaryIndex = cur.getColumnIndex("price_summary");
	    int awordIndex = cur.getColumnIndex("aword");
	    int bmap_lngIndex = cur.getColumnIndex("baidu_lng");
		int bmap_latIndex = cur.getColumnIndex("baidu_lat");
		int gmap_latIndex = cur.getColumnIndex("map_lat");
		int gmap_lngIndex = cur.getColumnIndex("map_lng");
		int websiteIndex = cur.getColumnIndex("website");
		int classIndex = cur.getColumnIndex("class");
		int categoryIndex = cur.getColumnIndex("category");
		int distanceIndex = cur.getColumnIndex("distance");
		int distance_showIndex = cur.getColumnIndex("distance_show");
		int howlongIndex = cur.getColumnIndex("howlong");
		int openIndex = cur.getColumnIndex("open");
		int telephoneIndex = cur.getColumnIndex("telephone");
		int contentIndex = cur.getColumnIndex("content");
		int addressIndex = cur.getColumnIndex("address");
		int arrivalbusIndex = cur.getColumnIndex("arrival_bus");
		int arrivalrailIndex = cur.getColumnIndex("arrival_rail");
		int price_detailsIndex = cur.getColumnIndex("price_details");
        while(cur.moveToNext())
        {
        	ScenicBean bean = new ScenicBean();
        	bean.setScenicid(cur.getString(scenicidIndex));
        	bean.setScenicname(cur.getString(scenicnameIndex));
        	bean.setImageid(cur.getString(imageidIndex));
        	bean.setLogo(cur.getString(logoIndex));
        	bean.setIsshow(cur.getString(isshowIndex));
        	bean.setScore(cur.getString(scoreIndex));
        	bean.setIscommend(cur.getString(iscommendIndex));
        	bean.setPrice_summary(cur.getString(price_summaryIndex));
        	bean.setAword(cur.getString(awordIndex));
        	bean.setBmap_lat(cur.getString(bmap_latIndex));
        	bean.setBmap_lng(cur.getString(bmap_lngIndex));
        	bean.setGmap_lat(cur.getDouble(gmap_latIndex));
        	bean.setGmap_lng(cur.getDouble(gmap_lngIndex));
        	bean.setWebsite(cur.getString(websiteIndex));
        	bean.setClasstype(cur.getString(classIndex));
        	bean.setCategory(cur.getString(categoryIndex));
        	bean.setDistance(cur.getString(distanceIndex));
        	bean.setDistance_show(cur.getString(distance_showIndex));
        	bean.setHowlong(cur.getString(howlongIndex));
        	bean.setOpen(cur.getString(openIndex));
        	bean.setTelephone(cur.getString(telephoneIndex));
        	bean.setContent(cur.getString(contentIndex));
        	bean.setAddress(cur.getString(addressIndex));
        	bean.setArrival_bus(cur.getString(arrivalbusIndex));
        	bean.setArrival_rail(cur.getString(arrivalrailIndex));
        	bean.setPrice_details(cur.getString(price_detailsIndex));
        	list.add(bean);
        	
        }
        cur.close();
        db.close();
		return list;
	}
	
	/**
	 * Reads a hotel list query into HotelSimpleBean objects. Each value is read into a local and
	 * then set on the bean. The sql must select hotelid, hotelname, imageid, comment, score,
	 * price, both coordinate pairs and typename, which every SIMPLE_HOTEL_* string and
	 * HOTEL_SIMPLE_SQL does.
	 */
	@SuppressWarnings("finally")
	public static ArrayList<HotelSimpleBean> getHotelSimpleData(String sql, String[] strings)
	{
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(StringValue.SQLFILE_PATH, null);
		ArrayList<HotelSimpleBean> list = new ArrayList<HotelSimpleBean>();
		
		Cursor cur = db.rawQuery(sql, strings);
		int hotelidIndex = cur.getColumnIndex("hotelid");
		int hotelnameIndex = cur.getColumnIndex("hotelname");
		int imageidIndex = cur.getColumnIndex("imageid");
		int commentIndex = cur.getColumnIndex("comment");
		int scoreIndex = cur.getColumnIndex("score");
		int priceIndex = cur.getColumnIndex("price");
		int bmap_lngIndex = cur.getColumnIndex("baidu_lng");
		int bmap_latIndex = cur.getColumnIndex("baidu_lat");
		int gmap_lngIndex = cur.getColumnIndex("map_lng");
		int gmap_latIndex = cur.getColumnIndex("map_lat");
		int typenameIndex = cur.getColumnIndex("typename");
		
        while(cur.moveToNext())
        {
        	HotelSimpleBean bean = new HotelSimpleBean();
        	
        	String hotelid = cur.getString(hotelidIndex);
        	String hotelname = cur.getString(hotelnameIndex);
        	String imageid = cur.getString(imageidIndex);
        	String comment = cur.getString(commentIndex);
        	String score = cur.getString(scoreIndex);
        	String price = cur.getString(priceIndex);
        	String bmap_lng = cur.getString(bmap_lngIndex);
        	String bmap_lat = cur.getString(bmap_latIndex);
        	// As in the other readers, map_lng and map_lat are read as doubles while the Baidu
        	// pair stays text.
        	double gmap_lng = cur.getDouble(gmap_lngIndex);
        	double gmap_lat = cur.getDouble(gmap_latIndex);
        	String typename = cur.getString(typenameIndex);
        	
        	bean.setHotelid(hotelid);
        	bean.setHotelname(hotelname);
        	bean.setImageid(imageid);
        	bean.setComment(comment);
        	bean.setScore(score);
        	bean.setPrice(price);
        	bean.setBmap_lat(bmap_lat);
        	bean.setBmap_lng(bmap_lng);
        	bean.setGmap_lat(gmap_lat);
        	bean.setGmap_lng(gmap_lng);
        	bean.setTypename(typename);
        	list.add(bean);
        }
        cur.close();
        db.close();
		return list;
	}
	
	
	/**
	 * Detail reader meant for HOTEL_DETAIL_SQL bound with {hotelid}. Besides the list fields it
	 * copies content, price_low, price_high, distance, distance_show, address, telephone and
	 * price_room, the last stored through setPriceroom. No step depends on the order of the reads.
	 */
	@SuppressWarnings("finally")
	public static ArrayList<HotelBean> getHotelData(String sql, String[] strings)
	{
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(StringValue.SQLFILE_PATH, null);
		
		ArrayList<HotelBean> list = new ArrayList<HotelBean>();
		Cursor cur = db.rawQuery(sql, strings);
		int hotelidIndex = cur.getColumnIndex("hotelid");
		int hotelnameIndex = cur.getColumnIndex("hotelname");
		int imageidIndex = cur.getColumnIndex("imageid");
		int contentIndex = cur.getColumnIndex("content");
		int commentIndex = cur.getColumnIndex("comment");
		int scoreIndex = cur.getColumnIndex("score");
		int priceIndex = cur.getColumnIndex("price");
		int price_lowIndex = cur.getColumnIndex("price_low");
		int price_highIndex = cur.getColumnIndex("price_high");
		int bmap_lngIndex = cur.getColumnIndex("baidu_lng");
		int bmap_latIndex = cur.getColumnIndex("baidu_lat");
		int gmap_lngIndex = cur.getColumnIndex("map_lng");
		int gmap_latIndex = cur.getColumnIndex("map_lat");
		int typenameIndex = cur.getColumnIndex("typename");
		int distanceIndex = cur.getColumnIndex("distance");
		int distance_showIndex = cur.getColumnIndex("distance_show");
		int addressIndex = cur.getColumnIndex("address");
		int telephoneIndex = cur.getColumnIndex("telephone");
		int priceroomIndex = cur.getColumnIndex("price_room");
		
        while(cur.moveToNext())
        {
        	HotelBean bean = new HotelBean();
        	String hotelid = cur.getString(hotelidIndex);
        	String hotelname = cur.getString(hotelnameIndex);
        	String imageid = cur.getString(imageidIndex);
        	String content = cur.getString(contentIndex);
        	String comment = cur.getString(commentIndex);
        	String score = cur.getString(scoreIndex);
        	String price = cur.getString(priceIndex);
        	String price_low = cur.getString(price_lowIndex);
        	String price_high = cur.getString(price_highIndex);
        	String bmap_lng = cur.getString(bmap_lngIndex);
        	String bmap_lat = cur.getString(bmap_latIndex);
        	double gmap_lng = cur.getDouble(gmap_lngIndex);
        	double gmap_lat = cur.getDouble(gmap_latIndex);
        	String typename = cur.getString(typenameIndex);
        	String distance = cur.getString(distanceIndex);
        	String distance_show = cur.getString(distance_showIndex);
        	String address = cur.getString(addressIndex);
        	String telephone = cur.getString(telephoneIndex);
        	String price_room = cur.getString(priceroomIndex);
        	
        	bean.setHotelid(hotelid);
        	bean.setHotelname(hotelname);
        	bean.setImageid(imageid);
        	bean.setContent(content);
        	bean.setComment(comment);
        	bean.setScore(score);
        	bean.setPrice(price);
        	bean.setPrice_low(price_low);
        	bean.setPrice_high(price_high);
        	bean.setBmap_lat(bmap_lat);
        	bean.setBmap_lng(bmap_lng);
        	bean.setGmap_lat(gmap_lat);
        	bean.setGmap_lng(gmap_lng);
        	bean.setTypename(typename);
        	bean.setDistance(distance);
        	bean.setDistance_show(distance_show);
        	bean.setAddress(address);
        	bean.setTelephone(telephone);
        	bean.setPriceroom(price_room);
        	list.add(bean);
        }
        cur.close();
        db.close();
		return list;
	}
	
	
	/**
	 * Reads a food list query into FoodSimpleBean objects. Unlike the other list readers, it keeps
	 * all four coordinates as strings. The second coordinate pair comes from restaurant_lat and
	 * restaurant_lng rather than map_lat and map_lng, so the sql must be a food constant that
	 * selects those names.
	 */
	@SuppressWarnings("finally")
	public static ArrayList<FoodSimpleBean> getFoodSimpleData(String sql, String[] strings)
	{
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(StringValue.SQLFILE_PATH, null);
		
		ArrayList<FoodSimpleBean> list = new ArrayList<FoodSimpleBean>();
		Cursor cur = db.rawQuery(sql,strings);
		int restaurant_idIndex = cur.getColumnIndex("restaurant_id");
		int restaurant_nameIndex = cur.getColumnIndex("restaurant_name");
		int restaurant_typeIndex = cur.getColumnIndex("restaurant_type");
		int restaurant_logoIndex = cur.getColumnIndex("restaurant_logo");
		int scoreIndex = cur.getColumnIndex("score");
		int restaurant_IntroduceIndex = cur.getColumnIndex("restaurant_Introduce");
		int restaurant_consumption_ppIndex = cur.getColumnIndex("restaurant_consumption_pp");
		// The baidu_* columns fill the blng and blat fields, and the restaurant_* columns fill the
		// glng and glat fields.
		int restaurant_blngIndex = cur.getColumnIndex("baidu_lng");
		int restaurant_blatIndex = cur.getColumnIndex("baidu_lat");
		int restaurant_glngIndex = cur.getColumnIndex("restaurant_lng");
		int restaurant_glatIndex = cur.getColumnIndex("restaurant_lat");
		
        while(cur.moveToNext())
        {
        	FoodSimpleBean bean = new FoodSimpleBean();

        	String restaurant_id = cur.getString(restaurant_idIndex);
        	String restaurant_name = cur.getString(restaurant_nameIndex);
        	String restaurant_type = cur.getString(restaurant_typeIndex);
        	String restaurant_logo = cur.getString(restaurant_logoIndex);
        	String score = cur.getString(scoreIndex);
        	String restaurant_Introduce = cur.getString(restaurant_IntroduceIndex);
        	String restaurant_consumption_pp = cur.getString(restaurant_consumption_ppIndex);
        	String restaurant_blng = cur.getString(restaurant_blngIndex);
        	String restaurant_blat = cur.getString(restaurant_blatIndex);
        	String restaurant_glng = cur.getString(restaurant_glngIndex);
        	String restaurant_glat = cur.getString(restaurant_glatIndex);
        	
        	bean.setRestaurant_id(restaurant_id);
        	bean.setRestaurant_name(restaurant_name);
        	bean.setRestaurant_type(restaurant_type);
        	bean.setRestaurant_logo(restaurant_logo);
        	bean.setScore(score);
        	bean.setRestaurant_Introduce(restaurant_Introduce);
        	bean.setRestaurant_consumption_pp(restaurant_consumption_pp);
        	bean.setRestaurant_blng(restaurant_blng);
        	bean.setRestaurant_blat(restaurant_blat);
        	bean.setRestaurant_glat(restaurant_glat);
        	bean.setRestaurant_glng(restaurant_glng);
        	list.add(bean);
        }
        cur.close();
        db.close();
		return list;
	}
	
	
	
	/**
	 * Detail reader meant for FOOD_DETAIL_SQL bound with {restaurant_id}. It reads 21 values per
	 * row, among them scenic_id, recommended dishes, business hours and two tip columns. All
	 * values, coordinates included, are kept as strings.
	 */
	@SuppressWarnings("finally")
	public static ArrayList<FoodBean> getFoodData(String sql, String[] strings)
	{
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(StringValue.SQLFILE_PATH, null);
		
		ArrayList<FoodBean> list = new ArrayList<FoodBean>();
		Cursor cur = db.rawQuery(sql,strings);
		int restaurant_idIndex = cur.getColumnIndex("restaurant_id");
		int scenic_idIndex = cur.getColumnIndex("scenic_id");
		int restaurant_telIndex = cur.getColumnIndex("restaurant_tel");
		int restaurant_nameIndex = cur.getColumnIndex("restaurant_name");
		int restaurant_typeIndex = cur.getColumnIndex("restaurant_type");
		int restaurant_addressIndex = cur.getColumnIndex("restaurant_address");
		int restaurant_logoIndex = cur.getColumnIndex("restaurant_logo");
		int scoreIndex = cur.getColumnIndex("score");
		int restaurant_IntroduceIndex = cur.getColumnIndex("restaurant_Introduce");
		int restaurant_consumption_ppIndex = cur.getColumnIndex("restaurant_consumption_pp");
		int restaurant_recommended_dishesIndex = cur.getColumnIndex("restaurant_recommended_dishes");
		int restaurant_Business_hoursIndex = cur.getColumnIndex("restaurant_Business_hours");
		int restaurant_traffic_tipIndex = cur.getColumnIndex("restaurant_traffic_tip");
		int restaurant_blngIndex = cur.getColumnIndex("baidu_lng");
		int restaurant_blatIndex = cur.getColumnIndex("baidu_lat");
		int restaurant_glngIndex = cur.getColumnIndex("restaurant_lng");
		int restaurant_glatIndex = cur.getColumnIndex("restaurant_lat");
		int restaurant_normenex_tipIndex = cur.getColumnIndex("restaurant_normenex_tip");
		int distanceIndex = cur.getColumnIndex("distance");
		int distance_showIndex = cur.getColumnIndex("distance_show");
		// Points at the same restaurant_tel column as restaurant_telIndex, so telephone ends up
		// equal to restaurant_tel.
		int telephoneIndex = cur.getColumnIndex("restaurant_tel");
		
        while(cur.moveToNext())
        {
        	FoodBean bean = new FoodBean();

        	String restaurant_id = cur.getString(restaurant_idIndex);
        	String scenic_id = cur.getString(scenic_idIndex);
        	String restaurant_tel = cur.getString(restaurant_telIndex);
        	String restaurant_name = cur.getString(restaurant_nameIndex);
        	String restaurant_type = cur.getString(restaurant_typeIndex);
        	String restaurant_address = cur.getString(restaurant_addressIndex);
        	String restaurant_logo = cur.getString(restaurant_logoIndex);
        	String score = cur.getString(scoreIndex);
        	String restaurant_Introduce = cur.getString(restaurant_IntroduceIndex);
        	String restaurant_consumption_pp = cur.getString(restaurant_consumption_ppIndex);
        	String restaurant_recommended_dishes = cur.getString(restaurant_recommended_dishesIndex);
        	String restaurant_Business_hours = cur.getString(restaurant_Business_hoursIndex);
        	String restaurant_traffic_tip = cur.getString(restaurant_traffic_tipIndex);
        	String restaurant_blng = cur.getString(restaurant_blngIndex);
        	String restaurant_blat = cur.getString(restaurant_blatIndex);
        	String restaurant_glng = cur.getString(restaurant_glngIndex);
        	String restaurant_glat = cur.getString(restaurant_glatIndex);
        	String restaurant_normenex_tip = cur.getString(restaurant_normenex_tipIndex);
        	String distance = cur.getString(distanceIndex);
        	String distance_show = cur.getString(distance_showIndex);
        	String telephone = cur.getString(telephoneIndex);
        	
        	
        	bean.setRestaurant_id(restaurant_id);
        	bean.setScenic_id(scenic_id);
        	bean.setRestaurant_tel(restaurant_tel);
        	bean.setRestaurant_name(restaurant_name);
        	bean.setRestaurant_type(restaurant_type);
        	bean.setRestaurant_address(restaurant_address);
        	bean.setRestaurant_logo(restaurant_logo);
        	bean.setScore(score);
        	bean.setRestaurant_Introduce(restaurant_Introduce);
        	bean.setRestaurant_consumption_pp(restaurant_consumption_pp);
        	bean.setRestaurant_recommended_dishes(restaurant_recommended_dishes);
        	bean.setRestaurant_Business_hours(restaurant_Business_hours);
        	bean.setRestaurant_traffic_tip(restaurant_traffic_tip);
        	bean.setRestaurant_blng(restaurant_blng);
        	bean.setRestaurant_blat(restaurant_blat);
        	bean.setRestaurant_glng(restaurant_glng);
        	bean.setRestaurant_glat(restaurant_glat);
        	bean.setRestaurant_normenex_tip(restaurant_normenex_tip);
        	bean.setDistance(distance);
        	bean.setDistance_show(distance_show);
        	bean.setTelephone(telephone);
        	
        	
        	
        	list.add(bean);
        }
        cur.close();
        db.close();
		return list;
	}
	
	
	/**
	 * Reads a shopping list query into ShoppingSimpleBean objects. The list is created before the
	 * database is opened, which makes no observable difference. The sql must select scenicid,
	 * scenicname, logo, score, aword, both coordinate pairs and category.
	 */
	@SuppressWarnings("finally")
	public static ArrayList<ShoppingSimpleBean> getShoppingSimpleData(String sql, String[] strings)
	{
		
		ArrayList<ShoppingSimpleBean> list = new ArrayList<ShoppingSimpleBean>();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(StringValue.SQLFILE_PATH, null);
		Cursor cur = db.rawQuery(sql, strings);
		int scenicidIndex = cur.getColumnIndex("scenicid");
		int scenicnameIndex = cur.getColumnIndex("scenicname");
		int logoIndex = cur.getColumnIndex("logo");
		int scoreIndex = cur.getColumnIndex("score");
	    int awordIndex = cur.getColumnIndex("aword");
	    int bmap_lngIndex = cur.getColumnIndex("baidu_lng");
		int bmap_latIndex = cur.getColumnIndex("baidu_lat");
		int gmap_lngIndex = cur.getColumnIndex("map_lng");
		int gmap_latIndex = cur.getColumnIndex("map_lat");
		int categoryIndex = cur.getColumnIndex("category");
		
        while(cur.moveToNext())
        {
        	ShoppingSimpleBean bean = new ShoppingSimpleBean();

        	bean.setScenicid(cur.getString(scenicidIndex));
        	bean.setScenicname(cur.getString(scenicnameIndex));
        	bean.setLogo(cur.getString(logoIndex));
        	bean.setScore(cur.getString(scoreIndex));
        	bean.setAword(cur.getString(awordIndex));
        	bean.setBmap_lng(cur.getString(bmap_lngIndex));
        	bean.setBmap_lat(cur.getString(bmap_latIndex));
        	bean.setGmap_lat(cur.getDouble(gmap_latIndex));
        	bean.setGmap_lng(cur.getDouble(gmap_lngIndex));
        	bean.setCategory(cur.getString(categoryIndex));
        	list.add(bean);
        }
        cur.close();
        db.close();
		return list;
	}
	
	/**
	 * Detail reader meant for SHOPPING_DETAIL_SQL bound with {scenicid}. It also copies
	 * price_summary and the isshow and iscommend flags as strings, and stores the class column
	 * through setClasstype.
	 */
	@SuppressWarnings("finally")
	public static ArrayList<ShoppingBean> getShoppingData(String sql, String[] strings)
	{
		
		ArrayList<ShoppingBean> list = new ArrayList<ShoppingBean>();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(StringValue.SQLFILE_PATH, null);
		Cursor cur = db.rawQuery(sql, strings);
		int scenicidIndex = cur.getColumnIndex("scenicid");
		int scenicnameIndex = cur.getColumnIndex("scenicname");
		int imageidIndex = cur.getColumnIndex("imageid");
		int logoIndex = cur.getColumnIndex("logo");
		int isshowIndex = cur.getColumnIndex("isshow");
		int scoreIndex = cur.getColumnIndex("score");
		int iscommendIndex = cur.getColumnIndex("iscommend");
		int price_summaryIndex = cur.getColumnIndex("price_summary");
	    int awordIndex = cur.getColumnIndex("aword");
	    int bmap_lngIndex = cur.getColumnIndex("baidu_lng");
		int bmap_latIndex = cur.getColumnIndex("baidu_lat");
		int gmap_lngIndex = cur.getColumnIndex("map_lng");
		int gmap_latIndex = cur.getColumnIndex("map_lat");
		int classIndex = cur.getColumnIndex("class");
		int categoryIndex = cur.getColumnIndex("category");
		int distanceIndex = cur.getColumnIndex("distance");
		int distance_showIndex = cur.getColumnIndex("distance_show");
		int openIndex = cur.getColumnIndex("open");
		int arrival_busIndex = cur.getColumnIndex("arrival_bus");
		int addressIndex = cur.getColumnIndex("address");
		int telephoneIndex = cur.getColumnIndex("telephone");
		int contentIndex = cur.getColumnIndex("content");
		int arrival_railIndex = cur.getColumnIndex("arrival_rail");
		int websiteIndex = cur.getColumnIndex("website");
		while(cur.moveToNext())
        {
			ShoppingBean bean = new ShoppingBean();
			
        	bean.setScenicid(cur.getString(scenicidIndex));
        	bean.setScenicname(cur.getString(scenicnameIndex));
        	bean.setImageid(cur.getString(imageidIndex));
        	bean.setLogo(cur.getString(logoIndex));
        	bean.setIsshow(cur.getString(isshowIndex));
        	bean.setScore(cur.getString(scoreIndex));
        	bean.setIscommend(cur.getString(iscommendIndex));
        	bean.setPrice_summary(cur.getString(price_summaryIndex));
        	bean.setAword(cur.getString(awordIndex));
        	bean.setBmap_lng(cur.getString(bmap_lngIndex));
        	bean.setBmap_lat(cur.getString(bmap_latIndex));
        	bean.setGmap_lat(cur.getDouble(gmap_latIndex));
        	bean.setGmap_lng(cur.getDouble(gmap_lngIndex));
        	bean.setClasstype(cur.getString(classIndex));
        	bean.setCategory(cur.getString(categoryIndex));
        	bean.setDistance(cur.getString(distanceIndex));
        	bean.setDistance_show(cur.getString(distance_showIndex));
        	bean.setOpen(cur.getString(openIndex));
        	bean.setArrival_bus(cur.getString(arrival_busIndex));
        	bean.setAddress(cur.getString(addressIndex));
        	bean.setTelephone(cur.getString(telephoneIndex));
        	bean.setContent(cur.getString(contentIndex));
        	bean.setArrival_rail(cur.getString(arrival_railIndex));
        	bean.setWebsite(cur.getString(websiteIndex));
			list.add(bean);
        }
        cur.close();
        db.close();
		return list;
	}
	
	
	
	/**
	 * Reads a relax list query into RelaxSimpleBean objects, using the same column set as the
	 * shopping list reader. An empty cursor yields an empty list.
	 */
	@SuppressWarnings("finally")
	public static ArrayList<RelaxSimpleBean> getRelaxSimpleData(String sql, String[] strings)
	{
		
		ArrayList<RelaxSimpleBean> list = new ArrayList<RelaxSimpleBean>();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(StringValue.SQLFILE_PATH, null);
		Cursor cur = db.rawQuery(sql, strings);
		int scenicidIndex = cur.getColumnIndex("scenicid");
		int scenicnameIndex = cur.getColumnIndex("scenicname");
		int logoIndex = cur.getColumnIndex("logo");
		int scoreIndex = cur.getColumnIndex("score");
	    int awordIndex = cur.getColumnIndex("aword");
	    int bmap_lngIndex = cur.getColumnIndex("baidu_lng");
		int bmap_latIndex = cur.getColumnIndex("baidu_lat");
		int gmap_lngIndex = cur.getColumnIndex("map_lng");
		int gmap_latIndex = cur.getColumnIndex("map_lat");
		int categoryIndex = cur.getColumnIndex("category");
		
		while(cur.moveToNext())
        {
			RelaxSimpleBean bean = new RelaxSimpleBean();

			String scenicid = cur.getString(scenicidIndex);
			String scenicname = cur.getString(scenicnameIndex);
			String logo = cur.getString(logoIndex);
			String score= cur.getString(scoreIndex);
			String aword = cur.getString(awordIndex);
			String bmap_lng = cur.getString(bmap_lngIndex);
			String bmap_lat = cur.getString(bmap_latIndex);
			double gmap_lng = cur.getDouble(gmap_lngIndex);
			double gmap_lat = cur.getDouble(gmap_latIndex);
			String category = cur.getString(categoryIndex);
			
			bean.setScenicid(scenicid);
			bean.setScenicname(scenicname);
			bean.setLogo(logo);
			bean.setScore(score);
			bean.setAword(aword);
			bean.setBmap_lng(bmap_lng);
			bean.setBmap_lat(bmap_lat);
			bean.setGmap_lat(gmap_lat);
			bean.setGmap_lng(gmap_lng);
			bean.setCategory(category);
			list.add(bean);
        }
        cur.close();
        db.close();
		return list;
	}
	
	
	/**
	 * Detail reader meant for RELAX_DETAIL_SQL bound with {scenicid}. The open column goes into
	 * the bean's opentime field, whereas the scenic and shopping beans take it through setOpen.
	 */
	@SuppressWarnings("finally")
	public static ArrayList<RelaxBean> getRelaxData(String sql, String[] strings)
	{
		
		ArrayList<RelaxBean> list = new ArrayList<RelaxBean>();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(StringValue.SQLFILE_PATH, null);
		Cursor cur = db.rawQuery(sql, strings);
		int scenicidIndex = cur.getColumnIndex("scenicid");
		int scenicnameIndex = cur.getColumnIndex("scenicname");
		int imageidIndex = cur.getColumnIndex("imageid");
		int logoIndex = cur.getColumnIndex("logo");
		int isshowIndex = cur.getColumnIndex("isshow");
		int scoreIndex = cur.getColumnIndex("score");
		int iscommendIndex = cur.getColumnIndex("iscommend");
		int price_summaryIndex = cur.getColumnIndex("price_summary");
	    int awordIndex = cur.getColumnIndex("aword");
	    int bmap_lngIndex = cur.getColumnIndex("baidu_lng");
		int bmap_latIndex = cur.getColumnIndex("baidu_lat");
		int gmap_lngIndex = cur.getColumnIndex("map_lng");
		int gmap_latIndex = cur.getColumnIndex("map_lat");
		int classIndex = cur.getColumnIndex("class");
		int categoryIndex = cur.getColumnIndex("category");
		int distanceIndex = cur.getColumnIndex("distance");
		int distance_showIndex = cur.getColumnIndex("distance_show");
		int opentimeIndex = cur.getColumnIndex("open");
		int arrival_busIndex = cur.getColumnIndex("arrival_bus");
		int addressIndex = cur.getColumnIndex("address");
		int telephoneIndex = cur.getColumnIndex("telephone");
		int contentIndex = cur.getColumnIndex("content");
		int arrival_railIndex = cur.getColumnIndex("arrival_rail");
		int websiteIndex = cur.getColumnIndex("website");
		
		while(cur.moveToNext())
        {
			RelaxBean bean = new RelaxBean();

			bean.setScenicid(cur.getString(scenicidIndex));
        	bean.setScenicname(cur.getString(scenicnameIndex));
        	bean.setImageid(cur.getString(imageidIndex));
        	bean.setLogo(cur.getString(logoIndex));
        	bean.setIsshow(cur.getString(isshowIndex));
        	bean.setScore(cur.getString(scoreIndex));
        	bean.setIscommend(cur.getString(iscommendIndex));
        	bean.setPrice_summary(cur.getString(price_summaryIndex));
        	bean.setAword(cur.getString(awordIndex));
        	bean.setBmap_lng(cur.getString(bmap_lngIndex));
        	bean.setBmap_lat(cur.getString(bmap_latIndex));
        	bean.setGmap_lat(cur.getDouble(gmap_latIndex));
        	bean.setGmap_lng(cur.getDouble(gmap_lngIndex));
        	bean.setClasstype(cur.getString(classIndex));
        	bean.setCategory(cur.getString(categoryIndex));
        	bean.setDistance(cur.getString(distanceIndex));
        	bean.setDistance_show(cur.getString(distance_showIndex));
        	bean.setOpentime(cur.getString(opentimeIndex));
        	bean.setAddress(cur.getString(addressIndex));
        	bean.setArrival_bus(cur.getString(arrival_busIndex));
        	bean.setTelephone(cur.getString(telephoneIndex));
        	bean.setContent(cur.getString(contentIndex));
        	bean.setArrival_rail(cur.getString(arrival_railIndex));
        	bean.setWebsite(cur.getString(websiteIndex));
			list.add(bean);
        }
        cur.close();
        db.close();
		return list;
	}
	
	
	/**
	 * Resolves a hotel imageid to the filename stored in listdo_hotel_images. The first matching
	 * row wins, and an unknown id yields the empty string rather than null.
	 */
	@SuppressWarnings("finally")
	public static String getHotelImg(String imgid)
	{
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(StringValue.SQLFILE_PATH, null);
		String sql = "select filename from listdo_hotel_images where imageid = ? ";
		
		Cursor cur = db.rawQuery(sql, new String[]{imgid});
		String filename = "";
		if(cur.moveToFirst())
		{
			filename = cur.getString(cur.getColumnIndex("filename"));
		}
		cur.close();
		db.close();
		return filename;
	}
	
	
	/**
	 * Appends the title and content rows whose parentid equals linkid, in orderid order, to the
	 * caller's list and returns that same list object, so any earlier entries stay in front. The
	 * list must be non-null because rows are added to it directly.
	 */
	@SuppressWarnings("finally")
	public static ArrayList<GuidesBean> getGuidesData(ArrayList<GuidesBean> list,String linkid)
	{
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(StringValue.SQLFILE_PATH, null);
		
		String sql = "select title, content from listdo_guide_data_main where parentid = ? order by orderid asc";
		Cursor cur = db.rawQuery(sql, new String[]{linkid});
		int titleIndex = cur.getColumnIndex("title");
		int contentIndex = cur.getColumnIndex("content");
		while(cur.moveToNext())
		{
			GuidesBean bean = new GuidesBean();
			String title = cur.getString(titleIndex);
			String content = cur.getString(contentIndex);
			bean.setTitle(title);
			bean.setContent(content);
			list.add(bean);
		}
		cur.close();
		// This reader closes the database only after checking that the handle exists and is still
		// open; the others close it unconditionally.
		if(db!= null&&db.isOpen())
		{
			db.close();
		}
		return list;
	}
	
	
	
	/**
	 * Builds plans from a query such as LINE_SQL and, for each plan, runs a second query on the
	 * same open database to list its days. Each LineDayBean receives its dayid and its 1-based
	 * position as a string, so a plan with three days gets day counts "1", "2" and "3". Activities
	 * are not loaded here; getLineActivityData takes a day list and attaches them.
	 */
	@SuppressWarnings("finally")
	public static ArrayList<LinePlanBean> getLinePlanData(String sql, String[] str)
	{
		ArrayList<LinePlanBean> list = new ArrayList<LinePlanBean>();
		SQLiteDatabase sqldb = SQLiteDatabase.openOrCreateDatabase(StringValue.SQLFILE_PATH, null);
		Cursor cur = sqldb.rawQuery(sql, str);
		int planidIndex = cur.getColumnIndex("planid");
		int scenicidIndex = cur.getColumnIndex("scenicid");
		int plannameIndex = cur.getColumnIndex("planname");
		int descriptionIndex = cur.getColumnIndex("description");
		int logoIndex = cur.getColumnIndex("logo");
		while(cur.moveToNext())
		{
			LinePlanBean bean = new LinePlanBean();
			bean.setPlanid(cur.getString(planidIndex));
			bean.setPlanname(cur.getString(plannameIndex));
			bean.setScenicid(cur.getString(scenicidIndex));
			bean.setDescription(cur.getString(descriptionIndex));
			bean.setLogo(cur.getString(logoIndex));
	
			// Runs while the outer plan cursor is still open, reading planid again from the
			// current row. daycount starts at zero for each plan, so numbering restarts per plan.
			Cursor dayCursor = sqldb.rawQuery("select dayid from listdo_travel_days where planid= ? order by orderid asc", new String[]{cur.getString(planidIndex)});
			int dayidIndex = dayCursor.getColumnIndex("dayid");
			int daycount = 0;
			ArrayList<LineDayBean> daylist = new ArrayList<LineDayBean>();
			while(dayCursor.moveToNext())
			{
				LineDayBean daybean = new LineDayBean();
				daybean.setDayid(dayCursor.getString(dayidIndex));
				++daycount;
				daybean.setDaycount(String.valueOf(daycount));
				daylist.add(daybean);
			}
			dayCursor.close();
			bean.setDaylist(daylist);
			list.add(bean);
		}
		cur.close();
		sqldb.close();
		return list;
	}
	
	/**
	 * For each day in the given list, runs sql, which should take a single dayid such as
	 * LINE_DAY_ACTIVITY_SQL, and sets that day's activity list to the rows found, in order. The
	 * day beans are changed in place and the same list is returned. An empty day list opens and
	 * closes the database without running a query.
	 */
	@SuppressWarnings("finally")
	public static ArrayList<LineDayBean> getLineActivityData(String sql, ArrayList<LineDayBean> daylist)
	{
		SQLiteDatabase sqldb = SQLiteDatabase.openOrCreateDatabase(StringValue.SQLFILE_PATH, null);
		for(int k = 0;k < daylist.size();k++)
		{
			ArrayList<LineActivityBean> list = new ArrayList<LineActivityBean>();
			LineDayBean lineDayBean = daylist.get(k);
			// The dayid fills the query's only placeholder.
			Cursor cursor = sqldb.rawQuery(sql, new String[]{lineDayBean.getDayid()});
			int activityidIndex = cursor.getColumnIndex("activityid");
			int titleIndex = cursor.getColumnIndex("title");
			int descriptionIndex = cursor.getColumnIndex("description");
			int logoIndex = cursor.getColumnIndex("logo");
			int linktypeIndex = cursor.getColumnIndex("linktype");
			int linkidIndex = cursor.getColumnIndex("linkid");
			int bmap_latIndex = cursor.getColumnIndex("baidu_lat");
			int bmap_lngIndex = cursor.getColumnIndex("baidu_lng");
			int gmap_latIndex = cursor.getColumnIndex("map_lat");
			int gmap_lngIndex = cursor.getColumnIndex("map_lng");
			// The counter starts again for each day. Activities of linktype traffic leave it
			// untouched, so a day of scenic, traffic, food is numbered "1", none, "2".
			int activitycount = 0;
            while(cursor.moveToNext())
            {
            	LineActivityBean bean = new LineActivityBean();
            	bean.setActivityid(cursor.getString(activityidIndex));
            	bean.setTitle(cursor.getString(titleIndex));
            	bean.setDescription(cursor.getString(descriptionIndex));
            	bean.setLogo(cursor.getString(logoIndex));
            	bean.setLinktype(cursor.getString(linktypeIndex));
            	bean.setLinkid(cursor.getString(linkidIndex));
            	bean.setBmap_lat(cursor.getString(bmap_latIndex));
            	bean.setBmap_lng(cursor.getString(bmap_lngIndex));
            	bean.setGmap_lat(cursor.getDouble(gmap_latIndex));
            	bean.setGmap_lng(cursor.getDouble(gmap_lngIndex));
            	// traffic entries are not numbered
            	if(!"traffic".equals(cursor.getString(linktypeIndex)))
            	{
            		++activitycount;
            		bean.setActivitycount(String.valueOf(activitycount));
            	}
            	list.add(bean);
            }
            cursor.close();
            // Any activity list the day already held is replaced rather than merged.
            lineDayBean.setActivitylist(list);
		}
		sqldb.close();
		return daylist;
	}
	
	
	
	/**
	 * Adds one search row holding the key and the current time in milliseconds as text. Nothing
	 * here prevents the same key from being stored twice; isExistSearchData can check first. The
	 * method is synchronized on this provider, so concurrent inserts through one instance run one
	 * at a time. It returns true once the insert and close finish, and false after printing any
	 * caught exception.
	 */
	@SuppressWarnings("finally")
	public synchronized boolean insertSearchKey(String key)
	{
		boolean isover = false;
		try {
			SQLiteDatabase sqldata = dbhelper.getWritableDatabase();
			// The key and timestamp are bound as arguments, so the key text is not spliced into
			// the SQL.
			sqldata.execSQL("insert into search(key,addtime) values(?,?)", new String[]{key,String.valueOf(System.currentTimeMillis())});
			sqldata.close();
			isover = true;
			
		} catch (Exception e) {
			e.printStackTrace();
			isover = false;
		}
		return isover;
	}
	
	
	/**
	 * Returns every stored key, latest addtime first. A key stored twice appears twice.
	 */
	@SuppressWarnings("finally")
	public ArrayList<String> getSearchHistoryData()
	{
		ArrayList<String> keyList = new ArrayList<String>();
		SQLiteDatabase sqldata = dbhelper.getReadableDatabase();
		Cursor cur = sqldata.query("search", new String[]{"key"}, null, null, null, null,"addtime desc");
		while(cur.moveToNext())
		{
			keyList.add(cur.getString(0));
		}
		cur.close();
		sqldata.close();
		return keyList;
		
	}
	
	/**
	 * Deletes every search row whose key equals the argument and returns how many rows were
	 * removed, or 0 if none matched. When an exception is caught it returns -1, and the finally
	 * block still runs before that return.
	 */
	@SuppressWarnings("finally")
	public int deleteSearchDataWithKey(String key)
	{
		SQLiteDatabase sqldata = null;
		int result = -1;
		try {
			sqldata = dbhelper.getWritableDatabase();
			// delete reports the number of rows it removed.
			result = sqldata.delete("search","key=?", new String[]{key});
		} catch (Exception e) {
			return -1;
		}
		finally
		{
			sqldata.close();
		}
		return result;
	}
	
	/**
	 * Empties the search table. A null where clause matches every row, and the return value is the
	 * number removed, or -1 after a caught exception.
	 */
	@SuppressWarnings("finally")
	public int deleteAllSearchData()
	{
		SQLiteDatabase sqldata = null;
		int result = -1;
		try {
			sqldata = dbhelper.getWritableDatabase();
			result = sqldata.delete("search",null, null);
		} catch (Exception e) {
			return -1;
		}
		finally
		{
			sqldata.close();
		}
		return result;
	}
	
	/**
	 * Exact-match check for a key in the search table, true when at least one row exists. Both
	 * branches close the cursor and the database before returning.
	 */
	@SuppressWarnings("finally")
	public boolean isExistSearchData(String key)
	{
		boolean flag = true;
		SQLiteDatabase sqldata =dbhelper.getReadableDatabase();
		Cursor cur = sqldata.rawQuery("select key from search where key=?", new String[]{key});
		if(cur.moveToFirst())
		{
			cur.close();
			sqldata.close();
		}else{
			cur.close();
			sqldata.close();
			flag = false;
		}
		return flag;
	}
	
	/**
	 * Reads every favorite, highest _id first, and groups them under the keys all, scenic, hotel,
	 * food, shopping and relax. Each bean is added to all and to at most one type list, so a bean
	 * with any other type appears only under all. Every key is present even when its list is
	 * empty, and the same bean objects are shared between all and the type lists.
	 */
	@SuppressWarnings("finally")
	public HashMap<String, ArrayList<FavoriteBean>> getFavoriteData()
	{
		HashMap<String, ArrayList<FavoriteBean>> map = new HashMap<String, ArrayList<FavoriteBean>>();
		
		ArrayList<FavoriteBean> allList = new ArrayList<FavoriteBean>();
		ArrayList<FavoriteBean> scenicList = new ArrayList<FavoriteBean>();
		ArrayList<FavoriteBean> hotelList = new ArrayList<FavoriteBean>();
		ArrayList<FavoriteBean> foodList = new ArrayList<FavoriteBean>();
		ArrayList<FavoriteBean> shoppingList = new ArrayList<FavoriteBean>();
		ArrayList<FavoriteBean> relaxList = new ArrayList<FavoriteBean>();

		SQLiteDatabase sqldata =dbhelper.getReadableDatabase();
		// Null columns selects every column of favorite, but only guidesid, type, name, score and
		// address are read.
		Cursor cur = sqldata.query("favorite",null, null, null, null, null, "_id desc");
		int guidesidIndex=cur.getColumnIndex("guidesid");
		int typeIndex=cur.getColumnIndex("type");
		int nameIndex=cur.getColumnIndex("name");
		int scoreIndex = cur.getColumnIndex("score");
		int addressIndex=cur.getColumnIndex("address");
		while(cur.moveToNext())
		{
			FavoriteBean bean = new FavoriteBean();
			String guidesid = cur.getString(guidesidIndex);
			String type = cur.getString(typeIndex);
			String name = cur.getString(nameIndex);
			String address = cur.getString(addressIndex);
			String score = cur.getString(scoreIndex);
			bean.setGuidesid(guidesid);
			bean.setType(type);
			bean.setName(name);
			bean.setAddress(address);
			bean.setScore(score);
			if("scenic".equals(type))
			{
				scenicList.add(bean);
			}else if("hotel".equals(type))
			{
				hotelList.add(bean);
			}else if("food".equals(type))
			{
				foodList.add(bean);
			}else if("shopping".equals(type))
			{
				shoppingList.add(bean);
			}else if("relax".equals(type))
			{
				relaxList.add(bean);
			}
			// Added whatever its type, so all keeps the full _id-descending order.
			allList.add(bean);
		}
		
		map.put("all", allList);
		map.put("scenic", scenicList);
		map.put("hotel", hotelList);
		map.put("food", foodList);
		map.put("shopping", shoppingList);
		map.put("relax", relaxList);
		
		cur.close();
		sqldata.close();
		return map;
	}
	
	

	/**
	 * Inserts one favorite. The argument array must follow the column list guidesid, name, score,
	 * address, type, which differs from the parameter order. No duplicate check happens here;
	 * queryFavoriteData reports whether a guidesid and type pair already exists. Like
	 * insertSearchKey, it is synchronized and returns false after a caught exception.
	 */
	@SuppressWarnings("finally")
	public synchronized boolean insertFavoriteData(String guidesid,String type,String name,String address,String score)
	{
		boolean isover = false;
		try {
			SQLiteDatabase sqldata = dbhelper.getWritableDatabase();
			sqldata.execSQL("insert into favorite(guidesid,name,score,address,type) values(?,?,?,?,?)", new String[]{guidesid,name,score,address,type});
			sqldata.close();
			isover = true;
		} catch (Exception e) {
			e.printStackTrace();
			isover = false;
		}
		return isover;
	}
	
	/**
	 * str must hold {guidesid, type} in that order. Returns true when a matching favorite row
	 * exists, and false when none does or when an exception is caught.
	 */
	@SuppressWarnings("finally")
	public boolean queryFavoriteData(String[] str)
	{
		boolean flag = false;
		SQLiteDatabase sqldata = null;
		Cursor cur = null;
		try {
			 sqldata = dbhelper.getWritableDatabase();
			 cur = sqldata.rawQuery("select guidesid,type from favorite where guidesid = ? and type = ?", str);
			if(cur.moveToFirst())
			{
				flag = true;	
			}
		} catch (Exception e) {
			return false;
		}
		finally
		{
			cur.close();
			sqldata.close();
		}
		return flag;
	}
	
	/**
	 * Removes the favorites matching both guidesid and type and returns the number of rows
	 * removed. A return of -1 means an exception was caught.
	 */
	@SuppressWarnings("finally")
	public int deleteFavoriteData(String guidesid, String type)
	{
		SQLiteDatabase sqldata = null;
		int result = -1;
		try {
			sqldata = dbhelper.getWritableDatabase();
			result = sqldata.delete("favorite", "guidesid=? and type=?", new String[]{guidesid, type});
		} catch (Exception e) {
			return -1;
		}
		finally
		{
			sqldata.close();
		}
		return result;
	}
	
	/**
	 * Collects the linkinfo column from every row of the given query, normally PICOFBJ_SQL, in
	 * query order. The sql must select linkinfo and take no arguments.
	 */
	@SuppressWarnings("finally")
	public static ArrayList<String> getPicOfBJData(String sql)
	{
		ArrayList<String> imgList = new ArrayList<String>();
		SQLiteDatabase sqldb = SQLiteDatabase.openOrCreateDatabase(StringValue.SQLFILE_PATH, null);
		Cursor cur = sqldb.rawQuery(sql, null);
		int linkinfoIndex = cur.getColumnIndex("linkinfo");
		while(cur.moveToNext())
		{
			imgList.add(cur.getString(linkinfoIndex));
		}
		cur.close();
		sqldb.close();
		return imgList;
	}
	
	
	/**
	 * Searches the five content tables for names containing key and returns one flat list, grouped
	 * as scenic, hotel, food, shopping, relax, with each group sorted by score. All five cursors
	 * are opened first on one database handle, then drained and closed in turn.
	 */
	@SuppressWarnings("finally")
	public static ArrayList<SearchDataBean> searchData(String key)
	{
		
		ArrayList<SearchDataBean> list = new ArrayList<SearchDataBean>();
		SQLiteDatabase sqldb = SQLiteDatabase.openOrCreateDatabase(StringValue.SQLFILE_PATH, null);
		
		String SCENIC_SQL = "SELECT scenicid as id,shortname,baidu_lat,baidu_lng,class,score,address from listdo_scenic_main WHERE class='scenic' AND shortname LIKE ? ORDER BY  score DESC";
		// Wrapping the key gives a substring match, so "gu" becomes "%gu%". Any % or _ in the key
		// also acts as a LIKE wildcard.
		Cursor scenicCur = sqldb.rawQuery(SCENIC_SQL, new String[]{"%"+key+"%"});
		String HOTEL_SQL = "SELECT hotelid as id,hotelname as shortname,baidu_lat,baidu_lng,score,address from listdo_hotel_main  WHERE hotelname LIKE ? ORDER BY  score DESC";
		Cursor hotelCur = sqldb.rawQuery(HOTEL_SQL, new String[]{"%"+key+"%"});
		String FOOD_SQL = "SELECT restaurant_id as id,restaurant_name as shortname,baidu_lat,baidu_lng, score,restaurant_address as address from listdo_food_restaurant WHERE restaurant_name LIKE ? ORDER BY  score DESC";
		Cursor foodCur = sqldb.rawQuery(FOOD_SQL, new String[]{"%"+key+"%"});
		String SHOPPING_SQL = "SELECT scenicid as id,shortname,baidu_lat,baidu_lng,class,score,address  FROM listdo_shopping_main  WHERE class='shopping' AND shortname LIKE ? ORDER BY  score DESC";
		Cursor shoppingCur = sqldb.rawQuery(SHOPPING_SQL, new String[]{"%"+key+"%"});
		String RELAX_SQL = "SELECT scenicid as id,shortname,baidu_lat,baidu_lng,class,score,address FROM listdo_relax_main WHERE class='relax' AND shortname LIKE ? ORDER BY  score DESC";
		Cursor relaxCur = sqldb.rawQuery(RELAX_SQL, new String[]{"%"+key+"%"});

		// Indexes are looked up again for each cursor because the hotel and food selects have
		// different column sets. The same variables are reused for every group.
		int idIndex = scenicCur.getColumnIndex("id");
		int shortnameIndex = scenicCur.getColumnIndex("shortname");
		int map_latIndex = scenicCur.getColumnIndex("baidu_lat");
		int map_lngIndex = scenicCur.getColumnIndex("baidu_lng");
		// The scenic, shopping and relax queries select class and filter on its value, so the
		// class type read from these rows is scenic, shopping or relax respectively.
		int classIndex = scenicCur.getColumnIndex("class");
		int scoreIndex = scenicCur.getColumnIndex("score");
		int addressIndex = scenicCur.getColumnIndex("address");
		while(scenicCur.moveToNext())
		{
			SearchDataBean bean = new SearchDataBean();
			
			String id = scenicCur.getString(idIndex);
			String shortname = scenicCur.getString(shortnameIndex);
			String map_lat = scenicCur.getString(map_latIndex);
			String map_lng = scenicCur.getString(map_lngIndex);
			String classType = scenicCur.getString(classIndex);
			String score = scenicCur.getString(scoreIndex);
			String address = scenicCur.getString(addressIndex);
			bean.setId(id);
			bean.setShortname(shortname);
			// The bean's map_lat and map_lng fields receive the Baidu coordinates, not the map_lat
			// and map_lng columns.
			bean.setMap_lat(map_lat);
			bean.setMap_lng(map_lng);
			bean.setClassType(classType);
			bean.setScore(score);
			bean.setAddress(address);
			list.add(bean);
		}
		scenicCur.close();
		
		idIndex = hotelCur.getColumnIndex("id");
		shortnameIndex = hotelCur.getColumnIndex("shortname");
		map_latIndex = hotelCur.getColumnIndex("baidu_lat");
		map_lngIndex = hotelCur.getColumnIndex("baidu_lng");
		// The hotel select has no class column, so the class type for these rows is written as
		// hotel further down.
		classIndex = hotelCur.getColumnIndex("class");
		scoreIndex = hotelCur.getColumnIndex("score");
		addressIndex = hotelCur.getColumnIndex("address");
		while(hotelCur.moveToNext())
		{
			SearchDataBean bean = new SearchDataBean();
			
			String id = hotelCur.getString(idIndex);
			String shortname = hotelCur.getString(shortnameIndex);
			String map_lat = hotelCur.getString(map_latIndex);
			String map_lng = hotelCur.getString(map_lngIndex);
			String classType = "hotel";
			String score = hotelCur.getString(scoreIndex);
			String address = hotelCur.getString(addressIndex);
			bean.setId(id);
			bean.setShortname(shortname);
			bean.setMap_lat(map_lat);
			bean.setMap_lng(map_lng);
			bean.setClassType(classType);
			bean.setScore(score);
			bean.setAddress(address);
			list.add(bean);
		}
		hotelCur.close();
		
		idIndex = foodCur.getColumnIndex("id");
		shortnameIndex = foodCur.getColumnIndex("shortname");
		map_latIndex = foodCur.getColumnIndex("baidu_lat");
		map_lngIndex = foodCur.getColumnIndex("baidu_lng");
		scoreIndex = foodCur.getColumnIndex("score");
		addressIndex = foodCur.getColumnIndex("address");
		while(foodCur.moveToNext())
		{
			SearchDataBean bean = new SearchDataBean();
			
			String id = foodCur.getString(idIndex);
			String shortname = foodCur.getString(shortnameIndex);
			String map_lat = foodCur.getString(map_latIndex);
			String map_lng = foodCur.getString(map_lngIndex);
			// Food rows also get a fixed class type, because the food select has no class column.
			String classType = "food";
			String score = foodCur.getString(scoreIndex);
			String address = foodCur.getString(addressIndex);
			bean.setId(id);
			bean.setShortname(shortname);
			bean.setMap_lat(map_lat);
			bean.setMap_lng(map_lng);
			bean.setClassType(classType);
			bean.setScore(score);
			bean.setAddress(address);
			list.add(bean);
		}
		foodCur.close();
		
		idIndex = shoppingCur.getColumnIndex("id");
		shortnameIndex = shoppingCur.getColumnIndex("shortname");
		map_latIndex = shoppingCur.getColumnIndex("baidu_lat");
		map_lngIndex = shoppingCur.getColumnIndex("baidu_lng");
		classIndex = shoppingCur.getColumnIndex("class");
		scoreIndex = shoppingCur.getColumnIndex("score");
		addressIndex = shoppingCur.getColumnIndex("address");
		while(shoppingCur.moveToNext())
		{
			SearchDataBean bean = new SearchDataBean();
			
			String id = shoppingCur.getString(idIndex);
			String shortname = shoppingCur.getString(shortnameIndex);
			String map_lat = shoppingCur.getString(map_latIndex);
			String map_lng = shoppingCur.getString(map_lngIndex);
			String classType = shoppingCur.getString(classIndex);
			String score = shoppingCur.getString(scoreIndex);
			String address = shoppingCur.getString(addressIndex);
			bean.setId(id);
			bean.setShortname(shortname);
			bean.setMap_lat(map_lat);
			bean.setMap_lng(map_lng);
			bean.setClassType(classType);
			bean.setScore(score);
			bean.setAddress(address);
			list.add(bean);
		}
		shoppingCur.close();
		
		idIndex = relaxCur.getColumnIndex("id");
		shortnameIndex = relaxCur.getColumnIndex("shortname");
		map_latIndex = relaxCur.getColumnIndex("baidu_lat");
		map_lngIndex = relaxCur.getColumnIndex("baidu_lng");
		classIndex = relaxCur.getColumnIndex("class");
		scoreIndex = relaxCur.getColumnIndex("score");
		addressIndex = relaxCur.getColumnIndex("address");
		while(relaxCur.moveToNext())
		{
			SearchDataBean bean = new SearchDataBean();
			
			String id = relaxCur.getString(idIndex);
			String shortname = relaxCur.getString(shortnameIndex);
			String map_lat = relaxCur.getString(map_latIndex);
			String map_lng = relaxCur.getString(map_lngIndex);
			String classType = relaxCur.getString(classIndex);
			String score = relaxCur.getString(scoreIndex);
			String address = relaxCur.getString(addressIndex);
			bean.setId(id);
			bean.setShortname(shortname);
			bean.setMap_lat(map_lat);
			bean.setMap_lng(map_lng);
			bean.setClassType(classType);
			bean.setScore(score);
			bean.setAddress(address);
			list.add(bean);
		}
		relaxCur.close();
		
		// The database is closed only after all five cursors have been closed.
		sqldb.close();
		return list;
	}

}
