/*
 * Shows a grid of 34 bundled cartoon avatar drawables and lets the user tick one. On confirm it
 * writes the chosen drawable to a temp file, uploads it with OSSUploadHelper and returns the
 * resulting URL to the caller. Grid clicks only record the chosen position and view. The confirm
 * button shows a loading dialog and starts a chain of MyHandler messages: 0xfe, then 0xff 200 ms
 * later, which writes the file and starts the upload. The upload callbacks close the dialog and
 * post 0x100, which finishes with RESULT_OK plus "avatar" and "rname" extras, or 0x101, which
 * shows an error toast.
 */
package com.iflytek.studenthomework.personal;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.interfaces.OSSUploadListener;
import com.iflytek.commonlibrary.updownload.OSSUploadHelper;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.utils.dialog.LoadingDialog;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.personal.adapter.SettingsEditAvatarGridAdapter;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * Description : 选择卡通头像并上传
 */
public class SettingsEditAvatarShell extends FragmentBaseShellEx  implements OSSUploadListener,View.OnClickListener{
    /**
     * Created in onCreateShell with upload type "mcv/"; its listener is pointed at this activity
     * just before each upload.
     */
    private OSSUploadHelper mOssHelper;
    /**
     * Item view whose check mark is currently shown, kept so the next grid click can hide it; it
     * is null until the first click.
     */
    private View mOldView;
    private ArrayList<Integer> list = new ArrayList<Integer>();
	/**
	 * Index into list that is used on confirm; it starts at 0, so confirming without tapping any
	 * item uploads the first avatar.
	 */
	private int mOldPosition;
	private SettingsEditAvatarGridAdapter adapter;


	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		setContentView(R.layout.settings_edit_avatar_shell);
		mOssHelper = new OSSUploadHelper();
		mOssHelper.setUploadType("mcv/");
		// The order of these additions is the grid order and defines the position-to-drawable
		// mapping that checkedPhoto relies on.
		list.add(R.drawable.cartong_avatar_01);
		list.add(R.drawable.cartong_avatar_02);
		list.add(R.drawable.cartong_avatar_03);
		list.add(R.drawable.cartong_avatar_04);
		list.add(R.drawable.cartong_avatar_05);
		list.add(R.drawable.cartong_avatar_06);
		list.add(R.drawable.cartong_avatar_07);
		list.add(R.drawable.cartong_avatar_08);
		list.add(R.drawable.cartong_avatar_09);
		list.add(R.drawable.cartong_avatar_10);
		list.add(R.drawable.cartong_avatar_11);
		list.add(R.drawable.cartong_avatar_12);
		list.add(R.drawable.cartong_avatar_13);
		list.add(R.drawable.cartong_avatar_14);
		list.add(R.drawable.cartong_avatar_15);
		list.add(R.drawable.cartong_avatar_16);
		list.add(R.drawable.cartong_avatar_17);
		list.add(R.drawable.cartong_avatar_18);
		list.add(R.drawable.cartong_avatar_19);
		list.add(R.drawable.cartong_avatar_20);
		list.add(R.drawable.cartong_avatar_21);
		list.add(R.drawable.cartong_avatar_22);
		list.add(R.drawable.cartong_avatar_23);
		list.add(R.drawable.cartong_avatar_24);
		list.add(R.drawable.cartong_avatar_25);
		list.add(R.drawable.cartong_avatar_26);
		list.add(R.drawable.cartong_avatar_27);
		list.add(R.drawable.cartong_avatar_28);
		list.add(R.drawable.cartong_avatar_29);
		list.add(R.drawable.cartong_avatar_30);
		list.add(R.drawable.cartong_avatar_31);
		list.add(R.drawable.cartong_avatar_32);
		list.add(R.drawable.cartong_avatar_33);
		list.add(R.drawable.cartong_avatar_34);
		// The adapter is built only after the list is filled, so it is handed all 34 entries.
		adapter = new SettingsEditAvatarGridAdapter(this, list);
		initUI();
		

		
	}
	public void initUI(){
		findViewById(R.id.title).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.title)).setText("选择卡通头像");
		findViewById(R.id.leftText).setVisibility(View.VISIBLE);
	       ((TextView)findViewById(R.id.leftText)).setText("取消");
	    TextView rightText = (TextView)findViewById(R.id.rightText);
	    rightText.setText("确定");
	    rightText.setOnClickListener(this);

	       rightText.setVisibility(View.VISIBLE);

	     findViewById(R.id.leftText).setOnClickListener(new View.OnClickListener() {
	         @Override
	         public void onClick(View v) {
	             setResult(Activity.RESULT_CANCELED);
	             finish();
	         }
	     });
	     GridView gridview = (GridView)findViewById(R.id.gridview);
	     gridview.setAdapter(adapter);
	     gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A first click only shows its own check mark; later clicks hide the previously
				// marked view's check before marking the new one.
				if(mOldView == null){
					view.findViewById(R.id.check).setVisibility(View.VISIBLE);
				}else{
					mOldView.findViewById(R.id.check).setVisibility(View.GONE);
					view.findViewById(R.id.check).setVisibility(View.VISIBLE);
				}
				mOldPosition = position;
				mOldView = view;
			}
		});
	     // The loading dialog is only created here, so initUI must run before onClick, onSuccess
	     // or onFail touch it.
	     loadingDialog = XrxDialogUtil.createLoadingDialog(this, "上传中");

	}
	private String rname="";
	/**
	 * Stores the drawable's entry name for the result intent and posts its resource id as message
	 * 0xfe; for example, position 4 gives rname "cartong_avatar_05".
	 */
	private void checkedPhoto(int position){
		rname = getResources().getResourceEntryName(list.get(position));
  	  	Message msg = myhandler.obtainMessage();
		msg.what = 0xfe;
		msg.obj = list.get(position);
		myhandler.sendMessage(msg);
	    
	}
	 @Override
	    public void onPause() {
	    	super.onPause();

	    }

	    @Override
	    public void onResume() {
	    	super.onResume();

	    }
   private MyHandler myhandler =new MyHandler() ;
   private LoadingDialog loadingDialog;
    class MyHandler extends Handler{
    	@Override
    	public void handleMessage(Message msg){
    		switch(msg.what){
    		case 0xfe:
    			// Case 0xfe does no work itself; it only reposts the same resource id as 0xff 200
    			// ms later.
    			Message m = myhandler.obtainMessage();
    			m.what = 0xff;
    			m.obj = msg.obj;
    			myhandler.sendMessageDelayed(m, 200);
    			break;
    		case 0xff:
    			// 将选中的头像资源写入临时文件后上传
    			int rid = (Integer) msg.obj;
        		String imgPath = GlobalVariables.getTempPath();
        		// Every upload reuses this one file name in the temp directory, so each write
        		// replaces the previous avatar file.
        		String path = imgPath +"avatar_temp.jpg";
        		Resources res = getResources();
	    	 	BitmapDrawable d = (BitmapDrawable)res.getDrawable(rid);
	    	 	Bitmap img = d.getBitmap();
	    	 	try
			    {
			   	 OutputStream os = new FileOutputStream(path);
			   	 img.compress(Bitmap.CompressFormat.PNG, 100, os);
			   	 os.close();
			    }
			    catch(Exception e){
			    	e.printStackTrace();
			    	// A failed write goes through onFail, so the dialog is dismissed and the 0x101
			    	// toast is shown, and the break skips the upload.
			    	SettingsEditAvatarShell.this.onFail();
			    	break;
			    }
	    	 	new Thread(new Runnable() {
					
					@Override
					public void run() {
						// The listener is set before the upload starts so that onSuccess or onFail
						// is delivered to this activity.
						mOssHelper.setOSSUploadListener(SettingsEditAvatarShell.this);
						mOssHelper.startSingleUpload(path);
					}
				}).run();
    			break;
    		case 0x100:
    			Intent intent = new Intent();
    			// msg.obj here is the full URL built in onSuccess, and rname is the entry name
    			// saved by checkedPhoto.
    			intent.putExtra("avatar", msg.obj.toString());
    			intent.putExtra("rname", rname);
		    	setResult(Activity.RESULT_OK,intent);
		    	finish();
    			break;
    		case 0x101:
    			XrxToastUtil.showErrorToast(SettingsEditAvatarShell.this, "卡通头像设置失败");
    			break;
    		default:
    			break;
    		}
    	}
    }

	@Override
	public void onProcess(int progress) {
		
	}
	@Override
	public void onSuccess(List<String> urls) {
		loadingDialog.dismiss();
		// Only the first returned key is used, appended to a fixed host prefix to form the avatar
		// URL.
		String url = "http://fs.homework.example/"+urls.get(0);
		Message msg = myhandler.obtainMessage();
		msg.what = 0x100;
		msg.obj = url;
		// The 0x100 result is posted 500 ms after the dialog has been dismissed.
		myhandler.sendMessageDelayed(msg, 500);
	}
	@Override
	public void onFail() {
		loadingDialog.dismiss();
		myhandler.sendEmptyMessage(0x101);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rightText:
			// Shown before checkedPhoto so it covers the 200 ms delay, the file write and the
			// upload; it is closed only by onSuccess or onFail.
			loadingDialog.show();
			checkedPhoto(mOldPosition);
			break;


		default:
			break;
		}
	}
}
