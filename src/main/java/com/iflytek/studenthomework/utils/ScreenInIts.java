/*
 * Builds the grade, subject and tag filter choices for the current user. initGradeList gives each
 * of the three fields a fresh list holding one "全部" entry, then sends a request with the user id.
 * On a response whose request code is 1, JsonParse.ScreenAll fills those same lists from the
 * result, and the caller's CallBack receives them.
 */
package com.iflytek.studenthomework.utils;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.studenthomework.model.BankInfo;
import com.iflytek.studenthomework.model.GradeInfo;
import com.iflytek.studenthomework.model.Tags;
import com.iflytek.studenthomework.utils.jsonparse.JsonParse;

import java.util.ArrayList;
import java.util.List;

/***
 * 年级筛选初始化
 */
public class ScreenInIts {
    private List<GradeInfo> mGradeInfos;
    private List<BankInfo> mSubjectInfos ;
    private List<Tags>  mTagsList ;

    /**
     * Each call discards the lists from an earlier call, so "全部" always sits at index 0 with the
     * server's entries after it. The callback runs only for request code 1; for any other code or
     * a failed request it is never invoked.
     */
    public void initGradeList(final CallBack callBack){
        mGradeInfos = new ArrayList<GradeInfo>();
        if(mGradeInfos.isEmpty()){
            GradeInfo gradeInfo = new GradeInfo();
            gradeInfo.setGradeName("全部");
            mGradeInfos.add(0,gradeInfo);
        }
        mSubjectInfos = new ArrayList<BankInfo>();
        if(mSubjectInfos.isEmpty()){
            BankInfo bankInfo = new BankInfo();
            bankInfo.setTitle("全部");
            mSubjectInfos.add(0,bankInfo);
        }
        mTagsList = new ArrayList<Tags>();
        if(mTagsList.isEmpty()){
            Tags tags = new Tags();
            tags.setTag("全部");
            mTagsList.add(0,tags);
        }

        // The anonymous callback can only capture final locals, so it works on these references
        // even if a later call reassigns the fields.
        final List<GradeInfo> gradeInfos = mGradeInfos;
        final List<BankInfo> subjectInfos = mSubjectInfos;
        final List<Tags> tagsList = mTagsList;
        RequestParams params = new RequestParams();
        // getUserId is called directly on the current user info, so a user must already be set in
        // GlobalVariables.
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.getScreenAll(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                int requestCode = CommonJsonParse.getRequestCode(result);
                if(requestCode ==1){
                    JsonParse.ScreenAll(gradeInfos,subjectInfos,tagsList,result);
                    callBack.execute(gradeInfos,subjectInfos,tagsList);
                }
            }

            @Override
            public void fail(String result) {

            }
        });
    }
    public interface CallBack {
        void execute(List<GradeInfo> gradeInfoList,List<BankInfo> bankInfoList,List<Tags> tagsList);
    }

}
