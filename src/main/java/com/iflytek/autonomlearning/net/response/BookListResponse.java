/*
 * Carries a list of SelectBookModel entries in data, beside whatever BaseModel holds.
 */
package com.iflytek.autonomlearning.net.response;

import com.iflytek.autonomlearning.model.SelectBookModel;
import com.iflytek.commonlibrary.common.BaseModel;

import java.util.List;

public class BookListResponse extends BaseModel {
    public List<SelectBookModel> data;
}
