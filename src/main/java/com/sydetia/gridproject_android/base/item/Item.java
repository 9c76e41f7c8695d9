/*
 * Base of every list-row model: each subclass names the layout that its row is inflated from.
 */
package com.sydetia.gridproject_android.base.item;

import java.io.Serializable;

/**
 * 列表项基类：由ItemAdapter按getItemLayoutId()生成行视图（布局根节点为对应的ItemView）
 */
public abstract class Item implements Serializable {

    public abstract int getItemLayoutId();
}
