/*
 * Renders a list of ChineseVo paragraphs as rows of text. Before display, each paragraph loses all
 * whitespace and any @-number markers. In new mode, a line that holds both 《 and 》 is treated as a
 * title and centered; every other line gets a two-character full-width indent. setOnclick marks
 * one row to be drawn in blue, and setDatas swaps the list and redraws.
 */
package com.iflytek.studenthomework.dohomework.speech;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.studenthomework.R;

import java.util.ArrayList;

public class CnSpeechTextAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ChineseVo> datas;
    /**
     * Index of the highlighted row; -1 matches no position, so nothing is blue until setOnclick is
     * called.
     */
    private int mPos = -1;
    private boolean mIsNew = false;
    private int cardPos = -1;

    public CnSpeechTextAdapter(Context context, ArrayList<ChineseVo> datas, boolean isNew, int position) {
        this.context = context;
        this.datas = datas;
        mIsNew = isNew;
        cardPos = position;
    }

    public void setDatas(ArrayList<ChineseVo> datas, boolean isNew, int position) {
        this.datas = datas;
        mIsNew = isNew;
        cardPos = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public ChineseVo getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ChineseVo chineseVo = getItem(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = viewHolder.itemView;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Example: "床前 明月光@3" becomes "床前明月光@3" and then "床前明月光"; markers are removed only after
        // the whitespace is gone.
        String pa = chineseVo.getmParagraph().replaceAll("\\s+", "");
        String text=pa.replaceAll("@\\d+","");
        // Reset to the layout's own gravity first, because a recycled row may still be centered
        // from an earlier title.
        viewHolder.speechtxt_tv.setGravity(viewHolder.normalGravity);
        if (mIsNew) {
            if (text.contains("《") && text.contains("》")) {//处理标题问题
                viewHolder.speechtxt_tv.setText(text);
                viewHolder.speechtxt_tv.setGravity(Gravity.CENTER);//标题居中
            } else {
                viewHolder.speechtxt_tv.setText("　　" + text);
            }
        } else {
            viewHolder.speechtxt_tv.setText("　　" + text);
        }
        if (mPos == position) {
            viewHolder.iv_play.setVisibility(View.GONE);
            viewHolder.speechtxt_tv.setTextColor(Color.parseColor("#297FDF"));
        } else {
            viewHolder.iv_play.setVisibility(View.GONE);
            viewHolder.speechtxt_tv.setTextColor(Color.parseColor("#000000"));
        }
        return convertView;
    }

    public void setOnclick(int position) {
        // Only stores the index; the highlight appears the next time rows are drawn, for example
        // after notifyDataSetChanged.
        mPos = position;
    }

    /**
     * Inflates the row layout in its field initialisers using the adapter's context and caches its
     * views; normalGravity keeps the text view's starting gravity so reused rows can be reset.
     */
    class ViewHolder {
        private View itemView = View.inflate(context, R.layout.speechtxt_cn_item, null);
        public TextView speechtxt_tv = (TextView) itemView.findViewById(R.id.speechtxt_tv);
        public ImageView iv_play = (ImageView) itemView.findViewById(R.id.iv_play);
        public int normalGravity = speechtxt_tv.getGravity();
    }
}
