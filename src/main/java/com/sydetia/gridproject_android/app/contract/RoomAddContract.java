/*
 * Defines the MVP roles for adding a room and listing building units. Unlike the other contracts,
 * requests are built as a List of OkHttp MultipartBody.Part instead of a Map, and the Model
 * returns Observables of raw Strings.
 */
package com.sydetia.gridproject_android.app.contract;

import com.sydetia.gridproject_android.base.item.BuildingRoomItem;
import com.zalritra.common.base.BaseModel;
import com.zalritra.common.base.BasePresenter;
import com.zalritra.common.base.BaseView;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;

public interface RoomAddContract {
    interface Model extends BaseModel {
        Observable<String> addRoom(List<MultipartBody.Part> list);

        Observable<String> listBuildingUnitByBuildingId(List<MultipartBody.Part> list);
    }

    interface View extends BaseView {
        /**
         * Success carries no data; the unit listing reaches the View parsed as a List of
         * BuildingRoomItem.
         */
        void addRoomSussess();

        void listBuildingUnitByBuildingId(List<BuildingRoomItem> list);
    }

    abstract class Presenter extends BasePresenter<View, Model> {
        /**
         * Callers must build the multipart parts themselves before calling either method.
         */
        public abstract void addRoom(List<MultipartBody.Part> map);

        public abstract void listBuildingUnitByBuildingId(List<MultipartBody.Part> map);
    }
}
