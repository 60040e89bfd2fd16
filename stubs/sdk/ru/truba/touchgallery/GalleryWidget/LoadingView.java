// Stand-in for the loading view of the maker's copy of AndroidTouchGallery
// (ru.truba.touchgallery.GalleryWidget.LoadingView; open source, on no registry): a cover with a spinner and a
// text, shown while the screen loads. Hidden until startLoadingView(); while shown it takes the touches.
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingView extends FrameLayout {
    private boolean mLoaded;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(coverColor());
        setClickable(true);
        setVisibility(GONE);
    }

    /** The cover's colour: an opaque light grey, so the text stays readable. */
    protected int coverColor() {
        return Color.parseColor("#F2F2F2");
    }

    /** Builds the spinner and its text (once). */
    public void loadView() {
        if (mLoaded) {
            return;
        }
        mLoaded = true;
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        box.addView(new ProgressBar(getContext()));
        TextView text = new TextView(getContext());
        text.setText("加载中...");
        text.setTextColor(Color.parseColor("#555555"));
        box.addView(text);
        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void startLoadingView() {
        loadView();
        setVisibility(VISIBLE);
        bringToFront();
    }

    public void stopLoadingView() {
        setVisibility(GONE);
    }
}
