/*
 * Groups car brands into a scrollable list with an optional "hot brands" header row, and supplies
 * alphabetical sections for an index bar. The constructor splits the input into hot and normal
 * brands and builds the section-to-position map. After that, getView renders position 0 as a paged
 * grid of hot brands when any exist, and every other position as a normal brand row. The shared
 * state is pageIdx, which the pager's page listener updates and the grid click handlers read. The
 * index scroller can be attached before or after the hot header is first built; either order ends
 * with every grid page registered.
 */
package cn.zendalin.evaluate.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.zendalin.evaluate.R;
import cn.zendalin.evaluate.buss.CacheDataManager;
import cn.zendalin.evaluate.model.CarBrand;
import cn.zendalin.evaluate.util.Utils;
import cn.zendalin.evaluate.widget.IndexScroller;
import cn.zendalin.evaluate.widget.toplist.MyGridView;
import cn.zendalin.evaluate.widget.toplist.MyGridViewAdapter;
import cn.zendalin.evaluate.widget.toplist.MyViewPager;
import cn.zendalin.evaluate.widget.toplist.MyViewPagerAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@SuppressLint("DefaultLocale")
public class NewCarBrandAdapter extends BaseAdapter implements SectionIndexer {

	/**
	 * Distance in dp; it is multiplied by screen density, so a density of 2 gives 42 px as the top
	 * offset passed to each hot grid.
	 */
	private static final int TOP_DISTANCE_DEFAULT = 21;
	private Context mContext = null;
	private ArrayList<CarBrand> normalBrands = new ArrayList<CarBrand>();
	private ArrayList<CarBrand> hotBrands = new ArrayList<CarBrand>();
	private LayoutInflater inflater = null;

	private String sections[] = null;
	/**
	 * Maps a section label (the hot label or an uppercase initial) to the adapter position where
	 * that group starts, already shifted by one when the hot header row exists.
	 */
	private Map<String, Integer> alphaMap = new HashMap<String, Integer>();
	private View mTopView = null;
	private MyViewPager mViewPager = null;
	/**
	 * Index of the visible hot page, written by MyOnPageChanger and used to turn a grid-local
	 * click position into an index into hotBrands.
	 */
	private int pageIdx = 0;
	private ArrayList<MyGridView> mListGridView = new ArrayList<MyGridView>();
	private MyViewPagerAdapter mVpAdapter = null;
	
	private boolean hasHotBrands = false; //是否有热门品牌
	private IndexScroller mScroller = null;
	
	private IOnHotCarClickListener mHotCarListener = null;

	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private DisplayImageOptions mOptions = null;
	private ImageLoadingListener mAnimateFirstListener = new AnimateFirstDisplayListener();

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so it is shared by every adapter instance: an image URI fades in only the first
		 * time any list shows it.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A failed or empty load has no bitmap, so nothing is animated or recorded and a later
			// successful load can still fade in.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	
	public NewCarBrandAdapter(Context context, ArrayList<CarBrand> datas) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
		// 图片加载设置
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.no_brand)
				.showImageForEmptyUri(R.drawable.no_brand).showImageOnFail(R.drawable.no_brand)
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.build();// 构建完成

		if (datas != null && datas.size() > 0) {
			for (CarBrand item : datas) {
				//类型4096为热门品牌
				if (item.getType() == CacheDataManager.TYPE_HOT_BRAND) {
					hotBrands.add(item);
				} else {
					normalBrands.add(item);
				}
			}
		}

		//判断是否有热门品牌
		if (hotBrands.size() > 0) {
			hasHotBrands = true;
		}
		
		// Must run after the split and after hasHotBrands is set, because section positions depend
		// on whether a header row comes first.
		sections = initSections();
	}
	
	/**
	 * Records each initial only at its first occurrence, so the list is expected to be grouped by
	 * initial. Example with hot brands and normal initials A, A, B: the map is {hot:0, A:1, B:3}
	 * and the sections are [hot, A, B].
	 */
	private String[] initSections() {
		String sec = "";
		
		//将热门品牌的索引表示放在头部
		if (hasHotBrands) {
			sec = sec + mContext.getString(R.string.hot_key) + ",";
			alphaMap.put(mContext.getString(R.string.hot_key), 0);
		}
	
		for (int i = 0; i < normalBrands.size(); i++) {
			String initWord = normalBrands.get(i).getInitial().substring(0, 1).toUpperCase();

			if (!alphaMap.containsKey(initWord)) {
				if (hasHotBrands) {
					alphaMap.put(initWord, (i + 1));
				} else {
					alphaMap.put(initWord, i);	
				}
				sec = sec + initWord + ",";
			}
		}
		// The labels are joined with commas and then split again, so the array order is hot label
		// first, then initials in list order.
		return sec.split(",");
	}

	@Override
	public int getCount() {
		//添加热门品牌头标识
		int addCount = hasHotBrands ? 1 : 0; 
		
		return normalBrands.size() + addCount;
	}

	@Override
	public Object getItem(int pos) {
		// With hot brands, position 0 is the header and yields null, and later positions are
		// shifted down by one into normalBrands. Positions past the end also yield null.
		Object obj = null;

		if (hasHotBrands) {
			if (pos == 0) {
				return obj;
			} else if (pos - 1 < normalBrands.size()) {
				return normalBrands.get(pos - 1);
			}
		}
		
		if (pos < normalBrands.size()) {
			obj = normalBrands.get(pos);
		}
		
		return obj;
	}

	@Override
	public long getItemId(int pos) {
		// With hot brands, positions 0 and 1 both give id 0, because the header and the first
		// normal brand share it.
		long id = 0;
		
		if (hasHotBrands) {
			if (pos == 0) {
				id = 0;
			} else {
				id = pos - 1;
			}
		} else {
			id = pos;
		}
		
		return id;
	}
	
	@Override
	public int getItemViewType(int position) {
		
		// Position 0 always gets its own view type, so the single hot header view is never handed
		// back as a recycled brand row.
		return position > 0 ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		View view = null;

		// The header ignores convertView and always returns the one cached mTopView.
		if (hasHotBrands && pos == 0) {
			view = getHotView(convertView);
		} else {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				
				view = inflater.inflate(R.layout.new_brand_select_item, null);

				holder.alphaTv = (TextView) view
						.findViewById(R.id.search_pop_list_item2_alpha);
				holder.nameTv = (TextView) view
						.findViewById(R.id.search_pop_list_item2_name);
				holder.imgIv = (ImageView) view
						.findViewById(R.id.search_pop_list_item2_img);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				view = convertView;
			}
			
			// Removes the header offset; for example, pos 3 with hot brands reads normalBrands[2].
			int index = hasHotBrands ? (pos - 1) : pos;
			try {
				CarBrand brand = normalBrands.get(index);

				String alpha = brand.getInitial().toUpperCase();
				holder.alphaTv.setText(alpha);
				holder.nameTv.setText(brand.getName().trim());
				mImageLoader.displayImage(brand.getImage(), holder.imgIv, mOptions, mAnimateFirstListener);

				// 判断如果是一个新的分类，则设置该分类可见
				if (alphaMap.containsKey(alpha) && alphaMap.containsValue(pos)) {
					holder.alphaTv.setVisibility(View.VISIBLE);
				} else {
					holder.alphaTv.setVisibility(View.GONE);
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			}
		}
		return view;
	}

	@Override
	public int getPositionForSection(int section) {
		// Resolves an index-bar tap to a list position through alphaMap, including 0 for the hot
		// label.
		return alphaMap.get(sections[section]);
	}

	@Override
	public int getSectionForPosition(int position) {
		// Reverse lookup is not computed, so every position reports section 0.
		return 0;
	}

	@Override
	public Object[] getSections() {
		return sections;
	}
	
	private final class ViewHolder {
		TextView alphaTv = null;
		TextView nameTv = null;
		ImageView imgIv = null;
	}

	/**
	 * 热门品牌
	 */
	private View getHotView(View convertView) {
		
		// The header and its grid pages are built once and then reused. If a scroller was attached
		// earlier, it is applied to the new grids here.
		if (null == mTopView) {
			mTopView = inflater.inflate(R.layout.hot_brands, null);
			mViewPager = (MyViewPager) mTopView
					.findViewById(R.id.hot_brands_vp);
			initGridView();
			// 切换指示
			mViewPager.setOnPageChangeListener(new MyOnPageChanger());
			mVpAdapter = new MyViewPagerAdapter(mContext, mListGridView);
			mViewPager.setAdapter(mVpAdapter);
			if (mScroller != null) {
				for (MyGridView element : mListGridView) {
					//将热门品牌区域纳入侧滑区域控制范围
					float leftDis = mViewPager.getPaddingLeft();
					float topDis = TOP_DISTANCE_DEFAULT * Utils.getDensity(mContext);				
					element.setIndexScroll(mScroller, leftDis, topDis);	
				}
			}
		}
		
		return mTopView;
	}

	public void initGridView() {
		
		// Float division makes ceil round partial pages up: with 10 hot brands and a page size of
		// 8, 1.25 becomes 2 pages.
		int gridViewPages = (int) Math.ceil(hotBrands.size() / (float) MyGridViewAdapter.PAGE_SIZE);
		//生成8个一张的品牌页        
        for(int i = 0; i < gridViewPages; i++){  
            MyGridView gv = new MyGridView(mContext);
            gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
            gv.setVerticalFadingEdgeEnabled(false);
    		gv.setGravity(Gravity.CENTER);
    		gv.setClickable(true);
    		gv.setFocusable(true);
    		// Each grid receives the whole hot list plus its page number; the adapter works out
    		// which slice to show.
    		gv.setAdapter(new MyGridViewAdapter(mContext, hotBrands, i, mOptions));
            gv.setNumColumns(4);
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

    			@Override
    			public void onItemClick(AdapterView<?> parent, View view,
    					int position, long id) {
    				// Converts a position on the current page into an index into the full hot
    				// list. This relies on pageIdx tracking the visible page.
    				int index = (pageIdx * MyGridViewAdapter.PAGE_SIZE) + position;
    				if (mHotCarListener != null) {
    					mHotCarListener.onHotClick(index, hotBrands.get(index));
    				}
    			}
    		});
            mListGridView.add(gv);
        }  
     
	}
	
	/**
	 * 是否有热门品牌
	 */
	public boolean hasHotBrand() {
		return hasHotBrands;
	}

	/**
	 *  设置热门车系的侧滑
	 */
	public void setGridViewScroll(IndexScroller idxScroll) {
		
		// Only the first scroller is kept, and later calls return at once. If the grids are not
		// built yet, the scroller is just stored and getHotView applies it.
		if (mScroller == null) {
			mScroller =  idxScroll;
		} else {
			return;
		}
		
		if (mListGridView == null || mListGridView.size() <= 0) {
			return;
		}
		
		for (MyGridView element : mListGridView) {
			//将热门品牌区域纳入侧滑区域控制范围
			float leftDis = mViewPager.getPaddingLeft();
			float topDis = TOP_DISTANCE_DEFAULT * Utils.getDensity(mContext);
			element.setIndexScroll(mScroller, leftDis, topDis);
		}
	
	}
	
	public void setHotCarClickListener(IOnHotCarClickListener l){
		mHotCarListener = l;
	}

	class MyOnPageChanger implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			pageIdx = position;
		}
	}
	
	public interface IOnHotCarClickListener{
		/**
		 * position is an index into the hot-brand list, not an adapter position.
		 */
		public abstract void onHotClick(final int position, final CarBrand carBrand);
	}



}
