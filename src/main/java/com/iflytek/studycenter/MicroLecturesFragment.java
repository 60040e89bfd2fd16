/*
 * Shows micro-lecture entries in a pull-to-refresh list, ten per page, fetched through
 * ClassMicroLecturesPresenter for one of three list kinds chosen by the MicroLecturesType
 * argument. currentPage, mSearchKey and selectedModel are shared state. Each trigger (pull down or
 * up, keyword search, cancel, subject pick, an event-bus "refresh" event, or the two public
 * methods) sets them and calls httpRequest. The result comes back in onGetListStuLessonResult,
 * which hands the page to the adapter or rolls the page back. Subjects for the filter popup are
 * fetched lazily through ListBanksByUserIdPresenter on the first tap, and the popup is built once.
 */
package com.iflytek.studycenter;

import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.commonlibrary.common.BaseFragment;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.expandmedalmodel.myUtil.StringUtil;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.ScreenUtil;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.views.easyrecyclerview.EasyRecyclerView;
import com.iflytek.commonlibrary.views.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studycenter.IView.IClassMicroLecturesView;
import com.iflytek.studenthomework.Grammar.iview.IListBanksByUserIdView;
import com.iflytek.studycenter.adapter.ClassMicroLecturesAdapter;
import com.iflytek.studenthomework.Grammar.adapter.SubjectAdapter;
import com.iflytek.studycenter.entity.StudentMicroLectureEntity;
import com.iflytek.studycenter.model.ClassMicroLecturesModel;
import com.iflytek.studenthomework.Grammar.model.ListBanksByUserIdModel;
import com.iflytek.studenthomework.Grammar.model.SubjectModel;
import com.iflytek.studycenter.mycenter.McvDetailsActivity;
import com.iflytek.studycenter.presenter.ClassMicroLecturesPresenter;
import com.iflytek.studycenter.presenter.ListBanksByUserIdPresenter;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;

import java.util.List;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public class MicroLecturesFragment extends BaseFragment<ClassMicroLecturesPresenter> implements IClassMicroLecturesView,
        IListBanksByUserIdView{
    /**
     * Page size sent with every list request.
     */
    private static int PAGE_SIZE = 10;
    private static String MICRO_LECTURES_TYPE = "microLecturesType";
    private static String ISFROM_MINEFRAGMENTSHELL = "isfrom_minefragmentshell";
    private ClassMicroLecturesAdapter adapter;
    private PullToRefreshListView refreshListView;
    /**
     * 1-based page number of the latest request. Page 1 is requested on every reset, and pull-up
     * moves it forward.
     */
    private int currentPage = 1;
    private View emptyView;
    protected LoadingView mLoadingView = null;

    private View ll_search_open;
    private View ll_search_close;
    private View open_search;
    private EditText mEtSearch;
    private ImageView mDelete;
    /**
     * Empty string means no keyword filter. The value is passed unchanged to the class and @-mine
     * list requests.
     */
    private String mSearchKey = "";
    private ListBanksByUserIdPresenter mListBanksByUserIdPresenter;


    private List<SubjectModel> mDataBeanList;
    private SubjectAdapter mSubjectAdapter;
    private PopupWindow mSubjectFilterPopupWindow;
    private ImageView iv_search_sub;
    private TextView tv_sub_name;
    private SubjectModel selectedModel;
    /**
     * Row index in mSubjectAdapter, where row 0 is the synthetic all-subjects entry. Starting at 0
     * makes the first popup mark that entry as selected.
     */
    private int selectedClassDocPosition = 0;

    public enum MicroLecturesType {
        classMicro, altMineMicro,myCollectList
    }

    /**
     * Leaves out the shell flag, so initView's getBoolean falls back to false and the collapsed
     * search bar stays visible.
     */
    public static MicroLecturesFragment newInstance(MicroLecturesType type) {
        MicroLecturesFragment fragment = new MicroLecturesFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(MICRO_LECTURES_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static MicroLecturesFragment newInstance(MicroLecturesType type,boolean isfrom) {
        MicroLecturesFragment fragment = new MicroLecturesFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(MICRO_LECTURES_TYPE, type);
        // The boolean is stored boxed as a Boolean, which initView reads back with getBoolean.
        bundle.putSerializable(ISFROM_MINEFRAGMENTSHELL, isfrom);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here lets onMainThread receive "refresh" events for the fragment's whole
        // life. It is paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_class_micro_lectures;
    }

    @Override
    protected void initView() {
        boolean isfrom_minefragmentshell = getArguments().getBoolean(ISFROM_MINEFRAGMENTSHELL,false);
        refreshListView = (PullToRefreshListView) mRootView.findViewById(R.id.refreshListView);
        adapter = new ClassMicroLecturesAdapter(getActivity());
        refreshListView.getRefreshableView().setAdapter(adapter);

        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts from page 1. Passing true skips the full-screen loading view
                // because the pull indicator already shows progress.
                currentPage = 1;
                httpRequest(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before the request. If the request fails,
                // onGetListStuLessonResult steps it back.
                currentPage++;
                httpRequest(true);
            }
        });

        refreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position - 1 skips the pull-to-refresh header row
                StudentMicroLectureEntity temp = (StudentMicroLectureEntity)adapter.getItem(position-1);

                // An entry marked deleted only shows a toast and never opens the details screen,
                // whatever the network state.
                if(temp.isdeleted()) {
                    Toast.makeText(getActivity(),"该微课已被老师删除了", Toast.LENGTH_SHORT).show();
                }else{
                    if (NetworkUtils.isnetWorkAvilable()) {
                        StudentMicroLectureEntity entityInfo = (StudentMicroLectureEntity) adapter.getItem(position - 1);
                        McvDetailsActivity.startActivity(getContext(), entityInfo);
                    } else {
                        ToastUtil.showShort(getContext(), "请检查网络");
                    }
                }



            }
        });


        mLoadingView = (LoadingView) mRootView.findViewById(R.id.loadview);
        // The loading view is started and the first page requested with no keyword and no subject,
        // because selectedModel is still null and mSearchKey is empty.
        mLoadingView.loadView();
        httpRequest(false);

        emptyView = mRootView.findViewById(R.id.empty_view);
        // The list switches to emptyView whenever the adapter has no rows.
        refreshListView.getRefreshableView().setEmptyView(emptyView);

        iv_search_sub = (ImageView) mRootView.findViewById(R.id.iv_search_sub);
        ll_search_close = mRootView.findViewById(R.id.ll_search_close);
        tv_sub_name = (TextView) mRootView.findViewById(R.id.tv_sub_name);
        open_search = mRootView.findViewById(R.id.open_search);
        ll_search_open = mRootView.findViewById(R.id.ll_search_open);
        mEtSearch = (EditText) mRootView.findViewById(R.id.et_search);
        mDelete = (ImageView) mRootView.findViewById(R.id.search_delete);

        // When opened from the mine shell, the collapsed search and filter bar is hidden.
        if(isfrom_minefragmentshell) {
            ll_search_close.setVisibility(View.GONE);
        }else{
            ll_search_close.setVisibility(View.VISIBLE);
        }



        mRootView.findViewById(R.id.search_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap creates the presenter and fetches the subjects. The popup then
                // opens from onListBanksByUserIdReturned. Later taps reuse mDataBeanList. If that
                // first fetch failed or has not returned, the list is still null, so later taps
                // fetch again.
                if(mListBanksByUserIdPresenter == null){
                    mListBanksByUserIdPresenter = new ListBanksByUserIdPresenter(MicroLecturesFragment.this);
                }
                if(mDataBeanList == null){
                    mListBanksByUserIdPresenter.getListBanksByUserId(GlobalVariables.getCurrentUserInfo().getUserId(),
                            GlobalVariables.getCurrentUserInfo().getUserId());
                }else{
                    showSubjectFilter();
                }
            }
        });

        open_search.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Expands the search bar in place of the collapsed bar and focuses the input with
                // the keyboard.
                ll_search_open.setVisibility( View.VISIBLE );
                ll_search_close.setVisibility( View.GONE );
                CommonUtils.showKeyboard( getActivity(),mEtSearch );
            }
        });

        mRootView.findViewById(R.id.cancel_search).setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Cancelling collapses the search bar, hides the keyboard, drops the keyword and
                // reloads page 1 with the full loading view. Any selected subject stays in effect.
                ll_search_open.setVisibility( View.GONE );
                ll_search_close.setVisibility( View.VISIBLE );
                CommonUtils.hideKeyboard( mEtSearch );
                mEtSearch.setText( "" );
                mSearchKey = "";
                currentPage = 1;
                httpRequest(false);
            }
        });

        mRootView.findViewById(R.id.search_delete).setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Only clears the input text and does not reload the list. The text watcher then
                // hides this delete icon.
                CommonUtils.showKeyboard( getActivity(),mEtSearch );
                mEtSearch.setText( "" );
            }
        });

        mEtSearch.setOnEditorActionListener( new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Reacts to the keyboard's search action or a hardware Enter key. event can be
                // null for IME actions, so it is checked before use.
                if(actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) ){
                    String searchContent = mEtSearch.getText().toString();
                    // Blank input is ignored and handled stays false, so the current list and
                    // mSearchKey are left as they were.
                    if( !StringUtil.isEmpty( searchContent ) ){
                        mSearchKey = searchContent;
                        currentPage = 1;
                        httpRequest(false);
                        handled = true;
                    }
                }
                return handled;
            }
        });

        mEtSearch.addTextChangedListener( new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The delete icon is shown only while the input holds at least one character.
                if( s != null && s.length() > 0 ){
                    mDelete.setVisibility( View.VISIBLE );
                } else{
                    mDelete.setVisibility( View.GONE );
                }
            }
        } );
    }

    @Override
    public void onListBanksByUserIdStart() {

    }

    @Override
    public void onListBanksByUserIdReturned(BaseModel baseModel) {
        // On success the subject list is stored and the popup is opened at once. On failure an
        // error toast is shown and mDataBeanList stays null, so the next tap on the filter fetches
        // again.
        if (baseModel.isOk()) {
            ListBanksByUserIdModel model = (ListBanksByUserIdModel) baseModel;
            mDataBeanList = model.getData();
            showSubjectFilter();
        } else {
            XrxToastUtil.showErrorToast(getContext(), baseModel.getMsg());
        }
    }


    private void showSubjectFilter(){
            // A null or empty subject list shows an error toast instead of a popup.
            if (mDataBeanList != null && mDataBeanList.size() > 0) {
                // The popup, its recycler view and the adapter are created only on the first
                // successful open. Later opens reuse them and do not reload the adapter from
                // mDataBeanList.
                if (mSubjectFilterPopupWindow == null) {
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_popup_subject_filter, null);
                    EasyRecyclerView easyRecyclerView = (EasyRecyclerView) view.findViewById(R.id.recycler_view);
                    easyRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

                    mSubjectFilterPopupWindow = new PopupWindow(getContext());
                    mSubjectFilterPopupWindow.setContentView(view);
                    mSubjectFilterPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    mSubjectFilterPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                    // A background, outside-touchable and focusable are set together so that a tap
                    // outside the popup dismisses it.
                    mSubjectFilterPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                    mSubjectFilterPopupWindow.setOutsideTouchable(true);
                    mSubjectFilterPopupWindow.setFocusable(true);

                    mSubjectAdapter = new SubjectAdapter(getContext());
                    mSubjectAdapter.addAll(mDataBeanList);
                    // Adds a synthetic all-subjects row at index 0 with a null iflycode. For three
                    // fetched subjects, the adapter then holds four rows and the fetched ones sit
                    // at 1 to 3. httpRequest turns this row's title into an empty bank name.
                    SubjectModel subjectModel = new SubjectModel();
                    subjectModel.iflycode = null;
                    subjectModel.title = "全部科目";
                    mSubjectAdapter.add(0, subjectModel);
                    easyRecyclerView.setAdapter(mSubjectAdapter);
                    mSubjectAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // The previous row is unmarked first, so at most one row carries
                            // isSelected.
                            if(selectedModel!= null){
                                selectedModel.isSelected = false;
                            }

                            selectedModel = mSubjectAdapter.getItem(position);
                            // The row index is kept so that reopening the popup marks the same row
                            // again.
                            selectedClassDocPosition = position;
                            selectedModel.isSelected = true;
                            tv_sub_name.setText(selectedModel.title);
                            mSubjectAdapter.notifyDataSetChanged();
                            mSubjectFilterPopupWindow.dismiss();
                            currentPage = 1;
                            // Choosing any subject, including the current one, restarts from page
                            // 1 with the new bank name.
                            httpRequest(false);
                        }
                    });

                }

                // Marks the stored row each time the popup opens. On the first open this is row 0,
                // the all-subjects entry.
                selectedModel = mSubjectAdapter.getItem(selectedClassDocPosition);
                selectedModel.isSelected = true;
                mSubjectAdapter.notifyDataSetChanged();

                // On Android 7.0 and later, the popup is placed by absolute position with y equal
                // to the bar's measured height plus the status bar height; for example, 120 px
                // plus 72 px gives y = 192. Older versions drop the popup below the bar and also
                // reveal view_line.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mSubjectFilterPopupWindow.showAtLocation(ll_search_close, Gravity.NO_GRAVITY, 0,
                            ll_search_close.getMeasuredHeight() + ScreenUtil.getStatusBarHeight(getContext()));

                } else {
                    mSubjectFilterPopupWindow.showAsDropDown(ll_search_close);
                    mRootView.findViewById(R.id.view_line).setVisibility(View.VISIBLE);
                }
            } else {
                XrxToastUtil.showErrorToast(getContext(), "没有获取学科类型");
            }

        }



    @Override
    protected void initPresenter() {
        presenter = new ClassMicroLecturesPresenter();
    }

    private void httpRequest(boolean isRefresh) {
        // Refresh-style calls (isRefresh true) skip the full-screen loading view. Initial loads,
        // searches and filter changes pass false and show it.
        if (mLoadingView != null && !isRefresh) {
            mLoadingView.startLoadingView();
        }
        // The bank name is the trimmed title of the selected subject. No selection, or the
        // all-subjects row, sends an empty bank name.
        String bankName = "";
        if (selectedModel != null) {
            bankName = selectedModel.title.trim();
        }

        if (TextUtils.equals(bankName, "全部科目")) {
            bankName = "";
        }
        // The endpoint is chosen by the list type argument. The collection list sends only page
        // and user ids, so the keyword and subject filter do not affect it.
        if (getArguments().getSerializable(MICRO_LECTURES_TYPE) == MicroLecturesType.classMicro) {
            presenter.getListStuLessonClass(currentPage, PAGE_SIZE, GlobalVariables.getCurrentUserInfo().getUserId(),
                    GlobalVariables.getCurrentUserInfo().getUserId(), mSearchKey, bankName);

        } else if (getArguments().getSerializable(MICRO_LECTURES_TYPE) == MicroLecturesType.altMineMicro) {
            presenter.getListStuLessonAltMy(currentPage, PAGE_SIZE, GlobalVariables.getCurrentUserInfo().getUserId(),
                    GlobalVariables.getCurrentUserInfo().getUserId(), mSearchKey, bankName);

        }else if(getArguments().getSerializable(MICRO_LECTURES_TYPE) == MicroLecturesType.myCollectList){
            presenter.getListCollect( currentPage , PAGE_SIZE , GlobalVariables.getCurrentUserInfo().getUserId(),GlobalVariables.getCurrentUserInfo().getUserId() );
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onGetListStuLessonResult(BaseModel model) {

        // The pull indicator and loading view are stopped on every result, whether it succeeded or
        // failed.
        refreshListView.onRefreshComplete();
        if (mLoadingView != null) mLoadingView.stopLoadingView();
        if (model.getCode() == 1) {
            ClassMicroLecturesModel microLecturesModel = (ClassMicroLecturesModel) model;
            // On code 1 the page's data goes to the adapter, together with a flag that is true
            // only for page 1 and the model's collection flag.
            adapter.addDataList(microLecturesModel.getData(), currentPage == 1,microLecturesModel.isCollection());

        } else if (currentPage > 1) {
            // A failed later page steps currentPage back, so the next pull-up asks for the same
            // page again. For example, a failed page 3 leaves currentPage at 2 and the next
            // pull-up requests 3. A failed page 1 leaves the page unchanged.
            currentPage--;
        }
    }

    /**
     * Event-bus handler for the "refresh" tag. Only command 1 reloads page 1, without the full
     * loading view, and other values are ignored.
     */
    @Subscriber(tag = "refresh")
    public void onMainThread(Integer command) {
        if( command == 1){
            currentPage = 1;
            httpRequest(true);
        }
    }

    /**
     * Runs a keyword search from outside the fragment: it resets to page 1 and shows the full
     * loading view.
     */
    public void searchMcvByKey( String key ){
        mSearchKey = key;
        currentPage = 1;
        httpRequest( false );
    }

    /**
     * Drops the keyword and reloads page 1 in refresh mode, so no full loading view is shown. The
     * subject filter is kept.
     */
    public void clearSearchKey(){
        mSearchKey = "";
        currentPage = 1;
        httpRequest( true );
    }
}
