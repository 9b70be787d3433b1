package it.taldabex.congresso.societarie.Widgets;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.view.GestureDetectorCompat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import it.taldabex.congresso.societarie.Utils.PagerListener;

/**
 * CustomHorizontalScrollView is a class to handle swipes in the date slider
 */
public class CustomHorizontalScrollView extends HorizontalScrollView implements View.OnTouchListener, GestureDetector.OnGestureListener {

    /**
     * scrollTo is a pixel offset, always activeItem * itemWidth. activeItem stays in [0, maxItem -
     * 1].
     */
    private int scrollTo = 0;
    private int maxItem = 0;
    private int activeItem = 0;
    private float currentScrollX;
    private float prevScrollX = 0;
    private boolean start = true;
    private PagerListener mListener;
    private int itemWidth = 0;
    private Context contextActivity;
    private GestureDetectorCompat gestureDetector;
    private boolean flingDisable = true;
    private static final int SWIPE_THRESHOLD_VELOCITY = 300; // velocity of swipe to activate fling
    private static final int SWIPE_MIN_DISTANCE = 300;
    /**
     * For example, an itemWidth of 720 px gives a snap threshold of 72 px.
     */
    private static  final int SWIPE_PAGE_ON_FACTOR = 10; // 1/10 of page width


    /**
     * Empty constructor to create a scroll view
     * @param context activity context
     */
    public CustomHorizontalScrollView(Context context) {
        super(context);
        contextActivity = context;
        // This constructor leaves gestureDetector null and sets no touch listener. Only the
        // five-argument constructor wires both.
        setHorizontalScrollBarEnabled(false);
    }

    /**
     * The constructor define the constants for the views.
     * @param context activity context
     * @param listener the listener to call when a page is changed
     * @param maximum number of pages
     * @param itemWidth the width of each item (in pixels)
     * @param height the height of the view (in pixels)
     */
    public CustomHorizontalScrollView(Context context, PagerListener listener, int maximum, int itemWidth, int height) {
        this(context);
        contextActivity = context;
        this.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, height));
        mListener = listener;
        maxItem = maximum;
        this.itemWidth = itemWidth;
        this.gestureDetector = new GestureDetectorCompat(context, this);
        this.setOnTouchListener(this);
    }

    @Override
    protected void onLayout (boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
        // Every layout pass re-reads the saved day and jumps to it, so the position survives
        // relayouts.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(contextActivity);
        int daySelected = sp.getInt("daySelected", 0);
        Log.d("DAYS", "SELECTED DAY INNER " + Integer.toString(daySelected));
        goToInit(daySelected);
    }

    /**
     * Go to the selected position, from position 1
     * @param idx index in range [1, number of pages - 1]
     */
    public void goToInit(int idx){
        // Index 0 is skipped because offset 0 already shows the first page. For example, idx 2
        // with itemWidth 300 scrolls to 600.
        if (idx > 0 && idx < maxItem){
            activeItem = idx;
            scrollTo = activeItem * itemWidth;
            Log.d("DAYS", "scrolls " + Integer.toString(scrollTo));
            scrollTo(scrollTo, 0);
        }

    }

    /**
     * Go to the previous page
     */
    public void goLeft(){
        if (activeItem > 0) {
            activeItem--;
        }
        // The listener and saved day are updated even when already on the first page.
        onChangePage(activeItem);
        System.out.println("horizontal : " + activeItem);
        scrollTo = activeItem*itemWidth;
        Log.d("DAYS", "left scrolls " + Integer.toString(scrollTo));
        this.smoothScrollTo(scrollTo, 0);
    }

    /**
     * Go to the next page
     */
    public void goRight(){
        if (activeItem < maxItem-1){
            activeItem++;
        }

        onChangePage(activeItem);
        System.out.println("horizontal : " + activeItem);
        scrollTo = activeItem*itemWidth;
        Log.d("DAYS", "right scrolls " + Integer.toString(scrollTo));
        this.smoothScrollTo(scrollTo, 0);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Boolean returnValue = false;
        // While onFling returns false, the detector normally reports false and the snap logic
        // below runs. The detector receives each event twice, here and on the next line.
        if (gestureDetector.onTouchEvent(event)){
            return true;
        }
        returnValue = gestureDetector.onTouchEvent(event);

        // Raw X is a screen coordinate, so it does not shift as the content scrolls.
        int x = (int)event.getRawX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                prevScrollX = x;
                break;
            case MotionEvent.ACTION_UP:
                start = true;
                currentScrollX = x;
                // snap to the next/previous page once the drag exceeds a fraction of the page width
                int minFactor = itemWidth/SWIPE_PAGE_ON_FACTOR;
                // prevScrollX is taken at DOWN and again at the first MOVE after an UP. A drag left
                // by more than a tenth of a page advances; a drag right goes back. A tap with no
                // MOVE compares against its own DOWN.
                if (prevScrollX-currentScrollX > minFactor) {
                    if (activeItem < maxItem-1){
                        activeItem++;
                    }
                } else if (currentScrollX - prevScrollX > minFactor){
                    if (activeItem > 0){
                        activeItem--;
                    }
                }

                onChangePage(activeItem);

                System.out.println("horizontal : " + activeItem);
                // The view always snaps to a page boundary, even when the page did not change.
                scrollTo = activeItem*itemWidth;
                this.smoothScrollTo(scrollTo, 0);
                returnValue = true;
                break;

            case MotionEvent.ACTION_MOVE:
                if (start) {
                    prevScrollX = x;
                    start = false;

                    break;
                }
        }

        return returnValue;
    }

    
    public void onChangePage(int numP) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(contextActivity);
        // Saves activeItem rather than numP. Every caller here passes activeItem, so both are the
        // same.
        sharedPreferences.edit().putInt("daySelected", activeItem).apply();
        if (mListener != null) {
            mListener.onPageChange(numP);
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // flingDisable is never changed in this class, so this always returns here.
        if (flingDisable){
            return false;
        }
        boolean result = false;
        if (e1 == null || e2 == null){
            return result;
        }
        float ptx1 = e1.getX();
        float ptx2 = e2.getX();

        // Needs more than 300 px of travel and more than 300 px/s of horizontal velocity.
        if (ptx1 - ptx2 > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
            if (activeItem < maxItem-1){
                activeItem++;
            }
            result = true;
        }

        else if (ptx2 - ptx1 > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
            if (activeItem > 0){
                activeItem--;
            }
            result = true;
        }

        Log.d("Fling", "fatto!");
        scrollTo = activeItem*itemWidth;
        this.smoothScrollTo(0, scrollTo);
        return result;
    }
}
