package com.iflytek.commonlibrary.schoolcontact.model;

import com.iflytek.commonlibrary.common.BaseModel;

import java.util.List;

/**
 * The ready-made comment tags of a module: {"code":1,"data":["讲得好",...]}.
 */
public class GetLabelCommentModel extends BaseModel {
    public List<String> data;
}
