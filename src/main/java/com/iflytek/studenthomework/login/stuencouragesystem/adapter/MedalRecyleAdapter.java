/*
 * Feeds a RecyclerView medal wall that mixes section titles and medal cells from one list of
 * MedalBaseModel items. getItemViewType maps title models to TYPE_ITEM and every other model to
 * TYPE_IMAGE, and onCreateViewHolder and onBindViewHolder follow that same split. When the adapter
 * is attached to a GridLayoutManager, a span lookup makes titles fill a row and shares each row
 * among mLandItemSize medals. Earned and unearned medals load different images. Tapping an
 * unearned medal shows its requirement in a centered toast that showMyToast hides after
 * SHORT_DELAY milliseconds.
 */
package com.iflytek.studenthomework.login.stuencouragesystem.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.iflytek.commonlibrary.views.recyclerview.stikyitem.stickyitemdecoration.FullSpanUtil;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.login.stuencouragesystem.model.MedalBaseModel;
import com.iflytek.studenthomework.login.stuencouragesystem.model.MedalTitleModel;
import com.iflytek.studenthomework.login.stuencouragesystem.model.UnclaimedModel;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 奖章墙Adapter
 */

public class MedalRecyleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    //手机的屏幕密度
    private final int densityDpi;
    private Context mContext;
    private List<MedalBaseModel> mList;
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_IMAGE = 1;
    /**
     * Time in milliseconds a requirement toast stays up before showMyToast cancels it.
     */
    private static final int SHORT_DELAY = 2000;
    /**
     * Span units into which the span lookup divides one row; a title uses all of them.
     */
    public static final int MAX_ITEM_SIZE=60;
    private int mLandItemSize=1;//横向排列数
    /**
     * Values of UnclaimedModel's flag: ZERO marks a medal not yet earned and ONE an earned one,
     * matching the branches in onBindViewHolder.
     */
    private static final int ZERO=0;
    private static final int ONE=1;

    /**
     * landItemSize is the number of medals per row and divides MAX_ITEM_SIZE in the span lookup,
     * so it must not be zero.
     */
    public MedalRecyleAdapter(Context context, @NonNull List<MedalBaseModel> list,int landItemSize) {
        this.mContext = context;
        this.mList = list;
        densityDpi = getDeviceDensity();
        mLandItemSize=landItemSize;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            // Inflated without a root, so the XML root's layout params are dropped; setting
            // MATCH_PARENT width and WRAP_CONTENT height restores a full-width row.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_medal_title, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new ItemViewHolder(view);
        } else if (viewType == TYPE_IMAGE) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_medal, null);

            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new ImageViewHolder(view);
        }

        // getItemViewType returns only TYPE_ITEM or TYPE_IMAGE, so one of the branches above
        // always sets holder.
        return holder;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
       //标题占满整行
        FullSpanUtil.onAttachedToRecyclerView(recyclerView, this, TYPE_ITEM);
        // The span lookup is installed only for a GridLayoutManager; other managers keep their own
        // sizing.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int itemViewType = getItemViewType(position);
                    switch (itemViewType) {
                        case TYPE_ITEM:
                            return MAX_ITEM_SIZE;
                        default:
                            // Integer division: with mLandItemSize 4, each medal takes 60/4 = 15
                            // spans; with 7, each takes 8, so seven medals fill 56 of the 60
                            // units.
                            return MAX_ITEM_SIZE/mLandItemSize;
                    }

                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only MedalTitleModel counts as a title; any other subtype gets the medal cell layout.
        MedalBaseModel model = mList.get(position);
        if (model instanceof MedalTitleModel) {
            return TYPE_ITEM;
        } else {
            return TYPE_IMAGE;
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MedalBaseModel model = mList.get(position);
        if (model instanceof MedalTitleModel) {
            MedalTitleModel medalTitleModel = (MedalTitleModel) model;
            ((ItemViewHolder) holder).tvMedalType.setText(medalTitleModel.getType());
        } else if (model instanceof UnclaimedModel) {
            final UnclaimedModel unclaimedModel= (UnclaimedModel) model;
            // A flag other than ZERO or ONE loads no image below and only sets the name, leaving
            // whatever image the reused holder had.
            int flag = unclaimedModel.getFlag();
            String imageName = null ;
            // Below 480 dpi the 2x set is used, and an unearned medal adds not before .png. So
            // title T at 440 dpi with flag 0 loads 2xTnot.png, and with flag 1 loads 2xT.png.
            if(densityDpi<480){
                if(flag==ZERO){
                    imageName = "2x" + unclaimedModel.getHonorTitle() + "not.png";
                }else {
                    imageName = "2x" + unclaimedModel.getHonorTitle() + ".png";
                }
            }else{
                if(flag==ZERO){
                    imageName = "3x" + unclaimedModel.getHonorTitle() + "not.png";
                }else {
                    imageName = "3x" + unclaimedModel.getHonorTitle() + ".png";
                }
            }
            String imagePath = unclaimedModel.getPicPath();
            // getPicPath must not return null; a missing trailing slash is added before the file
            // name.
            if(!imagePath.endsWith("/")){
                imagePath += "/";
            }
            if(flag==ONE){//拥有某种奖章
                Glide.with(mContext).load(imagePath + imageName).error(R.drawable.medal_load_fail).into(((ImageViewHolder)holder).ivGrideMedal);
                 // Earned medals are made non-clickable and non-focusable, because a reused holder
                 // can still carry the click listener set for an unearned medal.
                 if(unclaimedModel.getFlag()==ONE) {
                     ((ImageViewHolder) holder).ivGrideMedal.setClickable(false);
                     ((ImageViewHolder)holder).ivGrideMedal.setFocusable(false);

                 }
            }else if(flag == ZERO){//未拥有某种奖章
                // Unearned medals become clickable and get a listener that captures this row's
                // model.
                Glide.with(mContext).load(imagePath + imageName).error(R.drawable.medal_load_fail).into(((ImageViewHolder)holder).ivGrideMedal);
                ((ImageViewHolder) holder).ivGrideMedal.setClickable(true);
                ((ImageViewHolder)holder).ivGrideMedal.setFocusable(true);
                ((ImageViewHolder)holder).ivGrideMedal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //获取奖章的要求
                        if(unclaimedModel.getFlag() == ZERO) {
                            // The flag is checked again at tap time, so a model whose flag has
                            // become ONE since binding shows no toast.
                            Toast toast = Toast.makeText(mContext, unclaimedModel.getHonorCondition(), Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            showMyToast(toast,SHORT_DELAY);
                        }

                    }
                });
            }
            //获取奖章的名字
            ((ImageViewHolder)holder).mTvMedalame.setText(unclaimedModel.getHonorTitle());
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Holder for a title row; tvMedalType shows the title model's type text.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvMedalType;

        private ItemViewHolder(View view) {
            super(view);
            tvMedalType = (TextView) view.findViewById(R.id.tv_medal_type);
        }
    }

    /**
     * Holder for a medal cell, with its image and name views.
     */
    private class ImageViewHolder extends RecyclerView.ViewHolder {
        private final ImageView ivGrideMedal;
        private final TextView mTvMedalame;

        private ImageViewHolder(View view) {
            super(view);
            ivGrideMedal = (ImageView) view.findViewById(R.id.iv_gride_medal);
            mTvMedalame = (TextView) view.findViewById(R.id.tv_medal_name);

        }
    }

    /**
     * 计算手机的屏幕密度
     */
    private int getDeviceDensity() {
        // Called once from the constructor; the result is stored in a final field, so the adapter
        // keeps that density for its lifetime.
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        return dm.densityDpi;

    }

    /**
     * The toast is shown at once and repeated every 3000 ms until a second task on the same timer cancels both
     * after cnt ms. With cnt at SHORT_DELAY (2000), the repeat never runs. The toast is then cut
     * off after 2 s even though it was made with LENGTH_LONG.
     */
    public void showMyToast(final Toast toast, int cnt ) {
        // Each call creates its own Timer, which runs both tasks on its own background thread.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                toast.show();
            }
        },0,3000);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cancelling the timer as well ends its thread, so a Timer does not remain after
                // each tap.
                toast.cancel();
                timer.cancel();
            }
        }, cnt);
    }
}
