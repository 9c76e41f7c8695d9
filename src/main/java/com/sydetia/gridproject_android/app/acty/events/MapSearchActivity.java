/*
 * Lets the user pick a location from map SDK suggestions and hands the pick back through EventBus.
 * initView sets up the title bar, then calls initComponent to create the list adapter and text
 * watcher, then initSearch to create the SuggestionSearch, register its result listener and send
 * one request with a fixed keyword. Each edit of the text field sends a new request; the results
 * replace the contents of ssList, entries without a point or district are dropped, and the adapter
 * is refreshed. Tapping a row posts a MapSearchBean and finishes; onDestroy releases the search
 * object.
 */
package com.sydetia.gridproject_android.app.acty.events;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.app.event.MapSearchBean;
import com.sydetia.gridproject_android.base.widget.TitleBar;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalritra.common.base.BaseActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

//地图搜索
public class MapSearchActivity extends BaseActivity{

    private RecyclerView mRecyclerView;

    private MapSearchAdapter mMapSearchAdapter;

    private EditText mEditText;

    /**
     * Created in initSearch; both the text watcher and onDestroy rely on it.
     */
    public SuggestionSearch mSuggestionSearch;//百度地图建议搜索

    /**
     * The adapter is built on this list, so results are cleared and refilled in place instead of
     * assigning a new list.
     */
    private List<SuggestionResult.SuggestionInfo> ssList = new ArrayList<>();//搜索结果集

    @Override
    public int getLayoutId() {
        return R.layout.activity_map_search;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void finish() {
        // Hides the keyboard before leaving; the back button, the title bar button and a row tap
        // all exit through this method.
        closeBoard();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Null when initView never ran, so the SDK object is released only when it exists.
        if (mSuggestionSearch != null) {
            mSuggestionSearch.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void initView() {
        TitleBar tb_title = (TitleBar) findViewById(R.id.ams_tb_title);
        tb_title.titleTV.setText("位置");
        tb_title.addActionBarToLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.ams_rv);
        mEditText = (EditText) findViewById(R.id.ams_et);

        // initComponent runs before initSearch so mMapSearchAdapter exists before the result
        // listener can use it.
        initComponent();

        initSearch();

        //弹出键盘
        InputMethodManager imm = (InputMethodManager)
                this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 asks the system to show the soft keyboard for the text field with no extra
        // options.
        imm.showSoftInput(mEditText, 0);
    }


    public void initSearch(){
        mSuggestionSearch = SuggestionSearch.newInstance();

        mSuggestionSearch.setOnGetSuggestionResultListener(new OnGetSuggestionResultListener() {
            @Override
            public void onGetSuggestionResult(SuggestionResult suggestionResult) {
                // A null result or a null list leaves the rows shown before unchanged.
                if(suggestionResult == null || suggestionResult.getAllSuggestions() == null) {
                    return;
                }
                ssList.clear();
                ssList.addAll(suggestionResult.getAllSuggestions());
                //过滤掉没有坐标点或区县的元素
                Iterator<SuggestionResult.SuggestionInfo> it = ssList.iterator();
                // Removal goes through the iterator, since removing through the list while
                // iterating it would throw ConcurrentModificationException.
                while (it.hasNext()){
                    SuggestionResult.SuggestionInfo s = it.next();
                    // A row needs a point for the coordinates posted on click and a district for
                    // its label; an entry with pt null or an empty district is dropped.
                    if(s.pt == null || TextUtils.isEmpty(s.district)){
                        it.remove();
                    }
                }
                mMapSearchAdapter.notifyDataSetChanged();
            }
        });

        // Fires an initial request so the list has rows before the user types.
        mSuggestionSearch.requestSuggestion((new SuggestionSearchOption())
                .keyword("天津和平区") //关键字
                .city("天津和平区")); //城市
    }

    public void initComponent(){

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL));

        mMapSearchAdapter = new MapSearchAdapter(ssList);
        mMapSearchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // item.pt is non-null here because entries without a point were filtered out when
                // results arrived.
                SuggestionResult.SuggestionInfo item = (SuggestionResult.SuggestionInfo) mMapSearchAdapter.getItem(position);

                // The label joins city, district and key with no separator, the same text the row
                // shows.
                EventBus.getDefault().post(new MapSearchBean(item.pt.longitude,item.pt.latitude,
                        item.city + item.district + item.key));
                finish();
            }
        });
        mRecyclerView.setAdapter(mMapSearchAdapter);

        TextWatcher mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = mEditText.getText().toString().trim();
                // Empty or whitespace-only text sends no request, so the last results stay on
                // screen.
                if (!TextUtils.isEmpty(text)) {
                    mSuggestionSearch.requestSuggestion((new SuggestionSearchOption())
                            .keyword(text)
                            .city("天津"));
                }
            }
        };

        mEditText.addTextChangedListener(mTextWatcher);

        findViewById(R.id.ams_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    class MapSearchAdapter extends BaseQuickAdapter<SuggestionResult.SuggestionInfo, BaseViewHolder> {

        public MapSearchAdapter(List<SuggestionResult.SuggestionInfo> data) {
            super(data);
            // Uses the platform's one-line list item layout, whose android.R.id.text1 view is
            // filled in convert.
            mLayoutResId = android.R.layout.simple_list_item_1;
        }

        @Override
        protected void convert(BaseViewHolder holder, SuggestionResult.SuggestionInfo item) {
            holder.setText(android.R.id.text1, item.city + item.district + item.key);
        }
    }
}
