/*
 * Shows online top-up records with amount, payment channel text and icon, and a formatted time.
 * getView maps the pay-type code to a label and icon, then extracts a millisecond count from
 * inside parentheses in the time text and formats it. Row views are reused through a holder in the
 * view tag.
 */
package com.iflytek.studenthomework.account.account_adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.account.account_bean.RechargeVo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 线上充值记录
 */
public class RechargeRecordAdapter extends BaseAdapter {
    private Context context;
    private final ArrayList<RechargeVo> datas;

    public RechargeRecordAdapter(Context context, ArrayList<RechargeVo> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        private View itemView = View.inflate(context, R.layout.list_recharge_account, null);
        private TextView tv_count = (TextView) itemView.findViewById(R.id.tv_count);
        private final TextView tv_way = (TextView) itemView.findViewById(R.id.tv_way);
        private TextView tv_sum = (TextView) itemView.findViewById(R.id.tv_sum);
        private TextView tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        private ImageView iv_weixin = (ImageView) itemView.findViewById(R.id.iv_weixin);
        private TextView tv_money = (TextView) itemView.findViewById(R.id.tv_money);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RechargeVo rechargeVo = datas.get(position);

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = holder.itemView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_money.setText(rechargeVo.getPrice());
        //	1：支付宝充值 2：支付宝代付，3：微信充值 ,4：微信代付
        if ("1".equals(rechargeVo.getPayType())) {
            holder.tv_way.setText("支付宝充值");
            holder.iv_weixin.setImageResource(R.drawable.zhifubappay);
        } else if ("2".equals(rechargeVo.getPayType())) {
            holder.tv_way.setText("支付宝充值");
            holder.iv_weixin.setImageResource(R.drawable.jiazhang_zhi);
        } else if ("3".equals(rechargeVo.getPayType())) {
            holder.tv_way.setText("微信充值");
            holder.iv_weixin.setImageResource(R.drawable.weixinpay);
        } else if ("4".equals(rechargeVo.getPayType())) {
            holder.tv_way.setText("微信充值");
            holder.iv_weixin.setImageResource(R.drawable.jiazhang_weizin);
        }

        holder.tv_money.setText(rechargeVo.getPrice());
        String time = rechargeVo.getTime();

        // The number is taken between the first "(" and the first ")". For "Date(1234)", index is
        // 4 and index2 is 9, giving "1234". Without "(", index is -1 and the cut starts at 0;
        // without ")", substring throws.
        int index = time.indexOf("(");
        int index2 = time.indexOf(")");
        String newTime = time.substring(index + 1, index2);

        // A new formatter is built for each row, using the device's default time zone and locale.
        // parseLong throws NumberFormatException if the extracted text is not a whole number, and
        // the resulting long is treated as milliseconds since the epoch.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long t = Long.parseLong(newTime);
        String time2 = formatter.format(t);
        holder.tv_time.setText(time2);
        return convertView;
    }
}
