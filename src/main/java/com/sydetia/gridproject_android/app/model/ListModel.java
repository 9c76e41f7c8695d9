/*
 * Produces a fixed, in-memory list of twenty people items without any network call.
 */
package com.sydetia.gridproject_android.app.model;

import com.sydetia.gridproject_android.app.contract.ListContract;
import com.sydetia.gridproject_android.base.item.Item;
import com.sydetia.gridproject_android.base.item.PeopleItem;

import java.util.ArrayList;
import java.util.List;

public class ListModel implements ListContract.Model {
    @Override
    public List<Item> getPeopleList() {
        List<Item> itemList = new ArrayList<Item>();
        // Makes items numbered 0 to 19, each with the same name prefix plus its index. Even
        // indexes are marked male and odd indexes female, so item 0 and item 1 differ.
        for (int i = 0; i < 20; i++) {
            PeopleItem item = new PeopleItem();
            item.setName("张三" + i);
            item.setSex(i % 2 == 0 ? "男" : "女");
            itemList.add(item);
        }
        return  itemList;
    }
}
