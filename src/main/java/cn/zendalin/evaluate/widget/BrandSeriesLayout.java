/*
 * A RelativeLayout showing a brand or series logo with its name. Both constructors build image
 * options that show the no_brand drawable while loading, for an empty URL and on failure, caching
 * in memory and on disk. The child views are found only in onFinishInflate, so the layout must be
 * inflated from XML holding those ids before the name and image methods are called.
 */
package cn.zendalin.evaluate.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zendalin.evaluate.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 
* @ClassName: BrandSeriesLayout 
* @Description: 品牌系列的layout 
*
 */
public class BrandSeriesLayout extends RelativeLayout{
	
	/**品牌图片 */
	private ImageView mBrandIv = null;
	/**品牌名字 */
	private TextView mNameTv = null;
	
	
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	
	private DisplayImageOptions mOptions = null;
	
	public BrandSeriesLayout(Context context) {
		super(context);
		init();
	}

	public BrandSeriesLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init(){
		mOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.no_brand)
		.showImageForEmptyUri(R.drawable.no_brand)
		.showImageOnFail(R.drawable.no_brand)
		.cacheInMemory(true)
		.cacheOnDisc(true).build();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mBrandIv = (ImageView) findViewById(R.id.brand_series_img_iv);
		mNameTv = (TextView) findViewById(R.id.brand_series_name_tv);
	}
	
	/**设置name
	 * @param text
	 * @return void 
	 * @throws 
	 */
	public void setName(CharSequence text){
		mNameTv.setText(text);
	}
	
	/**得到name
	 * @return
	 * @return String 
	 * @throws 
	 */
	public String getName(){
		// The text is trimmed, so spaces passed to setName around the name are not returned.
		return mNameTv.getText().toString().trim();
	}
	
	/**
	 * 设置img
	 * @return void 
	 * @throws 
	 */
	public void setImgUrl(String url){
		// No load listener is passed, so callers get no callback; any failure simply shows
		// no_brand.
		mImageLoader.displayImage(url, mBrandIv, mOptions, null);
	}
	
	
}
