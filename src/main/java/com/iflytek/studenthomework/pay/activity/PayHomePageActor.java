/*
 * Shows a list of purchasable durations, lets the user pick one row, and then opens either a
 * scan-to-pay dialog or a pay dialog for it. onCreateView finds the views, starts the loading
 * spinner, sets up the title bar and requests the product list. The response is parsed into mList,
 * the same list the adapter wraps. Selection is kept in the states map, keyed by row position as a
 * string. Row clicks and radio clicks both set every entry to false and then mark one row, so at
 * most one row is selected. The pay dialog manager is given this object as its pay listener, which
 * is how alipay and unionpay are reached.
 */
package com.iflytek.studenthomework.pay.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.elpmobile.framework.ui.impl.BaseViewWrapper;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.adapter.CommonAdapter;
import com.iflytek.studenthomework.adapter.ViewHolder;
import com.iflytek.studenthomework.common_ui.PayDialogManager;
import com.iflytek.studenthomework.director.Director;
import com.iflytek.studenthomework.pay.TradeManager;
import com.iflytek.studenthomework.utils.JsonParse;
import com.iflytek.studenthomework.utils.UrlFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public class PayHomePageActor extends BaseViewWrapper implements View.OnClickListener, PayDialogManager.PayListenner{

	private Context mContext;
	private PayDialogManager mPayDialogManager;
	/**
	 * Builds its own scan dialog on first show; it is not given the selected product.
	 */
	private ScanAction mScanDialogManager;
	
	// 控件
	private TextView mTimeRemaining;
	private TextView mPayRemind;
	private ListView mListView;

	// 保存每个Item的是否选中状态
	private HashMap<String, Boolean> states= new HashMap<String, Boolean>();
	private ListViewAdapter mListViewAdapter;
	private LoadingView mLoadingView = null;
	/**
	 * Shared by reference with mListViewAdapter and filled in place by JsonParse.parseProduct.
	 */
	private List<PayHomePageInfo> mList = new ArrayList<PayHomePageInfo>();

	public PayHomePageActor(Context context, int layoutViewId) {
		super(context, layoutViewId);
		mContext = context;
	}

	@Override
	public void onCreateView() {
		super.onCreateView();
		
		mPayDialogManager = new PayDialogManager(getContext());
		mPayDialogManager.setPayListenner(this);
		mScanDialogManager = new ScanAction(getContext());
		
		// 控件
		mTimeRemaining = (TextView)findViewById(R.id.timeremaining);
		mPayRemind = (TextView)findViewById(R.id.payremind);
		mListView = (ListView)findViewById(R.id.paylist);
		findViewById(R.id.richscan).setOnClickListener(this);
		findViewById(R.id.paynow).setOnClickListener(this);
		
		// 加载
		mLoadingView = (LoadingView)findViewById(R.id.loadview);
		mLoadingView.loadView();
		mLoadingView.startLoadingView();
		
		// 刷新数据
		initHead();
		getData();
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Resets every known row before marking the tapped one. Without this, earlier
				// choices would stay true and two radios could show as checked.
				for (String key : states.keySet()) {
					states.put(key, false);
				}
				// 设置为选中
				states.put(String.valueOf(position), true);
				// 刷新列表
				mListViewAdapter.notifyDataSetChanged();
			}
		});
	}

	private void getData(){
		// 用户id
		RequestParams params = new RequestParams();
		// The product request is sent for the current user's id.
		params.put("userid", Director.getCurrentUserInfo().getUserId());
		
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.getProduct(),
				new HomeworkHttpHandler.HttpCallBack() {
				
				@Override
				public void success(String result) {
					mLoadingView.stopLoadingView();
					JsonParse.parseProduct(mList, result);
					
				}
				
				@Override
				public void fail(String result) {
					mLoadingView.stopLoadingView();
				}
		});
		// The adapter is created right after the request is sent, before any reply. It holds mList
		// itself, so items parsed into that list later are the ones it reads.
		if(mListViewAdapter == null){
			// The trailing 0 is accepted by the constructor and ignored.
			mListViewAdapter = new ListViewAdapter(mContext, mList, R.layout.paylist_item,0);
			mListView.setAdapter(mListViewAdapter);
		} else {
			mListViewAdapter.notifyDataSetChanged();			
		}
	}
    private void initHead() {
        TextView titlTextView = (TextView) findViewById(R.id.center_title);
        titlTextView.setText("购买时长");

        Button rightBtn = (Button) findViewById(R.id.finish);
        rightBtn.setBackgroundColor(Color.TRANSPARENT);
        rightBtn.setText("账单");
        rightBtn.setTextColor(Color.WHITE);
        rightBtn.setOnClickListener(this);

        findViewById(R.id.back).setOnClickListener(this);
    }
	
	@Override
	public void onLoadView() {
		
	}

	@Override
	public void onCloseView() {
		
	}

	@Override
	public void onReleaseView() {
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The right title button (labelled as the bill) opens PayBaseShell with extra "flag" 1004.
		// The back button closes the host activity.
		switch (v.getId()){
		case R.id.finish:
            Intent intent = new Intent();
            intent.setClass(NetworkUtils.getApplicationContext(), PayBaseShell.class);
            intent.putExtra("flag", 1004);
            startActivity(intent);
			break;
		case R.id.back:
			((Activity)getContext()).finish();
			break;
		case R.id.richscan:
			// 扫码支付
			payAction(PayMethod.SCANPAY);
			break;
		case R.id.paynow:
			// 立即支付
			payAction(PayMethod.NOWPAY);
			break;
		default:
			break;
		}
	}
	
	private void showPayDialog(PayHomePageInfo info){
		mPayDialogManager.setPayInfo(info);
		mPayDialogManager.showDialog();
	}
	
	private void payAction(PayMethod payMethod){
		// Finds the chosen row by building each row anew (convertView is null), so convert sets
		// each radio from states. The first checked row wins. Example: states {"0": false, "1":
		// true} makes row 1 checked, so NOWPAY opens the pay dialog with item 1.
		for (int i = 0; i < mListViewAdapter.getCount(); i++) {
	        View item = mListViewAdapter.getView(i, null, mListView);
	        RadioButton rdoBtn = (RadioButton) item.findViewById(R.id.radio_btn);
	        if (rdoBtn.isChecked()) {
	        	switch (payMethod) {
				case SCANPAY:
					// Scan pay opens the scan dialog without passing the chosen item on.
					mScanDialogManager.showDialog();
					break;
				case NOWPAY:
					showPayDialog(mListViewAdapter.getItem(i));
					break;
				default:
					break;
				}
	        	return;
	        }
	    }
		// Reached when no row is checked, which includes an empty list.
		Toast.makeText(mContext, "请选择购买时长", Toast.LENGTH_SHORT).show();
	}
	
	
	public enum PayMethod {
		SCANPAY,NOWPAY
	}
	

	// 支付选择条目适配器
	class ListViewAdapter extends CommonAdapter<PayHomePageInfo>{	
		public ListViewAdapter(Context context, List<PayHomePageInfo> mList, int itemLayoutId,int continuouselectposition) {	
			super(context, mList, itemLayoutId);
		}

		@Override
		public void convert(final ViewHolder helper, PayHomePageInfo item,boolean isselected) {
	
			helper.setText(R.id.duration, item.getTitle());
			helper.setText(R.id.money, item.getPrice()+"元");
			helper.setText(R.id.privilege, "优惠"+item.getFreePrice()+"元");
			final RadioButton radio = (RadioButton) helper.getView(R.id.radio_btn);
		
			// 重置，确保最多只有一项被选中
			radio.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					for (String key : states.keySet()) {
						states.put(key, false);
					}
					states.put(String.valueOf(helper.getPosition()), radio.isChecked());
					ListViewAdapter.this.notifyDataSetChanged();
				}
			});
			boolean res = false;
			// A row with no entry counts as unselected. Storing false here registers its key so
			// the clearing loops can reset it later.
			if (states.get(String.valueOf(helper.getPosition())) == null
					|| states.get(String.valueOf(helper.getPosition())) == false) {
				res = false;
				states.put(String.valueOf(helper.getPosition()), false);
			} else
				res = true;

			radio.setChecked(res);
		}

	}

	@Override
	public int getLayoutId() {	
		return R.layout.platformpay_homepage;
	}

	@Override
	public void alipay(PayHomePageInfo productInfo) {
		TradeManager tManager = new TradeManager();
		tManager.pay("");
	}

	@Override
	public void unionpay(PayHomePageInfo productInfo) {
		ToastUtil.showShort(getContext(), "银联支付尚未集成!");
	}
}
