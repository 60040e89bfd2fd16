/*
 * Narrows the shared check list by adding completed=2 to the request parameters before each
 * request; its item-click hook does nothing.
 */
package com.iflytek.studenthomework.checkhomework;

import android.view.View;
import android.widget.AdapterView;

public class CheckedFragment extends CommonCheckFragment {

    @Override
    protected void setUrl() {
        mParams.put("completed", "2");
    }

    @Override
    protected void OnItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
