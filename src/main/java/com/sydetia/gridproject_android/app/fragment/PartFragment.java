/*
 * Shows part categories as a three-column grid of square icon tiles and opens a list of parts for
 * the tapped category. initView sets up the RecyclerView and adapter, then asks the presenter for
 * categories with fixed query values and passes the empty view along. querySuccess copies the
 * result into the list the adapter was built on. A tap sends the user's area id, read from stored
 * user info, with the category code and name to PartListActivity.
 */
package com.sydetia.gridproject_android.app.fragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.app.acty.PartListActivity;
import com.sydetia.gridproject_android.app.contract.PartCatgContract;
import com.sydetia.gridproject_android.app.model.PartCatgModel;
import com.sydetia.gridproject_android.app.presenter.PartCatgPresenter;
import com.sydetia.gridproject_android.base.config.ConfigSPF;
import com.sydetia.gridproject_android.base.item.PartCatgItem;
import com.sydetia.gridproject_android.base.item.UserInfoItem;
import com.sydetia.gridproject_android.base.utils.GsonUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalritra.common.base.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

/**
 * 部件分类页
 */

public class PartFragment extends BaseFragment<PartCatgPresenter, PartCatgModel> implements PartCatgContract.View {

    private RecyclerView recyclerView;
    private PartCatgAdapter adapter;
    private TextView emptyView;

    /**
     * Backing list shared with the adapter; it is refilled in place and never replaced.
     */
    private List<PartCatgItem> partCatgItems = new ArrayList<>();
    /**
     * Created once in initView; the adapter uses it to load each tile's icon.
     */
    private RequestManager glide;


    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_part;
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    public void showLoading(String title) {

    }

    @Override
    public void stopLoading() {

    }

    @Override
    public void showErrorTip(String msg) {
        showToast(msg);
    }

    @Override
    protected void initView() {
        // Created first because the adapter's convert uses it for every tile.
        glide = Glide.with(getActivity());
        //初始化RecycleView
        initRecycleView();
        //初始化适配器
        initAdapter();
        //绑定
        recyclerView.setAdapter(adapter);
        //获取部件分类数据
        Map<String,String> params = new HashMap<>();
        // Fixed filter values for the category query; the empty view goes to the presenter with
        // them.
        params.put("type","part_catg");
        params.put("parentCode","0");
        params.put("taskBase","0");
        mPresenter.queryPartCatgs(params,emptyView);
        // Registered after initAdapter, which creates the adapter this call needs.
        initListener();
    }

    /**
     * Parses the stored user info JSON on every call, so each tap sends the area saved at that
     * moment.
     */
    private int getAreaId(){
        //获取areaId
        String userInfoStr = ConfigSPF.getInstance().getConfigSPF("userInfo").getString("userInfo", null);
        UserInfoItem userInfoItem = GsonUtil.getInstance().fromJson(userInfoStr, UserInfoItem.class);
        return userInfoItem.getAreaId();
    }



    private void initListener() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), PartListActivity.class);
                intent.putExtra("areaId",getAreaId());
                // position indexes partCatgItems directly, which holds because the adapter
                // displays this same list.
                intent.putExtra("partCatgCode",partCatgItems.get(position).getCode());
                intent.putExtra("title",partCatgItems.get(position).getValue());
                startActivity(intent);
            }
        });
    }

    private void initRecycleView() {
        emptyView = rootView.findViewById(R.id.empty_view);
        recyclerView = rootView.findViewById(R.id.recycle_view);
        // Three vertical spans, matching the tile size of a third of the screen width set in
        // convert.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
    }

    private void initAdapter() {
        adapter = new PartCatgAdapter(partCatgItems);
    }

    @Override
    public void querySuccess(List<PartCatgItem> partCatgItems) {
        // Cleared and refilled rather than reassigned, so the adapter, built on this list, sees
        // the new items. The parameter shadows the field, hence this.
        this.partCatgItems.clear();
        this.partCatgItems.addAll(partCatgItems);
        adapter.notifyDataSetChanged();
    }



    class PartCatgAdapter extends BaseQuickAdapter<PartCatgItem,BaseViewHolder>{
        public PartCatgAdapter(List<PartCatgItem> data) {
            super(data);
            // Sets the item layout through the adapter's field after super.
            mLayoutResId = R.layout.item_part_gridview;
        }

        @Override
        protected void convert(BaseViewHolder helper, PartCatgItem item) {
            helper.setText(R.id.grid_text,item.getValue());
            glide.load(item.getIcon()).into((ImageView) helper.getView(R.id.grid_icon));
            ViewGroup viewGroup = helper.getView(R.id.grid_parent);
            int screenWidth = UIUtil.getScreenWidth(PartFragment.this.getContext());
            // Integer division makes each tile square at a third of the screen width: 1080 px
            // gives 360×360, and 1000 px gives 333×333, leaving 1 px over.
            int dimension = screenWidth/3;
            ViewGroup.LayoutParams layoutParams = viewGroup.getLayoutParams();
            layoutParams.width = dimension;
            layoutParams.height = dimension;
            viewGroup.setLayoutParams(layoutParams);
        }
    }

}
