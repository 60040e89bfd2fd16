/*
 * Shows the account recharge screen: the current balance and two sets of packages, one in a list
 * and one in a grid, each loaded from the network. onCreate runs initView, which starts the
 * balance request and binds the views, then initData, which requests the packages, then
 * initListener. Tapping a package opens PurchaseActivity for a result, and a result code of 2
 * reloads the packages. Returning to this screen through onRestart reloads the balance.
 */
package com.iflytek.studenthomework.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.views.AllSizeGridView;
import com.iflytek.commonlibrary.views.AllSizeListView;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.account.account_adapter.Czdapter;
import com.iflytek.studenthomework.account.account_adapter.Czdapter2;
import com.iflytek.studenthomework.account.account_bean.TaoCanVo;
import com.iflytek.studenthomework.utils.UrlFactoryEx;
import com.iflytek.studenthomework.utils.jsonparse.JsonParse;

import java.util.ArrayList;

import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * @类描述 账户充值界面
 */

public class AccountRechargeActivity extends BaseShellEx implements View.OnClickListener{
    private ImageButton back;
    private TextView center_title;
    private Button finish;
    private AllSizeListView class_listview;
    private AllSizeGridView ability_grid;

    private Czdapter adapter;
    private Czdapter2 adapter2;
    /**
     * Backs the list view; its adapter keeps this same instance, so it is cleared and refilled in
     * place rather than replaced.
     */
    private ArrayList<TaoCanVo> mDatas = new ArrayList<TaoCanVo>();
    /**
     * Backs the grid view and is kept in place for the same reason as mDatas.
     */
    private ArrayList<TaoCanVo> mDatas2 = new ArrayList<TaoCanVo>();

    /**
     * Shared by every package request, so each reload puts userId into the same params object.
     */
    protected RequestParams mParams = new RequestParams();
    private TextView tv_now_money;//当前余额
    /**
     * Holds the raw balance string from the last successful response; stays null until one
     * arrives.
     */
    private String balance;//用户的余额
    private LoadingView mLoadingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_recharge);
        // initView must run first, because initData and initListener use the views it looks up.
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        back.setOnClickListener(this);
        class_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                TaoCanVo taoCanVo = mDatas.get(position);
                // canUse arrives as a string; only the exact text true opens the purchase screen,
                // and anything else shows the already-purchased toast.
                if(taoCanVo.getCanUse().equals("true")){
                    Intent intent = new Intent(AccountRechargeActivity.this,PurchaseActivity.class);
                    intent.putExtra("type",taoCanVo.getType());
                    intent.putExtra("price",taoCanVo.getPrice());
                    intent.putExtra("id",taoCanVo.getId());
                    intent.putExtra("desc",taoCanVo.getDesc());
                    // Request code 1 is what onActivityResult checks before refreshing.
                    startActivityForResult(intent,1);
                }else{
                    Toast.makeText(AccountRechargeActivity.this,"您已经购买过该套餐",0).show();
                }
            }
        });

        ability_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Grid items skip the canUse check and always open the purchase screen.
                TaoCanVo taoCanVo = mDatas2.get(position);
                Intent intent = new Intent(AccountRechargeActivity.this,PurchaseActivity.class);
                intent.putExtra("type",taoCanVo.getType());
                intent.putExtra("price",taoCanVo.getPrice());
                intent.putExtra("id",taoCanVo.getId());
                intent.putExtra("desc",taoCanVo.getDesc());
                startActivityForResult(intent,1);
            }
        });
    }

    //支付完成刷新界面
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Refreshes only when this screen's purchase request (code 1) finishes with result code 2
        // and a result intent; any other outcome leaves the lists as they are.
        if(requestCode==1&&(resultCode==2)&&data!=null){
            String success = data.getStringExtra("success");
            Toast.makeText(this,success,0).show();
            //刷新界面
            mDatas.clear();
            mDatas2.clear();
            getTaoCanDataFromNet();
            if (adapter!=null){
                adapter.notifyDataSetChanged();
            }
            if (adapter2 != null){
                adapter2.notifyDataSetChanged();
            }
        }
    }

    private void getInitDataFromNet() { //发送请求获取初始数据请求

        RequestParams mParams = new RequestParams();
        String studentId = GlobalVariables.getCurrentUserInfo().getUserId();
        mParams.put("studentId",studentId);
        String url =UrlFactoryEx.getNEStudent();
        HomeworkHttpHandler.getInstance().sendRequestUrl(mParams, url, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                // A non-200 code leaves the balance text as it was; a reply missing data or neUser
                // throws, and the catch leaves the text unchanged too.
                int requestCode = CommonJsonParse.getRequestCode(result);
                try{
                    if(requestCode == 200){
                        JSONObject json = new JSONObject(result);
                        JSONObject data = json.getJSONObject("data");
                        JSONObject neUser = data.getJSONObject("neUser");
                        balance = neUser.optString("balance");//账户余额
                        // optString yields an empty string when balance is absent, which is shown
                        // as 0.0; otherwise the value is placed inside the text, so 12.5 gives
                        // 当前余额12.5元.
                        if ("".equals(balance)){
                            tv_now_money.setText("当前余额0.0元");
                        }else{
                            tv_now_money.setText("当前余额"+balance + "元");
                        }
                    }
                }catch (Exception e){

                }

            }
            @Override
            public void fail(String result) {

            }
        });
    }

    private void initData() {

        center_title.setText("账户充值");
        finish.setVisibility(View.GONE);
        getTaoCanDataFromNet();
    }

    private void getTaoCanDataFromNet() {//获取套餐数据
        mParams.put("userId", GlobalVariables.getCurrentUserInfo().getUserId());
        HomeworkHttpHandler.getInstance().sendRequestUrl(mParams, UrlFactoryEx.CHONGZHIURL, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void fail(String result) {
                // Both callbacks skip UI work once the activity is destroyed, since the response
                // can arrive after the user has left.
                if (!CommonUtils.isActivityDestroyed(AccountRechargeActivity.this)) {
                    if (mLoadingView != null) {
                        mLoadingView.stopLoadingView();
                    }
                    Toast.makeText(AccountRechargeActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void success(String result) {
                if (!CommonUtils.isActivityDestroyed(AccountRechargeActivity.this)) {
                    if (mLoadingView != null) {
                        mLoadingView.stopLoadingView();
                    }
                    onSuccess(result);
                }
            }
        });
    }

    private void initView() {

        // The request goes out before the views are looked up, and its callback writes
        // tv_now_money, so this relies on the reply arriving after initView finishes.
        getInitDataFromNet();
        back = (ImageButton) findViewById(R.id.back);
        finish = (Button) findViewById(R.id.finish);
        center_title = (TextView) findViewById(R.id.center_title);
        tv_now_money = (TextView)findViewById(R.id.tv_now_money);
        mLoadingView = (LoadingView) findViewById(R.id.loading);
        // Loading starts here and is stopped by either callback of the package request, not by the
        // balance request.
        mLoadingView.loadView();
        class_listview = (AllSizeListView) findViewById(R.id.class_listview);
        ability_grid = (AllSizeGridView) findViewById(R.id.ability_grid);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    private void onSuccess(String result) {
        // A non-200 code shows a retry toast and leaves both lists and both adapters unchanged.
        if (CommonJsonParse.getRequestCode(result) != 200) {
            ToastUtil.showShort(this, "数据加载失败，请稍后再试");
        } else {
            // 初始数据
            JsonParse.parseTaoCan(mDatas, result);
            JsonParse.parseTaoCan2(mDatas2,result);
            // Adapters are created on the first successful load and only notified afterwards,
            // since they hold the same list objects.
            if (adapter == null) {
                adapter = new Czdapter(this, mDatas);
                class_listview.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            if (adapter2 == null){
                adapter2 = new Czdapter2(this, mDatas2);
                ability_grid.setAdapter(adapter2);
            }else {
                adapter2.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onRestart() {
        // Refetches the balance each time the screen comes back to the foreground, for example
        // after a purchase.
        getInitDataFromNet();
        super.onRestart();
    }
}
