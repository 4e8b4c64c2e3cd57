/*
 * Multi-type adapter that keeps its data in mItems and adds one footer row after it while
 * mHasFootView is set. Adapter positions equal mItems indices, with the footer at the last
 * position. Each edit method changes mItems and then sends the matching fine-grained notification
 * for that index range. The footer row's view type needs a provider registered for Foot.
 */
package com.leo.baseui.mutiType.listFragment;

import android.support.annotation.NonNull;

import com.leo.baseui.mutiType.base.Items;
import com.leo.baseui.mutiType.base.MultiTypeAdapter;
import com.leo.baseui.mutiType.list.model.Foot;
import com.leo.utils.CheckUtils;

/**
 * 封装可以添加、删除Item的列表毛毛虫Adapter
 */
public class ListAdapter extends MultiTypeAdapter {
    private boolean mHasFootView = true;
    private Items mItems = new Items();

    public boolean hasFootView() {
        return mHasFootView;
    }

    /**
     * Only flips the flag; getItemCount, getItem and getItemViewType follow it at once, but no
     * change is announced here.
     */
    public void setHasFootView(boolean hasFootView) {
        mHasFootView = hasFootView;
    }

    @Override
    public Object getItem(int position) {
        // The footer gets a fresh Foot on every call; any other position is an index into mItems.
        if (position == getItemCount() - 1 && mHasFootView) {
            return new Foot();
        }
        return mItems.get(position);
    }

    public Items getItems() {
        return mItems;
    }

    @NonNull
    @Override
    public Class onFlattenClass(@NonNull Object item) {
        return super.onFlattenClass(item);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == getItemCount() - 1 && mHasFootView) {
            return indexOf(Foot.class);
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        int size = mItems.size();
        // One extra row for the footer: 10 items give 11.
        return mHasFootView ? ++size : size;
    }


    /**
     * 设置list数据
     *
     * @param data 实体类数据
     */
    public void setItems(Items data) {
        // Null or empty data is ignored, so this never clears the list.
        if (CheckUtils.isNull(data) || data.isEmpty()) {
            return;
        }
        mItems.clear();
        mItems.addAll(data);
        notifyDataSetChanged();
    }

    public void addMoreItems(Items data) {
        if (CheckUtils.isNull(data) || data.isEmpty()) {
            return;
        }
        // The new items go after the old ones and before the footer: 10 items insert at 10.
        int oldSize = mItems.size();
        mItems.addAll(data);
        notifyItemRangeInserted(oldSize, data.size());
    }

    /**
     * 添加一项
     *
     * @param o     数据
     * @param index 下标
     */
    public void insertItem(Object o, int index) {
        if (CheckUtils.isNull(o)) {
            return;
        }
        // An index equal to the size appends, still before the footer; larger indices are ignored.
        if (mItems.size() >= index) {
            mItems.add(index, o);
            notifyItemInserted(index);
        }
    }

    public void insertRangeItems(Items items, int index) {
        if (CheckUtils.isNull(items) || items.isEmpty()) {
            return;
        }
        if (mItems.size() >= index) {
            mItems.addAll(index, items);
            notifyItemRangeInserted(index, items.size());
        }
    }

    /**
     * 添加一项
     *
     * @param o 数据
     */
    public void insertItem(Object o) {
        if (CheckUtils.isNull(o)) return;
        mItems.add(o);
        notifyItemInserted(mItems.size() - 1);
    }

    /**
     * 范围删除
     *
     * @param start 开始下标
     * @param count 个数
     */
    public void removeRangeItems(int start, int count) {
        // Removes at start each time because later items shift down after every removal; start +
        // count must stay within the list.
        for (int i = start; i < start + count; i++) {
            mItems.remove(start);
        }
        notifyItemRangeRemoved(start, count);
        notifyItemRangeChanged(start + count, mItems.size() - start - count);
    }

    public void removeRangeItemsInScope(int start, int count) {
        if (start >= mItems.size()) {
            return;
        }
        // Clamps the range to the list: start 8 and count 5 on 10 items removes only items 8 and
        // 9.
        int end = Math.min(start + count, mItems.size());
        for (int i = start; i < end; i++) {
            mItems.remove(start);
        }
        // Reports only the items removed, then rebinds those that moved up into their place.
        notifyItemRangeRemoved(start, end - start);
        notifyItemRangeChanged(start, mItems.size() - start);
    }

    /**
     * 删除一项
     *
     * @param index 下标
     */
    public void removeItem(int index) {
        if (mItems.size() > index) {
            mItems.remove(index);
            notifyItemRemoved(index);
            // Items after the removed one are rebound so they see their new positions.
            notifyItemRangeChanged(index, mItems.size() - index);
        }
    }

    public void removeItem(Object item) {
        if (mItems.contains(item)) {
            // Removes the first element equal to item.
            removeItem(mItems.indexOf(item));
        }
    }

    /**
     * 替换一项
     *
     * @param index 下标
     * @param o     新数据
     */
    public void changeItem(int index, Object o) {
        if (CheckUtils.isNull(o)) {
            return;
        }
        // Out-of-range indices are ignored; only the replaced row is rebound.
        if (mItems.size() > index) {
            mItems.set(index, o);
            notifyItemChanged(index);
        }
    }

    /**
     * 将数据插入到mItems的第一位
     *
     * @param data 添加数据
     */
    public void insertRangeItemsInFirst(Items data, int index) {
        if (CheckUtils.isNull(data) || data.isEmpty()) {
            return;
        }
        // An empty list with index 0 takes setItems's full refresh; otherwise the data is inserted
        // as one block at index.
        if (mItems.isEmpty() && index == 0) {
            setItems(data);
        } else {
            if (mItems.size() >= index) {
                mItems.addAll(index, data);
                notifyItemRangeInserted(index, data.size());
            }
        }
    }

    /**
     * 替换一项
     *
     * @param o 新数据
     */
    public void changeItem(Object o) {

        if (CheckUtils.isNull(o)) {
            return;
        }
        // Matches by equals, so o takes the place of the first element equal to it.
        if (mItems.contains(o)) {
            int index = mItems.indexOf(o);
            mItems.set(index, o);
            notifyItemChanged(index);
        }
    }
}
