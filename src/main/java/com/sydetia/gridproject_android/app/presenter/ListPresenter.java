/*
 * Fills an ItemAdapter synchronously from mModel.getPeopleList with no network call. It then drops
 * the adapter's first item, logs both sizes under the tag "Test", and tells the view the list has
 * loaded.
 */
package com.sydetia.gridproject_android.app.presenter;

import android.util.Log;

import com.sydetia.gridproject_android.app.contract.ListContract;
import com.sydetia.gridproject_android.base.adapter.ItemAdapter;

import java.util.List;

public class ListPresenter extends ListContract.Presenter {
    private String TAG = "Test";
    @Override
    public void getPeopleList(ItemAdapter adapter) {

        List items = mModel.getPeopleList();
        adapter.setItems(items);
        adapter.remove(0);
        Log.e(TAG, adapter.getItems().size()+"");
        Log.e(TAG, items.size()+"");
        mView.showList("列表已加载");

    }
}
