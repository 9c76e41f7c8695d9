/*
 * Supplies list cells for Bean entries using the item_local_video layout, with each cell's
 * thumbnail loaded by Glide from the bean's file path. When a bean's show flag is set, its
 * checkbox and shade overlay become visible. Checking or unchecking stores the state in the bean,
 * swaps the shade and hands the bean to the OnShowItemClickListener. ViewHolder objects kept in
 * view tags let recycled cells skip the findViewById lookups.
 */
package com.sydetia.gridproject_android.base.moniter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.sydetia.gridproject_android.R;

import java.util.List;

public class VideoAdapter extends BaseAdapter {
    private Context context;
    private OnShowItemClickListener onShowItemClickListener;
    /**
     * Shared across getView calls and overwritten by each one, which is why the checkbox callback
     * works on copies taken for its own row.
     */
    private ViewHolder holder;
    private LayoutInflater inflater; //得到一个LayoutInfalter对象用来导入布局
    private List<Bean> items; //集合数据
    private Bean bean;

    //列表项勾选状态变化时的回调
    public interface OnShowItemClickListener{
        public void onShowItemClick(Bean bean);
    }

    /**
     * items is held by reference rather than copied, so changes made by the caller show after
     * notifyDataSetChanged.
     */
    public VideoAdapter(List<Bean> items, Context context){
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Gives back the position rather than the bean at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Each row's id is the id of its bean, not its index.
        return items.get(position).getId();
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_local_video, null);
            holder.img = convertView.findViewById(R.id.iv);
            holder.cb = convertView.findViewById(R.id.checkBox);
            holder.shadow = convertView.findViewById(R.id.shadow);
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }

        bean = items.get(position);

        if(bean.isShow()){
            holder.cb.setVisibility(View.VISIBLE);
            holder.shadow.setVisibility(View.VISIBLE);
        }else{
            holder.cb.setVisibility(View.GONE);
            holder.shadow.setVisibility(View.GONE);
         }

        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.color.video_bg)
                .error(R.color.video_bg)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

        Glide.with(context)
                .load(items.get(position).getFilePath())
                .apply(options)
                .into(holder.img);

        final Bean rowBean = bean;
        final ViewHolder rowHolder = holder;
        // Installing the new listener before setChecked means a state change on a reused checkbox
        // updates this row's bean and shade, not those of the row it showed earlier. Such a change
        // calls onShowItemClickListener, so it must be registered before any cell is bound with a
        // state that differs.
        holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked){
                    rowBean.setChecked(true);
                    // A checked cell gets the shade with the larger alpha byte, making the
                    // thumbnail darker than when unchecked.
                    rowHolder.shadow.setBackgroundColor(Color.parseColor("#b2000000"));
                }else{
                    rowBean.setChecked(false);
                    rowHolder.shadow.setBackgroundColor(Color.parseColor("#38000000"));
                }
                onShowItemClickListener.onShowItemClick(rowBean);
            }
        });

        holder.cb.setChecked(bean.isChecked());
        return convertView;
    }

    static class ViewHolder{
        ImageView img;
        CheckBox cb;
        View shadow;
    }

    public void setOnShowItemClickListener(OnShowItemClickListener onShowItemClickListener) {
        this.onShowItemClickListener = onShowItemClickListener;
    }
}
