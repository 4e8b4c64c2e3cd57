/*
 * Multi-type adapter laid out as an optional header row, then the items of mItems, then an
 * optional footer row. The header is shown while head is non-null, and its view comes from the
 * registered HeadProvider; the footer follows mHasFoot. Edit methods take indices into mItems and
 * convert them with position(), which adds one while the header is shown, before notifying.
 */
package com.leo.baseui.mutiType.listFragment;

import android.support.annotation.NonNull;
import android.view.View;

import com.leo.baseui.mutiType.base.Items;
import com.leo.baseui.mutiType.base.MultiTypeAdapter;
import com.leo.baseui.mutiType.list.model.Foot;
import com.leo.baseui.mutiType.list.model.Head;
import com.leo.baseui.mutiType.list.provider.HeadProvider;
import com.leo.utils.CheckUtils;

/**
 * 封装可以添加、删除Item的列表毛毛虫Adapter
 */
public class ListAdapter2 extends MultiTypeAdapter {
    protected boolean mHasFoot = true;
    protected Items mItems = new Items();
    /**
     * Non-null exactly while the header row is shown at position 0.
     */
    protected Head head;

    public boolean hasFootView() {
        return mHasFoot;
    }

    public void setHasFoot(boolean hasFoot) {
        mHasFoot = hasFoot;
    }

    @Override
    public Object getItem(int position) {
        if (position == 0 && head != null) {
            return head;
        } else if (position == getItemCount() - 1 && mHasFoot) {
            return new Foot();
        } else {
            // With a header, position 1 is mItems index 0.
            return mItems.get(head != null ? position - 1 : position);
        }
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
        // Only the footer is resolved here; the header and the items are left to the parent class.
        if (position == getItemCount() - 1 && mHasFoot) {
            return indexOf(Foot.class);
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public int getItemCount() {
        int size = mItems.size();
        if (mHasFoot) {
            size++;
        }
        // The head and the footer each add one row: 10 items with both give 12.
        return head != null ? size + 1 : size;
    }

    /**
     * Needs a HeadProvider registered for Head. The first call inserts the header row at 0, and
     * later calls only rebind it to the new view.
     */
    public void addHead(View view) {
        ((HeadProvider) delegate.getProviderByClass(Head.class)).addHead(view);
        if (head == null) {
            head = new Head();
            notifyItemInserted(0);
        } else {
            notifyItemChanged(0);
        }
    }

    /**
     * Clearing head first means position() and getItemCount already exclude the header when the
     * removal is announced.
     */
    public void removeHead() {
        if (head != null) {
            head = null;
            notifyItemRemoved(0);
        }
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
        // The new items go after the head and the old items, before the footer.
        int oldSize = position(mItems.size());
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
        // index counts within mItems; an index equal to the size appends before the footer, and
        // larger ones are ignored.
        if (mItems.size() >= index) {
            mItems.add(index, o);
            // With a header, inserting at index 0 is announced at adapter position 1.
            notifyItemInserted(position(index));
        }
    }

    public void insertRangeItems(Items items, int index) {
        if (CheckUtils.isNull(items) || items.isEmpty()) {
            return;
        }
        if (mItems.size() >= index) {
            mItems.addAll(index, items);
            notifyItemRangeInserted(position(index), items.size());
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
        notifyItemInserted(position(mItems.size() - 1));
    }

    /**
     * 范围删除
     *
     * @param start 开始下标
     * @param count 个数
     */
    public void removeRangeItems(int start, int count) {
        // Removes at start each time because later items shift down; start + count must stay
        // within the list.
        for (int i = start; i < start + count; i++) {
            mItems.remove(start);
        }
        notifyItemRangeRemoved(position(start), count);
        notifyItemRangeChanged(position(start + count), mItems.size() - start - count);
    }

    /**
     * 删除一项
     *
     * @param index 下标
     */
    public void removeItem(int index) {
        if (mItems.size() > index) {
            mItems.remove(index);
            notifyItemRemoved(position(index));
            notifyItemRangeChanged(position(index), mItems.size() - index);
        }
    }

    public void removeItem(Object item) {
        if (mItems.contains(item)) {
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
        // Replaces by removing and re-adding at index, then redraws every row instead of one.
        if (CheckUtils.isNull(o)) {
            return;
        } else {
            mItems.remove(index);
            mItems.add(index, o);
            notifyDataSetChanged();
        }
    }

    /**
     * 替换一项
     *
     * @param o 新数据
     */
    public void changeItem(Object o) {

        // Matches by equals and notifies at the header-adjusted position.
        if (!CheckUtils.isNull(o) && mItems.contains(o)) {
            int index = mItems.indexOf(o);
            mItems.set(index, o);
            notifyItemChanged(position(index));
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
        // Unlike ListAdapter, any index on an empty list becomes a full replace through setItems.
        if (mItems.isEmpty()) {
            setItems(data);
        } else {
            if (mItems.size() >= index) {
                mItems.addAll(index, data);
                notifyItemRangeInserted(position(index), data.size());
            }
        }
    }

    public void removeRangeItemsInScope(int start, int count) {
        if (start >= mItems.size()) {
            return;
        }
        // Clamped to the list as in ListAdapter: start 8 and count 5 on 10 items removes 2.
        int end = Math.min(start + count, mItems.size());
        for (int i = start; i < end; i++) {
            mItems.remove(start);
        }
        // Reports only the items removed, then rebinds those that moved up into their place.
        notifyItemRangeRemoved(position(start), end - start);
        notifyItemRangeChanged(position(start), mItems.size() - start);
    }

    /**
     * Adapter position of the item at index in mItems: one further on while the head is shown.
     */
    private int position(int index) {
        return head != null ? index + 1 : index;
    }
}
