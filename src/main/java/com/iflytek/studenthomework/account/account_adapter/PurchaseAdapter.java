/*
 * Lists payment methods by label, each row with a method icon and a selection mark. The mark is
 * filled on the row whose position equals the selected position kept in the adapter. select only
 * stores a new position, so the marks change when rows are next drawn through getView.
 */
package com.iflytek.studenthomework.account.account_adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.studenthomework.R;

import java.util.ArrayList;

/**
 * 支付方式
 */
public class PurchaseAdapter extends BasicAdapter {
    private Context context;
    private final ArrayList<String> datas;
    /**
     * Starts at 0, so the first row is marked selected until select is called.
     */
    int selectedPosition = 0;

    public PurchaseAdapter(Context context, ArrayList<String> datas) {
        super(context, datas);
        this.context = context;
        this.datas = datas;
    }

    /**
     * 支付方式列表item
     */
    class ViewHolder {
        private final View view = View.inflate(context, R.layout.list_purchase_item, null);
        private final TextView tv_way = (TextView) view.findViewById(R.id.tv_way);
        private final ImageView iv = (ImageView) view.findViewById(R.id.iv);
        private final ImageView iv2 = (ImageView) view.findViewById(R.id.iv2);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String data = datas.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = holder.view;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Icons are matched on the exact label text. Labels outside these four set no icon here.
        if (data.equals("支付宝支付")) {
            holder.iv.setImageResource(R.drawable.paytypezhifubao);
        } else if (data.equals("微信支付")) {
            holder.iv.setImageResource(R.drawable.paytypeweixin);
        } else if (data.equals("家长扫码-支付宝代付")) {
            holder.iv.setImageResource(R.drawable.jiazhang_zhi);
        } else if (data.equals("家长扫码-微信代付")) {
            holder.iv.setImageResource(R.drawable.jiazhang_weizin);
        }

        // Every drawn row sets one of the two mark images, so a recycled row shows the mark for
        // its current position.
        if (selectedPosition == position) {
            holder.iv2.setImageResource(R.drawable.lcsspayselected);
        } else {
            holder.iv2.setImageResource(R.drawable.lcsspaynormal);
        }

        holder.tv_way.setText(data);
        return convertView;
    }


    /**
     * 设置选中项
     *
     * @param position
     */
    public void select(int position) {
        // No redraw happens here; the list has to redraw its rows before the new mark appears.
        selectedPosition = position;
    }
}
