/*
 * Lists people records. The presenter receives the adapter and fills it itself, while this screen
 * reacts to taps and shows the presenter's messages as toasts. The loading and error callbacks are
 * empty.
 */
package com.sydetia.gridproject_android.app.acty;

import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.app.contract.ListContract;
import com.sydetia.gridproject_android.app.model.ListModel;
import com.sydetia.gridproject_android.app.presenter.ListPresenter;
import com.sydetia.gridproject_android.base.adapter.ItemAdapter;
import com.sydetia.gridproject_android.base.item.PeopleItem;
import com.zalritra.common.base.BaseActivity;

public class ListActy extends BaseActivity<ListPresenter, ListModel> implements ListContract.View {

    private ItemAdapter adapter;

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    public int getLayoutId() {
        return R.layout.acty_list;
    }

    @Override
    public void initView() {
        ListView listView = (ListView) findViewById(R.id.al_lv_people_info);
        // The adapter has to exist before getPeopleList, because the presenter receives it
        // directly.
        listView.setAdapter(adapter = new ItemAdapter(mContext));
        mPresenter.getPeopleList(adapter);

        adapter.setOnViewClickListener(new ItemAdapter.OnViewClickListener() {
            @Override
            public void onViewClick(View view, int position) {
                // Only taps on the name view react, showing that row's name; the item is cast to
                // PeopleItem.
                if (view.getId() == R.id.ip_tv_name) {
                    PeopleItem itemList = (PeopleItem) adapter.getItem(position);
                    Toast.makeText(mContext, itemList.getName(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The presenter reports list results through this short toast.
     */
    @Override
    public void showList(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLoading(String msg) {

    }

    @Override
    public void stopLoading() {

    }

    @Override
    public void showErrorTip(String msg) {

    }

}
