/*
 * Callbacks through which a view learns that a version check has started and which reply it
 * returned.
 */
package com.iflytek.commonlibrary.module.update.iview;

import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpView;

/**
 * 版本检查的回调
 */
public interface ICheckUpdateView extends BaseMvpView {
	void onCheckUpdateStart();

	void onCheckUpdateReturned(BaseModel baseModel);
}
