/*
 * Supplies the purchase hook of the shared theme list. buyMcv starts StudyCenterMcvPayShell with
 * the item's thumbnail, title, price, lecture id and item id as extras, using request code 200.
 */
package com.iflytek.studycenter.fragment;

import android.content.Intent;

import com.iflytek.commonlibrary.models.McvThemeListInfo;
import com.iflytek.commonlibrary.studycenter.McvThemeListFragment;
import com.iflytek.studycenter.StudyCenterMcvPayShell;

public class McvThemeListFragmentEx extends McvThemeListFragment {

	@Override
	protected void buyMcv(McvThemeListInfo info) {
		// 支付
		Intent intent = new Intent(getActivity(), StudyCenterMcvPayShell.class);
		intent.putExtra("thumburl", info.getThumbnail());
		intent.putExtra("mcv_btitle", info.getTitle());
		intent.putExtra("need_money", info.getPrice());
		intent.putExtra("mcv_bid", info.getLectureId());
		intent.putExtra("mcv_sid", info.getId());
		startActivityForResult(intent, 200);
	}

}
