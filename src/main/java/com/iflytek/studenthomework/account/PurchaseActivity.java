/*
 * Lets a student pay for one item that comes in through the Intent extras id, price, type and
 * desc, choosing among four payment rows. initView reads the extras, initData fills the list and
 * price labels, and tapping a row sets payStyle. On pay, styles 2 and 3 open ScanPurchaseActivity
 * so a parent can pay and report back through onActivityResult. Styles 1 and 4 go to
 * RechargeHelper.mcvPayAction with this activity as the callback. Outcomes arrive in
 * mcvPaySuccess, mcvPayFailed or handleMessage, and a paid outcome sets result code 2 with a
 * "success" extra before finishing.
 */
package com.iflytek.studenthomework.account;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.account.account_adapter.PurchaseAdapter;
import com.iflytek.studenthomework.account.account_helper.RechargeHelper;
import com.iflytek.studenthomework.account.account_helper.ScanPurchaseActivity;
import com.iflytek.studycenter.interfaces.McvPayResultCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品充值
 */
public class PurchaseActivity extends BaseShellEx implements McvPayResultCallBack, View.OnClickListener {
    private ImageButton back;
    private boolean flag;
    private Button finish;

    private TextView tv_cz;
    private TextView tv_money;
    private Button time_pay;
    private ListView mListView;
    private TextView center_title;
    private String price;
    private String id;
    private String desc;
    private String type;
    private String studentId;
    private PurchaseAdapter adapter;
    private ArrayList<String> datas = new ArrayList<String>();
    /**
     * Starts at 1, the code of the first row, so paying without touching the list uses that
     * method.
     */
    private int payStyle = 1;
    private RechargeHelper mPayHelper;
    /**
     * Price number cut from the end of desc; it is shown only when type is "1".
     */
    private String substring;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);

        initView();
        initData();
        initListener();
    }

    private void initListener() {
        back.setOnClickListener(this);
        time_pay.setOnClickListener(this);

    }

    private void initData() {
        studentId = GlobalVariables.getCurrentUserInfo().getUserId();
        mPayHelper = new RechargeHelper(this);
        datas.add("支付宝支付");
        datas.add("微信支付");
        datas.add("家长扫码-支付宝代付");
        datas.add("家长扫码-微信代付");

        center_title.setText("购买");
        finish.setVisibility(View.GONE);

        // Extracts the trailing number of desc. The code reverses it, skips the first reversed
        // char (desc's last char), collects digits and dots until any other char, then reverses
        // back. Example: "充值10.5元" reverses to "元5.01值充", which yields "5.01" and becomes "10.5".
        if (!desc.equals("")) {
            StringBuffer sb = new StringBuffer(desc);
            sb.reverse();
            String s = sb.toString();
            char[] chars = s.toCharArray();

            StringBuffer sb2 = new StringBuffer();
            for (int i = 1; i < chars.length; i++) {
                if (Character.isDigit(chars[i]) || String.valueOf(chars[i]).equals(".")) {
                    sb2.append(chars[i]);
                } else {
                    break;
                }
            }
            StringBuffer result = sb2.reverse();
            substring = result.toString();
        }
        // Type "1" shows the amount taken from desc in tv_cz, and other types show price there,
        // while tv_money always shows price.
        if (type.equals("1")) {
            tv_cz.setText("¥ " + substring);
        } else {
            tv_cz.setText("¥ " + price);
        }
        tv_money.setText("¥ " + price);
        if (adapter == null) {
            adapter = new PurchaseAdapter(this, datas);
            mListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        // Maps the tapped row's label to the payStyle code sent on: Alipay 1, parent-scan Alipay
        // 2, parent-scan WeChat 3, WeChat 4. The labels must match the strings added to datas
        // above exactly, or payStyle keeps its previous value. adapter.select marks the row for
        // highlighting.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String data = (String) datas.get(position);
                adapter.select(position);
                adapter.notifyDataSetInvalidated();
                if (data.equals("支付宝支付")) {
                    payStyle = 1;
                } else if (data.equals("微信支付")) {
                    payStyle = 4;
                } else if (data.equals("家长扫码-支付宝代付")) {
                    payStyle = 2;
                } else if (data.equals("家长扫码-微信代付")) {
                    payStyle = 3;
                }
            }
        });

    }

    /**
     * Must run before initData, which reads desc, type and the views bound here.
     */
    private void initView() {
        id = getIntent().getStringExtra("id");
        price = getIntent().getStringExtra("price");
        type = getIntent().getStringExtra("type");
        desc = getIntent().getStringExtra("desc");
        back = (ImageButton) findViewById(R.id.back);
        center_title = (TextView) findViewById(R.id.center_title);
        finish = (Button) findViewById(R.id.finish);
        tv_cz = (TextView) findViewById(R.id.tv_cz);
        tv_money = (TextView) findViewById(R.id.tv_money);
        mListView = (ListView) findViewById(R.id.listView);
        time_pay = (Button) findViewById(R.id.time_pay);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
            // Back opens AccountRechargeActivity before closing this screen.
            case R.id.back:
                Intent intent = new Intent(this, AccountRechargeActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.time_pay:
                clickPay();
                break;
        }
    }

    /**
     * Request code 201 pairs with the check in onActivityResult, and payStyle travels as a string
     * extra.
     */
    private void startPayCode() {
        Intent intent = new Intent(PurchaseActivity.this, ScanPurchaseActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("price", price);
        intent.putExtra("style", "" + payStyle);
        intent.putExtra("userId", studentId);
        startActivityForResult(intent, 201);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 202 for request 201 counts. A non-empty "paycoderesult" goes through
        // the same status handling as a direct payment, an empty one finishes as failed, and a
        // null Intent is ignored so the screen stays open.
        if (requestCode == 201) {
            if (resultCode == 202) {
                if (data != null) {
                    String res = data.getStringExtra("paycoderesult");
                    if (!StringUtils.isEmpty(res)) {
                        mcvPaySuccess(res);
                    } else {
                        mcvPayFailed("");
                    }
                }
            }
        }
    }

    private void clickPay() {
        // WeChat counts as installed when any installed package's text form contains its package
        // name. This scan runs on every pay click, whatever style is chosen.
        List<PackageInfo> paklist = getPackageManager().getInstalledPackages(0);
        boolean isInstall = false;
        for (int i = 0; i < paklist.size(); i++) {
            PackageInfo pak = (PackageInfo) paklist.get(i);
            //包含微信
            boolean isWeChat = pak.toString().contains("com.tencent.mm");
            if (isWeChat) {
                isInstall = true;
                break;
            }
        }

        if (StringUtils.isEqual("" + payStyle, "2") || StringUtils.isEqual("" + payStyle, "3")) {

            startPayCode();
        } else {
            // WeChat pay (4) starts only when WeChat was found; otherwise a toast is shown and
            // nothing else happens. Alipay (1) goes straight to the helper.
            if (payStyle == 4) {
                if (true == isInstall) {
                    mPayHelper.mcvPayAction(studentId, id, String.valueOf(payStyle), PurchaseActivity.this);
                } else {
                    ToastUtil.showShort(this, "未安装微信，无法使用微信支付");
                }

            } else {
                mPayHelper.mcvPayAction(studentId, id, String.valueOf(payStyle), PurchaseActivity.this);
            }
        }


    }

    @Override
    public void mcvPaySuccess(String result) {
        // Status 1 means paid, 0 unpaid and 2 failed; any other value leaves the screen open with
        // no message.
        int status = CommonJsonParse.getRequestCode2(result, "status");
        if (1 == status) {
            // 结束本页面
            Intent intent = new Intent();
            intent.putExtra("success", "已支付");
            setResult(2, intent);
            finishPaySuc();
        } else if (status == 0) {
            Toast.makeText(this, "未支付", Toast.LENGTH_SHORT).show();
            finishPayFai();
        } else if (2 == status) {
            Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
            finishPayFai();
        }
    }

    private void finishPayFai() {
        finish();
    }

    private void finishPaySuc() {
        finish();
    }

    @Override
    public void mcvPayFailed(String result) {
        finishPayFai();
    }

    @Override
    public boolean handleMessage(Context context, int what, Object obj) {
        // For message 1365 the payload is parsed as an int. 0 is treated as paid, and any other
        // value closes the screen without setting a result. The base class still receives every
        // message.
        if (what == 1365) {
            int parseInt = StringUtils.parseInt(obj.toString());
            if (parseInt == 0) {
                // 结束本页面
                Intent intent = new Intent();
                intent.putExtra("success", "已支付");
                setResult(2, intent);
                finishPaySuc();
            } else {
                finishPayFai();
            }
        }
        return super.handleMessage(context, what, obj);
    }
}
