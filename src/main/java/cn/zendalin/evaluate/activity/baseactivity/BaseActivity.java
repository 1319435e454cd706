/*
 * Base class for all screens. onCreate sets context and registers the activity with AppManager,
 * and onDestroy unregisters it. It also detects horizontal flings. One GestureDetector is created
 * lazily and shared by whole-screen touch handling and by per-view touch listeners, and every
 * fling goes to the single current mGestureListener. Flings are ignored until a listener has been
 * set with setGestureListener.
 */
package cn.zendalin.evaluate.activity.baseactivity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import cn.zendalin.evaluate.app.AppManager;

/**
 * 所有界面的基类：保存context，向AppManager登记，提供左右滑动手势
 */
public class BaseActivity extends Activity {

    /** 横向滑动的最小距离(dp) */
    private static final int FLING_MIN_DISTANCE = 80;
    /** 横向滑动的最小速度(dp/s) */
    private static final int FLING_MIN_VELOCITY = 100;

    /**
     * Set in onCreate, so subclasses can use it only after calling super.onCreate.
     */
    protected Context context;

    /**
     * 手势回调
     */
    public interface IOnGestureListener {
        public void onGestureLeft();

        public void onGestureRight();
    }

    /**
     * 默认手势：向右滑动关闭界面，向左滑动不处理
     */
    protected IOnGestureListener mBaseGestureListener = new IOnGestureListener() {
        @Override
        public void onGestureLeft() {
        }

        @Override
        public void onGestureRight() {
            finish();
        }
    };

    /**
     * A screen has only one listener, and each setGestureListener call replaces the previous one.
     */
    private IOnGestureListener mGestureListener = null;
    /** 整个界面都响应手势（setGestureListener(listener)） */
    private boolean mWholeScreenGesture = false;
    private GestureDetector mGestureDetector = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    /**
     * 整个界面响应手势
     */
    public void setGestureListener(IOnGestureListener listener) {
        mGestureListener = listener;
        mWholeScreenGesture = true;
        initGestureDetector();
    }

    /**
     * 只在指定的view上响应手势
     */
    public void setGestureListener(View view, IOnGestureListener listener) {
        mGestureListener = listener;
        initGestureDetector();
        dealConflictWithOtherView(view, true);
    }

    /**
     * 列表等会消费触摸事件的view，把事件同样交给手势识别，view本身照常处理（滑动手势结束时view收到取消）
     */
    public void dealConflictWithOtherView(View view) {
        dealConflictWithOtherView(view, false);
    }

    /**
     * @param consume true表示view消费该触摸事件（不消费事件的view如加载布局需要，才能收到后续的移动事件）
     */
    public void dealConflictWithOtherView(View view, final boolean consume) {
        // Makes sure the detector exists before installing the touch listener that uses it.
        initGestureDetector();
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only a recognised fling that ends at finger-up is turned into a cancel. Every
                // other event returns consume, so with false the view handles its touches as
                // usual.
                if (mGestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
                    // 已作为滑动手势处理，view收到取消而不是点击
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    v.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                return consume;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches left unhandled by child views feed the detector only when
        // setGestureListener(listener) was used.
        if (mWholeScreenGesture && mGestureDetector != null && mGestureDetector.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void initGestureDetector() {
        if (mGestureDetector != null) {
            return;
        }
        // The thresholds are in dp and scaled by density. At density 2, a fling needs at least 160
        // px of horizontal travel and 200 px/s of horizontal speed.
        final float density = getResources().getDisplayMetrics().density;
        mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector follow the rest of the gesture, so it
                // can report a fling.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null || e2 == null || mGestureListener == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                // 以横向为主的快速滑动才算手势
                if (Math.abs(dx) < FLING_MIN_DISTANCE * density || Math.abs(dx) < Math.abs(dy)
                        || Math.abs(velocityX) < FLING_MIN_VELOCITY * density) {
                    return false;
                }
                // A positive dx means the finger moved right, and the default listener finishes
                // the screen on that.
                if (dx > 0) {
                    mGestureListener.onGestureRight();
                } else {
                    mGestureListener.onGestureLeft();
                }
                return true;
            }
        });
    }
}
