/*
 * Shows a list of history records in a RecyclerView followed by one footer row that reports paging
 * state. getItemCount and getItemViewType reserve the last position for the footer,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills either an item row
 * from the shared list or the footer from mFootState. The list is held by reference, so callers
 * that change it, or call setmFootState, must notify the adapter before rows redraw. Tapping an
 * item opens the report screen for that record's id.
 */
package com.iflytek.smartmarking.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.smartmarking.R;
import com.iflytek.smartmarking.activity.SmartReportActivity;
import com.iflytek.smartmarking.model.SmartHistoryModel;

import java.text.SimpleDateFormat;
import java.util.List;

public class SmartHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Footer states set by callers through setmFootState: NONE hides the hint, END shows one
     * message, and LOADING or any other value shows the other message.
     */
    public static final int FOOT_STATE_LOADING = 0;
    public static final int FOOT_STATE_END = 1;
    public static final int FOOT_STATE_NONE = 2;

    /**
     * View types returned by getItemViewType; only the last position is TYPE_FOOTER.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    private List<SmartHistoryModel> mList;
    private int mFootState = FOOT_STATE_NONE;
    /**
     * Built once per adapter with the default locale and time zone; it formats each row's
     * createtime as a date only.
     */
    private SimpleDateFormat df;

    public SmartHistoryAdapter(List<SmartHistoryModel> list) {
        mList = list;
        df = new SimpleDateFormat("yyyy-MM-dd");
    }

    /**
     * Returns the same list the adapter reads, not a copy, so additions made through it show up
     * after a notify call.
     */
    public List<SmartHistoryModel> getList() {
        return mList;
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer, so an empty list still yields a count of 1 and shows the
        // footer alone.
        return mList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 records the count is 4, so position 3 is the footer and positions 0 to 2 map
        // straight to list indices.
        if (position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            // Inflating without a parent drops the layout's root params, so full width and wrapped
            // height are set by hand next.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_smart_history, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new ItemViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_smart_history_footer, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new FooterViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Item positions equal list indices because the footer is always last; createtime is boxed
        // as a Long and SimpleDateFormat treats that number as epoch milliseconds.
        if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).tvContent.setText(mList.get(position).getImgtext());
            ((ItemViewHolder) holder).tvTime.setText(df.format(Long.valueOf(mList.get(position).getCreatetime())));
            ((ItemViewHolder) holder).tvScore.setText(String.valueOf(mList.get(position).getScore()));
            ((ItemViewHolder) holder).main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SmartReportActivity.startActivityFromHistory(v.getContext(), mList.get(position).getId());
                }
            });
        } else if (holder instanceof FooterViewHolder) {
            ((FooterViewHolder) holder).tvHint.setVisibility(mFootState == FOOT_STATE_NONE ? View.GONE : View.VISIBLE);
            ((FooterViewHolder) holder).tvHint.setText(mFootState == FOOT_STATE_END ? "没有更多数据了" : "正在加载中…");
        }
    }

    /**
     * Holds the row's clickable container and its three text views, looked up once per inflated
     * view.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {

        LinearLayout main;
        TextView tvContent;
        TextView tvTime;
        TextView tvScore;

        private ItemViewHolder(View view) {
            super(view);
            main = (LinearLayout) view.findViewById(R.id.ll_main);
            tvContent = (TextView) view.findViewById(R.id.tv_content);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            tvScore = (TextView) view.findViewById(R.id.tv_score);
        }
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView tvHint;

        private FooterViewHolder(View view) {
            super(view);
            tvHint = (TextView) view.findViewById(R.id.tv_hint);
        }
    }

    public int getmFootState() {
        return mFootState;
    }

    /**
     * Only stores the state; the footer keeps its old text until the adapter rebinds the last
     * position, for example through notifyItemChanged(getItemCount() - 1).
     */
    public void setmFootState(int mFootState) {
        this.mFootState = mFootState;
    }

}
