package com.iflytek.commonlibrary.baseactivity.header;

import android.view.View;

/**
 * The title bar a ZYPTBaseActivity puts above (or over) its content.
 */
public interface IHeaderView {
    View getHeaderView();
}
