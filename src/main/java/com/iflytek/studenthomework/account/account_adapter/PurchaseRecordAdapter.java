/*
 * Shows purchase records with title, teacher name, price, bank name, teacher avatar and a
 * thumbnail, plus the pay day in year-month-day form. Rows reuse a holder stored in the view tag.
 * Both images load through the Universal Image Loader singleton, and the time text is cut into
 * parts by fixed character positions.
 */
package com.iflytek.studenthomework.account.account_adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.account.account_bean.PurchaseVo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 列表--购买记录
 */
public class PurchaseRecordAdapter extends BaseAdapter {
    private Context context;
    private final ArrayList<PurchaseVo> datas;

    public PurchaseRecordAdapter(Context context, ArrayList<PurchaseVo> datas) {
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
        /**
         * Fields initialize in declaration order, so the layout is inflated before the views are
         * looked up in it.
         */
        private View itemView = View.inflate(context, R.layout.list_consume_item, null);
        private final ImageView iv_left = (ImageView) itemView.findViewById(R.id.iv_left);
        private final ImageView iv2 = (ImageView) itemView.findViewById(R.id.iv2);
        private final TextView tv_bankName = (TextView) itemView.findViewById(R.id.tv_bankName);
        private final TextView tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        private final TextView tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        private final TextView tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        private final TextView tv_money = (TextView) itemView.findViewById(R.id.tv_money);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PurchaseVo purchaseVo = datas.get(position);

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = holder.itemView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_title.setText(purchaseVo.getTitle());
        holder.tv_name.setText(purchaseVo.getTeacherName());
        // The price is shown raw after a yuan sign, so 9.9 becomes "¥9.9".
        holder.tv_money.setText("¥" + purchaseVo.getPrice());
        holder.tv_bankName.setText(purchaseVo.getBankName());
        // The avatar goes to iv2 and the thumbnail to iv_left. iv_left is stretched with FIT_XY to
        // fill its bounds regardless of aspect ratio.
        ImageLoader.getInstance().displayImage(purchaseVo.getAvatorUrl(), holder.iv2);
        ImageLoader.getInstance().displayImage(purchaseVo.getThumbnail(), holder.iv_left);
        holder.iv_left.setScaleType(ImageView.ScaleType.FIT_XY);

        if ("1".equals(purchaseVo.getPayType())
                || "2".equals(purchaseVo.getPayType())
                || "3".equals(purchaseVo.getPayType())
                || !"4".equals(purchaseVo.getPayType())) {
        }

        // Parsing assumes a text of at least ten characters, with the year at positions 0–3, the
        // month at 5–6 and the day at 8–9. A text shaped like "YYYY-MM-DD..." therefore gives
        // "YYYY年MM月DD日". Shorter text throws StringIndexOutOfBoundsException, and null throws
        // NullPointerException.
        String time = purchaseVo.getPayTime();
        String year = time.substring(0, 4);
        String month = time.substring(5, 7);
        String day = time.substring(8, 10);


        holder.tv_time.setText(year + "年" + month + "月" + day + "日");
        return convertView;
    }
}
