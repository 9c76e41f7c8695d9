/*
 * Defines the MVP roles for a people list, built around an ItemAdapter.
 */
package com.sydetia.gridproject_android.app.contract;

import com.sydetia.gridproject_android.base.adapter.ItemAdapter;
import com.sydetia.gridproject_android.base.item.Item;
import com.zalritra.common.base.BaseModel;
import com.zalritra.common.base.BasePresenter;
import com.zalritra.common.base.BaseView;

import java.util.List;

public interface ListContract {
    interface Model extends BaseModel {
        /**
         * Unlike the other contracts, this Model returns a List of Item directly rather than an
         * RxJava stream, and takes no parameters.
         */
        List<Item> getPeopleList();

    }

    interface View extends BaseView {
        void showList(String peopleList);

    }

    abstract class Presenter extends BasePresenter<View, Model> {
        public abstract void getPeopleList(ItemAdapter itemAdapter);

    }
}
