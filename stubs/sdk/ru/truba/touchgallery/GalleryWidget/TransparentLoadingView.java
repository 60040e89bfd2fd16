// Stand-in for the maker's copy of AndroidTouchGallery (ru.truba.touchgallery.GalleryWidget.TransparentLoadingView):
// a LoadingView whose cover lets the screen show through.
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

public class TransparentLoadingView extends LoadingView {
    public TransparentLoadingView(Context context) {
        super(context);
    }

    public TransparentLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int coverColor() {
        return Color.TRANSPARENT;
    }
}
