/*
 * Shows an edit screen for a manually entered wrong question and saves it back to the server. The
 * error-reason options are loaded first, from the IniUtils cache if present and otherwise from the
 * network. Only after that is the question's stored detail fetched, so the reason widget already
 * has options when the saved reason is selected. At the same time, checkBook decides whether a
 * chapter can be picked at all. The detail, the pickers and finally the save step each write into
 * queInfoEntity. A successful save returns the reward to the launching fragment under the extra
 * name it supplied.
 */
package com.iflytek.studenthomework.errorbook.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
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
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.utils.dialog.LoadingDialog;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.errorbook.entity.ManualQueInfoEntity;
import com.iflytek.studenthomework.errorbook.entity.WrongDetailEntity;
import com.iflytek.studenthomework.errorbook.http.EditWrongQueHttp;
import com.iflytek.studenthomework.errorbook.http.ErrorBookSelectReasonHttp;
import com.iflytek.studenthomework.errorbook.http.UserBankBookSwitchChapterInfoHttp;
import com.iflytek.studenthomework.errorbook.http.WrongQueDetailHttp;
import com.iflytek.studenthomework.errorbook.model.AddWrongQueResultModel;
import com.iflytek.studenthomework.errorbook.model.ErrorBookSelectReasonModel;
import com.iflytek.studenthomework.errorbook.model.ErrorBookTeachMaterialModel;
import com.iflytek.studenthomework.errorbook.model.WrongDetailModel;
import com.iflytek.studenthomework.errorbook.utils.KnowledgeNode;
import com.iflytek.studenthomework.errorbook.widget.SelectErrorReasonWidget;
import com.iflytek.studenthomework.errorbook.widget.SelectPhotoWidget;
import com.iflytek.studenthomework.errorbook.widget.SelectQuestionTypeWidget;

public class EditManualErrorActivity extends ZYPTBaseActivity implements View.OnClickListener
{
    private static final String EXTRA_WRONG_QUE_ID = "extra_wrong_que_id";
    private static final String EXTRA_BANK_CODE = "extra_bank_code";
    /**
     * Intent key under which the caller's chosen result-extra name travels; handleIntent reads it
     * into keyResult.
     */
    private static String EXTRA_RESULT = "extra_result";

    private TextView tv_knowledge;
    private TextView tv_chapter;
    private SelectPhotoWidget add_question;
    private SelectPhotoWidget add_answer;
    private RatingBar ratingBar;
    private SelectQuestionTypeWidget selectQuestionTypeWidget;
    private SelectErrorReasonWidget selectErrorReasonWidget;
    private View select_knowledge;
    private View select_chapter;
    /**
     * Request body for the save call, filled in stages: handleIntent sets bank code and study
     * section, the detail response fills the rest, the knowledge and chapter pickers overwrite
     * their fields, and submitEditError copies the widget state last.
     */
    private ManualQueInfoEntity queInfoEntity;
    /**
     * Extra name picked by the caller; the reward is put under this name in the result intent.
     */
    private String keyResult;
    private EditWrongQueHttp editWrongQueHttp;
    private View ll_save;
    private LoadingDialog loadingDialog;
    /**
     * Becomes true only after a successful textbook check; until then a tap on the chapter row
     * reruns checkBook instead of opening the picker.
     */
    private boolean checkBookResultReturn;
    /**
     * Separates the automatic check from initUI from retries triggered by tapping the chapter row.
     * Only a retry that finds textbooks opens the chapter picker. It turns false after any
     * response that arrives while the screen is alive, even a failed one.
     */
    private boolean isFirstCheckBook = true;

    /**
     * Launches from a fragment, so the result comes back to that fragment. keyResult names the
     * extra that will carry the reward, and requestCode identifies this request there.
     */
    public static void startForResult(Fragment fragment, String wrongQueId,int requestCode,String keyResult, String bankCode)
    {
        Intent intent = new Intent(fragment.getActivity(), EditManualErrorActivity.class);
        intent.putExtra(EXTRA_WRONG_QUE_ID, wrongQueId);
        intent.putExtra(EXTRA_RESULT, keyResult);
        intent.putExtra(EXTRA_BANK_CODE, bankCode);
        fragment.startActivityForResult(intent, requestCode);
    }

    private String getWrongQueId() {
        return getIntent().getStringExtra(EXTRA_WRONG_QUE_ID);
    }

    private String getBankCode() {
        return getIntent().getStringExtra(EXTRA_BANK_CODE);
    }

    @Override
    protected IHeaderView getHeaderView(ViewGroup parentView)
    {
        BaseHeaderView headerView = new BaseHeaderView(this, parentView);
        headerView.setTitle("错题编辑");
        return headerView;
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_edit_manual_error;
    }

    @Override
    protected void handleIntent(Intent intent)
    {
        keyResult = intent.getStringExtra(EXTRA_RESULT);
        queInfoEntity = new ManualQueInfoEntity();
        queInfoEntity.setBankCode(getBankCode());
        // Study section comes from the globally held current user, not from the intent.
        queInfoEntity.setStudySection(GlobalVariables.getCurrentUserInfo().getStudySection());

        //点击进入编辑错题界面
        CommonUtils.prepareBigData(BigDataEventID.newInstance().clickEnterEditInterfaceError(),
                BigDataModulelID.newInstance().getModuleIdPart2013(),
                getBankCode());
    }

    @Override
    protected void initUI()
    {
        tv_knowledge = (TextView) findViewById(R.id.tv_knowledge);
        tv_chapter = (TextView) findViewById(R.id.tv_chapter);
        add_question = (SelectPhotoWidget) findViewById(R.id.add_question);
        add_answer = (SelectPhotoWidget) findViewById(R.id.add_answer);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        selectQuestionTypeWidget = (SelectQuestionTypeWidget) findViewById(R.id.selectQuestionTypeWidget);
        selectErrorReasonWidget = (SelectErrorReasonWidget) findViewById(R.id.selectErrorReasonWidget);
        select_knowledge = findViewById(R.id.select_knowledge);
        select_chapter = findViewById(R.id.select_chapter);
        ll_save = findViewById(R.id.ll_save);

        select_knowledge.setOnClickListener(this);
        select_chapter.setOnClickListener(this);
        ll_save.setOnClickListener(this);

        loadingDialog = XrxDialogUtil.createLoadingDialog(getContext(), "请求数据中");
        // Both requests are asynchronous and run side by side; the detail load is chained from
        // getWrongReason, not from here.
        getWrongReason();
        checkBook();
    }

    /**
     * 获取用户是否已选择教材及版本
     */
    private void checkBook()
    {
        UserBankBookSwitchChapterInfoHttp http = new UserBankBookSwitchChapterInfoHttp();
        UserInfo userInfo = GlobalVariables.getCurrentUserInfo();
        // The study section string is parsed to an int here, so a non-numeric value throws
        // NumberFormatException before any request is sent.
        http.userBankBookSwitchChapterInfo(userInfo.getUserId(), Integer.parseInt(userInfo.getStudySection()), getBankCode(), new BaseHttp.HttpRequestListener()
        {
            @Override
            public void onHttpRequestStart()
            {
            }

            @Override
            public void onHttpRequestFinished(BaseModel model)
            {
                // Responses that arrive after the screen starts finishing are ignored, so no views
                // or fields are touched.
                if (!isFinishing())
                {
                    if (model.isOk())
                    {
                        checkBookResultReturn = true;
                        ErrorBookTeachMaterialModel materialModel = (ErrorBookTeachMaterialModel)model;
                        // No textbooks for this bank: the chapter row is disabled and shows "无".
                        // The chapter code is set to "" rather than left null, so the null check
                        // in submitEditError does not block saving.
                        if(CommonUtils.isEmpty(materialModel.getData())) {
                            select_chapter.setEnabled(false);
                            tv_chapter.setText("无");
                            queInfoEntity.setChapterCode("");
                            queInfoEntity.setChapterTitle("");
                        } else {
                            // Opens the picker only when this check was a retry from tapping the
                            // chapter row, so the user's tap is completed once books are known.
                            if(!isFirstCheckBook) {
                                selectChapter();
                            }
                        }
                    }
                    isFirstCheckBook = false;
                }
            }
        });
    }

    private void getWrongReason()
    {
        // 1、 首先检查是否有本地保存的wrong_reason。如果有就直接获取详情
        boolean hasCache = false;
        // A non-empty string stored under this key is the JSON of a previously fetched reason
        // list.
        if (!TextUtils.isEmpty(IniUtils.getString("key_wrong_reason_3_2", "")))
        {
            hasCache = true;
        }

        // Cache path: the widget is filled from the cached JSON right away, and the detail request
        // starts at once with hasCached true, so that request shows the loading dialog.
        if (hasCache)
        {
            Gson gson = new Gson();
            ErrorBookSelectReasonModel reasonModel = gson.fromJson(IniUtils.getString("key_wrong_reason_3_2", ""), ErrorBookSelectReasonModel.class);
            selectErrorReasonWidget.setValue(reasonModel.getData());
            getWrongQueDetail(true);
        }

        // The network request runs in both cases so the cache is refreshed; with a cache, the
        // fresh list is only stored and the widget keeps the cached options.
        ErrorBookSelectReasonHttp http = new ErrorBookSelectReasonHttp();
        final boolean hasCached = hasCache;
        http.errorBookSelectReason(new BaseHttp.HttpRequestListener()
        {
            @Override
            public void onHttpRequestStart()
            {
                // Without a cache this request owns the dialog; with a cache the detail request
                // shows it instead.
                if (!hasCached)
                {
                    loadingDialog.show();
                }
            }

            @Override
            public void onHttpRequestFinished(BaseModel model)
            {
                if (!isFinishing())
                {
                    if (model.isOk())
                    {
                        Gson gson = new Gson();
                        ErrorBookSelectReasonModel reasonModel = (ErrorBookSelectReasonModel) model;
                        IniUtils.putString("key_wrong_reason_3_2", gson.toJson(reasonModel));
                        if (!hasCached)
                        {
                            selectErrorReasonWidget.setValue(reasonModel.getData());
                            // Without a cache, the detail fetch waits for the reasons so
                            // setSelectedValue in the detail response has options to match.
                            getWrongQueDetail(false);
                        }
                    } else if (!hasCached)
                    {
                        // Failure without a cache dismisses the dialog and never requests the
                        // detail, leaving the form empty.
                        loadingDialog.dismiss();
                        XrxToastUtil.showErrorToast(EditManualErrorActivity.this, model.getMsg());
                    }
                }
            }
        });
    }

    /**
     * hasCached decides whether this request shows the loading dialog itself; otherwise the reason
     * request already showed it. The dialog is dismissed here on any response while the screen is
     * alive.
     */
    private void getWrongQueDetail(final boolean hasCached)
    {
        WrongQueDetailHttp http = new WrongQueDetailHttp();
        http.getWrongQueDetail(getWrongQueId(), new BaseHttp.HttpRequestListener()
        {
            @Override
            public void onHttpRequestStart()
            {
                if (hasCached)
                {
                    loadingDialog.show();
                }
            }

            @Override
            public void onHttpRequestFinished(BaseModel model)
            {
                if (!isFinishing())
                {
                    loadingDialog.dismiss();
                    if (model.isOk())
                    {
                        WrongDetailModel wrongDetailModel = (WrongDetailModel) model;
                        WrongDetailEntity data = wrongDetailModel.getData();

                        add_question.setList(data.getQueImgs());
                        add_answer.setList(data.getAnwImgs());
                        selectQuestionTypeWidget.setValue(data.getQuestionType(), data.getOptionCount(), data.getRightAnswer(), false);
                        selectErrorReasonWidget.setSelectedValue(data.getWrongReasonId());
                        tv_chapter.setText(TextUtils.isEmpty(data.getChapterTitle()) ? "无" : data.getChapterTitle());
                        tv_knowledge.setText(data.getKnowLedgeTitle());
                        ratingBar.setRating(data.getDiffcult());

                        // 编辑界面难度上报
                        CommonUtils.prepareBigData(BigDataEventID.newInstance().clickEditDifficulty(),
                                BigDataModulelID.newInstance().getModuleIdPart2013(),
                                queInfoEntity.getBankCode());

                        //设置其它数据 为提交服务器做准备
                        queInfoEntity.setBookCode(data.getBookCode());
                        queInfoEntity.setBookTitle(data.getBookTitle());
                        // If checkBook already disabled the row and the detail has a null chapter
                        // code, the "" stored there is kept, so a null from the detail does not
                        // block saving.
                        if (select_chapter.isEnabled() || data.getChapterCode() != null)
                        {
                            queInfoEntity.setChapterCode(data.getChapterCode());
                            queInfoEntity.setChapterTitle(data.getChapterTitle());
                        }
                        queInfoEntity.setDiffcult(data.getDiffcult());
                        queInfoEntity.setOptionCount(data.getOptionCount());
                        // Answer and question type are read back from the widget after setValue
                        // rather than taken straight from data.
                        queInfoEntity.setRightAnswer(selectQuestionTypeWidget.getAnswer());
                        queInfoEntity.setKnowLedgeId(data.getKnowLedgeId());
                        queInfoEntity.setKnowLedgeTitle(data.getKnowLedgeTitle());
                        queInfoEntity.setWrongReasonId(selectErrorReasonWidget.getWrongReasonId());
                        queInfoEntity.setQuestionType(selectQuestionTypeWidget.getQuestionType());
                        queInfoEntity.setParsurls(data.getAnwImgs());
                        queInfoEntity.setQueurls(data.getQueImgs());
                        // The review flag is stored as 1 when set, else 0.
                        queInfoEntity.setReviewStatus(data.isReview() ? 1 : 0);

                    } else
                    {
                        XrxToastUtil.showErrorToast(getContext(), model.getMsg());
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.select_chapter:
                // Before the first successful check, a tap retries it. If the retry finds
                // textbooks, the callback opens the picker because isFirstCheckBook is by then
                // false.
                if(checkBookResultReturn) {
                    selectChapter();
                } else {
                    checkBook();
                }
                break;
            case R.id.select_knowledge:
                // The picker is scoped by the entity's bank code and study section. Its callback
                // updates the label and the knowledge id and title that will be submitted.
                KnowledgeActivity.start(this, queInfoEntity.getBankCode(), queInfoEntity.getStudySection(), new KnowledgeActivity.OnKnowledgeSelectedListener() {
                    @Override
                    public void onResult(KnowledgeNode node) {
                        tv_knowledge.setText(node.getData().getName());
                        queInfoEntity.setKnowLedgeId(node.getData().getCode());
                        queInfoEntity.setKnowLedgeTitle(node.getData().getName());

                        //点击编辑界面知识点（选择后回到编辑界面即上报）
                        CommonUtils.prepareBigData(BigDataEventID.newInstance().clickEditKnowledgePoints(),
                                BigDataModulelID.newInstance().getModuleIdPart2013(),
                                queInfoEntity.getBankCode());
                    }
                });

                break;
            case R.id.ll_save:
                submitEditError();
                break;
        }
    }

    /**
     * The current book code and title from the entity are handed to the shared chapter selector.
     * Its callback replaces book and chapter in the entity and the label.
     */
    private void selectChapter() {
        HomeWorkChapterKnowledgeSelectorUtils.selectChapter(
                this,
                GlobalVariables.getCurrentUserInfo().getUserId(),
                GlobalVariables.getCurrentUserInfo().getStudySection(),
                queInfoEntity.getBankCode(),
                queInfoEntity.getBookCode(),
                queInfoEntity.getBookTitle(),
                new SelectChapterKnowledgeTreeActivity.SelectChapterParentResultListener() {
                    @Override
                    public void onSelectParentResult(String bookCode, String bookName, KnowledgeChapterNode node) {
                        //根据填充于提交服务器的数据
                        queInfoEntity.setBookCode(bookCode);
                        queInfoEntity.setBookTitle(bookName);
                        // A null node means a book was chosen without a chapter. The label shows
                        // the book name and the chapter code becomes "", which still passes the
                        // non-null check in submitEditError.
                        if(node == null) {
                            tv_chapter.setText(bookName);
                            queInfoEntity.setChapterTitle("");
                            queInfoEntity.setChapterCode("");
                        } else {
                            tv_chapter.setText(node.getData().getName());
                            queInfoEntity.setChapterTitle(node.getData().getName());
                            // The stored code is the full path from the root chapter down to the
                            // picked node.
                            queInfoEntity.setChapterCode(getChapterCode("", node));
                        }

                        //点击编辑界面书本章节（选择后回到编辑界面即上报）
                        CommonUtils.prepareBigData(BigDataEventID.newInstance().clickEditChapters(),
                                BigDataModulelID.newInstance().getModuleIdPart2013(),
                                queInfoEntity.getBankCode());
                    }
                });
    }

    /**
     * Builds the code recursively, joining each node's code onto its ancestors' path with "_". The
     * only caller passes "" as result, so it adds nothing. Example: root "A", child "B",
     * grandchild "C": C gives code(B)+"_C", B gives code(A)+"_B" = "A_B", so the result is
     * "A_B_C".
     */
    private String getChapterCode(String result, KnowledgeChapterNode node) {
        if(node.getParent() == null) {
            return node.getData().getCode();
        } else {
            return result + getChapterCode(result, node.getParent()) + "_" + node.getData().getCode();
        }
    }

    private void submitEditError()
    {
        // Required fields: at least one question photo, a valid answer, a valid reason, a non-null
        // chapter code ("" is accepted), and a rating above 0. The chapter code stays null until
        // the detail, checkBook or the picker sets it.
        if (add_question.getList().size() == 0
                || !selectQuestionTypeWidget.isAnswerValid()
                || !selectErrorReasonWidget.isValid()
                || queInfoEntity.getChapterCode() == null
                || ratingBar.getRating() == 0)
        {
            XrxToastUtil.showErrorToast(this, "红标选项必须选择哦");
            return;
        }

        // Widget values are copied only now, overriding what the detail set. Knowledge, book and
        // chapter fields were already written by the detail response or the pickers.
        queInfoEntity.setQueurls(add_question.getList());
        queInfoEntity.setParsurls(add_answer.getList());
        queInfoEntity.setDiffcult(ratingBar.getRating());
        queInfoEntity.setQuestionType(selectQuestionTypeWidget.getQuestionType());
        queInfoEntity.setRightAnswer(selectQuestionTypeWidget.getAnswer());
        queInfoEntity.setOptionCount(selectQuestionTypeWidget.getOptionCount());
        queInfoEntity.setWrongReasonId(selectErrorReasonWidget.getWrongReasonId());

        // Created on the first save and reused for later attempts.
        if (editWrongQueHttp == null)
        {
            editWrongQueHttp = new EditWrongQueHttp();
        }

        // Replaces the "请求数据中" title, so the dialog keeps the save title from then on.
        loadingDialog.setTitle("保存中");
        editWrongQueHttp.editWrongQue(getWrongQueId(), GlobalVariables.getCurrentUserInfo().getUserId(), queInfoEntity, new BaseHttp.HttpRequestListener()
        {
            @Override
            public void onHttpRequestStart()
            {
                loadingDialog.show();
            }

            @Override
            public void onHttpRequestFinished(BaseModel model)
            {
                if (!isFinishing())
                {
                    loadingDialog.dismiss();
                    if (model.isOk())
                    {

                        //点击编辑界面F豆与成长值即上报
                        CommonUtils.prepareBigData(BigDataEventID.newInstance().clickEnterEditInterfaceErrorGetBeansAndExperienceValues(),
                                BigDataModulelID.newInstance().getModuleIdPart2013(),
                                queInfoEntity.getBankCode());

                        AddWrongQueResultModel resultModel = (AddWrongQueResultModel) model;
                        Intent intent = new Intent();
                        // The reward is put under the caller's chosen key before finishing with
                        // RESULT_OK.
                        intent.putExtra(keyResult, resultModel.getData().getReward());
                        setResult(RESULT_OK, intent);
                        EditManualErrorActivity.this.finish();

                    } else
                    {
                        // On failure the message is shown and the screen stays open, so the user
                        // can save again.
                        Toast.makeText(EditManualErrorActivity.this, model.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }
}
