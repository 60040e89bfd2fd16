/*
 * Builds list rows for the account balance menu, each showing one text label from the
 * constructor's list plus an icon picked by that label. Row views are reused through a holder kept
 * in the view's tag.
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
 * 账户 余额
 */
public class AccountSurplusAdapter extends BasicAdapter {
    private final Context context;
    private final ArrayList<String> datas;

    public AccountSurplusAdapter(Context context, ArrayList<String> datas) {
        super(context, datas);
        this.context = context;
        this.datas = datas;
    }

    class ViewHolder {
        /**
         * Field initializers run in declaration order, so the layout is inflated before the
         * lookups below search it.
         */
        private View itemView = View.inflate(context, R.layout.list_surplus_account, null);
        private TextView tv_surplus = (TextView) itemView.findViewById(R.id.tv_surplus);
        private final ImageView iv = (ImageView) itemView.findViewById(R.id.iv);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String data = datas.get(position);

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = holder.itemView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_surplus.setText(data);
        // Icons are chosen by exact label match. Putting the constant first in equals keeps a null
        // label from throwing.
        if ("消费记录".equals(data)) {
            holder.iv.setImageResource(R.drawable.consume);
        } else if ("充值记录".equals(data)) {
            holder.iv.setImageResource(R.drawable.recharge1);
        }
        return convertView;
    }

}
