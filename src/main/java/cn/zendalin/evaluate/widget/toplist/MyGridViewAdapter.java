package cn.zendalin.evaluate.widget.toplist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zendalin.evaluate.R;
import cn.zendalin.evaluate.model.CarBrand;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 
* @ClassName: MyGridViewAdapter 
* @Description: 热门品牌的一页，第page页显示第page*8起最多8个品牌
*
 */
public class MyGridViewAdapter extends BaseAdapter {

	/** 每页品牌数 */
	public static final int PAGE_SIZE = 8;

	private LayoutInflater mInflater = null;
	private ArrayList<CarBrand> mBrands = new ArrayList<CarBrand>();
	private DisplayImageOptions mOptions = null;
	private ImageLoader mImageLoader = ImageLoader.getInstance();

	public MyGridViewAdapter(Context context, ArrayList<CarBrand> list, int page, DisplayImageOptions options) {
		mInflater = LayoutInflater.from(context);
		mOptions = options;
		int end = Math.min(list.size(), (page + 1) * PAGE_SIZE);
		for (int i = page * PAGE_SIZE; i < end; i++) {
			mBrands.add(list.get(i));
		}
	}

	@Override
	public int getCount() {
		return mBrands.size();
	}

	@Override
	public Object getItem(int position) {
		return mBrands.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.hot_brands_grid_item, null);
			holder.imgIv = (ImageView) convertView.findViewById(R.id.gv_item_iv);
			holder.nameTv = (TextView) convertView.findViewById(R.id.gv_item_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CarBrand brand = mBrands.get(position);
		holder.nameTv.setText(brand.getName().trim());
		mImageLoader.displayImage(brand.getImage(), holder.imgIv, mOptions);

		return convertView;
	}

	private final class ViewHolder {
		ImageView imgIv = null;
		TextView nameTv = null;
	}
}
