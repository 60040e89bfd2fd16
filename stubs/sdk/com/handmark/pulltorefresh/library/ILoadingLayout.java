// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library.ILoadingLayout; open source, served on no
// registry as a library): the texts of the pull header/footer.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
    void setPullLabel(CharSequence label);

    void setReleaseLabel(CharSequence label);

    void setRefreshingLabel(CharSequence label);
}
