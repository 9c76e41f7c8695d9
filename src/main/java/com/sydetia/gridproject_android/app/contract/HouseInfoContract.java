/*
 * Defines the MVP roles for reading and editing one room: each Model call maps a parameter Map to
 * an Observable of raw Strings.
 */
package com.sydetia.gridproject_android.app.contract;

import com.sydetia.gridproject_android.base.item.HouseInfoItem;
import com.zalritra.common.base.BaseModel;
import com.zalritra.common.base.BasePresenter;
import com.zalritra.common.base.BaseView;

import io.reactivex.Observable;

import java.util.Map;

public interface HouseInfoContract {
    interface Model extends BaseModel {
        Observable<String> queryRoom(Map map);

        Observable<String> editRoom(Map map);
    }

    interface View extends BaseView {
        /**
         * A query result reaches the View parsed as a HouseInfoItem, while a successful edit
         * carries no data.
         */
        void queryRoomSuccess(HouseInfoItem houseInfoItem);

        void editRoomSuccess();
    }

    abstract class Presenter extends BasePresenter<HouseInfoContract.View, HouseInfoContract.Model> {
        /**
         * No widgets are passed in, so results flow back only through the two View callbacks.
         */
        public abstract void queryRoom(Map map);

        public abstract void editRoom(Map map);
    }
}
