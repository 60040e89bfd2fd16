/*
 * A folder menu entry that passes its title and icon to SetUpActionItem unchanged; the folder menu
 * casts clicked items to this type.
 */
package com.iflytek.studenthomework.common_ui;

import android.content.Context;

/**
 * 错题文件夹设置菜单的一项（标题和图标）
 */
public class ErrorBookFileActionItem extends SetUpActionItem {

    public ErrorBookFileActionItem(Context context, CharSequence title, int drawableId) {
        super(context, title, drawableId);
    }
}
