/*
 * Shows tutoring records as rows with bank name, teacher name, amount, avatar image and time, all
 * taken straight from each record. Rows are recycled: a new holder inflates the layout once and is
 * stored in the view's tag, and later calls reuse it.
 */
package com.iflytek.studenthomework.account.account_adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.account.account_bean.FuDaoVo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 账户-辅导记录
 */
public class FuDaoRecordAdapter extends BaseAdapter {
    private Context context;
    private final ArrayList<FuDaoVo> datas;

    public FuDaoRecordAdapter(Context context, ArrayList<FuDaoVo> datas) {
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
         * As an inner class, the holder's initializer reads the adapter's context. Fields
         * initialize in order, so inflation happens before the lookups.
         */
        private View itemView = View.inflate(context, R.layout.list_consume2_item, null);
        private final ImageView iv_left = (ImageView) itemView.findViewById(R.id.iv_left);
        private final TextView tv_bankName = (TextView) itemView.findViewById(R.id.tv_bankName);
        private final TextView tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        private final TextView tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        private final TextView tv_money = (TextView) itemView.findViewById(R.id.tv_money);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FuDaoVo fuDaoVo = datas.get(position);

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = holder.itemView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_bankName.setText(fuDaoVo.getBankName());
        holder.tv_name.setText(fuDaoVo.getTeacherName());
        // The amount is shown with a yuan sign in front of the record's value as given, with no
        // formatting, so a value of 12.5 shows as "¥12.5".
        holder.tv_money.setText("¥" + fuDaoVo.getConsume());
        // The image is loaded through the Universal Image Loader singleton, which the library
        // requires to be initialised with a configuration before use. The image is delivered
        // asynchronously into the view.
        ImageLoader.getInstance().displayImage(fuDaoVo.getAvatorUrl(), holder.iv_left);
        String time = fuDaoVo.getDateTime();
        holder.tv_time.setText(time);

        return convertView;
    }
}
