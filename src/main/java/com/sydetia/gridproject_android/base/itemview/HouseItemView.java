/*
 * One row view shared by several list types: buildings, rooms, household members, legal-person
 * companies, non-legal organisations, and three kinds of association-search result (rooms,
 * organisations and parts). setObject picks a decorative icon by position and hides the divider on
 * the first row. It then fills the same three text views according to the item's concrete class.
 * The association types also show a link that posts an EventAddObjMoisBean on the default EventBus
 * and then finishes SearchMoiActivity through its static instance field.
 */
package com.sydetia.gridproject_android.base.itemview;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.app.acty.events.SearchMoiActivity;
import com.sydetia.gridproject_android.app.event.EventAddObjMoisBean;
import com.sydetia.gridproject_android.base.adapter.ItemAdapter;
import com.sydetia.gridproject_android.base.item.HouseHoldsItem;
import com.sydetia.gridproject_android.base.item.HouseItem;
import com.sydetia.gridproject_android.base.item.Item;
import com.sydetia.gridproject_android.base.item.LegalPeopleItem;
import com.sydetia.gridproject_android.base.item.NonLegalPeopleItem;
import com.sydetia.gridproject_android.base.item.RoomItem;
import com.sydetia.gridproject_android.base.item.events.ObjOrgnizeItem;
import com.sydetia.gridproject_android.base.item.events.ObjPartItem;
import com.sydetia.gridproject_android.base.item.events.ObjRoomItem;

import org.greenrobot.eventbus.EventBus;

public class HouseItemView extends AbsRelativeLayout {
    private View divider;
    private TextView dizhiTV, wangluoTV, hushuTV, guanlianTV;
    private ImageView imageIV;

    public HouseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public HouseItemView(Context context) {
        super(context);
    }

    @Override
    public void findViewsByIds(Bundle bundle) {
        super.findViewsByIds(bundle);
        dizhiTV = findViewById(R.id.ih_tv_dizhi);
        wangluoTV = findViewById(R.id.ih_tv_wangluo);
        hushuTV = findViewById(R.id.ih_tv_hushu);
        imageIV = findViewById(R.id.ih_iv_image);

        guanlianTV = findViewById(R.id.ih_tv_guanlian);
        divider = findViewById(R.id.divider);
    }

    @Override
    public void setObject(Item item, int position, ItemAdapter.OnViewClickListener onViewClickListener) {
        super.setObject(item, position, onViewClickListener);
        // Icons repeat in a cycle of three. Positions 0, 3 and 6 get icon 0, and position 4 gets
        // icon 1 because 4 % 3 is 1. A negative position gives a negative remainder, matches no
        // case and keeps the previous icon.
        switch (position % 3) {
            case 0:
                imageIV.setImageResource(R.mipmap.icon_listdecorate_0);
                break;
            case 1:
                imageIV.setImageResource(R.mipmap.icon_listdecorate_1);
                break;
            case 2:
                imageIV.setImageResource(R.mipmap.icon_listdecorate_2);
                break;
            default:
        }
        // A recycled view may still have the divider hidden from a first-row bind, so every later
        // row turns it back on.
        if (position == 0) {
            divider.setVisibility(View.GONE);
        } else if (divider.getVisibility() == View.GONE) {
            divider.setVisibility(View.VISIBLE);
        }
        // The classes are tested in this order and the first match wins. An item of none of these
        // classes changes no text, leaving whatever an earlier bind wrote.
        if (item instanceof HouseItem) {
            //房屋
            HouseItem houseItem = (HouseItem) item;
            dizhiTV.setText(houseItem.getBuildingName());
            wangluoTV.setText(houseItem.getGridName());
            // With 12 rooms in total and 10 actually occupied, the text reads "共 12 户-实住 10 户".
            hushuTV.setText("共 " + houseItem.getTotalRoomNum() + " 户-实住 " + houseItem.getRealHouseholdNum() + " 户");
        } else if (item instanceof RoomItem) {
            //房间
            RoomItem roomItem = (RoomItem) item;
            // Unit code, unit name and room code are joined with single spaces and followed by "
            // 室".
            dizhiTV.setText(roomItem.getUnitCode() + " " + roomItem.getUnitName() + " " + roomItem.getRoomCode() + " 室");
            // Room rows always show the fixed label "自住房", whatever the room data.
            wangluoTV.setText("自住房");
            hushuTV.setText("共 " + roomItem.getTotalResidentNum() + " 人");
        } else if (item instanceof HouseHoldsItem) {
            HouseHoldsItem householdsItem = (HouseHoldsItem) item;
            dizhiTV.setText(householdsItem.getName());
            // Only codes "1", "2" and "3" set a label. Any other code clears hushuTV so no text
            // from an earlier bind remains.
            String status = householdsItem.getOccupationStatus();
            if ("1".equals(status)) {
                hushuTV.setText("待业");
            } else if ("2".equals(status)) {
                hushuTV.setText("在职");
            } else if ("3".equals(status)) {
                hushuTV.setText("退休");
            } else {
                hushuTV.setText("");
            }

            // Gender "1" shows "男"; any other value, null included, shows "女".
            if ("1".equals(householdsItem.getGender())) {
                wangluoTV.setText("男");
            } else {
                wangluoTV.setText("女");
            }
        } else if (item instanceof LegalPeopleItem) {
            //法人
            LegalPeopleItem legalPeopleItem = (LegalPeopleItem) item;
            dizhiTV.setText(legalPeopleItem.getCompanyName());
            wangluoTV.setText(legalPeopleItem.getGridName());
            hushuTV.setText(legalPeopleItem.getBusinessCatgName());
        } else if (item instanceof NonLegalPeopleItem) {
            //非法人
            NonLegalPeopleItem nonLegalPeopleItem = (NonLegalPeopleItem) item;
            dizhiTV.setText(nonLegalPeopleItem.getOrgName());
            wangluoTV.setText(nonLegalPeopleItem.getGridName());
            hushuTV.setText(nonLegalPeopleItem.getOrgType());
        }
        //只有关联
        else if (item instanceof ObjRoomItem) {
            //房间
            ObjRoomItem roomItem = (ObjRoomItem) item;
            dizhiTV.setText(roomItem.getAddress());
            wangluoTV.setText(roomItem.getUseTypeName());
            // Only the association types make the link visible. The listener is replaced on each
            // bind, so it posts the item bound at tap time.
            guanlianTV.setVisibility(VISIBLE);
            guanlianTV.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The room's address is sent as both its name and its address, together with
                    // its room id. The event is posted first, then the search screen is closed
                    // through its static instance field, which must be set when the link is
                    // tapped.
                    EventBus.getDefault().post(new EventAddObjMoisBean("CCR_BUILDING_ROOM", roomItem.getAddress(), roomItem.getAddress(), roomItem.getRoomId()));
                    SearchMoiActivity.searchMoiActivity.finish();
                }
            });
        } else if (item instanceof ObjOrgnizeItem) {
            //法人
            ObjOrgnizeItem objOrgnizeItem = (ObjOrgnizeItem) item;
            dizhiTV.setText(objOrgnizeItem.getOrgName());
            wangluoTV.setText(objOrgnizeItem.getGridName());
            guanlianTV.setVisibility(VISIBLE);
            guanlianTV.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For organizations the event carries the organisation's name and the business place,
                    // while rooms send their address in both places.
                    EventBus.getDefault().post(new EventAddObjMoisBean("CCR_COMPANY", objOrgnizeItem.getOrgName(), objOrgnizeItem.getBusinessPlace(), objOrgnizeItem.getOrgId()));
                    SearchMoiActivity.searchMoiActivity.finish();
                }
            });
        } else if (item instanceof ObjPartItem) {
            ObjPartItem objPartItem = (ObjPartItem) item;
            // A part name of "0" is displayed as blank, but the event posted below still carries
            // the raw name.
            dizhiTV.setText("0".equals(objPartItem.getPartName()) ? "" : objPartItem.getPartName());
            wangluoTV.setText(objPartItem.getAddressDesc());
            guanlianTV.setVisibility(VISIBLE);
            guanlianTV.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Parts send their name, address description and part id, with the type
                    // "CCR_PART".
                    EventBus.getDefault().post(new EventAddObjMoisBean("CCR_PART", objPartItem.getPartName(), objPartItem.getAddressDesc(), objPartItem.getPartId()));
                    SearchMoiActivity.searchMoiActivity.finish();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Adds nothing to the base handler.
        super.onClick(v);
    }

}
