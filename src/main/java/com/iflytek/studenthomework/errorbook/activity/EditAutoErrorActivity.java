/*
 * Edits one stored wrong question and returns the reward the server grants for saving it. On start
 * it loads the list of error reasons, served first from a local cache when one exists, then the
 * question's saved detail, and copies that detail into the views and into queInfoEntity. It also
 * asks the server whether the bank has a textbook, which decides whether a chapter can be picked.
 * The chapter and knowledge pickers and the rating bar change queInfoEntity, and saving validates
 * it, sends it and puts the reward into the result Intent. queInfoEntity is written by several
 * asynchronous callbacks, so it must be created in handleIntent before any request is made.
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
import com.iflytek.studenthomework.errorbook.widget.AutoErrorDetailWidget;
import com.iflytek.studenthomework.errorbook.widget.SelectErrorReasonWidget;

/**
 * Screen that a fragment opens for result; the fields below hold the views, the edited record and
 * the state of the textbook check.
 */
public class EditAutoErrorActivity extends ZYPTBaseActivity implements View.OnClickListener {
    private SelectErrorReasonWidget selectErrorReasonWidget;
    private AutoErrorDetailWidget autoErrorDetailWidget;
    /**
     * Extra under which the caller passes keyResult, the name that the reward is stored under in
     * the result Intent.
     */
    private static String EXTRA_RESULT = "extra_result";
    private String keyResult;
    private static final String EXTRA_WRONG_QUE_ID = "extra_wrong_que_id";
    private static final String EXTRA_BANK_CODE = "extra_bank_code";
    /**
     * Holds every value sent on save: the server's detail, then the user's choices on top of it.
     */
    private ManualQueInfoEntity queInfoEntity;
    private LoadingDialog loadingDialog;
    private View select_knowledge, select_chapter, ll_save;
    private TextView tv_knowledge, tv_chapter;
    private RatingBar ratingBar;
    private EditWrongQueHttp editWrongQueHttp;

    /**
     * True until the first checkBook response, so the automatic check from initUI never opens the
     * chapter picker by itself.
     */
    private boolean isFirstCheckBook = true;
    /**
     * Set once a textbook check has succeeded; until then a chapter click repeats the check
     * instead of opening the picker.
     */
    private boolean checkBookResultReturn;


    /**
     * The result comes back to the fragment with requestCode, and the reward is stored under the
     * extra named keyResult.
     */
    public static void startForResult(Fragment fragment, String wrongQueId, int requestCode, String keyResult, String bankCode) {
        Intent starter = new Intent(fragment.getActivity(), EditAutoErrorActivity.class);
        starter.putExtra(EXTRA_WRONG_QUE_ID, wrongQueId);
        starter.putExtra(EXTRA_RESULT, keyResult);
        starter.putExtra(EXTRA_BANK_CODE, bankCode);
        fragment.startActivityForResult(starter, requestCode);
    }

    @Override
    protected IHeaderView getHeaderView(ViewGroup rootView) {
        BaseHeaderView headerView = new BaseHeaderView(this, rootView);
        headerView.setTitle("错题编辑");
        return headerView;
    }

    private String getWrongQueId() {
        return getIntent().getStringExtra(EXTRA_WRONG_QUE_ID);
    }

    private String getBankCode() {
        return getIntent().getStringExtra(EXTRA_BANK_CODE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_auto_error;
    }

    @Override
    protected void handleIntent(Intent intent) {
        keyResult = intent.getStringExtra(EXTRA_RESULT);

        queInfoEntity = new ManualQueInfoEntity();
        queInfoEntity.setBankCode(getBankCode());
        // checkBook passes this value through Integer.parseInt, so it must be a decimal integer
        // string.
        queInfoEntity.setStudySection(GlobalVariables.getCurrentUserInfo().getStudySection());

        CommonUtils.prepareBigData(BigDataEventID.newInstance().clickEnterEditInterfaceError(), BigDataModulelID.newInstance().getModuleIdPart2013(), getBankCode());
    }

    @Override
    protected void initUI() {
        selectErrorReasonWidget = (SelectErrorReasonWidget) findViewById(R.id.selectErrorReasonWidget);
        autoErrorDetailWidget = (AutoErrorDetailWidget) findViewById(R.id.auto_error_detail_widget);
        loadingDialog = XrxDialogUtil.createLoadingDialog(getContext(), "请求数据中");
        select_knowledge = findViewById(R.id.select_knowledge);
        select_chapter = findViewById(R.id.select_chapter);
        ll_save = findViewById(R.id.ll_save);

        tv_knowledge = (TextView) findViewById(R.id.tv_knowledge);
        tv_chapter = (TextView) findViewById(R.id.tv_chapter);

        ratingBar = (RatingBar) findViewById(R.id.ratingBar);

        select_knowledge.setOnClickListener(this);
        select_chapter.setOnClickListener(this);
        ll_save.setOnClickListener(this);

        // Both requests are asynchronous and may finish in either order; the question detail is
        // requested only after the reasons are shown.
        getWrongReason();
        checkBook();

    }


    private void checkBook(){
        UserBankBookSwitchChapterInfoHttp http=new UserBankBookSwitchChapterInfoHttp();
        UserInfo  userInfo=GlobalVariables.getCurrentUserInfo();
        http.userBankBookSwitchChapterInfo(userInfo.getUserId(), Integer.parseInt(userInfo.getStudySection()), getBankCode(), new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {
            }

            @Override
            public void onHttpRequestFinished(BaseModel response) {
                // Drops responses that arrive while the activity is finishing, so no view or field
                // is touched after that.
                if (isFinishing()) {
                    return;
                }
                if (response.isOk()) {
                    checkBookResultReturn =true;
                    ErrorBookTeachMaterialModel data=(ErrorBookTeachMaterialModel)response;
                    // No textbook for this bank: chapter picking is switched off, and the chapter
                    // code becomes an empty string rather than null, so submitEditError's null
                    // check still passes.
                    if (CommonUtils.isEmpty(data.getData())){
                        select_chapter.setEnabled(false);
                        tv_chapter.setText("无");

                        queInfoEntity.setChapterCode("");
                        queInfoEntity.setChapterTitle("");


                    }else {
                        // Only a check started by a chapter click, after an earlier check failed,
                        // gets here with isFirstCheckBook false and opens the picker.
                        if (!isFirstCheckBook) {//第一次获取教材版本成功不跳转至目录树界面
                            selectChapter();
                        }
                    }
                }
                // Cleared on failure as well, so the retry from a later chapter click opens the
                // picker once it succeeds.
                isFirstCheckBook=false;
            }
        });
    }



    private void getWrongReason() {
        boolean hasCached = false;
        // With cached reasons the widget is filled at once and the detail request starts at once;
        // the network request below only refreshes the cache and leaves the screen alone.
        if (!TextUtils.isEmpty(IniUtils.getString("key_wrong_reason_3_2", ""))) { //如果有本地缓存，先读取本地数据
            hasCached = true;
        }
        if (hasCached) {
            Gson gson = new Gson();
            ErrorBookSelectReasonModel model =
                    gson.fromJson(IniUtils.getString("key_wrong_reason_3_2", ""), ErrorBookSelectReasonModel.class);

            selectErrorReasonWidget.setValue(model.getData());
            getWrongQueDetail(true);
        }

        final boolean finalHasCached = hasCached;
        final ErrorBookSelectReasonHttp http = new ErrorBookSelectReasonHttp();
        http.errorBookSelectReason(new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {
                // Without a cache this request shows the loading dialog and the detail request
                // closes it; with a cache the detail request shows it instead.
                if (!finalHasCached)
                    loadingDialog.show();
            }

            @Override
            public void onHttpRequestFinished(BaseModel model) {
                if (isFinishing()) {
                    return;
                }
                if (model.isOk()) {
                    Gson gson = new Gson();
                    ErrorBookSelectReasonModel reasonEntity = (ErrorBookSelectReasonModel) model;
                    // Each successful response overwrites the cache, so the next opening of the
                    // screen uses the newest list.
                    IniUtils.putString("key_wrong_reason_3_2", gson.toJson(reasonEntity));
                    if (!finalHasCached) {
                        selectErrorReasonWidget.setValue(reasonEntity.getData());
                        getWrongQueDetail(false);
                    }
                } else {
                    // Without a cache a failed request ends loading here and the question detail
                    // is never requested.
                    if (!finalHasCached) {
                        loadingDialog.dismiss();
                        XrxToastUtil.showErrorToast(EditAutoErrorActivity.this, model.getMsg());
                    }

                }
            }
        });
    }

    /**
     * hasCached is true when no reason request is holding the loading dialog, so this request has
     * to show it itself.
     */
    private void getWrongQueDetail(final boolean hasCached) {
        WrongQueDetailHttp http = new WrongQueDetailHttp();
        http.getWrongQueDetail(getWrongQueId(), new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {
                if (hasCached)
                    loadingDialog.show();
            }

            @Override
            public void onHttpRequestFinished(BaseModel model) {
                if (isFinishing()) {
                    return;
                }
                // Dismissed on success and on error, ending whichever request showed the dialog.
                loadingDialog.dismiss();
                if (model.isOk()) {
                    WrongDetailModel wrongDetailModel = (WrongDetailModel) model;
                    WrongDetailEntity entity = wrongDetailModel.getData();
                    autoErrorDetailWidget.setValue(entity, true);
                    // Needs the reason list already set on the widget; both callers call this only
                    // after setValue.
                    selectErrorReasonWidget.setSelectedValue(entity.getWrongReasonId());
                    //设置章，知识点，难易程度
                    tv_chapter.setText(TextUtils.isEmpty(entity.getChapterTitle()) ? "无" : entity.getChapterTitle());
                    tv_knowledge.setText(entity.getKnowLedgeTitle());
                    ratingBar.setRating(entity.getDiffcult());

                    queInfoEntity.setWrongReasonId(entity.getWrongReasonId());
                    queInfoEntity.setDiffcult(entity.getDiffcult());
                    queInfoEntity.setKnowLedgeId(entity.getKnowLedgeId());
                    queInfoEntity.setKnowLedgeTitle(entity.getKnowLedgeTitle());
                    // When the textbook check has already disabled chapter picking and the server
                    // has no chapter code, the empty string set there is kept. For example, a bank
                    // without a textbook and a null chapter code leaves chapterCode as "" and
                    // saving is still allowed.
                    if (select_chapter.isEnabled() || entity.getChapterCode() != null) {
                        queInfoEntity.setChapterCode(entity.getChapterCode());
                        queInfoEntity.setChapterTitle(entity.getChapterTitle());
                    }
                    // The book code and title are passed to the chapter picker later, so it can
                    // open on the question's current book.
                    queInfoEntity.setBookCode(entity.getBookCode());
                    queInfoEntity.setBookTitle(entity.getBookTitle());
                } else {
                    XrxToastUtil.showErrorToast(getContext(), model.getMsg());
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_chapter:

                // Opens the picker only after a successful check; otherwise it checks again, and
                // that callback opens the picker when the bank has a textbook.
                if (checkBookResultReturn){
                    selectChapter();
                }else {
                    checkBook();
                }
                break;
            case R.id.select_knowledge:
                // The picker is scoped to the bank and study section stored in queInfoEntity; the
                // chosen node's code and name replace the knowledge point.
                KnowledgeActivity.start(this, queInfoEntity.getBankCode(), queInfoEntity.getStudySection(), new KnowledgeActivity.OnKnowledgeSelectedListener() {
                    @Override
                    public void onResult(KnowledgeNode knowledgeNode) {
                        tv_knowledge.setText(knowledgeNode.getData().getName());
                        queInfoEntity.setKnowLedgeId(knowledgeNode.getData().getCode());
                        queInfoEntity.setKnowLedgeTitle(knowledgeNode.getData().getName());
                        CommonUtils.prepareBigData(BigDataEventID.newInstance().clickEditKnowledgePoints(), BigDataModulelID.newInstance().getModuleIdPart2013(), queInfoEntity.getBankCode());
                    }
                });
                break;
            case R.id.ll_save:
                submitEditError();
                break;
            default:
                break;
        }
    }

    /**
     * The user may switch books in the picker, so book code and title are always overwritten. A
     * null node means the whole book was picked: the label shows the book name and the chapter
     * code becomes "".
     */
    private void selectChapter() {
        HomeWorkChapterKnowledgeSelectorUtils.selectChapter(this, GlobalVariables.getCurrentUserInfo().getUserId(),
                GlobalVariables.getCurrentUserInfo().getStudySection(), queInfoEntity.getBankCode(),
                queInfoEntity.getBookCode(), queInfoEntity.getBookTitle(), new SelectChapterKnowledgeTreeActivity.SelectChapterParentResultListener() {
                    @Override
                    public void onSelectParentResult(String bookCode, String bookName, KnowledgeChapterNode node) {
                        queInfoEntity.setBookCode(bookCode);
                        queInfoEntity.setBookTitle(bookName);
                        if (node == null) {
                            tv_chapter.setText(bookName);
                            queInfoEntity.setChapterTitle("");
                            queInfoEntity.setChapterCode("");
                        } else {
                            tv_chapter.setText(node.getData().getName());
                            queInfoEntity.setChapterTitle(node.getData().getName());
                            // Stores the full path of codes from the root chapter down to the
                            // picked node, not only the node's own code.
                            queInfoEntity.setChapterCode(getChapterCode("", node));
                        }
                        CommonUtils.prepareBigData(BigDataEventID.newInstance().clickEditChapters(), BigDataModulelID.newInstance().getModuleIdPart2013(), queInfoEntity.getBankCode());
                    }
                });

    }

    /**
     * Recurses up to the root, then appends each level's code with "_" on the way back. For root
     * "A", child "B" and grandchild "C" the result is "A_B_C". result is "" from the only caller,
     * so prepending it changes nothing.
     */
    private String getChapterCode(String result, KnowledgeChapterNode node) {
        if (node.getParent() == null) return node.getData().getCode();
        else return result + getChapterCode(result, node.getParent()) + "_" + node.getData().getCode();

    }

    private void submitEditError() {
        // Chapter code stays null until the detail response or the textbook check sets it, and a
        // rating of 0 means no difficulty is chosen; any failed check shows the red-mark toast.
        if (selectErrorReasonWidget.isValid() && queInfoEntity.getChapterCode() != null && ratingBar.getRating() != 0f) {
            queInfoEntity.setDiffcult(ratingBar.getRating());
            queInfoEntity.setWrongReasonId(selectErrorReasonWidget.getWrongReasonId());
            // Created on the first save and reused on later attempts.
            if (editWrongQueHttp == null)
                editWrongQueHttp = new EditWrongQueHttp();
            // The loading dialog is shared with the loading requests, so its title is changed to
            // the saving message before the request starts.
            loadingDialog.setTitle("保存中");
            editWrongQueHttp.editWrongQue(getWrongQueId(), GlobalVariables.getCurrentUserInfo().getUserId(), queInfoEntity, new BaseHttp.HttpRequestListener() {
                @Override
                public void onHttpRequestStart() {
                    loadingDialog.show();
                }

                @Override
                public void onHttpRequestFinished(BaseModel model) {
                    if (isFinishing()) {
                        return;
                    }
                    loadingDialog.dismiss();
                    // Only a successful save logs the reward event, returns RESULT_OK and closes
                    // the screen; a failure keeps the screen open with the server's message.
                    if (model.isOk()) {
                        CommonUtils.prepareBigData(BigDataEventID.newInstance().clickEnterEditInterfaceErrorGetBeansAndExperienceValues(), BigDataModulelID.newInstance().getModuleIdPart2013(), queInfoEntity.getBankCode());
                        AddWrongQueResultModel resultModel = (AddWrongQueResultModel) model;

                        Intent data = new Intent();
                        // Stored under the caller-chosen key, so the fragment must read the extra
                        // with the same name it passed to startForResult.
                        data.putExtra(keyResult, resultModel.getData().getReward());
                        setResult(RESULT_OK, data);

                        finish();
                    } else {
                        Toast.makeText(EditAutoErrorActivity.this, model.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } else {
            // Shown when a required choice (reason, chapter or difficulty) is missing; the message
            // tells the user that red-marked options must be chosen.
            XrxToastUtil.showErrorToast(this, "红标选项必须选择哦");
        }
    }
}
