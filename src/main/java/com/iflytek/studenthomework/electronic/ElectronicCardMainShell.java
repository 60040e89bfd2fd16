/*
 * Shows a student's electronic answer card for one homework. It loads the homework JSON from the
 * local store kept by SubmitBankCardMethods, or from the server when nothing is stored, and parses
 * it into the shared ElectronicData.INSTANCE card list that the list adapter and
 * ElectronicCardPageShell read and edit. oriJson keeps the raw JSON; saveJsonProcess and
 * uploadJsonProcess walk it in the same order as the parse and copy answers and pictures back from
 * the card models, so all three must group entries identically. Leaving by the back key or left
 * button saves locally, while the submit button first asks the server whether the homework is
 * archived and counts unfinished questions. The timer's seconds are persisted under a per-shwid
 * key on every tick and on destroy.
 */
package com.iflytek.studenthomework.electronic;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.dialogs.BankChooseDialog;
import com.iflytek.commonlibrary.electronic.common.ElectronicCardBaseShell;
import com.iflytek.commonlibrary.electronic.data.ElectronicData;
import com.iflytek.commonlibrary.electronic.model.ElectronicCardListModel;
import com.iflytek.commonlibrary.electronic.model.ElectronicQuestionClozeModel;
import com.iflytek.commonlibrary.electronic.model.ElectronicQuestionModel;
import com.iflytek.commonlibrary.http.CheckStuHomeWorkIsOverHttp;
import com.iflytek.commonlibrary.http.CheckStuHomeWorkIsOverModel;
import com.iflytek.commonlibrary.threads.BaseBinder;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.SafeDialog;
import com.iflytek.commonlibrary.views.AllSizeListView;
import com.iflytek.commonlibrary.views.HomeworkTimeView;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.StudentHomeworkApplication;
import com.iflytek.studenthomework.bank.adapter.SubmitBankCardMethods;
import com.iflytek.studenthomework.electronic.adapter.ElectronicCardListAdapter;
import com.iflytek.studenthomework.utils.UrlFactoryEx;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public class ElectronicCardMainShell extends ElectronicCardBaseShell
{
	/**
	 * Milliseconds taken from the "/Date(...)/" string by getLongTime; 0 when the field is missing
	 * or unparseable.
	 */
	private long deadLine=0;
	private long answerTime=0;
	/**
	 * Created lazily by formartDateStr and reused for both date labels.
	 */
	private SimpleDateFormat sdf = null;
	/**
	 * Raw homework JSON, null until a load succeeds; saveJson finishes at once while it is null,
	 * and both walks rewrite it in place.
	 */
	private JSONObject oriJson=null;
	private LoadingView loading;
	private Button button;
	private AllSizeListView listview;
	private ElectronicCardListAdapter adapter;
	private ElectronicCardListAdapter.ItemClickListener itemClickListener;
	/**
	 * False until the student opens a question or stored data holds any answer; it decides whether
	 * the button opens the first question or starts submission.
	 */
	private boolean  isDo=false;
	private BankChooseDialog chooseDialog=null;
    private SafeDialog mTipsInfoDialog;
	private HomeworkTimeView homeworkTimeView;
	/**
	 * Starts from the intent extra and is overwritten by every server status check.
	 */
	private boolean mIsOver;
	private SubmitBankCardMethods submitBankCardMethods;
	
	@Override
	public void onCreateShell(Bundle savedInstanceState)
	{
		super.onCreateShell(savedInstanceState);
		setContentView(R.layout.electronic_card_main);
     	setWorkId(getIntent().getStringExtra("workid"));
		setShwId(getIntent().getStringExtra("shwid"));
		mIsOver =getIntent().getExtras().getBoolean("isOver");
		Intent intent=new Intent();
		// The binder arrives later in conn; ServiceConnection callbacks run on the main thread
		// after this method returns, by which time submitBankCardMethods has normally been created
		// below.
		intent.setComponent(new ComponentName("com.iflytek.studenthomework", "com.iflytek.studenthomework.service.StuCheckHwUploadService"));
		intent.setPackage(getPackageName());
		bindService(intent, conn, Service.BIND_AUTO_CREATE);
		
		// Both ids are checked before any view is touched; an invalid pair leaves the screen with
		// only a toast.
		if(getWorkId().length()==0 || StringUtils.isEmpty(getShwId()))
		{
			showToast("错误的作业信息");
			finish();
			return;
		}
		
		initUI();
		// Runs before any parse, which appends to the lists returned by getBigPics.
		clearBigPics();
		submitBankCardMethods=new SubmitBankCardMethods(this,getShwId());
		// Stored JSON for this shwid; null or empty means nothing was saved yet, so the detail is
		// fetched from the server instead.
		String jsonstr=submitBankCardMethods.getHomeworkJson(getShwId());
		Log.e("数据库读取数据", ""+jsonstr);
		try {
			if(jsonstr==null || jsonstr.length()==0)
			{
				getElectronicDetail();
			}else
			{
				oriJson=new JSONObject(jsonstr);
				parseElectronicDetail(oriJson);
				isDo=false;
				// Flattens every card entry into one list; entries of grouped runs appear here as
				// ElectronicQuestionClozeModel instances.
				ArrayList<ElectronicQuestionModel> templist=new ArrayList<>();
				for(ElectronicCardListModel model:ElectronicData.INSTANCE.getCardList())
				{
					templist.addAll(model.getSmallList());
				}
				// isDo becomes true on the first sign of work: a cloze group with any answered
				// sub-question, a type "7" item whose JSON array holds any non-empty blankAnswer,
				// a type "3" non-photo item with pictures stored under its bigId, or any other
				// item with text or attachments. Example: one type "7" item stored as
				// [{"blankAnswer":""},{"blankAnswer":"x"}] sets it at the second element.
				for(ElectronicQuestionModel tempModel:templist)
				{
					if(tempModel instanceof ElectronicQuestionClozeModel)
					{
						for(ElectronicQuestionModel model:((ElectronicQuestionClozeModel)tempModel).getList())
						{
							if(model.getStuAnswer()!=null && model.getStuAnswer().length()>0)
							{
								isDo=true;
								break;
							}
						}
					}else if(tempModel.getType().equals("7"))
					{
						try
						{
							JSONArray array=new JSONArray(tempModel.getStuAnswer());
							for(int i=0;i<array.length();i++)
							{
								if(array.optJSONObject(i).optString("blankAnswer").length()>0)
								{
									isDo=true;
									break;
								}
							}
						}catch(Exception e)
						{
							
						}
					}else if(tempModel.getType().equals("3") && tempModel.getIsPhoto()==0)
					{
						if(getBigPics(tempModel.getBigId()).size()>0)
						{
							isDo=true;
							break;
						}
					}else
					{
						if(tempModel.getStuAnswer().length()>0 || tempModel.getStuAttachs().size()>0)
						{
							isDo=true;
							break;
						}
					}	
				}
				
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			clear();
			isDo=false;
			getElectronicDetail();
		}
		
		// Without progress the button keeps the label from the layout, and its first press opens
		// the question pages.
		if(isDo)
		{
			button.setText("提交作业");
		}
		// Used only by the unfinished-questions prompt in checkStuHomeWorkIsOverHttp.
		chooseDialog=new BankChooseDialog(this);
	}
	/**
	 * Asks the server whether this homework is archived; only when it is not does it count
	 * unfinished questions and submit, directly or after a confirmation.
	 */
	private void checkStuHomeWorkIsOverHttp(String shwid) {
		CheckStuHomeWorkIsOverHttp http=new CheckStuHomeWorkIsOverHttp();
		http.checkStuHomeWorkIsOverHttp(shwid, new BaseHttp.HttpRequestListener() {
			@Override
			public void onHttpRequestStart() {

			}

			@Override
			public void onHttpRequestFinished(BaseModel baseModel) {
				// A response that is not ok, or that has no data, shows a toast. An archived
				// homework only shows the tip and is never submitted.
				if(!baseModel.isOk() || ((CheckStuHomeWorkIsOverModel)baseModel).getData()==null){
					showToast("检查作业状态失败，请重新尝试");
					return;
				}
				if(baseModel.isOk()){
					CheckStuHomeWorkIsOverModel mHomeWorkModel = (CheckStuHomeWorkIsOverModel)baseModel;
					if(mHomeWorkModel!=null){
					   CheckStuHomeWorkIsOverModel.DataBean dataBean = mHomeWorkModel.getData();
						if(dataBean!=null){
							mIsOver = dataBean.isIsover();
							if(mIsOver){
								showTipsInfoDialog();
							}else{
								// Counting rules: a cloze group of type "1" or "2" adds one if any
								// sub-question is empty; any other cloze group adds one if it has
								// no attachments; a type "7" item adds one per empty blank; a type
								// "3" non-photo item adds one without stored pictures; anything
								// else adds one with neither text nor attachments. Example: a type
								// "7" item with three blanks, one filled, adds 2.
								int undo=0;
								ArrayList<ElectronicQuestionModel> templist=new ArrayList<>();
								for(ElectronicCardListModel model:ElectronicData.INSTANCE.getCardList())
								{
									templist.addAll(model.getSmallList());
								}
								for(ElectronicQuestionModel tempModel:templist)
								{
									if(tempModel instanceof ElectronicQuestionClozeModel
											&&(tempModel.getType().equals("1") || tempModel.getType().equals("2")))
									{
										for(ElectronicQuestionModel model:((ElectronicQuestionClozeModel)tempModel).getList())
										{
											if(model.getStuAnswer()==null || model.getStuAnswer().length()==0)
											{
												undo++;
												break;
											}
										}
									}
									else if(tempModel instanceof ElectronicQuestionClozeModel && !(tempModel.getType().equals("1") || tempModel.getType().equals("2")))
									{
										if(tempModel.getStuAttachs()==null || tempModel.getStuAttachs().size()==0)
										{
											undo++;
										}
									}
									else if(tempModel.getType().equals("7"))
									{
										try
										{
											JSONArray array=new JSONArray(tempModel.getStuAnswer());
											for(int i=0;i<array.length();i++)
											{
												JSONObject answer=array.optJSONObject(i);
												if(answer.optString("blankAnswer")==null || answer.optString("blankAnswer").length()==0)
												{
													undo++;
												}
											}
										}catch(Exception e)
										{
										}
									}
									else if(tempModel.getType().equals("3") && tempModel.getIsPhoto()==0)
									{
										if(getBigPics(tempModel.getBigId()).size()==0)
										{
											undo++;
										}
									}
									else
									{
										if(tempModel.getStuAnswer().length()==0 && tempModel.getStuAttachs().size()==0)
										{
											undo++;
										}
									}
								}
								// With nothing left undone the upload starts at once, without any
								// prompt.
								if(undo==0)
								{
									submit();
								}else
								{
									// The prompt shows the count; cancel leaves everything
									// untouched and confirm calls submit.
									chooseDialog.createDialog("还有"+undo+"题未完成\n"+"确认要提交吗？", "取消", "确定", new BankChooseDialog.DialogClickListener() {
										@Override
										public void onLeftClick() {
										}

										@Override
										public void onRightClick() {
											submit();
										}
									}).show();
								}
							}
						}
					}
				}
			}
		});
	}

	@Override
	public void onReleaseShell()
	{
		// Paired with the bindService call in onCreateShell.
		unbindService(conn);
		super.onReleaseShell();
	}

	/**
	 * Wires the title bar, loading view, action button and the list item listener; it must run
	 * before parseElectronicDetail, which hands itemClickListener to the adapter.
	 */
	private void initUI()
	{
		homeworkTimeView = (HomeworkTimeView) findViewById(R.id.homework_time_view);
		((TextView)findViewById(R.id.title)).setVisibility(View.VISIBLE);
		((LinearLayout)findViewById(R.id.leftButton)).setVisibility(View.VISIBLE);
		((LinearLayout)findViewById(R.id.leftButton)).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Same local save as the back key, using upload type -1.
				saveJson(-1);
			}	
		});
		loading=(LoadingView)findViewById(R.id.loading);
		loading.loadView();
		loading.setBackgroundColor(Color.parseColor("#ebebeb"));
		button=(Button)findViewById(R.id.button);
		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// First press only switches state and opens the first question; once isDo is true
				// each press starts the archive check and submit flow.
				if(!isDo)
				{
					isDo=true;
					button.setText("提交作业");
					Intent intent=new Intent(ElectronicCardMainShell.this,ElectronicCardPageShell.class);
					// Position of big question 0, small question 0 in the shared card list.
					intent.putExtra("position", ElectronicData.INSTANCE.getPosition(0, 0));
					intent.putExtra("title",((TextView)findViewById(R.id.title)).getText().toString());
					// Current timer seconds go to the page screen along with the title text.
					intent.putExtra("executetime",homeworkTimeView.getResultTimingSeconds());
					startActivity(intent);
 				}else
				{
					// The shwid is read again from the intent rather than from getShwId().
					String shwid = getIntent().getStringExtra("shwid");
					checkStuHomeWorkIsOverHttp(shwid);
				}
			}	
		});
		listview=(AllSizeListView)findViewById(R.id.listview);
		// Any list item click also marks the homework as started and relabels the button.
		itemClickListener=new ElectronicCardListAdapter.ItemClickListener()
		{	
			@Override
			public void onItemClick(int bigPosition, int smallPosition)
			{
				isDo=true;
				button.setText("提交作业");
				Intent intent=new Intent(ElectronicCardMainShell.this,ElectronicCardPageShell.class);
				intent.putExtra("position", ElectronicData.INSTANCE.getPosition(bigPosition, smallPosition));
				intent.putExtra("title",((TextView)findViewById(R.id.title)).getText().toString());
				intent.putExtra("executetime", homeworkTimeView.getResultTimingSeconds());
				startActivity(intent);
			}
		};
	}

	/**
	 * The dialog is built once and reused; the isShowing check keeps repeated presses from
	 * stacking it.
	 */
	private void showTipsInfoDialog() {
		if (mTipsInfoDialog == null) {
			mTipsInfoDialog =new SafeDialog(ElectronicCardMainShell.this);
			mTipsInfoDialog.setCancelViewVisible(false);
			mTipsInfoDialog.setConfirmText("我知道啦");
			mTipsInfoDialog.setContentText("很遗憾,该作业已被老师归档,你只能查看作业,不能提交作业哦!");
			mTipsInfoDialog.setListener(new SafeDialog.Callback() {
				@Override
				public void onCancelClick() {
				}

				@Override
				public void onConfirmClick() {
					mTipsInfoDialog.dismiss();
				}
			});
		}

		if (!mTipsInfoDialog.isShowing()) {
			mTipsInfoDialog.show();
		}
	}


	/**
	 * Requests the homework detail by shwid with encode "0"; every error path shows a toast and
	 * closes the screen.
	 */
	private void getElectronicDetail()
	{
		loading.startLoadingView();
		RequestParams params = new RequestParams();
		params.put("shwid", getShwId());
		params.put("encode", "0");
		String mUrl = UrlFactoryEx.getHomeworkInfolUrl();
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, new HomeworkHttpHandler.HttpCallBack() {

			@Override
			public void success(String result)
			{

				if(loading!=null)
				{
					loading.stopLoadingView();
				}
				// Back before the reply closes the screen at once; the reply then fills nothing.
				if(isFinishing())
				{
					return;
				}
				try
				{
					JSONObject allobj=new JSONObject(result);
					// Only code 1 counts as success; the homework itself sits under the "json"
					// key.
					int code=allobj.optInt("code");
					JSONObject obj=allobj.optJSONObject("json");
					if(code!=1)
					{
						Toast.makeText(ElectronicCardMainShell.this, "获取作业详情错误，请重新尝试", Toast.LENGTH_SHORT).show();
						finish();
						return;
					}
					// The fresh copy is stored with upload type -1 before parsing, so even if the
					// parse throws, the next open reads it from the local store.
					submitBankCardMethods.insertElectronicWork(obj.toString(), -1);
					// oriJson is a separate copy made from the text, so later in-place rewrites
					// leave the parsed object untouched.
					oriJson=new JSONObject(obj.toString());
					parseElectronicDetail(obj);
				} catch (Exception e)
				{
					Toast.makeText(ElectronicCardMainShell.this, "获取作业详情错误，请重新尝试", Toast.LENGTH_SHORT).show();
					finish();
				}
			}

			@Override
			public void fail(String result)
			{
				if(loading!=null)
				{
					loading.stopLoadingView();
				}
				Toast.makeText(ElectronicCardMainShell.this, "获取作业详情失败，请重新尝试", Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	}
	/**
	 * Hands the service binder to SubmitBankCardMethods, cast to BaseBinder; disconnection is
	 * ignored.
	 */
	ServiceConnection conn=new ServiceConnection()
	{
		@Override
		public void onServiceDisconnected(ComponentName name)
		{
		}
		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			if(submitBankCardMethods!=null)
			submitBankCardMethods.setUpLoadBinder((BaseBinder) service);	
		}
	};
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Persists the final timer seconds under the same key onTick writes, then stops the timer.
		if (homeworkTimeView != null) {
			IniUtils.putInt("homework_execute_time_key_" + getShwId(), homeworkTimeView.getResultTimingSeconds());
			homeworkTimeView.cancel();
		}

	}
	/**
	 * Fills the header, starts the timer and builds the shared card list from "queslist", grouping
	 * consecutive entries with a marjoyid into runs and giving each entry without one its own card
	 * entry.
	 */
	private void parseElectronicDetail(JSONObject obj) throws Exception
	{
		JSONObject homeworkObj=obj.optJSONObject("homework");
		int excutetime=obj.optInt("excutetime");
		// Takes the larger of server and local seconds so locally counted time is kept. Example:
		// server 120, stored 300 gives 300.
		excutetime=Math.max(excutetime, IniUtils.getInt("homework_execute_time_key_" + getShwId(), 0));
		homeworkTimeView.start(excutetime, 1, new HomeworkTimeView.CallBackListener() {
			@Override
			public void onTick(int millis) {
				IniUtils.putInt("homework_execute_time_key_" + getShwId(), millis);
			}
		});
		((TextView)findViewById(R.id.name)).setText(homeworkObj.optString("DisplayName"));
		// An empty avatar URL falls back to a bundled drawable URI.
		String avatarUrl=homeworkObj.optString("avatorurl");
		if(avatarUrl!=null && avatarUrl.length()!=0)
		{
			ImageLoader.getInstance().displayImage(avatarUrl, (ImageView)findViewById(R.id.avatar), StudentHomeworkApplication.getCircleImageOptions());
		}else
		{
			ImageLoader.getInstance().displayImage("drawable://2130837951", (ImageView)findViewById(R.id.avatar), StudentHomeworkApplication.getCircleImageOptions());
		}
		deadLine=getLongTime(homeworkObj.optString("WorkDate"));
		answerTime=getLongTime(homeworkObj.optString("anwserTime"));
		((TextView)findViewById(R.id.time)).setText("截止时间："+formartDateStr(deadLine));
		((TextView)findViewById(R.id.time2)).setText("答案公布时间："+formartDateStr(answerTime));
		// URLDecoder also turns '+' into a space; a decoding failure keeps the raw text.
		String titleStr=homeworkObj.optString("title");
		try
		{
			titleStr = URLDecoder.decode(titleStr,"utf-8");
		}catch(Exception e)
		{
		}
		((TextView)findViewById(R.id.title)).setText(titleStr);
		// Tip text is shown only when present; an empty value hides the view.
		String contentStr=homeworkObj.optString("TipInfos");
		if(contentStr.length()>0)
		{
			try
			{
				contentStr = URLDecoder.decode(contentStr,"utf-8");
			}catch(Exception e)
			{
			}
			((TextView)findViewById(R.id.content)).setText(contentStr);
			((TextView)findViewById(R.id.content)).setVisibility(View.VISIBLE);
		}else
		{
			((TextView)findViewById(R.id.content)).setVisibility(View.GONE);
		}
		// Running question number: each grouped item takes one number and each plain small
		// question one number. Example: one grouped item then two plain questions gives 1, 2, 3.
		int index=1;
		// Accumulators for the run in progress: its grouped items, card entry and summed score.
		ArrayList<ElectronicQuestionModel> clozeList=new ArrayList<>();
		ElectronicCardListModel clozeBigModel=new ElectronicCardListModel();
		float clozeTotalScore=0;
		clozeBigModel.setContainsNum(0);;
		JSONArray queslist=obj.optJSONArray("queslist");
		for(int i=0;i<queslist.length();i++)
		{
			JSONObject bigObj=queslist.optJSONObject(i);
			String marjoyId=bigObj.optString("marjoyid");
			// Closes the current run when a new marjoyid differs from the run's, is not one of the
			// two listed ids, and the run holds items; an empty marjoyid also closes it. Example:
			// marjoyids A, A, B, "" give card entries [A with 2 items], [B with 1 item], then one
			// plain entry.
			if(!"10086".equals(marjoyId)&& !"123456789".equals(marjoyId) && !StringUtils.isEmpty(clozeBigModel.getMarjoyId())
					&& !clozeBigModel.getMarjoyId().equals(marjoyId) && clozeList.size()>0)
			{
				clozeBigModel.setSmallList(clozeList);
				clozeBigModel.setBigContent("（共"+clozeList.size()+"题，总分"+clozeTotalScore+"分）");
				ElectronicData.INSTANCE.getCardList().add(clozeBigModel);

				clozeList=new ArrayList<>();
				clozeBigModel=new ElectronicCardListModel();
				clozeTotalScore=0;
				clozeBigModel.setContainsNum(0);;
			}
			// A non-empty marjoyid makes this entry one grouped item; each entry overwrites the
			// run's id, type and title, so the last entry of a run supplies them.
			if(marjoyId!=null && marjoyId.length()>0)
			{
				clozeBigModel.setMarjoyId(bigObj.optString("marjoyid"));
				clozeBigModel.setType(bigObj.optString("typeid"));
				String maintitle=bigObj.optString("maintitle");
				try
				{
					maintitle = URLDecoder.decode(maintitle,"utf-8");
				}catch(Exception e)
				{
				}
				clozeBigModel.setBigTitle(maintitle);
				ElectronicQuestionClozeModel clozeModel=new ElectronicQuestionClozeModel();
				float clozeScore=0;
				clozeModel.setId(bigObj.optString("mainid"));
				clozeModel.setType(bigObj.optString("typeid"));
				clozeModel.setTypeName(bigObj.optString("typename"));  
				clozeModel.setIsPhoto(bigObj.optInt("isphoto"));
				clozeModel.setWhole(true);
				JSONArray bigImgArray=bigObj.optJSONArray("imgs");
				ArrayList<String> bigImgList=new ArrayList<>();
				// Items of "imgs" may be plain strings or objects with a "path"; both become
				// strings.
				for(int temp=0;temp<bigImgArray.length();temp++)
				{
					if(bigImgArray.optJSONObject(temp)==null)
					{
						bigImgList.add(bigImgArray.optString(temp));
					}else
					{
						bigImgList.add(bigImgArray.optJSONObject(temp).optString("path"));
					}
				}
				clozeModel.setStuAttachs(bigImgList);
				JSONArray bigImgArrays=bigObj.optJSONArray("qimgs");
				for(int temp=0;temp<bigImgArrays.length();temp++)
				{
					clozeModel.getSpecialPicUrls().add(bigImgArrays.optJSONObject(temp).optString("imgurl"));
				}
				ArrayList<ElectronicQuestionModel> smallList=new ArrayList<>();
				JSONArray smallArray=bigObj.optJSONArray("ques");
				float totalScore=0;
				for(int j=0;j<smallArray.length();j++)
				{
					JSONObject smallObj=smallArray.optJSONObject(j);
					ElectronicQuestionModel smallModel=new ElectronicQuestionModel();
					smallModel.setBigId(clozeModel.getId());
					smallModel.setId(smallObj.optString("optionid")); 
					smallModel.setType(smallObj.optString("typeid"));
					smallModel.setTypeName(smallObj.optString("typename"));	
					// Inside a photo-only group every small question is marked as not photo;
					// otherwise its flag stays unset.
					if(clozeModel.getIsPhoto()==1)
					{
						smallModel.setIsPhoto(0);
					}

						// Type "7" keeps its student answer under "blankAnswer"; all other types
						// under "stuanwser".
						if(smallModel.getType().equals("7"))
					{ 
						smallModel.setAnswer(smallObj.optString("anwser"));
						smallModel.setStuAnswer(smallObj.optString("blankAnswer"));
					}else
					{
						smallModel.setAnswer(smallObj.optString("anwser"));
						smallModel.setStuAnswer(smallObj.optString("stuanwser"));
					}
					smallModel.setOplist(smallObj.optJSONArray("oplist"));
					// score and stuscore go through Float.parseFloat on the string. A missing or
					// non-numeric value throws and aborts the whole parse. onCreateShell then
					// fetches from the server; the network path shows a toast and finishes.
					smallModel.setScore(Float.parseFloat(smallObj.optString("score")));
					totalScore+=smallModel.getScore();
					clozeScore+=smallModel.getScore();
					smallModel.setStuScore(Float.parseFloat(smallObj.optString("stuscore")));
                    smallModel.setQueSort(smallObj.optInt("quesort"));
					JSONArray imgArray=smallObj.optJSONArray("imglist");
					ArrayList<String> imgList=new ArrayList<>();
					for(int temp=0;temp<imgArray.length();temp++)
					{
						imgList.add(imgArray.optString(temp));
					}
					smallModel.setStuAttachs(imgList);
					smallModel.setOptionCount(smallObj.optInt("optioncount"));
					smallModel.setPicUrl(smallObj.optString("img"));	
					smallModel.setWhole(true);
					smallList.add(smallModel);
				}
				// totalScore and clozeScore both sum this entry's small scores; one feeds the run
				// header, the other the grouped item's own score.
				clozeTotalScore+=totalScore;
				clozeModel.setSpecialContainNum(smallList.size());
				clozeModel.setList(smallList);
				// The server's typename is replaced after the loop, so every grouped item shows
				// the same type name.
				clozeModel.setQueSort(index++);
				clozeModel.setTypeName("综合题");
		        clozeModel.setScore(clozeScore);
				// For a run, containsNum counts grouped items, not small questions.
				clozeBigModel.setContainsNum(clozeBigModel.getContainsNum()+1);
				clozeList.add(clozeModel);
			}else
			{
				ElectronicCardListModel bigModel=new ElectronicCardListModel();
				bigModel.setMarjoyId(bigObj.optString("marjoyid"));
				bigModel.setType(bigObj.optString("typeid"));
				bigModel.setIsPhoto(bigObj.optInt("isphoto"));
				String maintitle=bigObj.optString("maintitle");
				try
				{
					maintitle = URLDecoder.decode(maintitle,"utf-8");
				}catch(Exception e)
				{
				}
				bigModel.setBigTitle(maintitle);
				bigModel.setId(bigObj.optString("mainid"));
                bigObj.optInt("sortorder");
				float totalScore=0;
				// Photo answers of a type "3" photo question are kept per mainid through
				// getBigPics, not on the model; the save and upload walks read them back by
				// mainid.
				if(bigObj.optString("typeid").equals("3") && bigObj.optInt("isphoto")==1)
				{
					JSONArray bigImgsArray=bigObj.optJSONArray("imgs");
					for(int temp=0;temp<bigImgsArray.length();temp++)
					{
						if(bigImgsArray.optJSONObject(temp)==null)
						{
							getBigPics(bigModel.getId()).add(bigImgsArray.optString(temp));
						}else
						{
							getBigPics(bigModel.getId()).add(bigImgsArray.optJSONObject(temp).optString("path"));
						}
					}	
				}
				ArrayList<ElectronicQuestionModel> smallList=new ArrayList<>();
				JSONArray smallArray=bigObj.optJSONArray("ques");
				for(int j=0;j<smallArray.length();j++)
				{
					JSONObject smallObj=smallArray.optJSONObject(j);
					ElectronicQuestionModel smallModel=new ElectronicQuestionModel();
					smallModel.setBigId(bigModel.getId());
					smallModel.setId(smallObj.optString("optionid")); 
					smallModel.setType(smallObj.optString("typeid"));
					smallModel.setTypeName(smallObj.optString("typename"));	
					smallModel.setIsPhoto(smallObj.optInt("isphoto"));
					// The answer is a JSON array with one element per blank; the blank score comes
					// from the first element, so all blanks share it. Example: three elements with
					// blankScore "2" give count 3 and score 2.0; an empty array gives 0.
					if(smallModel.getType().equals("7"))
					{
						smallModel.setAnswer(smallObj.optString("anwser"));
						smallModel.setStuAnswer(smallObj.optString("blankAnswer"));
						JSONArray answerArray=new JSONArray(smallModel.getAnswer());
						smallModel.setBlankCount(answerArray.length());
						if(answerArray.length()>0)
						{
							smallModel.setBlankScore(Float.parseFloat(answerArray.optJSONObject(0).optString("blankScore")));
						}else
						{
							smallModel.setBlankScore(0);
						}
						smallModel.setIsBlank(1);
					}else
					{
						smallModel.setAnswer(smallObj.optString("anwser"));
						smallModel.setStuAnswer(smallObj.optString("stuanwser"));
					}
					smallModel.setOplist(smallObj.optJSONArray("oplist"));
					smallModel.setScore(Float.parseFloat(smallObj.optString("score")));
					totalScore+=smallModel.getScore();
					smallModel.setStuScore(Float.parseFloat(smallObj.optString("stuscore")));
					// Each plain small question takes its own number, unlike grouped items.
					smallModel.setQueSort(index++);	
					JSONArray imgArray=smallObj.optJSONArray("imglist");
					ArrayList<String> imgList=new ArrayList<>();
					for(int temp=0;temp<imgArray.length();temp++)
					{
						if(imgArray.optJSONObject(temp)==null)
						{
							imgList.add(imgArray.optString(temp));
						}else
						{
							imgList.add(imgArray.optJSONObject(temp).optString("path"));
						}
					}
					smallModel.setStuAttachs(imgList);
					smallModel.setOptionCount(smallObj.optInt("optioncount"));
					smallModel.setPicUrl(smallObj.optString("img"));
					smallList.add(smallModel);
				}
				// Float concatenation prints a decimal. Example: four questions of 2.5 give
				// "（共4题，总分10.0分）".
				bigModel.setBigContent("（共"+smallList.size()+"题，总分"+totalScore+"分）");
				bigModel.setContainsNum(smallList.size());
				bigModel.setSmallList(smallList);
				ElectronicData.INSTANCE.getCardList().add(bigModel);
			}	
		}
		// The last open run is closed here because no later entry triggers the flush.
		if(clozeList.size()>0)
		{
			clozeBigModel.setSmallList(clozeList);
			clozeBigModel.setBigContent("（共"+clozeList.size()+"题，总分"+clozeTotalScore+"分）");
			ElectronicData.INSTANCE.getCardList().add(clozeBigModel);
		}
		// The adapter reads the shared list directly, so onResume only needs notifyDataSetChanged
		// to show edits made by the page screen.
		adapter=new ElectronicCardListAdapter(this, ElectronicData.INSTANCE.getCardList(), itemClickListener);
		listview.setAdapter(adapter);
	}
	/**
	 * Strips the "/Date(" and ")/" wrapper and parses the rest as milliseconds. Example:
	 * "/Date(12345)/" gives 12345; any leftover text or an empty value gives 0.
	 */
	public long getLongTime(String dateStr)
	{
		dateStr=dateStr.replace("/Date(", "").replace(")/", "");
		long l=0;
		try
		{
			l=Long.valueOf(dateStr);
		}catch(Exception e)
		{
		}
		return l;
	}
	/**
	 * Formats in the device's default time zone; a time of 0 prints the epoch in that zone.
	 */
	public String formartDateStr(long time)
	{
		if(sdf==null)
		{
			sdf = new SimpleDateFormat("MM-dd HH:mm");
		}
		return sdf.format(new Date(time));
	}
	@Override
	public void onResume()
	{
		// Returning from the page screen shows answers edited there in the shared models.
		super.onResume();
		if(adapter!=null)
		adapter.notifyDataSetChanged();
	}
	/**
	 * Converts oriJson into upload form, stores it with type 2 and closes every activity; any
	 * exception only shows a toast and keeps the screen open.
	 */
	private void submit()
	{
		try
		{
			uploadJsonProcess();
			submitBankCardMethods.oprateElectronicWork(oriJson, 2);
			clear();
			killAllActivity();

		} catch (Exception e)
		{
			showToast("提交作业异常，请重试");
		}
	}
	/**
	 * Errors while copying answers into oriJson are swallowed, so whatever was updated still gets
	 * stored. The screen closes only if the insert reports success, or at once if nothing has
	 * loaded yet.
	 */
	public void saveJson(int uploadType)
	{
		if(oriJson==null)
		{
			finish();
			return;
		}
		try
		{
			saveJsonProcess();
		} catch (Exception e)
		{
		}
		// Both exits pass type -1, the same type getElectronicDetail uses for the fresh server
		// copy.
		if(submitBankCardMethods.insertElectronicWork(oriJson.toString(),uploadType))
		{
			clear();
			finish();
			return;
		}else
		{
			showToast("保存已完成信息失败");
		}
	}
	/**
	 * Writes answers back in the shape parseElectronicDetail reads: type "7" blankAnswer stays as
	 * text and images stay as plain path strings, so a reopened screen parses the saved copy
	 * unchanged.
	 */
	private void saveJsonProcess() throws JSONException
	{
		int index=0;//大题index
		int clozeIndex=0;//综合题小题index
		String tempMarjoyId="";
		JSONArray queslist=oriJson.optJSONArray("queslist");
		for(int i=0;i<queslist.length();i++)
		{
			JSONObject bigObj=queslist.optJSONObject(i);
			String marjoyId=bigObj.optString("marjoyid");
			// Photo answers of a type "3" photo question come from getBigPics by mainid and
			// replace "imgs".
			if(bigObj.optString("typeid").equals("3") && bigObj.optInt("isphoto")==1)
			{
				JSONArray bigImgsArray=new JSONArray();
				for(String picurl:getBigPics(bigObj.optString("mainid")))
				{
					bigImgsArray.put(picurl);
				}
				bigObj.put("imgs",bigImgsArray);
			}

			// Rebuilds the grouping made by parseElectronicDetail. index moves to the next card
			// entry when marjoyid changes to one other than the two listed ids, or after each
			// entry with no marjoyid. clozeIndex counts
			// the comprehensive items inside one run. If this walk and the parse ever group
			// differently, get(index) returns the wrong model or throws.
			if(tempMarjoyId.length()>0 && !tempMarjoyId.equals(marjoyId)
					&& !"10086".equals(marjoyId) && !"123456789".equals(marjoyId))
			{
				clozeIndex=0; 
				index++;
			}
			tempMarjoyId=marjoyId;
			if(marjoyId!=null && marjoyId.length()>0)
			{
				// index selects the run's card entry and clozeIndex the grouped item; small
				// questions are matched to "ques" by position j.
				ElectronicCardListModel clozeBigModel=ElectronicData.INSTANCE.getCardList().get(index);
				ElectronicQuestionClozeModel clozeModel=(ElectronicQuestionClozeModel)clozeBigModel.getSmallList().get(clozeIndex);
				List<ElectronicQuestionModel> smallList=clozeModel.getList();

				JSONArray bigImgArray=new JSONArray();
				for(String img:clozeModel.getStuAttachs())
				{
					bigImgArray.put(img);
				}
				bigObj.put("imgs", bigImgArray);

				JSONArray smallArray=bigObj.optJSONArray("ques");
				for(int j=0;j<smallArray.length();j++)
				{
					ElectronicQuestionModel smallModel=smallList.get(j);
					JSONObject smallObj=smallArray.optJSONObject(j);
					if(smallModel.getType().equals("7"))
					{
						smallObj.put("blankAnswer", smallModel.getStuAnswer());
					}else
					{
						smallObj.put("stuanwser", smallModel.getStuAnswer());
					}
					JSONArray imgArray=new JSONArray();
					for(String img:smallModel.getStuAttachs())
					{
						imgArray.put(img);
					}
					smallObj.put("imglist", imgArray);
				}
				clozeIndex++;
			}else
			{
				ElectronicCardListModel bigModel=ElectronicData.INSTANCE.getCardList().get(index);
				ArrayList<ElectronicQuestionModel> smallList=bigModel.getSmallList();
				JSONArray smallArray=bigObj.optJSONArray("ques");
				for(int j=0;j<smallArray.length();j++)
				{
					JSONObject smallObj=smallArray.optJSONObject(j);
					ElectronicQuestionModel smallModel=smallList.get(j);
					if(smallModel.getType().equals("7"))
					{
						smallObj.put("blankAnswer", smallModel.getStuAnswer());
					}else
					{
						smallObj.put("stuanwser", smallModel.getStuAnswer());
					}
					JSONArray imgArray=new JSONArray();
					for(String img:smallModel.getStuAttachs())
					{
						imgArray.put(img);
					}
					smallObj.put("imglist", imgArray);
				}
				// Example: marjoyids A, A, "" use entry 0 with clozeIndex 0 and 1; at "" the
				// change moves index to 1, and this line then moves it to 2, matching the parse's
				// [A run, plain] layout.
				index++;
			}
		}
	}
	/**
	 * Same walk as saveJsonProcess, but writes the upload form and returns queslist as text.
	 */
	private String uploadJsonProcess() throws JSONException
	{
		int index=0;//大题index
		int clozeIndex=0;//综合题小题index
		String tempMarjoyId="";
		JSONArray queslist=oriJson.optJSONArray("queslist");
		for(int i=0;i<queslist.length();i++)
		{
			JSONObject bigObj=queslist.optJSONObject(i);
			String marjoyId=bigObj.optString("marjoyid");
			if(bigObj.optString("typeid").equals("3") && bigObj.optInt("isphoto")==1)
			{
				JSONArray bigImgsArray=new JSONArray();
				for(String picurl:getBigPics(bigObj.optString("mainid")))
				{
					JSONObject bigImgObj=new JSONObject();
					// Values starting with "http" or "aliba" go to serverpath with an empty path;
					// all others are sent as a local path. tempid records the owning id.
					if(picurl.startsWith("http") || picurl.startsWith("aliba"))
					{
						bigImgObj.put("serverpath", picurl);
						bigImgObj.put("path","");
					}else
					{
						bigImgObj.put("path", picurl);
					}
					bigImgObj.put("tempid", bigObj.optString("mainid"));
					bigImgsArray.put(bigImgObj);
				}
				bigObj.put("imgs",bigImgsArray);
			}

			if(tempMarjoyId.length()>0 && !tempMarjoyId.equals(marjoyId)
					&& !"10086".equals(marjoyId) && !"123456789".equals(marjoyId))
			{
				clozeIndex=0; 
				index++;
			}
			tempMarjoyId=marjoyId;
			if(marjoyId!=null && marjoyId.length()>0)
			{
				ElectronicCardListModel clozeBigModel=ElectronicData.INSTANCE.getCardList().get(index);
				ElectronicQuestionClozeModel clozeModel=(ElectronicQuestionClozeModel)clozeBigModel.getSmallList().get(clozeIndex);
				List<ElectronicQuestionModel> smallList=clozeModel.getList();

				JSONArray bigImgArray=new JSONArray();
				for(String img:clozeModel.getStuAttachs())
				{
					JSONObject imgObj=new JSONObject();
					if(img.startsWith("http") || img.startsWith("aliba"))
					{
						imgObj.put("serverpath", img);
						imgObj.put("path", "");
					}else
					{
						imgObj.put("path", img);
					}
					// Group pictures carry the grouped item's id as tempid, while small-question
					// pictures carry the small question's id.
					imgObj.put("tempid", clozeModel.getId());
					bigImgArray.put(imgObj);
				}
				bigObj.put("imgs", bigImgArray);

				JSONArray smallArray=bigObj.optJSONArray("ques");
				for(int j=0;j<smallArray.length();j++)
				{
					ElectronicQuestionModel smallModel=smallList.get(j);
					JSONObject smallObj=smallArray.optJSONObject(j);
					if(smallModel.getType().equals("7"))
					{
						// Here blankAnswer becomes a real JSON array; text that is not a valid
						// array, including an empty string, throws and ends in submit's error
						// toast.
						smallObj.put("blankAnswer", new JSONArray(smallModel.getStuAnswer()));
					}else
					{
						smallObj.put("stuanwser", smallModel.getStuAnswer());
					}
					JSONArray imgArray=new JSONArray();
					for(String img:smallModel.getStuAttachs())
					{
						JSONObject imgObj=new JSONObject();
						if(img.startsWith("http") || img.startsWith("aliba"))
						{
							imgObj.put("serverpath", img);
							imgObj.put("path","");
						}else
						{
							imgObj.put("path", img);
						}
						imgObj.put("tempid", smallModel.getId());	
						imgArray.put(imgObj);
					}
					smallObj.put("imglist", imgArray);
				}
				clozeIndex++;
			}else
			{
				ElectronicCardListModel bigModel=ElectronicData.INSTANCE.getCardList().get(index);
				ArrayList<ElectronicQuestionModel> smallList=bigModel.getSmallList();
				JSONArray smallArray=bigObj.optJSONArray("ques");
				for(int j=0;j<smallArray.length();j++)
				{
					JSONObject smallObj=smallArray.optJSONObject(j);
					ElectronicQuestionModel smallModel=smallList.get(j);
					if(smallModel.getType().equals("7"))
					{
						smallObj.put("blankAnswer", new JSONArray(smallModel.getStuAnswer()));
					}else
					{
						smallObj.put("stuanwser", smallModel.getStuAnswer());
					}
					JSONArray imgArray=new JSONArray();
					for(String img:smallModel.getStuAttachs())
					{
                        JSONObject imgObj=new JSONObject();
						if(img.startsWith("http") || img.startsWith("aliba"))
						{
							imgObj.put("serverpath", img);
							imgObj.put("path","");
						}else
						{
							imgObj.put("path", img);
						}
						imgObj.put("tempid", smallModel.getId());
						imgArray.put(imgObj);
					}
					smallObj.put("imglist", imgArray);
				}
				index++;
			}
		}
		return queslist.toString();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is consumed; the screen closes only when the save succeeds or nothing was loaded.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			saveJson(-1);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
