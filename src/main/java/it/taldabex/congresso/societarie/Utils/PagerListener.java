package it.taldabex.congresso.societarie.Utils;

/**
 * PagerListener is a simple interface to be used when scrolling a CustomHorizontalScrollView
 * implemented in activities using the scroll horizontal view
 */
public interface PagerListener {
    /**
     * Called when a new element is reached through the scroll view
     * @param numP element reached, starting from 0
     */
    public void onPageChange(int numP);
}
