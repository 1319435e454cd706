/*
 * Abstract base for index-list selection screens. It reads the title, the "have_all" flag and the
 * "from" tag from the intent, sets up the title bar with a back button that finishes, and
 * registers itself as the list's item click listener. Subclasses build their adapter in
 * setupAdapter and attach it to listView in setAdapter; onCreate calls neither, so each subclass
 * decides when to. The EXTRA_* keys name intent extras shared with subclasses and callers.
 */
package cn.zendalin.evaluate.activity.select;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import cn.zendalin.evaluate.R;
import cn.zendalin.evaluate.activity.baseactivity.BaseActivity;
import cn.zendalin.evaluate.widget.IndexableListView;
import cn.zendalin.evaluate.widget.TitleLayout;

/**
 * 索引
 * 
 */
@SuppressLint("NewApi")
public abstract class SelectActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_VALUE = "extra_value";
    public static final String EXTRA_STR_VALUE = "extra_strValue";

    protected TitleLayout titleLayout = null;
    protected boolean hasAll = false;
    protected IndexableListView listView = null;
    protected BaseAdapter adapter = null;

    protected String title = "";
    protected String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before content is set, so this must
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_index_select);

        Intent intent = getIntent();
        title = intent.getStringExtra(EXTRA_TITLE);
        // Subclasses read this to put an "all" entry at the head of their list.
        hasAll = intent.getBooleanExtra("have_all", false);
        from = intent.getStringExtra("from");

        // initView has to run first: dealConflictWithOtherView receives listView, which is null
        // until initView looks it up.
        initView();

        setGestureListener(mBaseGestureListener);
        dealConflictWithOtherView(listView);
    }

    private void initView() {
        titleLayout = (TitleLayout) findViewById(R.id.titleLayout);
        titleLayout.setTitle(title);
        titleLayout.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView = (IndexableListView) findViewById(R.id.index_select_list);
        listView.setOnItemClickListener(this);
    }

    /**
     * 配置adapter
     */
    public abstract void setupAdapter();

    public abstract void setAdapter();

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Filter key strings; CAR_AGE and CAR_AGE_NEW are different keys, "card_time" and "car_age".
     */
    public static class SearchKey {
        public static final String DISTRICT = "deal_district_id";
        public static final String PRICE = "price";
        public static final String CAR_AGE = "card_time";
        public static final String KILOMETER = "kilometer";

        public static final String TRANSMISSION = "gearbox_type";

        public static final String CAR_AGE_NEW = "car_age";

        public static final String INDEX = "index";
    }
}
