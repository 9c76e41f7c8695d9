/*
 * Shows one community task as a list row. findViewsByIds caches seven text views from the inflated
 * layout. setObject copies the task's type, creator, receiver, dates, description and completion
 * rate into them. findViewsByIds has to run before setObject, because the text view fields stay
 * null until it does.
 */
package com.sydetia.gridproject_android.base.itemview;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.base.adapter.ItemAdapter;
import com.sydetia.gridproject_android.base.item.CommunityTaskItem;
import com.sydetia.gridproject_android.base.item.Item;
import com.sydetia.gridproject_android.base.item.UserInfoItem;

public class CommunityTaskView extends AbsRelativeLayout {
    private TextView typeTV,createUserTV,receiverUserTV,createDateTV,
    dueDateTV,describeTV,completionRateTV;
    private UserInfoItem userInfoItem;

    public CommunityTaskView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public CommunityTaskView(Context context) {
        super(context);
    }

    @Override
    public void findViewsByIds(Bundle bundle) {
        super.findViewsByIds(bundle);
        typeTV = findViewById(R.id.tv_type);
        createUserTV = findViewById(R.id.tv_createUser);
        receiverUserTV = findViewById(R.id.tv_receiverUser);
        createDateTV = findViewById(R.id.tv_createDate);
        dueDateTV = findViewById(R.id.tv_dueDate);
        describeTV = findViewById(R.id.tv_describe);
        completionRateTV = findViewById(R.id.tv_completionRate);
    }

    @Override
    public void setObject(Item item, int position, ItemAdapter.OnViewClickListener onViewClickListener) {
        // Records the position and listener first, so that clicks report this row.
        super.setObject(item, position, onViewClickListener);
        // The adapter must pass a CommunityTaskItem here; any other Item type throws a
        // ClassCastException.
        CommunityTaskItem communityTaskItem = (CommunityTaskItem) item;
        typeTV.setText(communityTaskItem.getType());
        createUserTV.setText(communityTaskItem.getCreateUser());
        receiverUserTV.setText(communityTaskItem.getReceiverUser());
        createDateTV.setText(communityTaskItem.getCreateDate());
        dueDateTV.setText(communityTaskItem.getDueDate());
        describeTV.setText(communityTaskItem.getDescribe());
        // The rate gets a percent sign appended, so a rate of 75 shows as "75%".
        completionRateTV.setText(communityTaskItem.getCompletionRate()+"%");
    }

}
