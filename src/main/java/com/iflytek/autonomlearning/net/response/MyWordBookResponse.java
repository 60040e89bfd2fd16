/*
 * Carries the word book as a list of MyWordsModel entries in the public field data.
 */
package com.iflytek.autonomlearning.net.response;

import com.iflytek.autonomlearning.model.MyWordsModel;
import com.iflytek.commonlibrary.common.BaseModel;

import java.util.List;

public class MyWordBookResponse extends BaseModel {

    public List<MyWordsModel> data;
}
