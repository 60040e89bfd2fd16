/*
 * Server reply model: the common BaseModel fields plus a list of SubjectModel, read through
 * getData.
 */
package com.iflytek.studenthomework.Grammar.model;

import com.iflytek.commonlibrary.common.BaseModel;

import java.util.List;

/**
 * Reply of jcservice/Common/listBanksByUserId: the user's subjects.
 */
public class ListBanksByUserIdModel extends BaseModel {
    private List<SubjectModel> data;

    public List<SubjectModel> getData() {
        return data;
    }
}
