/*
 * Collects one wrong question entered by hand and submits it, then returns the earned reward to
 * the activity that started this screen. The question carries photos of the question and answer, a
 * question type and answer, an error reason, a knowledge point, a chapter and a difficulty. Intent
 * extras seed a ManualQueInfoEntity, and initUI then loads error reasons (cache first) and queries
 * the user's books for the chapter picker. Picker callbacks write choices into that entity as they
 * return, and saving copies the remaining widget values in before sending. Two flags coordinate
 * the book query with chapter clicks, and each destroy posts a refresh event.
 */
package com.iflytek.studenthomework.errorbook.activity;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.baseactivity.ZYPTBaseActivity;
import com.iflytek.commonlibrary.baseactivity.header.BaseHeaderView;
import com.iflytek.commonlibrary.baseactivity.header.IHeaderView;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.homeworkknowledge.HomeWorkChapterKnowledgeSelectorUtils;
import com.iflytek.commonlibrary.homeworkknowledge.knowledgeactivity.SelectChapterKnowledgeTreeActivity;
import com.iflytek.commonlibrary.homeworkknowledge.knowledgemodel.KnowledgeChapterNode;
import com.iflytek.commonlibrary.models.BigDataEventID;
import com.iflytek.commonlibrary.models.BigDataModulelID;
import com.iflytek.commonlibrary.models.UserInfo;
import com.iflytek.commonlibrary.utils.BigDataSubject;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.utils.dialog.LoadingDialog;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.errorbook.entity.ManualQueInfoEntity;
import com.iflytek.studenthomework.errorbook.event.GraspedToRefreshEvent;
import com.iflytek.studenthomework.errorbook.http.AddWrongQueHttp;
import com.iflytek.studenthomework.errorbook.http.ErrorBookSelectReasonHttp;
import com.iflytek.studenthomework.errorbook.http.UserBankBookSwitchChapterInfoHttp;
import com.iflytek.studenthomework.errorbook.model.AddWrongQueResultModel;
import com.iflytek.studenthomework.errorbook.model.ErrorBookSelectReasonModel;
import com.iflytek.studenthomework.errorbook.model.ErrorBookTeachMaterialModel;
import com.iflytek.studenthomework.errorbook.utils.KnowledgeNode;
import com.iflytek.studenthomework.errorbook.widget.SelectErrorReasonWidget;
import com.iflytek.studenthomework.errorbook.widget.SelectPhotoWidget;
import com.iflytek.studenthomework.errorbook.widget.SelectQuestionTypeWidget;
import com.iflytek.xrx.xeventbus.EventBus;

public class AddNewErrorActivity extends ZYPTBaseActivity implements View.OnClickListener {
    /**
     * Accumulates the form values as they are picked; addWrongQueRequest fills in the rest from
     * the widgets and sends this object. A null chapter code means no chapter has been decided yet
     * and blocks saving, while an empty string means none applies.
     */
    private ManualQueInfoEntity queInfoEntity;

    private SelectPhotoWidget add_question;
    private SelectPhotoWidget add_answer;
    private TextView tv_knowledge;
    private TextView tv_chapter;
    private LoadingDialog loadingDialog;
    private RatingBar ratingBar;

    private AddWrongQueHttp addWrongQueHttp;
    private SelectQuestionTypeWidget selectQuestionTypeWidget;
    private SelectErrorReasonWidget selectErrorReasonWidget;

    private static String KEY_BANK_CODE = "key_bank_code";
    private static String KEY_RESULT = "key_result";
    private String keyResult;
    private String mBankCode;
    /**
     * True until the first book-query response arrives, whether it succeeds or not; it keeps the
     * query started by initUI from opening the chapter picker on its own.
     */
    private boolean isFirstCheckBook = true;
    /**
     * Set only by a successful book query; while it is false, a chapter click repeats the query
     * instead of opening the picker.
     */
    private boolean checkBookResultReturn;

    /**
     * Opens this screen for a result. keyResult becomes the extra name under which the reward is
     * returned on a successful save, so the caller must read the result intent with the same
     * string.
     */
    public static void startForResult(FragmentActivity activity, String bankCode, int requestCode, String keyResult) {
        Intent intent = new Intent(activity, AddNewErrorActivity.class);
        intent.putExtra(KEY_BANK_CODE, bankCode);
        intent.putExtra(KEY_RESULT, keyResult);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected IHeaderView getHeaderView(ViewGroup rootView) {
        BaseHeaderView headerView = new BaseHeaderView(this, rootView);
        headerView.setTitle("拍照上传错题");
        return headerView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_new_error;
    }

    @Override
    protected void handleIntent(Intent intent) {
        keyResult = intent.getStringExtra(KEY_RESULT);
        mBankCode = intent.getStringExtra(KEY_BANK_CODE);
        // A fresh entity per intent, seeded with the bank code and the current user's study
        // section, which the pickers and the save request reuse.
        queInfoEntity = new ManualQueInfoEntity();
        queInfoEntity.setBankCode(mBankCode);
        queInfoEntity.setStudySection(GlobalVariables.getCurrentUserInfo().getStudySection());
        // Reports entry to this screen to the analytics helper, tagged with the subject derived
        // from the bank code.
        CommonUtils.prepareBigData(BigDataEventID.newInstance().clickToAddTheWrongInterface(),
                BigDataModulelID.newInstance().getModuleIdPart2013(), BigDataSubject.getSubject(mBankCode));
    }

    @Override
    protected void initUI() {
        tv_knowledge = (TextView) findViewById(R.id.tv_knowledge);
        tv_chapter = (TextView) findViewById(R.id.tv_chapter);
        add_question = (SelectPhotoWidget) findViewById(R.id.add_question);
        add_answer = (SelectPhotoWidget) findViewById(R.id.add_answer);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        selectQuestionTypeWidget = (SelectQuestionTypeWidget) findViewById(R.id.selectQuestionTypeWidget);
        selectErrorReasonWidget = (SelectErrorReasonWidget) findViewById(R.id.selectErrorReasonWidget);
        loadingDialog = XrxDialogUtil.createLoadingDialog(this, "保存中");
        findViewById(R.id.select_knowledge).setOnClickListener(this);
        findViewById(R.id.select_chapter).setOnClickListener(this);
        findViewById(R.id.ll_save).setOnClickListener(this);
        // Both requests start only after the views are bound, because getWrongReason uses
        // selectErrorReasonWidget and loadingDialog and checkBook's callback writes tv_chapter.
        getWrongReason();
        checkBook();
    }

    private void checkBook() {
        UserBankBookSwitchChapterInfoHttp http = new UserBankBookSwitchChapterInfoHttp();
        UserInfo userInfo = GlobalVariables.getCurrentUserInfo();
        // Integer.parseInt throws NumberFormatException if the stored study section is not
        // numeric.
        http.userBankBookSwitchChapterInfo(userInfo.getUserId(), Integer.parseInt(userInfo.getStudySection()), mBankCode, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {
            }

            @Override
            public void onHttpRequestFinished(BaseModel baseModel) {
                // Responses that arrive after the activity has started finishing are dropped, so
                // no view or entity field is touched.
                if (isFinishing()) return;
                if (baseModel.isOk()) {
                    checkBookResultReturn = true;
                    ErrorBookTeachMaterialModel teachMaterialModel = (ErrorBookTeachMaterialModel) baseModel;
                    // With no books available, the chapter row is disabled and the chapter code is
                    // set to an empty string. That passes the null check in addWrongQueRequest, so
                    // the question can still be saved without a chapter.
                    if (CommonUtils.isEmpty(teachMaterialModel.getData())) {
                        findViewById(R.id.select_chapter).setEnabled(false);
                        tv_chapter.setText("无");
                        queInfoEntity.setChapterCode("");
                        queInfoEntity.setChapterTitle("");
                    } else
                        if (!isFirstCheckBook)
                            selectChapter();
                }
                // Cleared after any response, so a later query triggered by a chapter click opens
                // the picker as soon as it succeeds with books. A failed query leaves
                // checkBookResultReturn false, and the next click retries.
                isFirstCheckBook = false;
            }
        });
    }

    private void getWrongReason() {
        // The shared loading dialog is retitled here and again before saving, since both requests
        // reuse it.
        loadingDialog.setTitle("获取错因");
        // Show cached reasons right away; the request then only refreshes the cache
        boolean cached = !TextUtils.isEmpty(IniUtils.getString("key_wrong_reason_3_2", ""));
        if (cached) {
            Gson gson = new Gson();
            ErrorBookSelectReasonModel selectReasonModel = gson.fromJson(IniUtils.getString("key_wrong_reason_3_2", ""), ErrorBookSelectReasonModel.class);
            selectErrorReasonWidget.setValue(selectReasonModel.getData());
        }
        ErrorBookSelectReasonHttp selectReasonHttp = new ErrorBookSelectReasonHttp();
        selectReasonHttp.errorBookSelectReason(new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {
                // The dialog blocks the screen only when there is no cached list to show.
                if (!cached) {
                    loadingDialog.show();
                }
            }

            @Override
            public void onHttpRequestFinished(BaseModel baseModel) {
                if (isFinishing()) return;
                loadingDialog.dismiss();
                if (baseModel.isOk()) {
                    Gson gson = new Gson();
                    ErrorBookSelectReasonModel errorBookSelectReasonModel = (ErrorBookSelectReasonModel) baseModel;
                    // Every successful response overwrites the cache, but the widget is set only
                    // when nothing was cached before. The reasons already shown stay in place, and
                    // the new list is used the next time the screen loads.
                    IniUtils.putString("key_wrong_reason_3_2", gson.toJson(errorBookSelectReasonModel));
                    if (!cached) {
                        selectErrorReasonWidget.setValue(errorBookSelectReasonModel.getData());
                    }
                } else {
                    // Errors are shown only when no cached list exists; otherwise the cached
                    // reasons stay usable.
                    if (!cached)
                        XrxToastUtil.showErrorToast(AddNewErrorActivity.this, baseModel.getMsg());
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_knowledge:
                // The knowledge picker reports the chosen node, whose code and name become the
                // entity's knowledge id and title.
                KnowledgeActivity.start(this, queInfoEntity.getBankCode(),queInfoEntity.getStudySection(), new KnowledgeActivity.OnKnowledgeSelectedListener() {
                    @Override
                    public void onResult(KnowledgeNode node) {
                        tv_knowledge.setText(node.getData().getName());
                        queInfoEntity.setKnowLedgeId(node.getData().getCode());
                        queInfoEntity.setKnowLedgeTitle(node.getData().getName());
                        CommonUtils.prepareBigData(BigDataEventID.newInstance().clickEditKnowledgePoints(),
                                BigDataModulelID.newInstance().getModuleIdPart2013(), queInfoEntity.getBankCode());
                    }
                });
                break;
            case R.id.select_chapter:
                // Opens the picker only once a book query has succeeded. Otherwise this click
                // reruns checkBook, whose callback opens the picker on success because
                // isFirstCheckBook is already false.
                if (checkBookResultReturn)
                    selectChapter();
                else
                    checkBook();
                break;
            case R.id.ll_save:
                addWrongQueRequest();
                break;
        }
    }

    private void selectChapter() {
        // Without a chosen book, the picker is opened with only user, section and bank; once a
        // book is set, its code and title are passed as well.
        if (queInfoEntity.getBookCode() == null)
            HomeWorkChapterKnowledgeSelectorUtils.selectChapter(this, GlobalVariables.getCurrentUserInfo().getUserId(), GlobalVariables.getCurrentUserInfo().getStudySection(), queInfoEntity.getBankCode(), new SelectChapterKnowledgeTreeActivity.SelectChapterParentResultListener() {
                @Override
                public void onSelectParentResult(String bookCode, String bookName, KnowledgeChapterNode knowledgeChapterNode) {
                    queInfoEntity.setBookCode(bookCode);
                    queInfoEntity.setBookTitle(bookName);
                    // A null node means the whole book was picked: the chapter row shows the book
                    // name and both chapter fields become empty strings, which still allows
                    // saving.
                    if (knowledgeChapterNode == null) {
                        tv_chapter.setText(bookName);
                        queInfoEntity.setChapterTitle("");
                        queInfoEntity.setChapterCode("");
                    } else {
                        tv_chapter.setText(knowledgeChapterNode.getData().getName());
                        queInfoEntity.setChapterTitle(knowledgeChapterNode.getData().getName());
                        // The stored code is the full underscore-joined path from getChapterCode,
                        // while the title is only the node's own name.
                        queInfoEntity.setChapterCode(getChapterCode("", knowledgeChapterNode));
                    }
                    CommonUtils.prepareBigData(BigDataEventID.newInstance().clickEditChapters(),
                            BigDataModulelID.newInstance().getModuleIdPart2013(), queInfoEntity.getBankCode());
                }
            });
        else
            HomeWorkChapterKnowledgeSelectorUtils.selectChapter(this, GlobalVariables.getCurrentUserInfo().getUserId(), GlobalVariables.getCurrentUserInfo().getStudySection(), queInfoEntity.getBankCode(), queInfoEntity.getBookCode(), queInfoEntity.getBookTitle(), new SelectChapterKnowledgeTreeActivity.SelectChapterParentResultListener() {
                @Override
                public void onSelectParentResult(String bookCode, String bookName, KnowledgeChapterNode knowledgeChapterNode) {
                    queInfoEntity.setBookCode(bookCode);
                    queInfoEntity.setBookTitle(bookName);
                    if (knowledgeChapterNode == null) {
                        tv_chapter.setText(bookName);
                        queInfoEntity.setChapterTitle("");
                        queInfoEntity.setChapterCode("");
                    } else {
                        tv_chapter.setText(knowledgeChapterNode.getData().getName());
                        queInfoEntity.setChapterTitle(knowledgeChapterNode.getData().getName());
                        queInfoEntity.setChapterCode(getChapterCode("", knowledgeChapterNode));
                    }
                }
            });
    }

    // Joins the codes from the root chapter down to this node with "_"
    private String getChapterCode(String chapterCode, KnowledgeChapterNode knowledgeChapterNode) {
        // Example: for a root coded A with child B and grandchild C, calling with "" and C
        // recurses to B, then to A, which returns A. B then yields A_B and C yields A_B_C. A root
        // alone returns its own code. The incoming prefix is prepended at every recursive level,
        // so callers pass an empty string.
        if (knowledgeChapterNode.getParent() != null)
            chapterCode = chapterCode + getChapterCode(chapterCode, knowledgeChapterNode.getParent()) + "_" + knowledgeChapterNode.getData().getCode();
        else
            chapterCode = knowledgeChapterNode.getData().getCode();
        return chapterCode;
    }

    private void addWrongQueRequest() {
        // Required fields are at least one question photo, a valid question type with its answer,
        // an error reason, a decided chapter (null fails, empty passes) and a non-zero rating.
        // Answer photos are optional.
        if (add_question.getList().size() == 0 || !selectQuestionTypeWidget.isAnswerValid() || !selectErrorReasonWidget.isValid() || queInfoEntity.getChapterCode() == null || ratingBar.getRating() == 0) {
            XrxToastUtil.showErrorToast(this, "红标选项必须选择哦");
            return;
        }
        // Widget values are copied only after validation passes; a failed save leaves them in the
        // entity, and the next attempt copies them again.
        queInfoEntity.setQueurls(add_question.getList());
        queInfoEntity.setParsurls(add_answer.getList());
        queInfoEntity.setDiffcult(ratingBar.getRating());
        CommonUtils.prepareBigData(BigDataEventID.newInstance().clickEditDifficulty(),
                BigDataModulelID.newInstance().getModuleIdPart2013(), queInfoEntity.getBankCode());
        queInfoEntity.setQuestionType(selectQuestionTypeWidget.getQuestionType());
        queInfoEntity.setRightAnswer(selectQuestionTypeWidget.getAnswer());
        queInfoEntity.setOptionCount(selectQuestionTypeWidget.getOptionCount());
        queInfoEntity.setWrongReasonId(selectErrorReasonWidget.getWrongReasonId());
        // Created on the first save and reused for retries.
        if (addWrongQueHttp == null)
            addWrongQueHttp = new AddWrongQueHttp();
        loadingDialog.setTitle("保存中");
        addWrongQueHttp.addWrongQue(GlobalVariables.getCurrentUserInfo().getUserId(), queInfoEntity, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {
                loadingDialog.show();
            }

            @Override
            public void onHttpRequestFinished(BaseModel baseModel) {
                if (isFinishing()) return;
                loadingDialog.dismiss();
                if (baseModel.isOk()) {
                    CommonUtils.prepareBigData(BigDataEventID.newInstance().clickTakePhotoGetBeansAndExperienceValues(),
                            BigDataModulelID.newInstance().getModuleIdPart2013(), mBankCode);
                    AddWrongQueResultModel resultModel = (AddWrongQueResultModel) baseModel;
                    Intent intent = new Intent();
                    // The reward is stored under the caller-supplied key before finishing with
                    // RESULT_OK. On failure the screen stays open and shows the server message.
                    intent.putExtra(keyResult, resultModel.getData().getReward());
                    setResult(RESULT_OK, intent);
                    finish();
                } else
                    Toast.makeText(AddNewErrorActivity.this, baseModel.getMsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Posts a refresh event on every destroy, whether or not a question was saved, before
        // handing over to the base class.
        EventBus.getDefault().post(new GraspedToRefreshEvent(true));
        super.onDestroy();
    }
}
