/*
 * Binds a list of LessonRestVO items to list rows that show time, title, counts, a lesson image
 * and one of two like icons. getView reuses rows through a ViewHolder kept as the row's tag, and
 * tags the praise count view with the bound item so that network callbacks can tell whether the
 * row still shows that item. Tapping the image or the comment area opens LessonRestDetailActivity
 * with the item's id and position. A like or unlike tap disables the tapped icon and sends a
 * request with the shared mParams. A response code of 1 updates the item and, if still bound, the
 * row; any other result re-enables the icon, and callbacks do nothing once the hosting Activity is
 * destroyed.
 */
package com.iflytek.studenthomework.lessonrest.lesson_adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.views.ResizableHeightImageView;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.lessonrest.lessonbean.LessonRestVO;
import com.iflytek.studenthomework.lessonrest.lessondetail.LessonRestDetailActivity;
import com.iflytek.studenthomework.utils.UrlFactoryEx;

import java.util.ArrayList;

public class LessonRestAdapter extends BaseAdapter {
    /**
     * One instance is shared by every row's like and unlike request, so what it holds at send time
     * is whatever the last three put calls left in it.
     */
    protected RequestParams mParams = new RequestParams();
    /**
     * The caller's list is kept, not copied, and must not be null, because getCount calls size()
     * on it.
     */
    private ArrayList<LessonRestVO> datas;
    private Context context;

    public LessonRestAdapter(Context context, ArrayList<LessonRestVO> datas) {
        this.context = context;
        this.datas = datas;
    }

    /**
     * Replaces the list reference and notifies the view, so visible rows are rebound against the
     * new list.
     */
    public void setData(ArrayList<LessonRestVO> datas) {
        this.datas = datas;
        notifyDataSetChanged();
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
        // The id is just the position, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The position is captured for the click listeners below, which send it to the detail
        // screen.
        final int temPos = position;
        final LessonRestVO vo = datas.get(position);
        final ViewHolder holder;
        // A new row inflates its layout inside the ViewHolder; the tag lets a recycled convertView
        // hand back the same holder without another inflate.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = holder.itemView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each bind rewrites every field, because a recycled row still holds text from the item it
        // showed before.
        holder.time.setText(vo.getTime());
        String content = vo.getTitle();
        holder.tv_content.setText(content);
        holder.tv_browse_num.setText(vo.getBrowse() + "");
        holder.tv_praise_num.setText(vo.getPraise() + "");
        holder.tv_conmment_num.setText(vo.getComment() + "");
        // Only liked == 0 shows the like icon; any other value shows the liked icon. The shown
        // icon is also re-enabled because a recycled row may still carry an icon that was disabled
        // by a tap on another item.
        if (vo.getLiked() == 0) { //未点赞
            holder.iv_browse2.setVisibility(View.VISIBLE);
            holder.iv_browse0.setVisibility(View.GONE);
            holder.iv_browse2.setClickable(true);//允许点赞
            holder.iv_browse2.setEnabled(true);
        } else {//点过赞了
            holder.iv_browse2.setVisibility(View.GONE);
            holder.iv_browse0.setVisibility(View.VISIBLE);
            holder.iv_browse0.setClickable(true);
            holder.iv_browse0.setEnabled(true);
        }
        // If the image fails to load, lesson_load_fail is shown in its place.
        Glide.with(context).load(vo.getUrl())
                .error(R.drawable.lesson_load_fail)
                .into(holder.iv_lesson);
        // Both the comment area and the image open the same detail screen with the item's id and
        // list position.
        holder.ll_com.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LessonRestAdapter.this.context,
                        LessonRestDetailActivity.class);
                intent.putExtra("id", vo.getId());
                intent.putExtra("position", temPos);
                LessonRestAdapter.this.context.startActivity(intent);
            }
        });
        holder.iv_lesson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LessonRestAdapter.this.context,
                        LessonRestDetailActivity.class);
                intent.putExtra("id", vo.getId());
                intent.putExtra("position", temPos);
                LessonRestAdapter.this.context.startActivity(intent);
            }
        });
        final ViewHolder finalHolder = holder;
        // Every bind overwrites this tag with the item now shown, so a callback that compares it
        // with its own vo sees a mismatch once the row has been recycled for another item.
        holder.tv_praise_num.setTag(vo);
        // finalHolder is the holder this row had when bound; the callbacks below update that
        // holder's views only while it is still bound to this vo.
        holder.iv_browse2.setOnClickListener(new View.OnClickListener() {
            //点赞
            @Override
            public void onClick(View v) {
                // Disabled before sending so repeated taps cannot send more requests while this
                // one is pending. The like icon becomes active again on failure or a later bind.
                finalHolder.iv_browse2.setEnabled(false);
                finalHolder.iv_browse2.setClickable(false);
                httpRequest();
            }

            // Sends the user id, the lesson id as parentId, and type "1" to the praise URL.
            private void httpRequest() {
                mParams.put("userId", GlobalVariables.getCurrentUserInfo().getUserId());
                mParams.put("parentId", vo.getId());
                mParams.put("type", "1");
                HomeworkHttpHandler.getInstance().sendRequestUrl(mParams, UrlFactoryEx.getPraise(),
                        new HomeworkHttpHandler.HttpCallBack() {
                            @Override
                            public void fail(String result) {
                                // 页面已销毁则不处理
                                if (LessonRestAdapter.this.context instanceof Activity
                                        && CommonUtils.isActivityDestroyed((Activity) LessonRestAdapter.this.context)) {
                                    return;
                                }
                                // The toast shows even when the row was recycled, but enableAgain
                                // only re-enables the icon if the row still shows this item.
                                Toast.makeText(LessonRestAdapter.this.context, "点赞失败", Toast.LENGTH_SHORT).show();
                                enableAgain(finalHolder, vo, finalHolder.iv_browse2);
                            }

                            @Override
                            public void success(String result) {
                                // 页面已销毁则不处理
                                if (LessonRestAdapter.this.context instanceof Activity
                                        && CommonUtils.isActivityDestroyed((Activity) LessonRestAdapter.this.context)) {
                                    return;
                                }
                                // The result is parsed only after the destroyed-Activity check, so
                                // no parsing is done for a closed screen.
                                int requestCode = CommonJsonParse.getRequestCode(result);
                                // Only a request code of 1 counts as success. Any other code
                                // shows a toast and lets the like icon be tapped again.
                                if (requestCode == 1) {
                                    // vo keeps the like, so a later bind shows it too.
                                    vo.setPraise((StringUtils.parseInt(vo.getPraise(), 0) + 1) + "");
                                    vo.setLiked(1);
                                    // If the row now shows a different item, stop here; vo is
                                    // already updated, so binding it again later shows the like.
                                    if (finalHolder.tv_praise_num.getTag() != vo) {
                                        return;
                                    }
                                    // The new count is taken from the shown text rather than from
                                    // vo, with 0 passed as the fallback for text that cannot be
                                    // parsed.
                                    try {
                                        int praiseNUm =
                                                StringUtils.parseInt(finalHolder.tv_praise_num.getText().toString(), 0);
                                        setPraiseNum(praiseNUm);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Toast.makeText(LessonRestAdapter.this.context, "点赞失败", Toast.LENGTH_SHORT).show();
                                    enableAgain(finalHolder, vo, finalHolder.iv_browse2);
                                }
                            }

                            // Adds one to the shown count, for example "12" becomes "13", then
                            // switches to the liked icon.
                            private void setPraiseNum(int praiseNUm) {
                                // 刷新页面
                                finalHolder.tv_praise_num.setText((praiseNUm + 1) + "");
                                finalHolder.iv_browse2.setVisibility(View.GONE);
                                finalHolder.iv_browse0.setVisibility(View.VISIBLE);
                                finalHolder.iv_browse0.setEnabled(true);
                                finalHolder.iv_browse0.setClickable(true);
                            }
                        });
            }
        });
        // Unlike mirrors the like path: disable the liked icon, send, then update or re-enable
        // depending on the result.
        holder.iv_browse0.setOnClickListener(new View.OnClickListener() {
            //取消点赞
            @Override
            public void onClick(View v) {
                finalHolder.iv_browse0.setEnabled(false);
                finalHolder.iv_browse0.setClickable(false);
                httpRequest2();
            }

            // Sends the same three keys as a like, but to the cancel-praise URL.
            private void httpRequest2() {
                mParams.put("userId", GlobalVariables.getCurrentUserInfo().getUserId());
                mParams.put("parentId", vo.getId());
                mParams.put("type", "1");
                HomeworkHttpHandler.getInstance().sendRequestUrl(mParams, UrlFactoryEx.getCancelPraise(),
                        new HomeworkHttpHandler.HttpCallBack() {
                            @Override
                            public void fail(String result) {
                                // 页面已销毁则不处理
                                if (LessonRestAdapter.this.context instanceof Activity
                                        && CommonUtils.isActivityDestroyed((Activity) LessonRestAdapter.this.context)) {
                                    return;
                                }
                                // As with a like failure, the icon is re-enabled only while the
                                // row still shows this item.
                                Toast.makeText(LessonRestAdapter.this.context, "取消赞失败", Toast.LENGTH_SHORT).show();
                                enableAgain(finalHolder, vo, finalHolder.iv_browse0);
                            }

                            @Override
                            public void success(String result) {
                                // 页面已销毁则不处理
                                if (LessonRestAdapter.this.context instanceof Activity
                                        && CommonUtils.isActivityDestroyed((Activity) LessonRestAdapter.this.context)) {
                                    return;
                                }
                                int requestCode = CommonJsonParse.getRequestCode(result);
                                // A response code of 1 is the only success; anything else takes
                                // the failure branch below.
                                if (requestCode == 1) {
                                    int praise = StringUtils.parseInt(vo.getPraise(), 0);
                                    // The count is clamped at zero, so a stored "1" becomes "0"
                                    // and a stored "0" stays "0" instead of turning into "-1".
                                    vo.setPraise((praise - 1 <= 0 ? 0 : praise - 1) + "");
                                    vo.setLiked(0);
                                    // Stops if the row was recycled, leaving the new bind to draw
                                    // this item's unliked state from vo.
                                    if (finalHolder.tv_praise_num.getTag() != vo) {
                                        return;
                                    }
                                    try {
                                        int praiseNUm =
                                                StringUtils.parseInt(finalHolder.tv_praise_num.getText().toString(), 0);
                                        setPraiseNum2(praiseNUm);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Toast.makeText(LessonRestAdapter.this.context, "取消赞失败", Toast.LENGTH_SHORT).show();
                                    enableAgain(finalHolder, vo, finalHolder.iv_browse0);
                                }
                            }

                            // Shows the text count minus one, clamped at zero (for example "5"
                            // becomes "4" and "0" stays "0"), and switches back to an enabled like
                            // icon. The liked icon stays disabled while hidden; setPraiseNum or a
                            // later bind that shows it enables it again.
                            private void setPraiseNum2(int praiseNUm) {
                                // 刷新页面
                                finalHolder.tv_praise_num.setText((praiseNUm - 1 <= 0 ? 0 : praiseNUm - 1) + "");
                                finalHolder.iv_browse2.setVisibility(View.VISIBLE);
                                finalHolder.iv_browse0.setVisibility(View.GONE);
                                finalHolder.iv_browse2.setEnabled(true);
                                finalHolder.iv_browse2.setClickable(true);
                            }
                        });
            }
        });
        // The row goes back with its holder tag, and its praise tag set to this item.
        return convertView;
    }

    /** Lets a like or unlike icon be tapped again after a failed request, while its row still shows that lesson. */
    private static void enableAgain(ViewHolder holder, LessonRestVO vo, View icon) {
        // Compared by identity, not equals, so the check only passes while this exact item object
        // is bound to the row.
        if (holder.tv_praise_num.getTag() == vo) {
            icon.setEnabled(true);
            icon.setClickable(true);
        }
    }

    /**
     * An inner class because it uses the adapter's context to inflate. Fields are set up in
     * declaration order, so itemView must stay first; the findViewById lookups below all read from
     * it.
     */
    class ViewHolder {
        private View itemView = View.inflate(context, R.layout.lesson_child_item, null);
        private final TextView time = (TextView) itemView.findViewById(R.id.time);
        private final TextView tv_browse_num = (TextView) itemView.findViewById(R.id.tv_browse_num);
        private final TextView tv_praise_num = (TextView) itemView.findViewById(R.id.tv_praise_num);
        private final TextView tv_content = (TextView) itemView.findViewById(R.id.tv_content);
        private final TextView tv_conmment_num = (TextView) itemView.findViewById(R.id.tv_conmment_num);
        private final ResizableHeightImageView iv_lesson = (ResizableHeightImageView)
                itemView.findViewById(R.id.iv_lesson);
        private final ImageView iv_browse = (ImageView) itemView.findViewById(R.id.iv_browse);
        private final ImageView iv_browse3 = (ImageView) itemView.findViewById(R.id.iv_browse3);
        /**
         * Like icon, shown while the item is not liked; tapping it sends the praise request.
         */
        private final ImageView iv_browse2 = (ImageView) itemView.findViewById(R.id.iv_browse2);//没被点赞
        /**
         * Liked icon, shown while the item is liked; tapping it sends the cancel request.
         */
        private final ImageView iv_browse0 = (ImageView) itemView.findViewById(R.id.iv_browse0);//已被点赞
        private final LinearLayout ll_com = (LinearLayout) itemView.findViewById(R.id.ll_com);
        private final LinearLayout ll_browse = (LinearLayout) itemView.findViewById(R.id.ll_browse);

        public ViewHolder() {
        }
    }
}
