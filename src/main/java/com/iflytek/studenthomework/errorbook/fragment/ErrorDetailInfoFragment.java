/*
 * Shows one wrong question from an error book and lets the student edit it, remove it, or toggle
 * whether it is mastered. newInstance stores the question id, add type and bank code as arguments,
 * and the getters read them back. initView wires the views, shows a loading dialog and asks the
 * presenter for the detail. The presenter answers through the IErrorDetailInfoView callbacks, and
 * each callback first dismisses the one shared loading dialog. Editing happens in a separate
 * activity started for result; when it returns, a reward dialog is shown and the detail is fetched
 * again.
 */
package com.iflytek.studenthomework.errorbook.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.iflytek.commonlibrary.common.BaseFragment;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.dialogs.CommonDialog;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.BigDataEventID;
import com.iflytek.commonlibrary.models.BigDataModulelID;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.utils.dialog.LoadingDialog;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.errorbook.activity.EditAutoErrorActivity;
import com.iflytek.studenthomework.errorbook.activity.EditManualErrorActivity;
import com.iflytek.studenthomework.errorbook.entity.RewardBean;
import com.iflytek.studenthomework.errorbook.entity.WrongDetailEntity;
import com.iflytek.studenthomework.errorbook.event.DeleteErrorSuccessEvent;
import com.iflytek.studenthomework.errorbook.iview.IErrorDetailInfoView;
import com.iflytek.studenthomework.errorbook.model.WrongDetailModel;
import com.iflytek.studenthomework.errorbook.presenter.ErrorDetailInfoPresenter;
import com.iflytek.studenthomework.errorbook.widget.AutoErrorDetailWidget;
import com.iflytek.studenthomework.errorbook.widget.EditErrorSuccessDialog;
import com.iflytek.studenthomework.errorbook.widget.ErrorOperationWidget;
import com.iflytek.studenthomework.errorbook.widget.ManualErrorDetailWidget;
import com.iflytek.xrx.xeventbus.EventBus;

public class ErrorDetailInfoFragment extends BaseFragment<ErrorDetailInfoPresenter> implements IErrorDetailInfoView {
    private ManualErrorDetailWidget manualErrorDetailWidget;
    private AutoErrorDetailWidget autoErrorDetailWidget;
    private ErrorOperationWidget errorOperationWidget;

    /**
     * onActivityResult matches this code to tell that the edit activity, and not some other
     * activity, returned.
     */
    public static final int REQUEST_CODE = 1;
    /**
     * The edit activity receives this key and returns its RewardBean under it; onActivityResult
     * reads the result with the same key.
     */
    public static final String KEY_EDIT_ERROR_RESULT = "key_edit_error_result";


    private TextView headerTitle;
    private static final String EXTRA_WRONG_QUE_ID = "extra_wrong_que_id";

    private static final String EXTRA_BANK_CODE = "extra_bank_code";

    private static final String EXTRA_WRONG_QUE_ADD_TYPE = "extra_wrong_que_add_type";

    /**
     * The values go into the argument Bundle rather than fields, so the getters still work after
     * the system recreates the fragment.
     */
    public static ErrorDetailInfoFragment newInstance(String wrongQueId, int wrongQueAddType, String bankCode) {
        Bundle args = new Bundle();
        args.putString(EXTRA_WRONG_QUE_ID, wrongQueId);
        args.putString(EXTRA_BANK_CODE, bankCode);
        args.putInt(EXTRA_WRONG_QUE_ADD_TYPE, wrongQueAddType);
        ErrorDetailInfoFragment fragment = new ErrorDetailInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public String getWrongQueId() {
        return getArguments().getString(EXTRA_WRONG_QUE_ID);
    }

    /**
     * Only the value 1 counts as manual. Any other value, including 0, selects the auto path; 0 is
     * also what getInt returns when the key is absent.
     */
    public boolean isManualAddType(){
        return getArguments().getInt(EXTRA_WRONG_QUE_ADD_TYPE) == 1;
    }

    public String getBankCode() {
        return getArguments().getString(EXTRA_BANK_CODE);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_error_detail_info;
    }

    @Override
    protected void initView() {
        // Both detail widgets are looked up here, but only one becomes visible when the detail
        // arrives, chosen by the returned data's own add type.
        manualErrorDetailWidget = mRootView.findViewById(R.id.manual_error_detail_widget);
        autoErrorDetailWidget = mRootView.findViewById(R.id.auto_error_detail_widget);


        mRootView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        headerTitle =  mRootView.findViewById(R.id.center_title);

        errorOperationWidget = mRootView.findViewById(R.id.errorOperationWidget);
        errorOperationWidget
                .setListener(new ErrorOperationWidget.CallBackListener() {
                    @Override
                    public void onEditClick() {
                        // The edit screen is chosen from the add type in the arguments, not from
                        // the loaded data.
                        if (isManualAddType()) {
                            EditManualErrorActivity.startForResult(ErrorDetailInfoFragment
                                            .this, getWrongQueId(), ErrorDetailInfoFragment.REQUEST_CODE,
                                    ErrorDetailInfoFragment.KEY_EDIT_ERROR_RESULT,
                                    getBankCode());
                        } else {
                            EditAutoErrorActivity.startForResult(ErrorDetailInfoFragment.this,
                                    getWrongQueId(), ErrorDetailInfoFragment.REQUEST_CODE,
                                    ErrorDetailInfoFragment.KEY_EDIT_ERROR_RESULT,
                                    getBankCode());
                        }
                    }

                    @Override
                    public void onDeleteClick() {
                        // The analytics event is recorded before the dialog opens, so it counts
                        // the click even when the removal is never confirmed.
                        CommonUtils.prepareBigData(BigDataEventID.newInstance().clickRemoveTheWrong(), BigDataModulelID
                                .newInstance().getModuleIdPart2013(), getBankCode());
                        // The dialog cannot be cancelled, so it closes only through its buttons,
                        // and only the confirm button sends the removal request.
                        new CommonDialog.Builder(getContext()).setTitle("温馨提示")
                                .setMessage("确定移除本题嘛").setCancelable(false).setConfirmClickListener(new CommonDialog
                                        .ConfirmClickListener() {
                            @Override
                            public void onConfirmClick(View view) {
                                // loadingDialog is created at the end of initView, so it already
                                // exists when any of these click callbacks runs.
                                loadingDialog.setTitle("正在移除错题");
                                loadingDialog.show();
                                presenter.delWrongQue(GlobalVariables.getCurrentUserInfo
                                                ().getUserId(),
                                        getWrongQueId());
                            }
                        }).build().show();
                    }

                    @Override
                    public void onMasterClick() {
                        loadingDialog.setTitle("正在提交数据");
                        loadingDialog.show();
                        // Sends the opposite of the current state: 0 when already mastered, 1 when
                        // not. The widget is not flipped here; onSetReviewStatusResult flips it
                        // only after the server accepts.
                        presenter.setReviewStatus(GlobalVariables.getCurrentUserInfo().getUserId(), getWrongQueId(),
                                errorOperationWidget.isMastered() ? 0 : 1);
                        CommonUtils.prepareBigData(BigDataEventID.newInstance().clickSetAsMastered(),
                                BigDataModulelID.newInstance().getModuleIdPart2013(), getBankCode());
                    }
                });
        // This one dialog is reused for every request, with its title changed for each request,
        // and every result callback dismisses it.
        loadingDialog = XrxDialogUtil.createLoadingDialog(getContext(), "请求数据中");
        loadingDialog.show();
        // The first load of the detail; the answer arrives in onGetErrorDetailInfoResult.
        presenter.getWrongQueDetail(getWrongQueId());
    }

    private LoadingDialog loadingDialog;

    @Override
    protected void initPresenter() {
        presenter = new ErrorDetailInfoPresenter();
    }


    @Override
    public void onGetErrorDetailInfoResult(BaseModel model) {
        // Dismissed before the result is checked, so the dialog closes on failure as well as on
        // success.
        loadingDialog.dismiss();
        if (model.isOk()) {
            // The presenter's result for a detail request is cast to WrongDetailModel only after
            // isOk.
            WrongDetailModel wrongDetailModel = (WrongDetailModel) model;
            WrongDetailEntity data = wrongDetailModel.getData();
            // An arranged question shows its chapter title in the header; any other question shows
            // a fixed placeholder text.
            headerTitle.setText(data.isArrange()?data.getChapterTitle():"待整理题目");
            if (data.isManualAddType()) {
                manualErrorDetailWidget.setValue(data);
                manualErrorDetailWidget.setVisibility(View.VISIBLE);
            } else {
                autoErrorDetailWidget.setValue(data, false);
                autoErrorDetailWidget.setVisibility(View.VISIBLE);
            }
            // Syncs the toggle with the server state, so the next master click sends the correct
            // opposite value.
            errorOperationWidget.setMaster(data.isReview());
        } else {
            XrxToastUtil.showErrorToast(getContext(), model.getMsg());
        }
    }

    @Override
    public void onDelErrorResult(BaseModel model) {
        loadingDialog.dismiss();
        if (model.isOk()) {
            // On success this only posts an event carrying this question's id; the fragment itself
            // neither closes nor changes its views.
            DeleteErrorSuccessEvent deleteErrorSuccessEvent = new DeleteErrorSuccessEvent(getWrongQueId());
            EventBus.getDefault().post(deleteErrorSuccessEvent);
        } else {
            XrxToastUtil.showErrorToast(getContext(), model.getMsg());
        }
    }

    @Override
    public void onSetReviewStatusResult(BaseModel model) {
        loadingDialog.dismiss();
        if (model.isOk()) {
            // The toast text is chosen from the state before the flip. For example, if the
            // question was mastered, the "unmarked, moved back for review" message shows and then
            // setMaster(false) runs.
            XrxToastUtil.showHookToast(getContext(), errorOperationWidget.isMastered() ? "取消标记成功，归入待复习列表" : "标记成功，题目归入已掌握列表");
            errorOperationWidget.setMaster(!errorOperationWidget.isMastered());
        } else {
            XrxToastUtil.showErrorToast(getContext(), model.getMsg());
        }
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a matching request code and RESULT_OK, so a cancelled or failed edit leaves
        // the screen unchanged.
        if (requestCode==REQUEST_CODE&&resultCode== Activity.RESULT_OK){
            // A Handler created here uses the current thread's Looper, so the dialog and the new
            // fetch run after onActivityResult has returned.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    RewardBean rewardBean=(RewardBean)data.getSerializableExtra(KEY_EDIT_ERROR_RESULT);
                    // The dialog gets this edit's experience and smart beans first, then the
                    // running totals of both.
                    EditErrorSuccessDialog dialog=EditErrorSuccessDialog.newInstance(rewardBean.getThisX().getExp(),rewardBean.getThisX().getSmartBeans(),rewardBean.getTotal().getExp(),rewardBean.getTotal().getSmartBeans(),true);
                    dialog.show(getChildFragmentManager(),"");
                    //修改错题之后重新获取错题详情信息
                    presenter.getWrongQueDetail(getWrongQueId());
                }
            });

        }

    }
}
