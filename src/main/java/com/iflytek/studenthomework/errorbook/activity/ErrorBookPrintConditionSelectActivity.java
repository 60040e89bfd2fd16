/*
 * Collects a student's filters for printing wrong questions and sends them as one JSON print
 * request. On create it asks one presenter for the question sources and another for the
 * wrong-reason list; initUI fills fixed question-type and difficulty lists and the time-range
 * grid. Every type, difficulty and reason starts out checked. Picking a source switches between
 * time-range mode, where start and end are derived from the server time in the source response,
 * and chapter mode, which fetches and shows chapters. Checked items live in maps keyed by grid
 * position; confirmPrint validates them, joins their ids in list order, and hands the JSON to
 * ConfirmPrintPresenter, whose callback opens the print list on success.
 */
package com.iflytek.studenthomework.errorbook.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.iflytek.commonlibrary.baseactivity.ZYPTBaseActivity;
import com.iflytek.commonlibrary.baseactivity.header.BaseRightTextHeaderView;
import com.iflytek.commonlibrary.baseactivity.header.IHeaderView;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.views.AllSizeGridView;
import com.iflytek.commonlibrary.views.CommonSelectView;
import com.iflytek.commonlibrary.views.time.CustomDatePicker;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.errorbook.adapter.ErrorBookChapterAdapter;
import com.iflytek.studenthomework.errorbook.adapter.ErrorBookDifficultyAdapter;
import com.iflytek.studenthomework.errorbook.adapter.ErrorBookSelectReasonAdapter;
import com.iflytek.studenthomework.errorbook.adapter.ErrorBookSelectTypeAdapter;
import com.iflytek.studenthomework.errorbook.adapter.ErrorBookSourceAdapter;
import com.iflytek.studenthomework.errorbook.adapter.ErrorBookTimeAdapter;
import com.iflytek.studenthomework.errorbook.iview.IConfirmPrintView;
import com.iflytek.studenthomework.errorbook.iview.IErrorBookChapterInfoView;
import com.iflytek.studenthomework.errorbook.iview.IErrorBookSelectReasonView;
import com.iflytek.studenthomework.errorbook.iview.IErrorBookSourceView;
import com.iflytek.studenthomework.errorbook.model.DifficultyModel;
import com.iflytek.studenthomework.errorbook.model.ErrorBookChapterModel;
import com.iflytek.studenthomework.errorbook.model.ErrorBookSelectReasonModel;
import com.iflytek.studenthomework.errorbook.model.ErrorBookSourceModel;
import com.iflytek.studenthomework.errorbook.model.TypeModel;
import com.iflytek.studenthomework.errorbook.presenter.ConfirmPrintPresenter;
import com.iflytek.studenthomework.errorbook.presenter.ErrorBookChapterInfoPresenter;
import com.iflytek.studenthomework.errorbook.presenter.ErrorBookSelectReasonPresenter;
import com.iflytek.studenthomework.errorbook.presenter.ErrorBookSourcePresenter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ErrorBookPrintConditionSelectActivity extends ZYPTBaseActivity implements IErrorBookSourceView, IErrorBookChapterInfoView,IErrorBookSelectReasonView,IConfirmPrintView{

    /**
     * Intent extra keys shared by the launcher below and handleIntent; both sides must use the
     * same strings.
     */
    private static final String EXTRA_SUBJECT_ID = "key_subject_id";
    private static final String EXTRA_BOOK_CODE = "key_book_code";
    /**
     * Labels of the time grid; mItemCheckListener switches on these exact strings, so a changed
     * label must be changed there too. Index 0 is the preset that picking a time-mode source falls
     * back to.
     */
    private String[] mSelectTimeArray = {"近一月","近二月","近三月","近半年","自定义"};
    /**
     * Thirty days in milliseconds is 30*24*3600*1000 = 2,592,000,000, which is above the int
     * maximum of 2,147,483,647, so the cast to long must come before the multiplication.
     */
    private static long ONE_MONTH = (long)30*24*3600*1000;//月
    private static long TWO_MONTH = ONE_MONTH*2;//二个月
    private static long THREE_MONTH = ONE_MONTH*3;//三个月
    /**
     * 180 days, or 15,552,000,000 ms. It serves both as the longest preset and as the upper bound
     * that confirmPrint puts on a custom range.
     */
    private static long SIX_MONTH = ONE_MONTH*6;//半年

    private String mSubjectId;
    /**
     * Starts as the value from the intent and is overwritten by every source pick; it is sent as
     * bookCode only in chapter mode.
     */
    private String mBookCode;
    private GridView mGridChapterError;
    private View mErrorBookSourcecontainer;
    private View mErrorBookChapterContainer;
    private View mErrorBookReasonContainer;
    /**
     * Fixed lists built in loadData; their sizes bound the loops in confirmPrint that turn the
     * checked maps back into id strings.
     */
    private ArrayList<TypeModel> mTypeList = new ArrayList<>();
    private ArrayList<DifficultyModel> mDifficultyList = new ArrayList<>();

    private TextView mTvSure,mTvTimeStart,mTvTimeEnd;
    private GridView mGridErrorSources;
    private GridView mGridSelectType, mGridErrorDifficulty,mGridSelectErrorReason;
    private AllSizeGridView mGridTimeError;
    private CommonSelectView mPrintWayPdf, mPrintWayWord;
    private RadioButton mRbContain, mRbNoContain;
    private View mSelectTimeContainer, mGroupTimeContainer;
    private View mViewOther;
    private ErrorBookSourcePresenter mErrorBookSourcePresenter;
    private ErrorBookChapterInfoPresenter mErrorBookChapterInfoPresenter;
    private ErrorBookSelectReasonPresenter mErrorBookSelectReasonPresenter;
    private ConfirmPrintPresenter mConfirmPrintPresenter;
    /**
     * True means time-range mode (time grid shown, chapter grid hidden); false means chapter mode.
     * It starts true, matching the time container that loadData makes visible.
     */
    private boolean isNotSortOut = true;
    /**
     * Sent as isreview and toggled by the two radio buttons.
     */
    private boolean isContainGrasped = false;
    /**
     * Tells the date-picker callback which text view and which time field the picked day belongs
     * to.
     */
    private boolean isStartTime = false;
    /**
     * True only after the custom time item is picked. In that case confirmPrint re-reads both days
     * from the text views instead of using the preset times.
     */
    private boolean isOther =false;
    /**
     * Assigned only in the custom branch of the time listener. selectTime formats with it, and it
     * is opened from date views that become visible in that same branch.
     */
    private SimpleDateFormat sdf;
    /**
     * Sent as fileType. The two print-way click handlers set it to "doc" or "pdf".
     */
    private String printWay="doc";//默认选择的是word
    private long mStartTime =0;//默认选择起始时间
    private long mEndTime =0;
    /**
     * Server time taken from the source response. It is the end of every preset range and the
     * latest day the picker accepts; it stays 0 until that response arrives.
     */
    private long mTime = 0;
    /**
     * Seeded from the first source item when sources load, then from the count of whichever
     * time-mode source is picked.
     */
    private int mNoSortOut = 0;//未整理错题的总数,用来判断界面中错误集总数是否为0
    private int mSortOutCount = 0;//章节选取中 选取章节集合中 每个item的总数累加到此变量中,用来判断界面中错误集总数是否为0
    private CustomDatePicker customDatePicker;//自定义的日期选择器
    /**
     * Every checked map is keyed by adapter position. confirmPrint walks positions 0..n-1, so the
     * ids come out in list order, not in click order.
     */
    private Map<Integer, ErrorBookChapterModel.DataBean> chapterCheckedMap = new ArrayMap<>();//存放被选中的章节 java的map
    private Map<Integer, String> typeCheckedMap = new ArrayMap<>();//存放被选中的题型 java的map
    private Map<Integer, String> difficultyCheckedMap = new ArrayMap<>();//存放被选中的难度 java的map
    private Map<Integer, String> reasonCheckedMap = new ArrayMap<>();//存放被选中的原因 java的map
    /**
     * Replaced by the latest chapter response; its size bounds the chapter lookup loop in
     * confirmPrint.
     */
    List<ErrorBookChapterModel.DataBean> chapterList = new ArrayList<>();//存放章节数据

    /*
    * 界面跳转方法
    * */
    public static void selectPrintCondition(Context context, String subjectId,String bookcode) {
        // Static launcher; the subject id and book code travel as intent extras and are read back
        // in handleIntent.
        Intent intent = new Intent(context, ErrorBookPrintConditionSelectActivity.class);
        intent.putExtra(EXTRA_SUBJECT_ID, subjectId);
        intent.putExtra(EXTRA_BOOK_CODE, bookcode);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both requests answer through callbacks that render into views found in initUI, so those
        // fields must already be set when the responses arrive.
        loadDatas();
    }

    /*
    * 请求数据
    * */
    private void loadDatas() {
        userErrorBookSources();
        userErrorBookReasons();
    }

    /*
    * 请求错题来源数据
    * */
    private void userErrorBookSources() {
        if (mErrorBookSourcePresenter == null) {
            mErrorBookSourcePresenter = new ErrorBookSourcePresenter(this);
        }
        String userId = GlobalVariables.getCurrentUserInfo().getUserId();
        // Integer.parseInt throws NumberFormatException if the stored study section is not
        // numeric.
        int studySection = Integer.parseInt(GlobalVariables.getCurrentUserInfo().getStudySection());
        mErrorBookSourcePresenter.errorBookSourceHttp(userId, studySection, mSubjectId);
    }

    @Override
    public void onErrorBookSourceStart() {
    }

    @Override
    public void onErrorBookSourceReturned(BaseModel baseModel) {
        if (baseModel.isOk()){
            ErrorBookSourceModel errorBookSourceModel = (ErrorBookSourceModel) baseModel;
            // The default range ends at server time rather than device time and starts ONE_MONTH
            // earlier, matching the time grid's first item.
            mTime = errorBookSourceModel.getResponsetime();//请求到的服务器的时间
            mEndTime  = mTime;
            mStartTime = mEndTime - ONE_MONTH;
            renderErrorBookSourceModel(errorBookSourceModel);//为gridview添加数据
        }
    }

    /*
    * 数据加载到gridview中
    * */
    private void renderErrorBookSourceModel(ErrorBookSourceModel errorBookSourceModel) {
        if (errorBookSourceModel != null){
            mErrorBookSourcecontainer.setVisibility(View.VISIBLE);
            List<ErrorBookSourceModel.DataBean> dataBeanList = errorBookSourceModel.getData();
            // The first source's count seeds mNoSortOut, so confirmPrint can reject an empty
            // time-mode selection before the user picks anything.
            if (!CommonUtils.isEmpty(dataBeanList)) {
                ErrorBookSourceModel.DataBean dataBean = dataBeanList.get(0);
                if (dataBean != null) {
                    mNoSortOut = dataBean.getCount();
                }
                ErrorBookSourceAdapter sourceAdapter = new ErrorBookSourceAdapter(this, dataBeanList);
                mGridErrorSources.setAdapter(sourceAdapter);
                sourceAdapter.setItemCheckListener(new ErrorBookSourceAdapter.ItemCheckListener() {
                    @Override
                    public void onItemCheck(int oldSelectPosition, int newSelectPosition, ErrorBookSourceModel.DataBean item) {
                        String bookcode = item.getBookcode();
                        mBookCode = bookcode;
                        // Either an unarrange flag or a bookcode of "-1" selects time-range mode;
                        // any other source selects chapter mode and loads its chapters.
                        if (item.isUnarrange() || (!TextUtils.isEmpty(bookcode) && TextUtils.equals("-1",bookcode))){ //为真说明是未整理,有时间框.为假则从章节集合中获取数据
                            isNotSortOut = true;
                            isOther = false;
                            mViewOther.setVisibility(View.GONE);
                            // Resets the time grid to its first preset and recomputes the range,
                            // so a custom or longer range from the previous source does not carry
                            // over.
                            ErrorBookTimeAdapter timeAdapter = (ErrorBookTimeAdapter) mGridTimeError.getAdapter();
                            timeAdapter.mSelectPos = 0;//时间框回到近一月
                            timeAdapter.notifyDataSetChanged();
                            mEndTime = mTime;
                            mStartTime = mEndTime - ONE_MONTH;
                            mSelectTimeContainer.setVisibility(View.VISIBLE);
                            mErrorBookChapterContainer.setVisibility(View.GONE);
                            mNoSortOut = item.getCount();//选取未整理item中的count值并保存到变量中
                        } else{
                            mGroupTimeContainer.setVisibility(View.GONE);
                            isNotSortOut = false;
                            // In chapter mode both times are 0, and these zeros are what the
                            // request sends as startTime and endTime.
                            mStartTime=0;//章节框则清空起始时间
                            mEndTime=0;
                            mSelectTimeContainer.setVisibility(View.GONE);
                            mErrorBookChapterContainer.setVisibility(View.VISIBLE);
                            // The chapter response later arrives in
                            // onErrorBookChapterInfoReturned, which rebuilds the chapter grid.
                            errorBookChapterInfo(bookcode);
                        }
                    }
                });

            }
        }


    }

    //请求章节数据
    private void errorBookChapterInfo(String bookcode) {
        if (mErrorBookChapterInfoPresenter == null){ //创建presenter
            mErrorBookChapterInfoPresenter = new ErrorBookChapterInfoPresenter(this);
        }
        String userId = GlobalVariables.getCurrentUserInfo().getUserId();
        int studySection = Integer.parseInt(GlobalVariables.getCurrentUserInfo().getStudySection());
        // The study section is sent as a string here, while the source request receives it as an
        // int.
        mErrorBookChapterInfoPresenter.errorBookChapterInfoHttp(userId,bookcode,mSubjectId ,studySection+"");
    }

    @Override
    public void onErrorBookChapterInfoStart() {
        // Shown when the chapter request starts, before any chapter data is on screen.
        XrxToastUtil.showNoticeToast(this,"正在加载章节数据...");
    }

    @Override
    public void onErrorBookChapterInfoReturned(BaseModel baseModel) {
        if (!baseModel.isOk()){ //提示用户获取章节数据失败
            // On failure the grid keeps whatever chapters and selections it had before.
            XrxToastUtil.showErrorToast(this,"获取章节数据失败");
        } else{//初始化界面数据
            ErrorBookChapterModel errorBookChapterModel = (ErrorBookChapterModel) baseModel;
            renderErrorBookChapterModel(errorBookChapterModel);
        }
    }

    /*
    *页面数据初始化
    * */
    private void renderErrorBookChapterModel(ErrorBookChapterModel errorBookChapterModel) {
        if (errorBookChapterModel != null){
            mErrorBookChapterContainer.setVisibility(View.VISIBLE);
            // Clearing empties the old list object; the field is then pointed at the response's
            // own list, whose size bounds the lookup loop in confirmPrint.
            chapterList.clear();
            //章节数据处理
            List<ErrorBookChapterModel.DataBean> dataBeanList = errorBookChapterModel.getData();
            chapterList = dataBeanList;
            if (!CommonUtils.isEmpty(dataBeanList)) {
                ErrorBookChapterAdapter chapterAdapter = new ErrorBookChapterAdapter(this,dataBeanList);
                mGridChapterError.setAdapter(chapterAdapter);
                //界面初始化时,把势必存在的map集合清空
                chapterCheckedMap.clear();
                mSortOutCount =0;
                chapterAdapter.setmItemClickListener(new ErrorBookChapterAdapter.ItemClickListener() {
                    @Override
                    public void onItemClick(int position,boolean isChecked,ErrorBookChapterModel.DataBean item) {
                        // Each toggle adds or drops exactly its own position, so the map always
                        // mirrors what is checked in the grid.
                        if (isChecked){
                            chapterCheckedMap.put(position,item);//如果章节是被选中状态 就把选中位置和选中item存放到java的map中
                        } else{
                            chapterCheckedMap.remove(position);//如果章节是未选中状态 就把存在于map集合的对应postion从map集合中移除
                        }
                    }
                });
            }
        }
    }


    /*
    * 错题原因接口
    * */
    private void userErrorBookReasons() {
        if (mErrorBookSelectReasonPresenter == null){
            mErrorBookSelectReasonPresenter = new ErrorBookSelectReasonPresenter(this);
        }
        mErrorBookSelectReasonPresenter.errorBookSelectReasonHttp();
    }

    @Override
    public void onErrorBookSelectReasonStart() {
    }

    @Override
    public void onErrorBookSelectReasonReturned(BaseModel baseModel) {
        if (baseModel.isOk()){
            ErrorBookSelectReasonModel errorBookSelectReasonModel = (ErrorBookSelectReasonModel) baseModel;
            renderErrorBookSelectReasonModel(errorBookSelectReasonModel);//为gridview添加数据
        }
    }

    /*
    数据加载到gridview中
     */
    private List<ErrorBookSelectReasonModel.DataBean> dataBeanList;
    private void renderErrorBookSelectReasonModel(ErrorBookSelectReasonModel errorBookSelectReasonModel) {
        if (errorBookSelectReasonModel != null){
            mErrorBookReasonContainer.setVisibility(View.VISIBLE);
            // Kept in a field because confirmPrint uses this list's size to walk reasonCheckedMap.
            dataBeanList = errorBookSelectReasonModel.getData();
            int size = dataBeanList.size();
            //界面初始化完成后,默认所有错题原因被选中
            reasonCheckedMap.clear();//把势必可能存在的map集合清空
            // Preselects every reason: with three reasons whose ids are 5, 7 and 9, the map
            // becomes {0:"5", 1:"7", 2:"9"}.
            for (int i = 0; i < size; i++) {
                ErrorBookSelectReasonModel.DataBean dataBean = dataBeanList.get(i);
                String id = dataBean.getId()+"";
                reasonCheckedMap.put(i,id);
            }

            if (!CommonUtils.isEmpty(dataBeanList)) {
                ErrorBookSelectReasonAdapter reasonAdapter = new ErrorBookSelectReasonAdapter(this,dataBeanList);
                mGridSelectErrorReason.setAdapter(reasonAdapter);

                reasonAdapter.setmItemClickListener(new ErrorBookSelectReasonAdapter.ItemClickListener() {
                    @Override
                    public void onItemClick(int position, boolean isChecked, ErrorBookSelectReasonModel.DataBean item) {
                        if (isChecked){
                            String id = item.getId()+"";
                            reasonCheckedMap.put(position,id);//如果错题原因是被选中状态
                        } else {
                            // With an empty map there is nothing to remove, so the uncheck is
                            // ignored.
                            if (reasonCheckedMap == null || reasonCheckedMap.size()<=0){
                            } else{
                                reasonCheckedMap.remove(position);//如果选择原因是未选中状态 就把存在于map集合的对应postion从map集合中移除
                            }
                        }
                    }

                });
            }
        }
    }

    @Override
    protected IHeaderView getHeaderView(ViewGroup parent) {
        BaseRightTextHeaderView headerView = new BaseRightTextHeaderView(this, parent);
        headerView.setTitle("打印错题");
        // The right header text opens the print list for the same subject without submitting
        // anything.
        headerView.setRightText("打印列表",new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ErrorBookPrintListActivity.start(ErrorBookPrintConditionSelectActivity.this,mSubjectId);
            }
        });
        return headerView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_errorbook_print_condition_select;
    }

    @Override
    protected void handleIntent(Intent intent) {
        // Both values come from the extras that selectPrintCondition puts on the intent.
        mSubjectId = intent.getStringExtra(EXTRA_SUBJECT_ID);
        mBookCode = intent.getStringExtra(EXTRA_BOOK_CODE);
    }

    @Override
    protected void initUI() {
        mErrorBookSourcecontainer = findViewById(R.id.error_book_source_container);
        mErrorBookChapterContainer = findViewById(R.id.error_book_chapter_container);
        mErrorBookReasonContainer = findViewById(R.id.error_book_reason_container);
        mSelectTimeContainer = findViewById(R.id.select_time_container);
        mGroupTimeContainer = findViewById(R.id.group_time_container);
        mViewOther = findViewById(R.id.view_other);
        mGridErrorSources = (AllSizeGridView) findViewById(R.id.grid_error_sources);
        mGridChapterError = (AllSizeGridView) findViewById(R.id.grid_cahpter_error);
        mGridSelectType = (AllSizeGridView) findViewById(R.id.grid_select_type);
        mGridSelectErrorReason = (AllSizeGridView) findViewById(R.id.grid_select_error_reason);
        mGridErrorDifficulty = (AllSizeGridView) findViewById(R.id.grid_error_difficulty);
        mGridTimeError = (AllSizeGridView) findViewById(R.id.grid_time_error);
        mTvTimeStart = (TextView) findViewById(R.id.tv_time_start);
        mTvTimeEnd = (TextView) findViewById(R.id.tv_time_end);
        mRbNoContain = (RadioButton) findViewById(R.id.rb_nocontain);
        mRbContain = (RadioButton) findViewById(R.id.rb_contain);

        // The initial drawables mark "no contain" as chosen, matching the default isContainGrasped
        // of false.
        setDefaultRadioButtonBg();

        mPrintWayPdf = (CommonSelectView) findViewById(R.id.print_way_pdf);
        mPrintWayWord = (CommonSelectView) findViewById(R.id.print_way_word);
        mPrintWayPdf.setContent("PDF");
        mPrintWayWord.setContent("Word");
        // Word starts out checked to match the default printWay of "doc".
        mPrintWayWord.setChecked(true);

        mTvSure = (TextView) findViewById(R.id.tv_sure);
        mTvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               confirmPrint();
            }
        });
        mPrintWayPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                printWay ="pdf";
                mPrintWayPdf.setChecked(true);
                mPrintWayWord.setChecked(false);
            }
        });
        mPrintWayWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                printWay ="doc";
                mPrintWayWord.setChecked(true);
                mPrintWayPdf.setChecked(false);
            }
        });
        //是否包含已掌握
        mRbNoContain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each radio button is switched by hand: both checked states, the left drawables
                // and the flag are set together, so all three stay in step.
                mRbNoContain.setChecked(true);
                mRbContain.setChecked(false);
                setDefaultRadioButtonBg();
                isContainGrasped = false;

            }
        });
        mRbContain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRbContain.setChecked(true);
                mRbNoContain.setChecked(false);
                setCheckedtRadioButtonBg();
                isContainGrasped = true;

            }
        });
        mTvTimeStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before the picker opens so that its callback writes the start
                // day.
                isStartTime =true;
                selectTime();
            }
        });
        mTvTimeEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isStartTime =false;
                selectTime();
            }
        });
        // Builds the local type, difficulty and time grids; this is separate from loadDatas, which
        // issues the network requests.
        loadData();
    }
    /*
    * 获取想打印的条件
    * */
    private void confirmPrint() {
        // Checks run in this order: empty time-mode count, range, type, reason, difficulty, empty
        // chapter selection, then zero chapter count. Each failure shows a toast and sends
        // nothing.
        if (isNotSortOut && mNoSortOut == 0){
            XrxToastUtil.showErrorToast(this,"当前条件下暂无错题哦！");
        }else{
            if (isNotSortOut && isOther){
                // A custom range runs from 00:00:00 of the start day to 23:59:59 of the end day.
                // The same day for both gives a span of 86,399,000 ms. Days 180 apart give
                // 180*86,400,000 + 86,399,000, which is more than SIX_MONTH and is rejected, so
                // the longest accepted gap is 179 days.
                mStartTime = convertTime(mTvTimeStart.getText().toString().trim(),false);
                mEndTime = convertTime(mTvTimeEnd.getText().toString().trim(),true);
                if (mEndTime-mStartTime == 0){
                    XrxToastUtil.showErrorToast(this,"选择时间不能相同哦");
                    return;
                } else if(mStartTime-mEndTime>0){
                    XrxToastUtil.showErrorToast(this,"开始时间不能大于结束时间哦!");
                    return;
                }   else if (mEndTime-mStartTime>SIX_MONTH){
                    XrxToastUtil.showErrorToast(this,"选择时间不能大于6个月哦");
                    return;
                }
            }else if(isNotSortOut && !isOther &&(mEndTime-mStartTime == 0)){
                XrxToastUtil.showErrorToast(this,"选择时间不能为空哦");
                return;
            }
            if (typeCheckedMap == null || typeCheckedMap.size()==0){
                XrxToastUtil.showErrorToast(this,"选择题型不能为空哦");
                return;
            }
            if (reasonCheckedMap == null || reasonCheckedMap.size()==0){
                XrxToastUtil.showErrorToast(this,"选择错因不能为空哦");
                return;
            }
            if (difficultyCheckedMap == null ||difficultyCheckedMap.size() ==0 ){
                XrxToastUtil.showErrorToast(this,"题目难度不能为空哦");
                return;
            }

            String userId = GlobalVariables.getCurrentUserInfo().getUserId();
            int studySection = Integer.parseInt(GlobalVariables.getCurrentUserInfo().getStudySection());
            // Reset because the loop below sums the counts again from scratch on every confirm.
            mSortOutCount = 0;//把章节集合每个item中的count都累加到这里,判断用户章节选取是不是空.先清空
           int chapterCheckedSize = chapterCheckedMap.size();

            if (!isNotSortOut && chapterCheckedMap != null && chapterCheckedMap.size()==0){//如果是章节查找且被选择为空
                XrxToastUtil.showErrorToast(this,"选择章节不能为空哦");
               return;
            }
            /*
            * 再次获取所有被选择的章节对应的code
            * */
            StringBuilder sbCode = new StringBuilder();//动态遍历需要做字符相加
            int size1 = chapterList.size();
            int i =0;
            // The !isNotSortOut test stops the loop in time mode, so chapterCode stays "". In
            // chapter mode, checked positions 2 and 0 give "code0,code2", in list order.
            for (; !isNotSortOut && i < size1; i++) {
                ErrorBookChapterModel.DataBean dataBean = chapterCheckedMap.get(i);
                if (dataBean != null){
                    String code = dataBean.getChapterCode();//选择对应的item
                    mSortOutCount += dataBean.getCount();//累加最新的值
                    if (sbCode.length() > 0){
                        sbCode.append(",");
                    }
                    sbCode.append(code);
                }
            }
            String chapterCode = sbCode.toString();
            // Chapters are checked but their counts add up to 0, so there is nothing to print.
            if (!isNotSortOut && chapterCheckedMap != null && chapterCheckedMap.size() != 0 && mSortOutCount==0){
                XrxToastUtil.showErrorToast(this,"当前条件下暂无错题哦！");
                return;
            }

            /*
             * 再次获取所有被选择的题型对应的id
             * */
            String typeCode = "";
            // With the defaults all four types are checked, which gives "1,2,3,6".
            if (typeCheckedMap != null && typeCheckedMap.size()!=0){
                int typeSize = mTypeList.size();
                StringBuilder sb = new StringBuilder();
                for (int l = 0; l < typeSize; l++) {
                    String item = typeCheckedMap.get(l);
                    if (!TextUtils.isEmpty(item)){
                        if (sb.length() > 0){
                            sb.append(",");
                        }
                        sb.append(item);
                    }
                }
                typeCode = sb.toString();
            }

            /*
             * 再次获取所有被选择的错因对应的id
              * */
            String reasonCode = "";
            // Reason ids are joined in list order; the loop bound comes from the stored reason
            // list, or 0 if that list has not been loaded.
            if (reasonCheckedMap != null && reasonCheckedMap.size()!=0){
                int reasonCheckedSize = 0;
                if (dataBeanList == null) {
                    reasonCheckedSize = 0;
                } else {
                    reasonCheckedSize = dataBeanList.size();
                }
                StringBuilder sb = new StringBuilder();
                for (int l = 0; l < reasonCheckedSize; l++) {
                    String item = reasonCheckedMap.get(l);
                    if (!TextUtils.isEmpty(item)){
                        if (sb.length() > 0){
                            sb.append(",");
                        }
                        sb.append(item);
                    }
                }
                //错因全部选中时追加-1
                if (reasonCheckedMap != null && reasonCheckedMap.size() == reasonCheckedSize && reasonCheckedSize != 0){
                    sb.append(",").append("-1");
                }
                reasonCode = sb.toString();
            }

            /*
             * 再次获取所有被选择的难度对应的int
              * */
            String difficultyCode = "";
            if (difficultyCheckedMap != null && difficultyCheckedMap.size()!=0){
                // The difficulty list always holds five entries after loadData, so this bound is
                // 5.
                int difficultySize = mDifficultyList.size();
                StringBuilder sb = new StringBuilder();
                for (int l = 0; l < difficultySize; l++) {
                    String item = difficultyCheckedMap.get(l);
                    if (!TextUtils.isEmpty(item)){
                        if (sb.length() > 0){
                            sb.append(",");
                        }
                        sb.append(item);
                    }
                }
                //难度全部选中时追加0
                if (difficultyCheckedMap != null && difficultyCheckedMap.size() == difficultySize){
                    sb.append(",").append("0");
                }
                difficultyCode = sb.toString();

            }
        /*
         * 把所有获取的数据封装成json格式 提交到后台
           */
            JSONObject josn = null;
            try {
               josn = new JSONObject();
                josn.put("bankCode", mSubjectId);
                josn.put("studySection", studySection);
                // In time mode bookCode is "-1" only when the picked source's code was "-1"; an
                // unarrange source with any other code sends "". Chapter mode sends the picked
                // code, or "" if it is null.
                if (isNotSortOut){
                    if (TextUtils.equals("-1",mBookCode)){
                        josn.put("bookCode", "-1");
                    } else {
                        josn.put("bookCode", "");
                    }
                } else {
                    josn.put("bookCode", mBookCode==null?"":mBookCode);
                }
                josn.put("chapterCode",chapterCode);
                // Times are epoch milliseconds; in chapter mode both are 0.
                josn.put("startTime",mStartTime);
                josn.put("endTime",mEndTime);
                josn.put("questionTypes",typeCode);
                josn.put("wrongReasonIds",reasonCode);
                josn.put("diffcult",difficultyCode);
                josn.put("fileType",printWay);
                josn.put("isreview",isContainGrasped);//是否包含已掌握
            } catch (Exception e) {
              josn = new JSONObject();
            }
            if (mConfirmPrintPresenter == null){
                mConfirmPrintPresenter = new ConfirmPrintPresenter(this);
            }
            // The result comes back in onConfirmPrintReturned.
            mConfirmPrintPresenter.confirmPrintHttp(userId,josn.toString());
        }
    }


    @Override
    public void onConfirmPrintStart() {

    }

    @Override
    public void onConfirmPrintReturned(BaseModel baseModel) {
       // On success the print list opens and this screen finishes, so going back skips the
       // condition page.
       if (baseModel.isOk()){
           XrxToastUtil.showNoticeToast(this,"正在打印....");
           ErrorBookPrintListActivity.start(this,mSubjectId);
           finish();
       }else if (baseModel.getCode() == -8005){
           XrxToastUtil.showErrorToast(this,baseModel.getMsg());
       }else if (baseModel.getCode() == -8006){
           XrxToastUtil.showErrorToast(this,baseModel.getMsg());
       }else{
          XrxToastUtil.showErrorToast(this,"打印失败....");
        }

    }


    /**
     * 选择时间
     */
    public void selectTime() {

        // The picker returns "date time", and only the part before the first space is kept.
        customDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                if (isStartTime) {
                    String timeStart = time.split(" ")[0];
                    // mStartTime is assigned before the check. On rejection the text view keeps
                    // its old day, and confirmPrint re-reads the custom range from the text views
                    // anyway.
                    mStartTime = convertTime(timeStart.trim(),false);
                    if (mStartTime > mTime){
                        XrxToastUtil.showErrorToast(ErrorBookPrintConditionSelectActivity.this,"开始时间不能超过今天哦!");
                        return;
                    }
                    mTvTimeStart.setText(timeStart);
                } else {
                    String timeEnd = time.split(" ")[0];
                    // The end is taken at 23:59:59 of the picked day; only a day that starts after
                    // server time is rejected, so today itself can be the end.
                    mEndTime = convertTime(timeEnd.trim(),true);
                    if (convertTime(timeEnd.trim(),false) > mTime){
                        XrxToastUtil.showErrorToast(ErrorBookPrintConditionSelectActivity.this,"结束时间不能超过今天哦!");
                        return;
                    }
                    mTvTimeEnd.setText(timeEnd);

                }

                // After either change, both shown days are compared at midnight. An inverted range
                // only triggers a warning here; the text is kept and confirmPrint rejects it.
                long starttime = convertTime(mTvTimeStart.getText().toString().trim(),false);
                long endtime = convertTime(mTvTimeEnd.getText().toString().trim(),false);
                if (starttime> endtime){
                    XrxToastUtil.showErrorToast(ErrorBookPrintConditionSelectActivity.this,"开始时间不能大于结束时间哦!");
                }
            }
        }, "1970-01-01 00:00", "3010-01-01 00:00");
        customDatePicker.showSpecificTime(false); // 不显示时和分
        customDatePicker.setIsLoop(true); // 允许循环滚动
        // The picker opens on the device's current day, formatted by the field sdf.
        customDatePicker.show(sdf.format(new Date()));
    }
    public void setDefaultRadioButtonBg() {
        // The left compound drawable serves as the visual check mark, since the buttons are
        // switched manually and not through a RadioGroup.
        Drawable drawableNocheck = getResources().getDrawable(R.drawable.no_checked);
        Drawable drawableCheck = getResources().getDrawable(R.drawable.error_checked);

        mRbNoContain.setCompoundDrawablesWithIntrinsicBounds(drawableCheck, null,null,null);
        mRbContain.setCompoundDrawablesWithIntrinsicBounds(drawableNocheck,null,null,null);
    }
    public void setCheckedtRadioButtonBg() {
        Drawable drawableNocheck = getResources().getDrawable(R.drawable.no_checked);
        Drawable drawableCheck = getResources().getDrawable(R.drawable.error_checked);

        // The mirror of setDefaultRadioButtonBg: the checked drawable moves to the "contain"
        // button.
        mRbNoContain.setCompoundDrawablesWithIntrinsicBounds(drawableNocheck, null,null,null);
        mRbContain.setCompoundDrawablesWithIntrinsicBounds(drawableCheck,null,null,null);

    }

    /**
     * Every pick first clears custom mode and sets the end to server time. For example, "近三月" then
     * sets start to mTime - 7,776,000,000.
     */
    private ErrorBookTimeAdapter.ItemCheckListener mItemCheckListener = new ErrorBookTimeAdapter.ItemCheckListener() {
        @Override
        public void onItemCheck(int oldSelectPosition, int newSelectPosition, String item) {
            isOther =false;
            mViewOther.setVisibility(View.GONE);
            mGroupTimeContainer.setVisibility(View.GONE);
            mEndTime = mTime;
            switch (item){
                case "近一月":
                    mStartTime = mEndTime - ONE_MONTH;
                    break;
                case "近二月":
                    mStartTime = mEndTime - TWO_MONTH;
                    break;
                case "近三月":
                    mStartTime = mEndTime - THREE_MONTH;
                    break;
                case "近半年":
                    mStartTime = mEndTime - SIX_MONTH;
                    break;
                case "自定义":
                    isOther =true;
                    mViewOther.setVisibility(View.VISIBLE);
                    mGroupTimeContainer.setVisibility(View.VISIBLE);
                    // Custom mode prefills a one-month window ending on the server day. mStartTime
                    // keeps its previous value until confirmPrint recomputes both times from these
                    // texts.
                    sdf = new SimpleDateFormat("yyyy-MM-dd");
                    mTvTimeStart.setText(sdf.format(mTime-ONE_MONTH));
                    mTvTimeEnd.setText(sdf.format(mTime));
                    break;
            }
        }
    };

    /**
     * 加载数据
     */
    private void loadData() {
        // The ids, not the positions, are what is sent, so the fourth type sends "6".
        TypeModel typeModel1 = new TypeModel("1","选择题");
        TypeModel typeModel2 = new TypeModel("2","判断题");
        TypeModel typeModel3 = new TypeModel("3","填空题");
        TypeModel typeModel4 = new TypeModel("6","简答题");

        mTypeList.clear();
        mTypeList.add(typeModel1);
        mTypeList.add(typeModel2);
        mTypeList.add(typeModel3);
        mTypeList.add(typeModel4);

        //界面初始化完成后,默认所有题目类型被选中
        int size = mTypeList.size();
        typeCheckedMap.clear();//把势必可能存在的map集合清空
        for (int i = 0; i < size; i++) {
            TypeModel typeModel = mTypeList.get(i);
            String id = typeModel.getId();
            typeCheckedMap.put(i,id);
        }

        DifficultyModel difficultyModel1 = new DifficultyModel("1","一颗星");
        DifficultyModel difficultyModel2 = new DifficultyModel("2","二颗星");
        DifficultyModel difficultyModel3 = new DifficultyModel("3","三颗星");
        DifficultyModel difficultyModel4 = new DifficultyModel("4","四颗星");
        DifficultyModel difficultyModel5 = new DifficultyModel("5","五颗星");

        mDifficultyList.clear();
        mDifficultyList.add(difficultyModel1);
        mDifficultyList.add(difficultyModel2);
        mDifficultyList.add(difficultyModel3);
        mDifficultyList.add(difficultyModel4);
        mDifficultyList.add(difficultyModel5);
        //界面初始化完成后,默认所有题目难度被选中
        difficultyCheckedMap.clear();//把势必可能存在的map集合清空
        int diffSize = mDifficultyList.size();
        for (int i = 0; i <diffSize ; i++) {
            DifficultyModel difficultyModel = mDifficultyList.get(i);
            String id = difficultyModel.getId();
            difficultyCheckedMap.put(i,id);
        }


        // The listener is a field so that the same instance handles every pick in the time grid.
        ErrorBookTimeAdapter timeAdapter = new ErrorBookTimeAdapter(this,mSelectTimeArray);
        mGridTimeError.setAdapter(timeAdapter);
        timeAdapter.setItemCheckListener(mItemCheckListener);
        mSelectTimeContainer.setVisibility(View.VISIBLE);

        ErrorBookSelectTypeAdapter selectTypeAdapter = new ErrorBookSelectTypeAdapter(this,mTypeList);
        mGridSelectType.setAdapter(selectTypeAdapter);
        selectTypeAdapter.setmItemClickListener(new ErrorBookSelectTypeAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, boolean isChecked, TypeModel item) {
                if (isChecked){
                    typeCheckedMap.put(position,item.getId());//如果题型是被选中状态 就把选中位置和选中item的id存放到java的map中
                } else{
                   // With an empty map there is nothing to remove, so the uncheck is ignored.
                   if (typeCheckedMap == null || typeCheckedMap.size()<=0){
                   } else{
                       typeCheckedMap.remove(position);//如果题型是未选中状态 就把存在于map集合的对应postion从map集合中移除
                   }
                }


            }
        });

        ErrorBookDifficultyAdapter difficultyAdapter = new ErrorBookDifficultyAdapter(this,mDifficultyList);
        mGridErrorDifficulty.setAdapter(difficultyAdapter);
        difficultyAdapter.setmItemClickListener(new ErrorBookDifficultyAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, boolean isChecked, DifficultyModel item) {
                if (isChecked){
                    difficultyCheckedMap.put(position,item.getId());//如果难度是被选中状态 就把选中位置和选中item的id存放到java的map中
                } else{
                    if (difficultyCheckedMap == null || difficultyCheckedMap.size()<=0){
                    } else{
                        // Removing a position drops that difficulty from the string built in
                        // confirmPrint.
                        difficultyCheckedMap.remove(position);//如果难度是未选中状态 就把存在于map集合的对应postion从map集合中移除
                    }
                }
            }
        });
    }

    public  long convertTime(String dateTime,boolean isEnd){
        // Returns 0 when parsing fails, and callers compare or subtract that 0 like any other
        // time.
        long time = 0;
        try {
            // Parsing uses the device's default time zone, so the same day text maps to different
            // epoch values on devices in different zones.
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // "yyyy-MM-dd" text becomes the last second of that day for an end bound, or its first
            // second otherwise; the two differ by 86,399,000 ms.
            if (isEnd){
                cal.setTime(sdf.parse(dateTime + " 23:59:59"));
            } else{
                cal.setTime(sdf.parse(dateTime+ " 00:00:00"));
            }
            time = cal.getTimeInMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return time;
    }
}
