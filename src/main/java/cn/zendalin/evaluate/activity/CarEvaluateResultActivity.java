/*
 * Shows the result of a used-car valuation that arrives in the intent as a request entity, a
 * response model and a success flag. onCreate binds the views and then calls initBaseData, which
 * converts the yuan prices into 万 figures, positions the estimate label over the fluctuation image
 * and fills the car subtitle. setResultView then switches between the result and no-result
 * layouts. On success, a timer posts SHOW to the handler after 500 ms. The handler reveals the
 * feedback panel and attaches listeners to the three rating buttons. A rating starts a
 * FeedbackPriceTask and hides those buttons, while the sell-car button opens SellCarActivity with
 * the brand and location maps.
 */
package cn.zendalin.evaluate.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zendalin.evaluate.R;
import cn.zendalin.evaluate.activity.baseactivity.BaseActivity;
import cn.zendalin.evaluate.model.CarIntroEntity;
import cn.zendalin.evaluate.model.EvaluareResultModel;
import cn.zendalin.evaluate.model.EvaluateEntity;
import cn.zendalin.evaluate.model.SellCarEntity;
import cn.zendalin.evaluate.task.FeedbackPriceTask;
import cn.zendalin.evaluate.util.Utils;
import cn.zendalin.evaluate.util.analysis.Analysis;
import cn.zendalin.evaluate.widget.TitleLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 二手车评估结果页面(有结果，无结果)
 */
public class CarEvaluateResultActivity extends BaseActivity implements
		View.OnClickListener {

	/**获取用户评估数据*/
	public static final String REQUEST_DATA = "request_data";

	/**获取评估结果数据*/
	public static final String RESPONSE_DATA = "response_data";
	
	/**获取无结果数据*/
	public static final String RESPONSE_NO_RESULT_DATA = "request_no_result_data";

	/**评估是否成功标志*/
	public static final String ISSUCC = "isSucc";
	
	/**标题栏*/
	private TitleLayout titleLayout;

	/**评估结果显示页面*/
	private RelativeLayout layout_isHaveResult,layout_noHaveResult;

	/**listView滑动加载更多页面*/
	private RelativeLayout layout_loading;

	/**活动父布局*/
	private LinearLayout layout;
	
	/**显示车标信息*/
	private ImageView iv_brand;
	
	/**显示评估车型、车系*/
	private TextView tv_evaluate_title;
	
	/**显示里程、年份和城市*/
	private TextView tv_km_year_city;
	
	/**估价结果价格元素*/
	private TextView tv_estimate_price,tv_reasonable_price, car_evaluate_create_car_price,car_evaluate_create_car_year;

	/**
	 * 估价结果数据
	 */

	private LinearLayout ll_car_info, layout_avg,layout_avgRight;
	/**计算评估结果的最高，最低，均价变量*/
	private TextView tv_highest_price, tv_lowest_price, tv_average_price,
			tv_result_estimate_price,tv_result_estimate_priceRight;

	/**评估多底色图*/
	private ImageView iv_priceFluctuation;

	private boolean helpPopupShowFlag = true;

	private int mOffset = 0;

	/** 标记无结果页面评估是否成功数据(默认有结果) */
	private boolean isSucc = true;
	
	/**价格单位：万*/
	private final String  WAN = "万";

	private Boolean isMore = true;
	
	/**
	 * 有结果、无结果公共属性变量
	 */
	/**无结果页面评估数据*/
	private TextView evaluate_price_prompt,content_prompt;
	/**
	 * Holds the estimate price, which both layouts share; setResultView hides it when there is no
	 * result, and initBaseData fills it from price_c.
	 */
	private TextView evaluate_price;
	
	/**
	 * 我要卖车按钮
	 */
	private Button sell_car,btn_repeat;

	/**页脚控件*/
	private TextView mFooterEmptyTextView,mFooterTextView;

	private ProgressBar mFooterLoadingView;
	
	private View footer;
	
	/**加载图片*/
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	/** 加载图片属性 */
	private DisplayImageOptions mOptions = null;
	
	/**
	 * Made visible by handler when the SHOW message arrives, which happens only on the success
	 * path.
	 */
	private LinearLayout layout_padding;
	
	/**价格反馈按钮*/
	private LinearLayout publish_sell_car_moderate,publish_sell_car_low,publish_sell_car_height;
	
	private RelativeLayout evaluate_result_price;
	
	private int paddingVisibility = View.VISIBLE;
	/**
	 * Message code the timer sends to handler; handleMessage ignores every other value.
	 */
	private  final int SHOW = 100;
	
	/**
	 * Holds the valuation request read from the REQUEST_DATA extra; initBaseData zero-pads its
	 * month, and toSellCarActivity and the feedback task read it later.
	 */
	private EvaluateEntity entity = null;
	
	/**
	 * Holds the valuation response from RESPONSE_DATA; its prices are yuan strings that the parser
	 * methods divide by 10000 before appending 万.
	 */
	private EvaluareResultModel evModel = null;
	
	/**
	 * Holds a copy of the response's list_car, which stays empty when the response has none.
	 */
	private ArrayList<CarIntroEntity> list_commend;
	/**
	 * Order matters here: initView binds every widget before initBaseData writes into them, and
	 * setResultView runs after initBaseData because only then does isSucc hold the intent's flag
	 * instead of its default true.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_car_evaluate_result);
		
		// The no_brand drawable stands in while the logo loads, when its URL is empty and when
		// loading fails; loaded logos are cached in memory and on disc.
		mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.no_brand)
				.showImageForEmptyUri(R.drawable.no_brand).showImageOnFail(R.drawable.no_brand).cacheInMemory(true)
				.cacheOnDisc(true).build();
		
		initView();
		initBaseData();
		setResultView(isSucc);
		setGestureListener(mBaseGestureListener);
		dealConflictWithOtherView(findViewById(R.id.recommend_list));
	
	}

	
	/**
	 * 初始化标题
	 */
	private void initTitleView() {
		titleLayout = (TitleLayout) findViewById(R.id.titleLayout);
		titleLayout.setTitle(getString(R.string.car_evaluate_result_title));
		// The activity itself is the back listener; its onClick finishes with RESULT_OK.
		titleLayout.setBackClickListener(this);
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		initTitleView();
		initBaseView();
	}

	
	/**
	 * 初始化有、无结果共同视图数据
	 */
	@SuppressLint("NewApi")
	private void initBaseView(){
		layout = (LinearLayout) findViewById(R.id.parent_layout);
		iv_brand = (ImageView) findViewById(R.id.iv_brand);
		tv_evaluate_title = (TextView) findViewById(R.id.tv_car_evaluate_title);
		tv_km_year_city = (TextView) findViewById(R.id.tv_km_year_city);
		tv_estimate_price = (TextView) findViewById(R.id.tv_car_evaluate_estimate_price);
		tv_reasonable_price = (TextView) findViewById(R.id.car_evaluate_reasonable_price);
		car_evaluate_create_car_price = (TextView) findViewById(R.id.car_evaluate_create_car_price);
		car_evaluate_create_car_year = (TextView) findViewById(R.id.car_evaluate_create_car_year);
		ll_car_info = (LinearLayout) findViewById(R.id.ll_car_info);
		tv_highest_price = (TextView) findViewById(R.id.car_evaluate_result_highest_price);
		tv_lowest_price = (TextView) findViewById(R.id.car_evaluate_result_lowest_price);
		tv_average_price = (TextView) findViewById(R.id.car_evaluate_result_average_price);
		tv_result_estimate_price = (TextView) findViewById(R.id.car_evaluate_result_estimate_price);
		tv_result_estimate_priceRight = (TextView) findViewById(R.id.car_evaluate_result_estimate_price_right);
		layout_isHaveResult = (RelativeLayout) findViewById(R.id.car_evaluate_result_content_yes);
		layout_noHaveResult = (RelativeLayout) findViewById(R.id.car_evaluate_result_content_no);
		layout_avg = (LinearLayout) findViewById(R.id.layout_car_evaluate_green);
		layout_avgRight= (LinearLayout) findViewById(R.id.layout_car_evaluate_green_right);
		iv_priceFluctuation = (ImageView)findViewById(R.id.imageView_content_result_fluctuation_bg);
		
		
		// Starts as the yes-or-no question text; feedbackClickListener replaces it with the
		// car_evaluate_result_feedback string once a rating is sent.
		content_prompt = (TextView) findViewById(R.id.content_prompt);
		content_prompt.setText(getResources().getString(R.string.car_evaluate_result_yes_or_no));
		//价格反馈按钮
		publish_sell_car_moderate = (LinearLayout) findViewById(R.id.publish_sell_car_moderate);
		publish_sell_car_low = (LinearLayout) findViewById(R.id.publish_sell_car_low);
		publish_sell_car_height = (LinearLayout) findViewById(R.id.publish_sell_car_height);
		
		
		/**
		 * 添加listview尾部加载提示
		 */
		footer = LayoutInflater.from(context).inflate(
				R.layout.custom_list_footer, null);
		
		RelativeLayout mFooterView = (RelativeLayout) footer
				.findViewById(R.id.footer_rl);
		mFooterTextView = (TextView) mFooterView
				.findViewById(R.id.pulldown_footer_text);
		mFooterEmptyTextView = (TextView) mFooterView
				.findViewById(R.id.pulldown_footer_empty_text);
		mFooterLoadingView = (ProgressBar) mFooterView
				.findViewById(R.id.pulldown_footer_loading);
		
		layout_padding= (LinearLayout) findViewById(R.id.layout_padding);
		
		
		evaluate_result_price = (RelativeLayout) findViewById(R.id.evaluate_result_price);
		evaluate_price_prompt = (TextView) findViewById(R.id.evaluate_price_prompt);
		evaluate_price = (TextView) findViewById(R.id.evaluate_price);
		sell_car = (Button) findViewById(R.id.sell_car);
		btn_repeat= (Button) findViewById(R.id.btn_repeat);
		
		// Both buttons share clickListener, which dispatches on the view id.
		sell_car.setOnClickListener(clickListener);
		btn_repeat.setOnClickListener(clickListener);
		
	}
	
	
	View.OnClickListener clickListener= new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.sell_car:
					// Both branches open the sell-car screen; only the analytics event differs, so
					// taps on the result page and the no-result page are counted apart.
					if (isSucc) {
						Analysis.onEvent(context, "CEEvaluateResultClickSellCar");
						 Log.i("Umeng", "Umeng-->估价结果页 - 估价有结果页我要卖车点击次数");
						toSellCarActivity();
					} else {
						Analysis.onEvent(context, "CEEvaluateNoResultClickSellCar");
						 Log.i("Umeng", "Umeng-->估价结果页 - 估价无结果页我要卖车点击次数");
						toSellCarActivity();
					}
					break;
				case R.id.btn_repeat:
					 Analysis.onEvent(context, "CEEvaluateNoResultClickRepeatEvaluate");
					 Log.i("Umeng", "Umeng-->估价结果页 - 估价无结果页重新估价点击次数");
					finish();
					break;
			}
		}
	};
	
	/**
	 * The handler is created during field setup on the UI thread, so a message sent from the
	 * Timer's background thread is handled back on the UI thread, where views may be changed.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// This runs only when isSucc is true, 500 ms after initBaseData schedules the timer;
			// until then the feedback buttons have no listeners and ignore taps.
			if (msg.what == SHOW) {
				layout_padding.setVisibility(View.VISIBLE);
				publish_sell_car_moderate.setOnClickListener(feedbackClickListener);
				publish_sell_car_low.setOnClickListener(feedbackClickListener);
				publish_sell_car_height.setOnClickListener(feedbackClickListener);
			}
		};
	};
	private View.OnClickListener feedbackClickListener=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// Rating codes passed to FeedbackPriceTask: the low button gives 0, moderate gives 1,
			// and any other view, the high button, gives 2.
			String attribute="";
			if(v.getId() == R.id.publish_sell_car_moderate){
				attribute="1";
				 Analysis.onEvent(context, "CEEvaluateResultClickModerate");
				 Log.i("Umeng", "Umeng-->估价结果页 - 估价有结果页点击价格偏适中");
			}else if(v.getId() == R.id.publish_sell_car_low){
				attribute="0";
				 Analysis.onEvent(context, "CEEvaluateResultClickLow");
				 Log.i("Umeng", "Umeng-->估价结果页 - 估价有结果页点击价格偏低数");
			}else {
				attribute="2";
				 Analysis.onEvent(context, "CEEvaluateResultClickHeight");
				 Log.i("Umeng", "Umeng-->估价结果页 - 估价有结果页点击价格偏高数");
			}
			// Reads evModel's price_c and the request entity; both are set in initBaseData before
			// the handler attaches this listener.
			FeedbackPriceTask feedbackPriceTask=new FeedbackPriceTask(context,attribute,evModel.getPrice_c(),entity);
			feedbackPriceTask.start();
			// Hiding all three buttons after the first tap allows one rating per screen.
			publish_sell_car_moderate.setVisibility(View.GONE);
			publish_sell_car_low.setVisibility(View.GONE);
			publish_sell_car_height.setVisibility(View.GONE);
			content_prompt.setText(getResources().getString(R.string.car_evaluate_result_feedback));
		};
	};
	
	/**
	 * 描述：跳转到卖车页
	 */
	private void toSellCarActivity(){
		// Only the brand and location maps carry over to the sell-car form.
		SellCarEntity sellCarEntity = new SellCarEntity();
		sellCarEntity.setMap_brand(entity.getMap_brand());
		sellCarEntity.setMap_attribution(entity.getMap_attribution());
		Intent intent = new Intent(CarEvaluateResultActivity.this, SellCarActivity.class);
		intent.putExtra("SellCarEntity", sellCarEntity);
		startActivity(intent);
	}

	/**
	 * 处理数据：初始化数据
	 */
	private void initBaseData() {
		// A missing flag defaults to true, so a caller that omits it gets the result layout.
		isSucc = getIntent().getBooleanExtra(ISSUCC, true);
		// getExtras() must be non-null and carry both keys; a value of another type fails the
		// cast, and a missing model makes the getters below throw NullPointerException.
		entity = (EvaluateEntity) getIntent().getExtras().get(REQUEST_DATA);
		evModel = (EvaluareResultModel) getIntent().getExtras().get(RESPONSE_DATA);
		
		if (!TextUtils.isEmpty(evModel.getLow_price())
				&& !TextUtils.isEmpty(evModel.getHigh_price())) {
			// Example: low "100000" and high "200000" become 10 and 20 in parserStringPrice before
			// Utils.CalcFloatTwodDecimal, then are joined with ~ and followed by 万元.
			tv_reasonable_price.setText(parserStringPrice(evModel.getLow_price(), true) + "~"
					+ parserStringPrice(evModel.getHigh_price(), true) + WAN+"元");
		} else {
			tv_reasonable_price.setText(R.string.app_no_content);
		}
		
		// The factory price is shown as given, without division, with 万元 appended and the
		// request's year_max in parentheses.
		if(evModel.getFactory_price()!=null && !TextUtils.isEmpty(evModel.getFactory_price())) {
			car_evaluate_create_car_price.setText(evModel.getFactory_price()+WAN+"元");
			car_evaluate_create_car_year.setText("("+entity.getYear_max()+"年)");
		} else {
			car_evaluate_create_car_price.setText(R.string.app_no_content);
			car_evaluate_create_car_year.setText("");
		}
		
//		上牌时间格式处理4-3---》04-03
		if (!TextUtils.isEmpty(entity.getMonth()) && entity.getMonth().length() == 1) {
			entity.setMonth("0" + entity.getMonth());
		}
		float avg_price;
		if (!TextUtils.isEmpty(evModel.getHigh_price())
				&& !TextUtils.isEmpty(evModel.getLow_price())) {
			// Computes the midpoint in 万: high 200000 and low 100000 give 300000 / 2 / 10000 =
			// 15.0, which then goes through Utils.CalcFloatTwodDecimal.
			avg_price = Utils.CalcFloatTwodDecimal(
					(Float.parseFloat(evModel.getHigh_price()) + Float.parseFloat(evModel.getLow_price())) / 2 / 10000);
			tv_average_price.setText(avg_price + WAN);
			
		} else {
			tv_average_price.setText(R.string.app_no_content);
		}
		
		
		// This branch also parses low and high, so when price_c is present both must be numeric,
		// or Float.parseFloat throws.
		if (!TextUtils.isEmpty(evModel.getPrice_c())) {
			float result = Float.parseFloat(evModel.getPrice_c())
					- Float.parseFloat(evModel.getLow_price());
			float total = Float.parseFloat(evModel.getHigh_price())
					- Float.parseFloat(evModel.getLow_price());
			// The view has not been laid out yet during onCreate, so it is measured with
			// unspecified specs (0) to get a width for the offset arithmetic.
			iv_priceFluctuation.measure(0,0);
			// Below a ratio of 0.7 the label is offset from the left; otherwise it is offset from
			// the right. Example: low 100000, high 200000 and price_c 130000 give 30000 / 100000 =
			// 0.3, so the left label moves 0.3 of the image width less 15dp, plus its own
			// leftMargin, minus 1. If high equals low the ratio is NaN or infinite, and NaN fails
			// this test.
			if((result/total)<0.7){
				tv_result_estimate_price.setText(parserStringPrice(evModel.getPrice_c(), true) + WAN);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout_avg
						.getLayoutParams();
				int x = (int) (result / total* (iv_priceFluctuation.getMeasuredWidth() - Utils.dip2px(this, 15)) + params.leftMargin - 1);
				params.setMargins(x, 0, 0, 0);
				layout_avg.requestLayout();
				layout_avg.setVisibility(View.VISIBLE);
				layout_avgRight.setVisibility(View.GONE);
			}else{
				tv_result_estimate_priceRight.setText(parserStringPrice(evModel.getPrice_c(), true) + WAN);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout_avgRight.getLayoutParams();
				 // The right-side offset uses the remaining fraction: a ratio of 0.9 gives 0.1 of
				 // the image width less 30dp, plus the right layout's leftMargin, minus 1, applied
				 // as a right margin.
				 int x = (int)((1-result/total)*(iv_priceFluctuation.getMeasuredWidth()-Utils.dip2px(this, 30))+ params.leftMargin-1);
			    params.setMargins(0, 0,x,0);
				layout_avg.requestLayout();
				layout_avg.setVisibility(View.GONE);
				layout_avgRight.setVisibility(View.VISIBLE);
			}
		} else {
			tv_result_estimate_price.setText(R.string.app_no_content);
		}
		// Shows the estimate with a half-size unit through parserPrice2, which falls back to the
		// raw string when formatting fails.
		tv_estimate_price.setText(parserPrice2(evModel.getPrice_c()));
		//最高价，最低价
		tv_highest_price.setText(parserStringPrice(evModel.getHigh_price(), true) + WAN);
		tv_lowest_price.setText(parserStringPrice(evModel.getLow_price(), true) + WAN);
		
		// The list is created fresh on each call, so its clear() only ever empties an empty list.
		list_commend=new ArrayList<CarIntroEntity>();
		if (evModel.getList_car() != null ) {
			list_commend.clear();
			list_commend.addAll(evModel.getList_car());
		}
		
		// An empty or failing logo URL shows no_brand through mOptions.
		mImageLoader.displayImage(entity.getLogoUrl(),iv_brand,mOptions);
		if(!TextUtils.isEmpty(evModel.getHead())){
			tv_evaluate_title.setText(evModel.getHead());
		}else{
//			无标题时显示车型名称
			tv_evaluate_title.setText(entity.getMap_brand().get("model_name"));
		}
		Log.i(CarEvaluateResultActivity.class.getSimpleName(),"model:"+entity.getMap_brand().get("model_name")+"--"+entity.getMap_brand().get("series_name"));
		
		// The subtitle reads mileage plus unit, year plus suffix, and the city_name entry of the
		// attribution map, joined by slashes.
		String km = entity.getMileage()+getResources().getString(R.string.car_evaluate_unit);
		String year = entity.getYear()+getResources().getString(R.string.car_evaluate_year);
		String city = entity.getMap_attribution().get("city_name");
		tv_km_year_city.setText(km+"/"+year+"/"+city);
		
		// On success the timer fires once after 500 ms, posts SHOW and cancels itself so its
		// thread stops. Otherwise it is cancelled at once and the feedback panel is never
		// revealed.
		final Timer timter = new Timer();
		if(isSucc){
			timter.schedule(new TimerTask() {
				
				@Override
				public void run() {
					handler.sendEmptyMessage(SHOW);
					timter.cancel();
				}
			}, 500);
			paddingVisibility = View.VISIBLE;
		}else{
			timter.cancel();
			paddingVisibility = View.GONE;
		}
		// Fills the shared price line in the same format; setResultView hides this view when there
		// is no result.
		evaluate_price.setText(parserPrice2(evModel.getPrice_c()));
	}
	
	/**
	 *  描述：设置有结果和无结果显示
	 * @param havaResult
	 */
	private void setResultView(boolean havaResult) {
		// Switches the two content layouts, the shared price line and the car-info block together,
		// and sets the prompt text to match.
		if (havaResult) {
			layout_isHaveResult.setVisibility(View.VISIBLE);
			layout_noHaveResult.setVisibility(View.GONE);
			evaluate_price.setVisibility(View.VISIBLE);
			evaluate_price_prompt.setText(getResources().getString(R.string.car_evaluate_price));
			ll_car_info.setVisibility(View.VISIBLE);
		} else {
			layout_isHaveResult.setVisibility(View.GONE);
			layout_noHaveResult.setVisibility(View.VISIBLE);
			evaluate_price.setVisibility(View.GONE);
			if (getIntent().hasExtra(RESPONSE_NO_RESULT_DATA)) {
				evaluate_price_prompt.setText(getResources().getString(R.string.car_evaluate_price_no));
			} else {
				evaluate_price_prompt.setText(getResources().getString(R.string.car_evaluate_price_no));
			}
			ll_car_info.setVisibility(View.GONE);
		}
	}

	
	/**
	 * 价格换算为以万为单位(保留两位小数)
	 * @param valueString
	 * @param isPrice
	 * @return
	 */
	private String parserStringPrice(String valueString, boolean isPrice) {
		// Empty input returns the placeholder text. Otherwise, when isPrice is set, the yuan value
		// is divided by 10000; for example, "125000" gives 12.5 before Utils.CalcFloatTwodDecimal.
		// Non-numeric input throws NumberFormatException from Float.valueOf.
		if (TextUtils.isEmpty(valueString)) {
			valueString = getResources().getString(R.string.app_no_content);
		} else {
			if (isPrice) {
				valueString = Utils.CalcFloatTwodDecimal(
						Float.valueOf(valueString) / 10000) + "";
			}
		}
		return valueString;
	}

	/**
	 * 描述：价格每个3位数处理
	 * @param price
	 * @return
	 */
	private String parserPrice(String price) {
	
		if (!TextUtils.isEmpty(price)) {
			// Integer.parseInt drops leading zeros and throws on decimals or values outside the
			// int range. The digits are reversed so that groups of three can be cut from the
			// right-hand end.
			String priceString = new StringBuilder(Integer.parseInt(price) + "").reverse().toString();
			String parserSinlePrice = "";
			for (int i = 0; i < priceString.length(); i++) {
				// Example: "1234567" reverses to "7654321", the loop builds "765,432,1", and
				// reversing gives "1,234,567". The last group may be shorter than three or empty.
				if (i * 3 + 3 > priceString.length()) {
					parserSinlePrice += priceString.substring(i * 3,priceString.length());
					break;
				} else {
					parserSinlePrice += priceString.substring(i * 3, i * 3 + 3) + ",";
				}
			}
			// When the digit count is a multiple of three, the last group is empty and leaves a
			// trailing comma; for example, "123456" first builds "654,321,".
			if (parserSinlePrice.endsWith(",")) {
				parserSinlePrice = parserSinlePrice.substring(0,parserSinlePrice.length() - 1);
			}
			return "￥"+new StringBuilder(parserSinlePrice).reverse().toString();
		} else {
			return getResources().getString(R.string.app_no_content);
		}
	}

	/**
	 *  处理显示数据价格：换算为万元，保留2位小数，单位字体缩小一半
	 * @param price
	 * @return
	 */
	private Spannable parserPrice2(String price){
		SpannableString ss=null;
		try{
		if (price != null && !TextUtils.isEmpty(price)) {
			DecimalFormat df = new DecimalFormat( "0.00"); 
			// Example: "125000" gives 12.5f, "12.5", then BigDecimal, which the 0.00 pattern
			// formats as "12.50".
			float f_price=Float.valueOf(price)/10000;
			String priceString=f_price+"";
			BigDecimal bigValue=new BigDecimal(priceString);
			// The length of the formatted number marks where the unit span starts, here 5 for
			// "12.50".
			int textLenght = df.format(bigValue).length();
			String unit = WAN+"元 ";
			price=df.format(bigValue)+unit;
			ss = new SpannableString(price);
			// The span covers 万元 and the trailing space, drawn at half the surrounding text size.
			ss.setSpan(new RelativeSizeSpan(0.5f), textLenght,price.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			return ss;
		}
		}catch(Exception e){
			Log.i("error", "error-->parserPrice2:"+e);
		}
		// Reached for null, empty or unparseable input; it returns the raw string, or an empty
		// string for null.
		return new SpannableString(price != null ? price : "");
	}

	@Override
	public void onClick(View v) {
		// Only the title bar's back icon is handled; it sets RESULT_OK with an empty intent before
		// finishing.
		switch (v.getId()) {
		case R.id.back_iv:
			setResult(RESULT_OK, new Intent());
			finish();
			break;
		}
	}

	/**
	 * 车款规格列表点击处理
	 */
	private class RecommendItemClickListener implements AdapterView.OnItemClickListener{
		private ArrayList<CarIntroEntity> dataList ;
		
		public RecommendItemClickListener(ArrayList<CarIntroEntity> data){
			this.dataList = data;
		}
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
			if(dataList != null){
				try{
					CarIntroEntity carIntroEntity = dataList.get((int)arg3);
				} catch (Exception e) {
				}
			}
		}
	}
}
