/*
 * Lists the residents of the host activity's room and opens any one of them for editing. On every
 * resume it reads the room id from BasicDataRoomDetailActy and passes it, with the list adapter
 * and the empty-state view, to the presenter, which fills them. Tapping a row starts
 * HouseholdsAddActy in edit mode with that resident's id.
 */
package com.sydetia.gridproject_android.app.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.app.acty.BasicDataRoomDetailActy;
import com.sydetia.gridproject_android.app.acty.HouseholdsAddActy;
import com.sydetia.gridproject_android.app.contract.HouseHoldsContract;
import com.sydetia.gridproject_android.app.model.HouseHoldsModel;
import com.sydetia.gridproject_android.app.presenter.HouseHoldsPresenter;
import com.sydetia.gridproject_android.base.adapter.ItemAdapter;
import com.sydetia.gridproject_android.base.item.HouseHoldsItem;
import com.sydetia.gridproject_android.base.item.RoomItem;
import com.zalritra.common.base.BaseFragment;

import java.util.HashMap;
import java.util.Map;

public class HouseholdsFragment extends BaseFragment<HouseHoldsPresenter, HouseHoldsModel> implements HouseHoldsContract.View {

    private ItemAdapter adapter;
    private TextView emptyView;

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_house_holds;
    }

    @Override
    protected void initView() {
        ListView listView = rootView.findViewById(R.id.fhh_lv);
        emptyView = rootView.findViewById(R.id.fhh_tv_is_empty);
        adapter = new ItemAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), HouseholdsAddActy.class);
                // The adapter's items are cast to HouseHoldsItem, so it must hold only that type.
                intent.putExtra("id", ((HouseHoldsItem)adapter.getItem(position)).getResidentId());
                intent.putExtra("action", HouseholdsAddActy.ACTION_EDIT);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cast requires the host to be BasicDataRoomDetailActy.
        RoomItem roomItem = ((BasicDataRoomDetailActy)getActivity()).getRoomItem();
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomItem.getRoomId());
        // The presenter receives the views directly and fills the adapter and the empty view
        // itself; repeating the query on each resume reloads the list when the user comes back
        // from HouseholdsAddActy.
        mPresenter.queryResidentsInRoom(emptyView,adapter,params);
    }

    /**
     * This fragment shows no error messages, loading state or list message.
     */
    @Override
    public void showErrorTip(String msg) {

    }

    @Override
    public void showLoading(String title) {

    }

    @Override
    public void stopLoading() {

    }

    @Override
    public void showList(String message) {

    }

}
