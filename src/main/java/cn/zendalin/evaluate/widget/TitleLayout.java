package cn.zendalin.evaluate.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zendalin.evaluate.R;

/**
 * Setters that attach a listener or set text also make that part visible; only the set*Visibility
 * methods hide a part again.
 */
public class TitleLayout extends LinearLayout{
	
	
	private ImageView backIv = null;
	private TextView titleLeftTv = null;
	public TextView titleTv = null;
	private TextView optionTv = null;
	private ImageView optionShareIv = null;
	
	private LinearLayout optionExtentLl = null;
	private ImageView optionExtentIv = null;

	public TitleLayout(Context context) {
		super(context);
	}
	
	public TitleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Children are found only when inflated from XML; a TitleLayout created with new keeps every
	 * field null and every setter throws.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		backIv = (ImageView) findViewById(R.id.back_iv);
		titleLeftTv = (TextView) findViewById(R.id.title_left_tv);
		titleTv = (TextView) findViewById(R.id.title_tv);
		optionTv = (TextView) findViewById(R.id.option_tv);
		optionExtentLl = (LinearLayout) findViewById(R.id.option_extent_ll);
		optionExtentIv = (ImageView) findViewById(R.id.option_extent_iv);
		optionShareIv = (ImageView) findViewById(R.id.option_share_iv);
	}
	
	/**
	 * 
	 * @Title: setShareClickListener 
	 * @Description: 分享点击事件
	 * @param @param listener
	 * @return void    
	 * @throws
	 */
	public void setShareClickListener(OnClickListener listener) {
		optionShareIv.setOnClickListener(listener);
		showView(optionShareIv);
	}
	
	/**
	 * 
	 * @Title: setBackClickListener 
	 * @Description: 设置背景图片的点击事件
	 * @param @param bgResId
	 * @param @param listener
	 * @return void    
	 * @throws
	 */
	public void setBackClickListener(int bgResId, OnClickListener listener) {
		// Replaces the back icon's background, not its image.
		backIv.setBackgroundResource(bgResId);
		backIv.setOnClickListener(listener);
		showView(backIv);
	}
	
	/**
	 * 
	 * @Title: setBackClickListener 
	 * @Description: 返回键点击事件
	 * @param @param listener
	 * @return void    
	 * @throws
	 */
	public void setBackClickListener(OnClickListener listener) {
		// Keeps whatever background the layout XML gives the back icon.
		backIv.setOnClickListener(listener);
		showView(backIv);
	}
	
	/**
	 * 
	 * @Title: setLeftTitleClickListener 
	 * @Description: 左边title点击事件
	 * @param @param text
	 * @param @param listener
	 * @return void    
	 * @throws
	 */
	public void setLeftTitleClickListener(String text, OnClickListener listener) {
		titleLeftTv.setText(text);
		titleLeftTv.setOnClickListener(listener);
		showView(titleLeftTv);
	}
	
	/**
	 * 
	 * @Title: setBackBtVisibility 
	 * @Description: 设置返回按钮是否显示
	 * @param @param visibility
	 * @return void    
	 * @throws
	 */
	public void setBackBtVisibility(int visibility){
		backIv.setVisibility(visibility);
	}
	
	/**
	 * 
	 * @Title: setLeftTitleVisibility 
	 * @Description: 设置左边导航的显示隐藏
	 * @param @param visibility
	 * @return void    
	 * @throws
	 */
	public void setLeftTitleVisibility(int visibility){
		titleLeftTv.setVisibility(visibility);
	}
	
	/**
	 * 
	 * @Title: setOptionClickListener 
	 * @Description: option的点击事件
	 * @param @param listener
	 * @return void    
	 * @throws
	 */
	public void setOptionClickListener(OnClickListener listener) {
		optionTv.setOnClickListener(listener);
		showView(optionTv);
	}
	
	/**
	 * 
	 * @Title: setOptionExtentClickListener 
	 * @Description: 添加图片按钮的点击事件
	 * @param @param imgResId
	 * @param @param text
	 * @param @param listener 
	 * @return void    
	 * @throws
	 */
	public void setOptionExtentClickListener(int imgResId, String text, OnClickListener listener) {
		// The container's tag holds imgResId, so a shared listener can tell from getTag() on the
		// clicked view which icon was set.
		optionExtentIv.setBackgroundDrawable(getResources().getDrawable(imgResId));
		optionExtentLl.setTag(imgResId);
		optionExtentLl.setOnClickListener(listener);
		showView(optionExtentLl);
	}
	
	/**
	 * 
	 * @Title: setOptionExtentShareClickListener 
	 * @Description: 分享的点击事件
	 * @param @param imgResId
	 * @param @param text
	 * @param @param listener
	 * @return void    
	 * @throws
	 */
	public void setOptionExtentShareClickListener(int imgResId, String text, OnClickListener listener) {
		// Here the tag and listener go on the inner icon, so the listener receives the icon view;
		// the container is still what gets shown.
		optionExtentIv.setBackgroundDrawable(getResources().getDrawable(imgResId));
		optionExtentIv.setTag(imgResId);
		optionExtentIv.setOnClickListener(listener);
		showView(optionExtentLl);
	}
	
	/**
	 * 
	 * @Title: setOptionExtentBtVisible 
	 * @Description: 设置addimg按钮是否显示
	 * @param @param visibility
	 * @return void    
	 * @throws
	 */
	public void setOptionExtentBtVisible(int visibility){
		optionExtentLl.setVisibility(visibility);
	}
	
	/**
	 * 
	 * @Title: setTitle 
	 * @Description: 设置title
	 * @param @param text
	 * @return void    
	 * @throws
	 */
	public void setTitle(CharSequence text){
		titleTv.setText(text);
	}

	/**
	 * 
	 * @Title: setTitleAndImg 
	 * @Description: 设置title带箭头
	 * @param @param text
	 * @return void    
	 * @throws
	 */
	public void setTitleAndImg(CharSequence text) {
		titleTv.setText(text);
		Drawable drawable = getResources().getDrawable(R.drawable.ic_display_map_graly);
		// setCompoundDrawables draws nothing without bounds; the arrow sits right of the title at
		// its natural size.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		titleTv.setCompoundDrawables(null, null, drawable, null);
	}
	
	/**
	 * 
	 * @Title: setOptionText 
	 * @Description: 设置option的显示文字
	 * @param @param text
	 * @return void    
	 * @throws
	 */
	public void setOptionText(CharSequence text){
		// Setting text also shows the option; setOptionEnabled never changes visibility.
		optionTv.setText(text);
		showView(optionTv);
	}
	
	/**
	 * 
	 * @Title: setTitleLeftText 
	 * @Description: 设置左边标题显示文字
	 * @param @param text
	 * @return void    
	 * @throws
	 */
	public void setTitleLeftText(CharSequence text){
		titleLeftTv.setText(text);
		showView(titleLeftTv);
	}
	
	/**
	 * 
	 * @Title: setOptionVisible 
	 * @Description: option是否显示
	 * @param @param visibility
	 * @return void    
	 * @throws
	 */
	public void setOptionVisible(int visibility){
		optionTv.setVisibility(visibility);
	}
	
	/**
	 * 
	 * @Title: setOptionEnabled 
	 * @Description: 设置option是否可点击
	 * @param @param enabled
	 * @return void    
	 * @throws
	 */
	public void setOptionEnabled(boolean enabled){
		optionTv.setEnabled(enabled);
	}
	
	/**
	 * 
	 * @Title: getOptionText 
	 * @Description: 得到option按钮上的文字
	 * @param @return
	 * @return String    
	 * @throws
	 */
	public String getOptionText(){
		return optionTv.getText().toString();
	}
	
	/**
	 * 
	 * @Title: setTitleLeftEnabled 
	 * @Description: 设置左边标题是否可点
	 * @param @param enabled
	 * @return void    
	 * @throws
	 */
	public void setTitleLeftEnabled(boolean enabled){
		titleLeftTv.setEnabled(enabled);
	}
	
	/**
	 * 
	 * @Title: getTitleLeftText 
	 * @Description: 得到左边标题上显示的文字
	 * @param @return
	 * @return String    
	 * @throws
	 */
	public String getTitleLeftText(){
		return titleLeftTv.getText().toString();
	}
	
	/**
	 * 
	 * @Title: showView 
	 * @Description: 显示view
	 * @param @param view
	 * @return void    
	 * @throws
	 */
	private void showView(View view){
		// Only ever shows a view; nothing in this helper hides one.
		if(view.getVisibility() != View.VISIBLE){
			view.setVisibility(View.VISIBLE);
		}
	}

	
}
