/*
 * Renders each small question of a fill-in big question as a row with its order label and, when
 * photos are allowed, a grid of answer pictures. Tapping the cell just past the last picture does
 * several things: it registers this wrapper with Director as the receiver of added pictures,
 * remembers that question's picture list and adapter, launches CameraActivity for a result and
 * sends ADDFILLPIC to the shared handler. Any other cell opens PhotoItemShell at that picture.
 * photoRefresh later appends the returned pictures to the remembered list and redraws the
 * remembered adapter after 500 ms, so it depends on an add tap having set both first.
 */
package com.iflytek.studenthomework.dohomework.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.RevisalPicInfo;
import com.iflytek.commonlibrary.question.layouts.ViewWrapper;
import com.iflytek.commonlibrary.views.NoScrollGridView;
import com.iflytek.commonlibrary.views.PhotoItemShell;
import com.iflytek.studenthomework.HomeworkDetailFragmentShell;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.director.Director;
import com.iflytek.studenthomework.dohomework.DoHomeWorkPicAdapter;
import com.iflytek.studenthomework.dohomework.NewDoHomeworkActor;
import com.iflytek.studenthomework.dohomework.NewDohomeWorkShell;
import com.iflytek.studenthomework.model.DoHomeWorkBingQuesInfo;
import com.iflytek.studenthomework.model.DoHomeWorkSmallQuesInfo;
import com.mobile.customcamera.CameraActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

public class FillWrapperEx  extends ViewWrapper implements NewDoHomeworkActor.AddSmallPicInf {

    /**
     * The adapter of the grid tapped last, set on every tap and redrawn by mFillHandler.
     */
    private DoHomeWorkPicAdapter mCurrClick;
    /**
     * The same list object as the tapped small question's picture list, so appending here updates
     * the model directly.
     */
    private ArrayList<RevisalPicInfo> mCurrAddPicInfos;
    /**
     * Given to each DoHomeWorkPicAdapter when it is created and used for ADDFILLPIC, so it should
     * be set before setViewValues and before any tap.
     */
    private Handler mHandler;
	private Context mContext;
	/**
	 * Any message redraws mCurrClick; the no-argument Handler binds to the looper of the thread
	 * that constructs this wrapper.
	 */
	private Handler mFillHandler = new Handler(){
	    public void handleMessage(android.os.Message msg) {
	        mCurrClick.notifyDataSetChanged();
	    };
	};
	
    public FillWrapperEx(Context cxt, boolean isCanEdit) {
        super(cxt, isCanEdit);
        this.mContext = cxt; 
    }
    
    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void setViewValues(Object obj, LinearLayout container) {
        DoHomeWorkBingQuesInfo bInfo = (DoHomeWorkBingQuesInfo) obj;

        int smallQuestionSize = bInfo.getSmallInfo().size();
        for(int i=0; i<smallQuestionSize; i++){
            DoHomeWorkSmallQuesInfo sInfo = bInfo.getSmallInfo().get(i);

            View view = View.inflate(container.getContext(), R.layout.normalfillwrapper_improve_ex, null);
            container.addView(view);
            NoScrollGridView picGridView =  (NoScrollGridView) view.findViewById(R.id.oldpic_gridviewTwo);

            TextView sub_sorderTxt = (TextView) view.findViewById(R.id.sub_sorder_txt);
            sub_sorderTxt.setText(sInfo.getSortorder());
            // Only when isphoto is "1" does the grid get an adapter and click handling; otherwise
            // it keeps its layout defaults.
            if(sInfo.getIsphoto().equals("1")){
                picGridView.setVisibility(View.VISIBLE);
                DoHomeWorkPicAdapter gAdapter = new DoHomeWorkPicAdapter(cxt,mHandler);
                gAdapter.setDingPicInfo(sInfo.getSmallPicInfo());
                picGridView.setAdapter(gAdapter);
                setSmallPicClick(sInfo,gAdapter,picGridView);
            }

            if(i== smallQuestionSize-1){
                view.findViewById(R.id.iv_choice_dashline).setVisibility(View.GONE);
            }else{
                view.findViewById(R.id.iv_choice_dashline).setVisibility(View.VISIBLE);
            }
        }
    }

    private void setSmallPicClick(final DoHomeWorkSmallQuesInfo sInfo, final DoHomeWorkPicAdapter gAdapter, NoScrollGridView picGridView) {
        picGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mCurrClick = gAdapter;
                // A position equal to the picture count is the add cell; for example, with 3
                // pictures, positions 0 to 2 preview and position 3 adds.
                if(position == sInfo.getSmallPicInfo().size()){
                    Director.setAddSmallPicInf(FillWrapperEx.this);
                    mCurrAddPicInfos = sInfo.getSmallPicInfo();
                    String uuid = UUID.randomUUID().toString();
                    // A random file name in the temp folder, with any existing file at that path
                    // deleted, gives the camera a fresh output target.
                    String path = GlobalVariables.getTempPath()+uuid+".jpg";
                    Intent intent = new Intent(mContext, CameraActivity.class);
                    File temp = new File(path);
                    if (temp.exists()) {
                    	temp.delete();
                    }
                    intent.putExtra("isshowalbum", true);
                    // The remaining allowance out of 9, for example 3 existing pictures allow 6
                    // more.
                    intent.putExtra("picsize", 9-mCurrAddPicInfos.size());
                    intent.putExtra("output", Uri.fromFile(temp));
                    // The padding extras are sent only when the host is one of these two shells.
                    if (mContext instanceof NewDohomeWorkShell  || mContext instanceof HomeworkDetailFragmentShell) {
    					intent.putExtra(mContext.getString(R.string.widthpadding),0.1f);
    					intent.putExtra(mContext.getString(R.string.heightpadding),0.2f);
    				}
                    ((Activity) mContext).startActivityForResult(intent, 2001);
                    // Carries the question's optionid as obj and the picture count before the
                    // addition as arg1.
                    Message msg = new Message();
                    msg.what = NewDoHomeworkActor.ADDFILLPIC;
                    msg.obj = sInfo.getOptionid();
                    msg.arg1 = sInfo.getSmallPicInfo().size();
                    mHandler.sendMessage(msg);
                }else{
                    // Opens a preview at the tapped index with every picture path, plus the full
                    // info list as "revise".
                    ArrayList<String> list = new ArrayList<String>();
                    for(int i=0; i<sInfo.getSmallPicInfo().size(); i++){
                        list.add(sInfo.getSmallPicInfo().get(i).getPath());
                    }
                    Intent intent = new Intent(mContext,PhotoItemShell.class);
                    intent.putStringArrayListExtra("urls", list);
                    intent.putExtra("index", position);
                    intent.putExtra("revise", sInfo.getSmallPicInfo());
                    mContext.startActivity(intent);
                }
            }
        });
    }
    
    @Override
    public void photoRefresh(ArrayList<RevisalPicInfo> infos) {
        // Pictures go straight into the shared model list, and the redraw is posted with a 500 ms
        // delay; the what value 1 is not read by mFillHandler.
        mCurrAddPicInfos.addAll(infos);
        mFillHandler.sendEmptyMessageDelayed(1, 500);
    }

    @Override
    public String setVoicEval(String data) {
        return null;
    }
}
