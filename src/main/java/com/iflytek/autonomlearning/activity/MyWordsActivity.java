/*
 * Fetches the user's word books for GlobalInfo.USERID through MyWordHttp and shows them in a
 * padded list. onCreate builds the adapter and starts the first load in initData, after which
 * initView attaches the adapter and initEvent wires the back, change and row-click handlers. The
 * change button opens SelectBookActivity for a result. When a non-empty book_code comes back,
 * laodBookList runs again and replaces the adapter's rows rather than adding to them.
 */
package com.iflytek.autonomlearning.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.autonomlearning.R;
import com.iflytek.autonomlearning.activity.base.AtBaseActivity;
import com.iflytek.autonomlearning.adapter.MyWordsAdapter;
import com.iflytek.autonomlearning.model.MyWordsModel;
import com.iflytek.autonomlearning.net.MyWordHttp;
import com.iflytek.autonomlearning.net.response.MyWordBookResponse;
import com.iflytek.autonomlearning.utils.GlobalInfo;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.views.easyrecyclerview.EasyRecyclerView;
import com.iflytek.commonlibrary.views.easyrecyclerview.adapter.RecyclerArrayAdapter;

/**
 * Lists the user's word books. Tapping a row opens its water-element list only for game type 1 (river),
 * and choosing a book in SelectBookActivity reloads the list.
 */
public class MyWordsActivity extends AtBaseActivity {

    /**
     * Request code used for the SelectBookActivity result; onActivityResult ignores results
     * carrying any other code.
     */
    private static final int REQUEST_CODE = 1000;
    private ImageView iv_back;
    private TextView tv_change;
    private EasyRecyclerView mEasyRecyclerView;
    private MyWordsAdapter mMyWordsAdapter;
    private MyWordHttp mMyWordHttp;


    public static void start(Context context) {
        Intent starter = new Intent(context, MyWordsActivity.class);
        context.startActivity(starter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initData();
        initView();
        initEvent();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_words;
    }

    private void initEvent() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent starter = new Intent(MyWordsActivity.this, SelectBookActivity.class);
                startActivityForResult(starter, REQUEST_CODE);
            }
        });

        mMyWordsAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A book row opens its water elements in the river game (type 1); forest rows do nothing.
                if (GlobalInfo.getCurrGameType() == 1) {
                    MyWordsModel item = mMyWordsAdapter.getItem(position);
                    // The row's own bookcode is passed on, so MyWaterElementActivity shows that
                    // book rather than the user's default book.
                    MyWaterElementActivity.start(MyWordsActivity.this, item.bookcode);
                }
            }
        });
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_change = (TextView) findViewById(R.id.tv_change);
        mEasyRecyclerView = (EasyRecyclerView) findViewById(R.id.recycler_view);
        mEasyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // 15 dp of top padding converted to pixels, for example 30 px at density 2.0. With
        // clipToPadding off, rows scroll up through that padding instead of being cut at its edge.
        mEasyRecyclerView.getRecyclerView()
                .setPadding(0, (int) (15 * getResources().getDisplayMetrics().density), 0, 0);
        mEasyRecyclerView.getRecyclerView().setClipToPadding(false);
        mEasyRecyclerView.getRecyclerView().setClipChildren(false);
        mEasyRecyclerView.setEmptyView(R.layout.view_empty_my_words);
        mEasyRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Raw pixels rather than dp: each row gets 10 px above and below, so neighbouring
                // rows sit 20 px apart.
                outRect.bottom = 10;
                outRect.top = 10;
            }
        });
        mEasyRecyclerView.setAdapterWithProgress(mMyWordsAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked. Any non-null Intent with a non-empty book_code triggers a
        // reload. The code itself is not used, and the whole list is fetched again.
        if (requestCode == REQUEST_CODE && data != null) {
            String bookcode = data.getStringExtra("book_code");
            if (!TextUtils.isEmpty(bookcode)) {
                laodBookList();
            }
        }
    }

    private void initData() {
        mMyWordsAdapter = new MyWordsAdapter(this);
        mMyWordHttp = new MyWordHttp();
        laodBookList();
    }

    private void laodBookList() {
        mMyWordHttp.getMyWordBook(GlobalInfo.USERID, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {

            }

            @Override
            public void onHttpRequestFinished(BaseModel model) {
                // Clearing before addAll makes a reload replace the rows instead of appending
                // duplicates. On failure the old rows stay and a toast is shown.
                if (model.getCode() == 1) {
                    mMyWordsAdapter.clear();
                    MyWordBookResponse res = (MyWordBookResponse) model;
                    mMyWordsAdapter.addAll(res.data);
                } else {
                    Toast.makeText(MyWordsActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
                }
                // Runs after both outcomes, so the empty layout also appears when a failed first
                // load leaves no rows.
                if (mMyWordsAdapter.getCount() == 0) {
                    mEasyRecyclerView.showEmpty();
                }
            }
        });
    }
}
