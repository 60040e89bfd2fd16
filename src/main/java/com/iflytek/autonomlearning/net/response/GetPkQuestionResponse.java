/*
 * Carries a list of QuestionModel entries in data; the list is null until assigned.
 */
package com.iflytek.autonomlearning.net.response;

import com.iflytek.autonomlearning.model.QuestionModel;
import com.iflytek.commonlibrary.common.BaseModel;

import java.util.List;

public class GetPkQuestionResponse extends BaseModel {

    public List<QuestionModel> data;
}
