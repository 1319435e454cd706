/*
 * Shows four guide pages in a ViewPager. The start button on the last page marks this version's
 * guide as seen and opens the evaluation home screen. The page views are inflated once in onCreate
 * and reused by the adapter. Upgrade info received at launch is passed on to the home screen.
 */
package cn.zendalin.evaluate.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zendalin.evaluate.R;
import cn.zendalin.evaluate.activity.baseactivity.BaseActivity;
import cn.zendalin.evaluate.util.ConfigHelper;
import cn.zendalin.evaluate.util.Utils;

import java.util.ArrayList;

/**
 * 引导页：首次运行或版本更新后显示，最后一页的按钮进入估价首页
 */
public class GuideActivity extends BaseActivity {

    private static final int[] PAGES = { R.layout.guide_page_one, R.layout.guide_page_two,
            R.layout.guide_page_three, R.layout.guide_page_four };

    private ArrayList<View> views = new ArrayList<View>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitvity_guide);

        LayoutInflater inflater = LayoutInflater.from(this);
        for (int page : PAGES) {
            views.add(inflater.inflate(page, null));
        }
        // The button is looked up only on the last page, so PAGES must end with a layout that
        // contains iv_start.
        views.get(views.size() - 1).findViewById(R.id.iv_start).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goHome();
                    }
                });

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the view itself as the key, so an identity check is
                // enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The same inflated views are reused, which is why destroyItem must remove a view
                // before it can be added again.
                container.addView(views.get(position));
                return views.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    /**
     * 记录已看过本版本的引导，进入估价首页
     */
    private void goHome() {
        ConfigHelper ch = ConfigHelper.getInstance(context);
        // Clears the first-run flag and stores the running version code together, so both record
        // that this version's guide was seen.
        ch.saveBooleanKey(ConfigHelper.IS_FIRST_RUN, false);
        ch.saveIntKey(ConfigHelper.VERSION_CODE, Utils.getCurrentVersion(context));

        Intent intent = new Intent(this, CarEvaluateActivity.class);
        // Passes the upgrade info on so that CarEvaluateActivity can open the upgrade screen.
        if (getIntent().hasExtra("upgrade_info")) {
            intent.putExtra("upgrade_info", getIntent().getSerializableExtra("upgrade_info"));
        }
        startActivity(intent);
        // Finishing here means Back from the home screen does not return to the guide.
        finish();
    }
}
