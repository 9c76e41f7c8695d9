/*
 * Lists a related resident while searching for an event. setObject picks a decorative icon by
 * position and shows the name and household address. It also wires the link button to publish the
 * selection and close the search screen.
 */
package com.sydetia.gridproject_android.base.itemview.events;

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
import com.sydetia.gridproject_android.base.item.Item;
import com.sydetia.gridproject_android.base.item.events.RelatedObjItem;
import com.sydetia.gridproject_android.base.itemview.AbsRelativeLayout;

import org.greenrobot.eventbus.EventBus;

public class RelatedObjItemView extends AbsRelativeLayout {
    /**
     * 名称
     */
    private TextView dizhiTV;
    /**
     * 户籍地址
     */
    private TextView wangluoTV;
    /**
     * 关联
     */
    private TextView guanlianTV;
    /**
     *  图标
     */
    private ImageView imageIV;

    public RelatedObjItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelatedObjItemView(Context context) {
        super(context);
    }

    @Override
    public void findViewsByIds(Bundle savedInstanceState) {
        super.findViewsByIds(savedInstanceState);
        dizhiTV = (TextView) findViewById(R.id.iro_tv_dizhi);
        wangluoTV = (TextView) findViewById(R.id.iro_tv_wangluo);
        imageIV = (ImageView) findViewById(R.id.iro_iv_image);
        guanlianTV = (TextView) findViewById(R.id.iro_tv_guanlian);
    }

    @Override
    public void setObject(Item item, int position, ItemAdapter.OnViewClickListener listener) {
        super.setObject(item, position, listener);
        // The icon cycles every three rows, so position 4 gives 4 % 3 = 1 and the second icon.
        switch (position%3){
            case 0:
                imageIV.setImageResource(R.mipmap.icon_listdecorate_0);
                break;
            case 1:
                imageIV.setImageResource(R.mipmap.icon_listdecorate_1);
                break;
            case 2:
                imageIV.setImageResource(R.mipmap.icon_listdecorate_2);
                break;
        }

        final RelatedObjItem roItem = (RelatedObjItem) item;
        dizhiTV.setText(roItem.getName());
        wangluoTV.setText(roItem.getHouseholdAddr());
        // A new listener is set on every bind and captures the current item, so a reused row never
        // posts the previous item's data.
        guanlianTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is posted on the default EventBus as type "CCR_RESIDENT" with the
                // name, address and resident id. Then the activity held in SearchMoiActivity's
                // static field is finished, which needs that field to be set when the button is
                // tapped.
                EventBus.getDefault().post(new EventAddObjMoisBean("CCR_RESIDENT",
                        roItem.getName(),
                        roItem.getHouseholdAddr(),
                        roItem.getResidentId()));
                SearchMoiActivity.searchMoiActivity.finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

    }
}
