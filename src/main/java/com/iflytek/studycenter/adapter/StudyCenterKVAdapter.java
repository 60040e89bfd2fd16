/*
 * Backs a single-choice list of sort options. The entries come from a fixed table chosen by the
 * tab number, each row shows an entry's display value, and one row at a time is marked selected. A
 * click on a row moves the selection, passes the row's position and KeyModel to the optional
 * KVClickListener, then redraws the list. getSelectKey and getSelectValue read back the code and
 * value of the current pick.
 */
package com.iflytek.studycenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.studycenter.R;
import com.iflytek.studycenter.model.KeyModel;

import java.util.ArrayList;
import java.util.List;

public class StudyCenterKVAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    private List<KeyModel> list = new ArrayList<>();
    /**
     * Index into list of the picked row. It starts at 0, so the first option is selected, and
     * readable through getSelectKey, before any click.
     */
    private int selectPosition = 0;
    /**
     * Read by parseJson to choose the option set, so it must be assigned before parseJson runs.
     */
    private int tab;

    private KVClickListener listener;

    public interface KVClickListener{
        void onClick(int position, KeyModel keyModel);
    }

    class ViewHolder {
        RelativeLayout layout;
        TextView text;
    }

    /**
     * Fills the list at once, so getCount and the selection getters work as soon as the adapter is
     * built. With a null listener, clicks update only the selection.
     */
    public StudyCenterKVAdapter(Context context, String data, int tab, KVClickListener listener) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.tab = tab;
        if (listener != null) {
            this.listener = listener;
        }
        parseJson(data);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public KeyModel getItem(int position) {
        return list.get(position);
    }

    public String getSelectKey() {
        return selectPosition > -1 ? list.get(selectPosition).getCode() : "";
    }

    public String getSelectValue() {
        return selectPosition > -1 ? list.get(selectPosition).getValue() : "";
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.studycenter_kv_item, null);
            holder.layout = (RelativeLayout) view.findViewById(R.id.layout);
            holder.text = (TextView) view.findViewById(R.id.text);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Both branches of the selected test are needed because a recycled row keeps the selected
        // state it had at its old position.
        holder.text.setText(list.get(position).getValue());
        if (position == selectPosition) {
            holder.layout.setSelected(true);
        } else {
            holder.layout.setSelected(false);
        }
        // The click handler is replaced on every bind so that it captures this row's position.
        // selectPosition is updated before the callback, so a listener calling getSelectKey sees
        // the new pick. notifyDataSetChanged then redraws the rows so the old one loses its
        // selected state.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPosition = position;
                if (listener != null) {
                    listener.onClick(position, list.get(position));
                }
                notifyDataSetChanged();
            }
        });
        return view;
    }

    // The sort options are fixed per tab; the passed data is not parsed.
    private void parseJson(String data) {
        // Tab 1 yields four options, and tabs 2 and 3 yield six each. Any other tab leaves the
        // list empty, so getCount returns 0.
        switch(tab){
            case 1:
                list.add(new KeyModel("", "综合排序"));
                list.add(new KeyModel("praise", "按好评率"));
                list.add(new KeyModel("time", "最新"));
                list.add(new KeyModel("lecNum", "按专题数"));
                break;
            case 2:
                list.add(new KeyModel("", "综合排序"));
                list.add(new KeyModel("time", "按时间"));
                list.add(new KeyModel("praise", "按好评率"));
                list.add(new KeyModel("buyNum", "按购买量"));
                list.add(new KeyModel("priceAsc", "按价格升序"));
                list.add(new KeyModel("priceDesc", "按价格降序"));
                break;
            case 3:
                list.add(new KeyModel("", "默认排序"));
                list.add(new KeyModel("1", "教师教龄"));
                list.add(new KeyModel("2", "辅导次数"));
                list.add(new KeyModel("3", "评分"));
                list.add(new KeyModel("4", "价格升序"));
                list.add(new KeyModel("5", "价格降序"));
                break;
        }
    }
}
