package se.emilsjolander.flipview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

/** Stand-in for android-flipview's FlipView, not served here: shows one card, jumps or flips. */
public class FlipView extends FrameLayout {

    private ListAdapter adapter;
    private int currentPage;

    public FlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        flipTo(0);
    }

    public void flipTo(int page) {
        currentPage = page;
        removeAllViews();
        addView(adapter.getView(page, null, this));
    }

    public void smoothFlipTo(int page) {
        if (page == currentPage) {
            return;
        }
        flipTo(page);
        View card = getChildAt(0);
        card.setRotationX(-90f);
        card.animate().rotationX(0f).setDuration(300);
    }

    /**
     * This stub always gives true, whereas android-flipview's FlipView answers from its
     * orientation setting.
     */
    public boolean isFlippingVertically() {
        return true;
    }

    public int getCurrentPage() {
        return currentPage;
    }
}
