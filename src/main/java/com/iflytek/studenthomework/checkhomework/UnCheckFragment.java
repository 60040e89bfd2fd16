/*
 * Requests the list with "completed" set to 1 and ignores taps on its rows.
 */
package com.iflytek.studenthomework.checkhomework;

import android.view.View;
import android.widget.AdapterView;

public class UnCheckFragment extends CommonCheckFragment {

    @Override
    protected void setUrl() {
        mParams.put("completed", "1");
    }

    @Override
    protected void OnItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
