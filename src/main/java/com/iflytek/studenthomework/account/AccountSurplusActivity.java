/*
 * Shows the account balance screen: the balance fetched from the server, a recharge button and a
 * two-row menu leading to consumption and recharge records. initView starts the balance request
 * and binds the views, initData fills the menu and initListener wires the clicks. onRestart
 * fetches the balance again. The recharge button opens AccountRechargeActivity and passes the
 * latest balance string.
 */
package com.iflytek.studenthomework.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.account.account_adapter.AccountSurplusAdapter;
import com.iflytek.studenthomework.utils.UrlFactoryEx;

import java.util.ArrayList;

import org.json.JSONObject;

public class AccountSurplusActivity extends BaseShellEx implements View.OnClickListener{

    private ImageButton mBack;
    private TextView mCenter_title;
    private TextView mTv_surplus;
    private Button mTime_recharge;
    private Button finish;
    private AccountSurplusAdapter adapter;
    private ListView mList_account;
    /**
     * The labels double as routing keys: the item click handler compares them with the same
     * literals to pick the record screen.
     */
    private ArrayList<String> datas = new ArrayList<>();
    private String balance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragmrent_surplus);
        initView();
        initData();
        initListener();
    }

    private void initData() {

        mCenter_title.setText("账户余额");
        datas.add("消费记录");
        datas.add("充值记录");

        // adapter is always null here, because initData runs only from onCreate, so the else
        // branch is not reached in the shown flow.
        if (adapter == null) {
            adapter = new AccountSurplusAdapter(this, datas);
            mList_account.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void initListener() {

        mBack.setOnClickListener(this);
        mTime_recharge.setOnClickListener(this);

        mList_account.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Routing by label text means renaming a row in initData must be matched here, or
                // the tap does nothing.
                if (datas.get(position).equals("消费记录")) {
                    Intent intent = new Intent(AccountSurplusActivity.this,ConsumeRecordActivity.class);
                    startActivity(intent);
                } else if (datas.get(position).equals("充值记录")) {
                    Intent intent = new Intent(AccountSurplusActivity.this,RechargeRecordActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    private void initView() {

        // Sent before mTv_surplus is looked up, and the callback writes it, so this relies on the
        // reply arriving after initView completes.
        getInitDataFromNet();
        finish = (Button) findViewById(R.id.finish);
        finish.setVisibility(View.GONE);
        mBack = (ImageButton) findViewById(R.id.back);
        mCenter_title = (TextView) findViewById(R.id.center_title);
        mTime_recharge = (Button) findViewById(R.id.time_recharge);
        mList_account = (ListView) findViewById(R.id.list_account);
        mTv_surplus = (TextView) findViewById(R.id.tv_surplus);
    }

    private void getInitDataFromNet() {      //发送请求获取初始数据请求

        RequestParams mParams = new RequestParams();
        String studentId = GlobalVariables.getCurrentUserInfo().getUserId();
        mParams.put("studentId", studentId);
        String url =UrlFactoryEx.getNEStudent();
        HomeworkHttpHandler.getInstance().sendRequestUrl(mParams, url, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                // Skipped once the activity is destroyed, so a late reply does not touch a
                // finished screen.
                if (!CommonUtils.isActivityDestroyed(AccountSurplusActivity.this)) {
                    int requestCode = CommonJsonParse.getRequestCode(result);
                    try {
                        if (requestCode == 200) {
                            JSONObject json = new JSONObject(result);
                            JSONObject data = json.getJSONObject("data");
                            JSONObject neUser = data.getJSONObject("neUser");
                            balance = neUser.optString("balance");//账户余额
                            // An absent balance gives an empty string from optString and is shown
                            // as 0; non-200 codes and malformed replies leave the text unchanged.
                            if ("".equals(balance)) {
                                mTv_surplus.setText("0");
                            } else {
                                mTv_surplus.setText(balance);
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void fail(String result) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.time_recharge:
                Intent intent = new Intent(AccountSurplusActivity.this, AccountRechargeActivity.class);
                // balance is still null if the balance reply has not arrived or did not succeed,
                // so this extra can be null.
                intent.putExtra("balance",balance);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRestart() {
        // Refetches after returning from another screen, such as a recharge, so the shown balance
        // stays current.
        getInitDataFromNet();
        super.onRestart();
    }
}
