/*
 * Lets the user pick one knowledge point from a tree loaded over HTTP for a bank code and phase
 * code. The chosen node goes to a listener when the header's confirm text is tapped. The listener
 * travels through a static field, not the intent. Each screen copies it in handleIntent, and
 * clears the static only when finishing and only if no later start has replaced it. The selection
 * is the last node clicked in the tree adapter; confirming without one shows a toast instead of
 * closing.
 */
package com.iflytek.studenthomework.errorbook.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.iflytek.commonlibrary.baseactivity.ZYPTBaseActivity;
import com.iflytek.commonlibrary.baseactivity.header.BaseLeftTextRightTextHeaderView;
import com.iflytek.commonlibrary.baseactivity.header.IHeaderView;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.utils.dialog.LoadingDialog;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.errorbook.adapter.KnowledgeTreeAdapter;
import com.iflytek.studenthomework.errorbook.http.ListCoreKnowledgeTreeHttp;
import com.iflytek.studenthomework.errorbook.model.KnowledgeModel;
import com.iflytek.studenthomework.errorbook.utils.KnowledgeNode;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeActivity extends ZYPTBaseActivity {
    private static String KEY_BANK_CODE = "key_bank_code";
    private static String KEY_PHASE_CODE = "key_phase_code";
    private String bankCode;
    private String phaseCode;
    private KnowledgeTreeAdapter mAdapter;
    private ListView mListView;
    private LoadingDialog loadingDialog;
    /**
     * Starts empty when handed to the adapter; the real tree arrives later through setDatas.
     */
    List<KnowledgeModel.KnowledgeEntity> datas = new ArrayList<>();
    /**
     * 选中时的知识点节点
     */
    private KnowledgeNode selectedNode;
    /**
     * 知识点选择监听（当用户选择知识点完成的时候会进行回调）
     */
    private static OnKnowledgeSelectedListener onKnowledgeSelectedListener;
    /**
     * The listener this screen was started with. A later start may already have replaced the static
     * one when this screen is destroyed, and that one must stay.
     */
    private OnKnowledgeSelectedListener startListener;

    /**
     * @param bankCode                   学科编码
     * @param phaseCode                  学段编码
     * @param onKnowledgeSelectedListener 点击后进行回调
     */
    public static void start(Context context, String bankCode, String phaseCode, OnKnowledgeSelectedListener onKnowledgeSelectedListener) {
        Intent starter = new Intent(context, KnowledgeActivity.class);
        starter.putExtra(KEY_BANK_CODE, bankCode);
        starter.putExtra(KEY_PHASE_CODE, phaseCode);
        // Set before startActivity so the new screen's handleIntent can copy it; a second start
        // overwrites it for every open screen.
        KnowledgeActivity.onKnowledgeSelectedListener = onKnowledgeSelectedListener;
        context.startActivity(starter);
    }

    @Override
    protected IHeaderView getHeaderView(ViewGroup parent) {
        BaseLeftTextRightTextHeaderView headerView = new BaseLeftTextRightTextHeaderView(this, parent);
        headerView.setTitle("选择知识点");
        headerView.setRightText("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming needs a node; otherwise the screen stays open with a notice.
                if (selectedNode == null) {
                    XrxToastUtil.showNoticeToast(KnowledgeActivity.this, "请选择知识点");
                } else {
                    // Null-checked because start may have been given null, or a finishing screen
                    // may have already cleared it.
                    if (onKnowledgeSelectedListener != null) {
                        onKnowledgeSelectedListener.onResult(selectedNode);
                    }
                    finish();
                }
            }
        });
        return headerView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_knowledge;
    }

    @Override
    protected void handleIntent(Intent intent) {
        bankCode = intent.getStringExtra(KEY_BANK_CODE);
        phaseCode = intent.getStringExtra(KEY_PHASE_CODE);
        // Snapshot of the listener this screen began with, compared in onDestroy.
        startListener = onKnowledgeSelectedListener;
    }

    @Override
    protected void initUI() {
        mListView = (ListView) findViewById(R.id.listView);
        mAdapter = new KnowledgeTreeAdapter(this, datas);
        mAdapter.setOnTreeNodeClickListener(new KnowledgeTreeAdapter.OnTreeNodeClickListener() {
            @Override
            public void onClick(KnowledgeNode node, int position) {
                selectedNode = node;
            }
        });
        mListView.setAdapter(mAdapter);
        // The dialog is created before the request so onHttpRequestStart can show it.
        this.loadingDialog = XrxDialogUtil.createLoadingDialog(this, "正在请求数据");
        ListCoreKnowledgeTreeHttp http = new ListCoreKnowledgeTreeHttp();
        http.listCoreKnowledgeTree(bankCode, phaseCode, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {
                loadingDialog.show();
            }

            @Override
            public void onHttpRequestFinished(BaseModel model) {
                // Once finishing, the response is ignored; onDestroy dismisses the dialog instead.
                if (isFinishing()) {
                    return;
                }
                loadingDialog.dismiss();
                if (model.isOk()) {
                    // The cast assumes that a successful response from this request is always a
                    // KnowledgeModel.
                    KnowledgeModel knowledgeModel = (KnowledgeModel) model;
                    mAdapter.setDatas(knowledgeModel.getData());
                } else {
                    XrxToastUtil.showErrorToast(KnowledgeActivity.this, model.getMsg());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // If screen A starts with L1 and a later start sets L2, A's destroy sees L2 != L1 and
        // leaves L2. isFinishing is false on a configuration change, so the listener survives for
        // the recreated screen.
        if (isFinishing() && onKnowledgeSelectedListener == startListener) {
            onKnowledgeSelectedListener = null;
        }
        super.onDestroy();
    }

    /**
     * 知识点选择监听（当用户选择知识点完成的时候会进行回调）
     */
    public interface OnKnowledgeSelectedListener {
        /**
         * 当用户选择完成后调用，注意：这是直接被选中的知识点，而不是再次寻找下级知识点
         * @param node 知识点
         */
        void onResult(KnowledgeNode node);
    }
}
