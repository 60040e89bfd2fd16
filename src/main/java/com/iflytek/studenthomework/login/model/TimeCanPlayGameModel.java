/*
 * A BaseModel subtype whose public data field holds a list of DialogAtForbidden.GametimeBean
 * entries.
 */
package com.iflytek.studenthomework.login.model;

import com.iflytek.autonomlearning.dialog.DialogAtForbidden;
import com.iflytek.commonlibrary.common.BaseModel;

import java.util.ArrayList;

public class TimeCanPlayGameModel extends BaseModel {
    public ArrayList<DialogAtForbidden.GametimeBean> data;
}
