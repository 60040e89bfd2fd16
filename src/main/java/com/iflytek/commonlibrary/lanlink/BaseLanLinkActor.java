/*
 * Wires the back and join buttons of the LAN-join layout and turns a "host:port" entry into a
 * ClsRoomInfo stored in GlobalVariables. Only after that step succeeds does it call the subclass
 * hook connectClsRoom. Subclasses supply the tip text, the back action and the connection itself.
 */
package com.iflytek.commonlibrary.lanlink;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.baseactivity.BaseViewWrapperEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.ClsRoomInfo;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studenthomework.R;

import org.json.JSONObject;

/**
 * 加入局域网课堂：输入教师端地址(ip:端口)，记下课堂信息后交给子类连接
 */
public abstract class BaseLanLinkActor extends BaseViewWrapperEx {

	public BaseLanLinkActor(Context context, int viewId) {
		super(context, viewId);
	}

	@Override
	public int getLayoutId() {
		return R.layout.lan_link;
	}

	@Override
	public void onCreateView() {
		super.onCreateView();
		((TextView) findViewById(R.id.tv_join_tip)).setText(getJoinTxt());
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.btn_join).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			clickBack();
		} else if (v.getId() == R.id.btn_join) {
			String[] address = ((EditText) findViewById(R.id.et_address)).getText().toString().trim().split(":");
			if (address.length != 2 || TextUtils.isEmpty(address[0]) || !TextUtils.isDigitsOnly(address[1])
					|| address[1].isEmpty()) {
				ToastUtil.showShort(getContext(), "请输入教室地址，例如 192.168.1.10:8080");
				return;
			}
			try {
				// The host serves as ip, id and name, and the one port serves as both web and ns
				// port. A digit string too long for an int makes parseInt throw, which shows the
				// same hint.
				JSONObject room = new JSONObject().put("clsIp", address[0]).put("clsId", address[0])
						.put("clsName", address[0]).put("webPort", Integer.parseInt(address[1]))
						.put("nsPort", Integer.parseInt(address[1])).put("receiveTime", System.currentTimeMillis())
						.put("workId", "");
				GlobalVariables.setLanRoomInfo(new Gson().fromJson(room.toString(), ClsRoomInfo.class));
			} catch (Exception e) {
				ToastUtil.showShort(getContext(), "请输入教室地址，例如 192.168.1.10:8080");
				return;
			}
			connectClsRoom();
		}
	}

	protected abstract void connectClsRoom();

	protected abstract String getJoinTxt();

	protected abstract void clickBack();
}
