/*
 * Turns a list of package offers into rows showing price, description, purchase notice and buyer
 * count, reusing row views through a holder kept in each view's tag. getView reads the offer at
 * the position and fills only offers whose type is "1". It switches the badge between an offer
 * style and a bought style using the can-use flag. The holder remembers the badge's layout-defined
 * size and colors, so a reused row can switch back after showing the bought style.
 */
package com.iflytek.studenthomework.account.account_adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.account.account_bean.TaoCanVo;

import java.util.ArrayList;

/**
 * 列表  充值等
 */
public class Czdapter extends BaseAdapter {
    private Context context;
    private final ArrayList<TaoCanVo> datas;

    public Czdapter(Context context, ArrayList<TaoCanVo> datas) {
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
        private final View itemView = View.inflate(context, R.layout.list_cz_item, null);
        private final TextView tv_money = (TextView) itemView.findViewById(R.id.tv_money);
        private final TextView tv_introduct3 = (TextView) itemView.findViewById(R.id.tv_introduct3);
        private final TextView tv_introduct1 = (TextView) itemView.findViewById(R.id.tv_introduct1);
        private final TextView tv_introduct2 = (TextView) itemView.findViewById(R.id.tv_introduct2);
        private final TextView tv_special = (TextView) itemView.findViewById(R.id.tv_special);
        private final TextView tv_sum = (TextView) itemView.findViewById(R.id.tv_sum);
        private final ImageView iv_heart1 = (ImageView) itemView.findViewById(R.id.iv_heart1);
        private final ImageView iv_heart2 = (ImageView) itemView.findViewById(R.id.iv_heart2);
        /**
         * getTextSize reports pixels, which is why the size is later restored with COMPLEX_UNIT_PX
         * rather than with the plain setTextSize that takes sp.
         */
        private final float specialTextSize = tv_special.getTextSize();
        private final ColorStateList specialTextColors = tv_special.getTextColors();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TaoCanVo taoCanVo = datas.get(position);

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = holder.itemView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Calling equals on the returned type throws if it is null. Only offers of type "1" are
        // written into the row.
        if (taoCanVo.getType().equals("1")) {
            holder.tv_money.setText("¥  " + taoCanVo.getPrice());
            holder.tv_introduct1.setText(taoCanVo.getDesc());
            holder.tv_introduct2.setText("每个账号只限购买一次");
            holder.tv_introduct3.setText("购买后不可退，不可换");
            // Only the exact string "true" counts as usable. Any other value, for example "false",
            // shows the grey 16sp "已购买" badge and hides both heart icons.
            if (taoCanVo.getCanUse().equals("true")) {
                holder.iv_heart1.setVisibility(View.VISIBLE);
                holder.tv_special.setText("特惠");
                // Restoring the saved size and colors matters because the holder may come from a
                // row that last took the else branch and was set to 16sp grey.
                holder.tv_special.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.specialTextSize);
                holder.tv_special.setTextColor(holder.specialTextColors);
                holder.iv_heart2.setVisibility(View.VISIBLE);
            } else {
                holder.iv_heart1.setVisibility(View.GONE);
                holder.tv_special.setText("已购买");
                holder.tv_special.setTextSize(16);
                holder.tv_special.setTextColor(Color.GRAY);
                holder.iv_heart2.setVisibility(View.GONE);
            }
            holder.tv_sum.setText("已有" + taoCanVo.getCount() + "个人购买");
        }
        return convertView;
    }
}
