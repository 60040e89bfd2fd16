/*
 * Marked deprecated. Shows a list of McvThemeListInfo rows, reusing views through a tagged
 * ViewHolder. Each row sets its title and loads its thumbnail, and its price and bought flag
 * choose one of three styles: free, bought, or for sale. Every branch sets all five styled
 * properties so that recycled rows carry over no style from another item.
 */
package com.iflytek.studycenter.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.common.StudyCenterApplication;
import com.iflytek.commonlibrary.models.McvThemeListInfo;
import com.iflytek.studycenter.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class McvThemeListAdapter extends BaseAdapter {
    private Context mContext;
    private List<McvThemeListInfo> mList=new ArrayList<McvThemeListInfo>();

    /**
     * The list passed in replaces the field's empty default and must be non-null, because getCount
     * reads its size.
     */
    public McvThemeListAdapter(Context context,List<McvThemeListInfo> list){
        mContext =context;
        mList=list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int itemid) {
        return itemid;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder=null;
        if (convertView==null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.mcv_theme_list_item, null);
            viewHolder=new ViewHolder();
            viewHolder.video_rlt= (RelativeLayout) convertView.findViewById(R.id.mcv_video_rlt);
            viewHolder.video_iv= (ImageView) convertView.findViewById(R.id.mcv_video);
            viewHolder.play_iv= (ImageView) convertView.findViewById(R.id.mcv_play);
            viewHolder.title_tv= (TextView) convertView.findViewById(R.id.mcv_title);
            viewHolder.status_tv= (TextView) convertView.findViewById(R.id.mcv_list_status);
            convertView.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) convertView.getTag();
        }
        McvThemeListInfo info=mList.get(position);
        double t_price=info.getPrice();
        // Free is checked first, so an item priced 0 shows "免费" even if it is also marked bought.
        // Free and bought rows share the same look: play icon, blue frame and blue title.
        if (t_price ==0){
            viewHolder.status_tv.setText("免费");
            viewHolder.status_tv.setTextColor(Color.parseColor("#999999"));
            viewHolder.play_iv.setVisibility(View.VISIBLE);
            viewHolder.video_rlt.setBackgroundResource(R.drawable.blue_side);
            viewHolder.title_tv.setTextColor(Color.parseColor("#34C0DB"));
        }else if (info.isBought()){
            viewHolder.status_tv.setText("已购买");
            viewHolder.status_tv.setTextColor(Color.parseColor("#999999"));
            viewHolder.play_iv.setVisibility(View.VISIBLE);
            viewHolder.video_rlt.setBackgroundResource(R.drawable.blue_side);
            viewHolder.title_tv.setTextColor(Color.parseColor("#34C0DB"));
        }else{
            // The double is joined straight into the text, so a price of 9.9 shows "￥9.9 购买" and
            // 10 shows "￥10.0 购买". The play icon is hidden and the frame turns plain white.
            viewHolder.status_tv.setText("￥"+t_price+" 购买");
            viewHolder.status_tv.setTextColor(Color.parseColor("#FF7B10"));
            viewHolder.play_iv.setVisibility(View.GONE);
            viewHolder.video_rlt.setBackgroundColor(Color.WHITE);
            viewHolder.title_tv.setTextColor(Color.parseColor("#1B1B1B"));
        }
        viewHolder.title_tv.setText(info.getTitle());
        // The thumbnail is reloaded on every bind so a recycled row shows the current item's
        // image.
        ImageLoader.getInstance().displayImage(info.getThumbnail(), viewHolder.video_iv,StudyCenterApplication.getDisplayOption());

        return convertView;
    }

    class ViewHolder{
        ImageView play_iv,video_iv;
        RelativeLayout video_rlt;
        TextView title_tv,status_tv;
    }
}
