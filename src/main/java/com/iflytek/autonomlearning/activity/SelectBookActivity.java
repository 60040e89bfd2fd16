/*
 * Shows a grid of textbooks for the user's study section, loaded page by page, and lets the user
 * pick one to study. onCreate calls initData, then initView, then initEvent. initData creates the
 * adapter and HTTP helpers and starts the first book-list request. initView builds the grid around
 * that adapter, and initEvent attaches the click and load-more listeners. Tapping a book reads the
 * user info held in GlobalInfo, which is shared across screens: a different, unfinished book in
 * progress brings up a confirmation dialog first, otherwise the choice goes straight to the
 * server. A successful choice updates the shared user data, returns the new book code with
 * RESULT_OK and closes the screen.
 */
package com.iflytek.autonomlearning.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.autonomlearning.R;
import com.iflytek.autonomlearning.activity.base.AtBaseActivity;
import com.iflytek.autonomlearning.adapter.SelectBookAdapter;
import com.iflytek.autonomlearning.dialog.DialogAtCommon;
import com.iflytek.autonomlearning.model.SelectBookModel;
import com.iflytek.autonomlearning.model.SelectModel;
import com.iflytek.autonomlearning.model.UserInfoModel;
import com.iflytek.autonomlearning.net.ChooseBookHttp;
import com.iflytek.autonomlearning.net.ChooseForestBookHttp;
import com.iflytek.autonomlearning.net.SelectBookHttp;
import com.iflytek.autonomlearning.net.response.BookListResponse;
import com.iflytek.autonomlearning.net.response.ChooseBookResponse;
import com.iflytek.autonomlearning.utils.ATSoundPlayer;
import com.iflytek.autonomlearning.utils.GlobalInfo;
import com.iflytek.autonomlearning.view.SelectPopupWindow;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.views.easyrecyclerview.EasyRecyclerView;
import com.iflytek.commonlibrary.views.easyrecyclerview.adapter.RecyclerArrayAdapter;

/**
 * Acts as the popup's item listener, which updates the grade label, and as the adapter's load-more
 * listener, which fetches the next page when the footer is reached.
 */
public class SelectBookActivity extends AtBaseActivity implements SelectPopupWindow.OnItemClickedListener, RecyclerArrayAdapter.OnLoadMoreListener {

    private SelectPopupWindow mSelectGrade;
    private SelectPopupWindow mSelectPublisher;
    private EasyRecyclerView mEasyRecyclerView;
    private SelectBookAdapter mSelectBookAdapter;
    private DisplayMetrics mDisplayMetrics;
    private SelectBookHttp mSelectBookHttp;
    private ChooseForestBookHttp mChooseForestBookHttp;
    private ChooseBookHttp mChooseBookHttp;
    private ImageView iv_back;
    private LinearLayout ll_select_publisher;
    private LinearLayout ll_select_grader;
    private LinearLayout ll_select;
    private TextView tv_grade;
    /**
     * Created lazily in showDialog and reused for every book-switch request.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Built on the first tap that hits an unfinished book, then reused for later taps.
     */
    private DialogAtCommon mDialog;

    /**
     * Starts without requesting a result, so the book_code result set after a successful choice
     * reaches a caller only if it launches this screen with startActivityForResult.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, SelectBookActivity.class);
        context.startActivity(starter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The order matters: initView reads mDisplayMetrics and mSelectBookAdapter created here,
        // and initEvent uses views and mSelectGrade created in initView, so swapping the calls
        // would hit null fields.
        initData();
        initView();
        initEvent();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_book;
    }

    private void initEvent() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ll_select_grader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSelectGrade.show(ll_select);
            }
        });
        ll_select_publisher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSelectGrade.show(ll_select);
            }
        });
        mSelectGrade.setOnItemClickedListener(this);
        // Registers the footer layout together with this activity as the load-more listener, so
        // showing the footer triggers onLoadMore.
        mSelectBookAdapter.setMore(R.layout.view_more, this);
        mSelectBookAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                final SelectBookModel item = mSelectBookAdapter.getItem(position);
                //判断用户的当前状态
                UserInfoModel.DataBean dataBean = GlobalInfo.getUserInfoModel().getData();
                // The stored bookcode has the same "publishCode-bookCode" form built below, so
                // publishCode "A" with bookCode "7" compares as "A-7". Only a non-empty code whose
                // book is not complete is guarded; an empty code or a finished book switches
                // without asking.
                if (!TextUtils.isEmpty(dataBean.getBookcode()) && !dataBean.isComplete()) {
                    //当前账号有bookcode，且尚未学完
                    if (dataBean.getBookcode().equals(item.publishCode + "-" + item.bookCode)) {
                        //说明选择的是当前正在学习的教材,并且用户目前还没有学完
                        Toast.makeText(SelectBookActivity.this, "本书正在学习，不需要重新选择了", Toast.LENGTH_SHORT).show();
                    } else {
                        // The dialog's title, message and button texts are fixed, so one instance
                        // serves every conflicting tap.
                        if (mDialog == null) {
                            mDialog = DialogAtCommon.newInstanceTwoKey("确认切换教材嘛？", "当前冒险尚未完成，\n切换教材将会回到起点", "我要重新开始", "不！点错了！");
                        }
                        // The listener is replaced on each tap so that onSure acts on the item
                        // tapped last; onOk and onCancel do nothing, so only onSure switches the
                        // book.
                        mDialog.setDialogButtonClickListener(new DialogAtCommon.DialogButtonClickListener() {
                            @Override
                            public void onOk() {

                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onSure() {
                                // Game type 2 goes to the forest endpoint, which takes the joined
                                // code and the book name; any other type sends the publisher code
                                // and book code separately.
                                if(GlobalInfo.getCurrGameType() == 2)
                                {
                                    changeBookForForest(item);
                                }
                                else
                                {
                                    changeBook(item);
                                }
                            }
                        });
                        // The sound plays just before the confirmation dialog appears.
                        ATSoundPlayer.instance(SelectBookActivity.this).play(ATSoundPlayer.RingerTypeEnum.STAGE_NO_POWER);
                        mDialog.show(getFragmentManager(), "");
                    }
                }
                else {
                    if(GlobalInfo.getCurrGameType() == 2)
                    {
                        changeBookForForest(item);
                    }
                    else
                    {
                        changeBook(item);
                    }
                }

            }
        });
    }

    private void changeBookForForest(final SelectBookModel item) {
        // Sends the already joined "publishCode-bookCode" string, e.g. "A-7", plus the display
        // name.
        mChooseForestBookHttp.chooseForestBook(GlobalInfo.USERID, item.publishCode+"-"+item.bookCode, item.bookName, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {
                showDialog();
            }

            @Override
            public void onHttpRequestFinished(BaseModel baseModel) {
                // The progress dialog is dismissed before the result code is checked, so it closes
                // on failure as well.
                hideDialog();
                // Code 1 means success; any other code only shows a failure toast, and the user
                // stays on this screen to pick again.
                if (baseModel.getCode() == 1) {
                    Toast.makeText(SelectBookActivity.this, "选择教材成功", Toast.LENGTH_SHORT).show();
                    UserInfoModel.DataBean dataBean = GlobalInfo.getUserInfoModel().getData();
                    dataBean.setBookcode(item.publishCode+"-"+item.bookCode);
                    ChooseBookResponse chooseBookResponse = (ChooseBookResponse) baseModel;
                    // A response without data is treated as a book not yet completed, which keeps
                    // the conflict check active on later taps.
                    if(chooseBookResponse.data == null)
                    {
                        dataBean.setComplete(false);
                    }
                    else
                    {
                        dataBean.setComplete(((ChooseBookResponse) baseModel).data.isComplete);
                    }

                    // The result intent carries book_code, e.g. "A-7"; setResult hands it to the
                    // launching activity and finish closes this screen.
                    Intent intent = new Intent();
                    intent.setClass(SelectBookActivity.this,MyWordsActivity.class);
                    intent.putExtra("book_code",dataBean.getBookcode());
                    setResult(RESULT_OK,intent);
                    SelectBookActivity.this.finish();
                } else {
                    Toast.makeText(SelectBookActivity.this, "选择教材失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void changeBook(final SelectBookModel item) {
        mChooseBookHttp.chooseBook(GlobalInfo.USERID, item.publishCode, item.bookCode, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {
                showDialog();
            }

            @Override
            public void onHttpRequestFinished(BaseModel baseModel) {
                hideDialog();
                if (baseModel.getCode() == 1) {
                    Toast.makeText(SelectBookActivity.this, "选择教材成功", Toast.LENGTH_SHORT).show();
                    UserInfoModel.DataBean dataBean = GlobalInfo.getUserInfoModel().getData();
                    dataBean.setBookcode(item.publishCode+"-"+item.bookCode);
                    // The server's completion flag for the chosen book replaces the stored one, so
                    // the next conflict check uses it.
                    dataBean.setComplete(((ChooseBookResponse) baseModel).data.isComplete);


                    Intent intent = new Intent();
                    intent.setClass(SelectBookActivity.this,MyWordsActivity.class);
                    intent.putExtra("book_code",dataBean.getBookcode());
                    setResult(RESULT_OK,intent);
                    SelectBookActivity.this.finish();
                } else {
                    Toast.makeText(SelectBookActivity.this, "选择教材失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_grade = (TextView) findViewById(R.id.tv_grade);
        mEasyRecyclerView = (EasyRecyclerView) findViewById(R.id.recycler_view);
        ll_select_publisher = (LinearLayout) findViewById(R.id.ll_select_publisher);
        ll_select_grader = (LinearLayout) findViewById(R.id.ll_select_grader);
        ll_select = (LinearLayout) findViewById(R.id.ll_select);
        //设置显示的样式和添加边距
        mEasyRecyclerView.getRecyclerView().setPadding((int) (5 * mDisplayMetrics.density), (int) (14 * mDisplayMetrics.density), (int) (5 * mDisplayMetrics.density), 0);
        mEasyRecyclerView.getRecyclerView().setClipToPadding(false);
        mEasyRecyclerView.getRecyclerView().setClipChildren(false);
        mEasyRecyclerView.setEmptyView(R.layout.view_empty_select_book);
        int gridSize;
        // The is_large resource boolean picks 3 columns for large screens and 2 otherwise.
        final boolean isLarge = getResources().getBoolean(R.bool.is_large);
        if (isLarge) {
            gridSize = 3;
        } else {
            gridSize = 2;
        }
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, gridSize);
        mEasyRecyclerView.setLayoutManager(gridLayoutManager);

        //设置item间距
        mEasyRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The cast truncates density before multiplying: density 1.5 gives 1 * 5 = 5 px
                // and 2.75 gives 2 * 5 = 10 px. Every side gets the margin, so two neighbouring
                // items end up twice the margin apart.
                int margin = (int) mDisplayMetrics.density * 5;
                {
                    outRect.bottom = margin;
                    outRect.top = margin;
                    outRect.left = margin;
                    outRect.right = margin;
                }
            }
        });
        //设置适配器
        mEasyRecyclerView.setAdapterWithProgress(mSelectBookAdapter);
        //加载更多的尾部占满一整行，其余item各占一格
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The load-more footer comes right after the last book, so its position equals the
                // book count. With 6 books and 3 columns, position 6 is the footer and spans all 3
                // columns.
                return position == mSelectBookAdapter.getCount() ? gridLayoutManager.getSpanCount() : 1;
            }
        });
        // The popups must exist before initEvent attaches listeners to them.
        mSelectGrade = new SelectPopupWindow(this);
        mSelectPublisher = new SelectPopupWindow(this);
    }

    private void initData() {
        mSelectBookAdapter = new SelectBookAdapter(this);
        mDisplayMetrics = getResources().getDisplayMetrics();
        mSelectBookHttp = new SelectBookHttp();
        mChooseBookHttp = new ChooseBookHttp();
        mChooseForestBookHttp = new ChooseForestBookHttp();
        // The study section is prefixed with "0", e.g. section 3 is sent as "03".
        mSelectBookHttp.getBookListForGame("0"+GlobalInfo.getUserInfoModel().getData().getStudysection(), new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {

            }

            @Override
            public void onHttpRequestFinished(BaseModel baseModel) {
                // Only a success response adds books; a failure leaves the adapter as it was.
                if (baseModel.getCode() == 1) {
                    BookListResponse result = (BookListResponse) baseModel;
                    mSelectBookAdapter.addAll(result.data);
                }
                // A failed request or an empty list leaves zero items, and then the
                // empty-select-book view is shown instead of the grid.
                if (mSelectBookAdapter.getCount() == 0) {
                    mEasyRecyclerView.showEmpty();
                }

            }
        });
    }


    @Override
    public void onItemClicked(SelectModel model) {
        // Choosing a popup item only changes the label text; the book list is not fetched again
        // here.
        tv_grade.setText(model.displayName);
    }

    @Override
    public void onLoadMore() {
        // Uses the same "0"-prefixed section as the first request, and no page number is passed
        // from here. A failed response adds nothing and shows no empty view.
        mSelectBookHttp.getMore("0"+GlobalInfo.getUserInfoModel().getData().getStudysection(), new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {

            }

            @Override
            public void onHttpRequestFinished(BaseModel baseModel) {
                if (baseModel.getCode() == 1) {
                    BookListResponse result = (BookListResponse) baseModel;
                    mSelectBookAdapter.addAll(result.data);
                }
            }
        });
    }


    /**
     * Reuses one dialog: if it is already showing, it is hidden and shown again with the switching
     * message.
     */
    private void showDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }
        if (mProgressDialog.isShowing()) {
            mProgressDialog.hide();
        }
        mProgressDialog.setMessage("正在切换教材，请稍后...");
        mProgressDialog.show();
    }


    /**
     * Does nothing if showDialog never ran, because the dialog is only created there.
     */
    private void hideDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

}
