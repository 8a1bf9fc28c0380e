/*
 * Keeps a list of items of type T for a RecyclerView and attaches optional per-row click, focus,
 * touch and long-click listeners when rows are bound; subclasses create the holders and add their
 * own binding. Mutating methods change mList and then notify RecyclerView, mostly with a full
 * notifyDataSetChanged, while onItemMove and onItemDismiss send finer notifications. Duplicate
 * checks, update and getEntity all match items with equals, so T's equals decides which items
 * count as the same. A sort mode copies the list in enterSort so that cancelSort can restore it
 * and saveSort can drop the copy.
 */
package cn.lanberen.lib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import cn.lanberen.lib.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 基础的数据
 */
public abstract class BaseAdapter1<T> extends RecyclerView.Adapter<ViewHolder> {

    private static final String TAG = BaseAdapter1.class.getSimpleName();
    protected Context mContext;
    protected LayoutInflater mLayoutInflater;

    protected OnItemClickListener mOnItemClickListener;
    protected OnItemFocusListener mOnItemFocusListener;
    protected OnItemTouchListener mOnItemTouchListener;
    protected OnItemLongClickListener mOnItemLongClickListener;
    protected OnItemRemoveCallback mOnItemRemoveCallback;

    /**
     * May be null until a list comes through a constructor, replaceAll or addAll; getItemCount
     * then reports 0, and most mutators do nothing or only log.
     */
    protected List<T> mList;
    private boolean sorting;
    private ArrayList<T> mBackupList;
    /**
     * Only stored and returned by setChecked and getChecked; nothing here changes rows based on
     * it.
     */
    private T mCheckEntity;

    public List<T> getData() {
        return mList;
    }

    //向mlist中添加一条数据
    public void addIfNoExist(T t, int position) {
        // Inserts only when no equal item is present, and does not notify, so the caller must
        // notify before the change shows on screen.
        if (mList != null && !mList.contains(t)) {
            mList.add(position, t);
        }

    }

    public void remove(int index) {
        if (mList != null) {
            mList.remove(index);
            notifyDataSetChanged();
        }
    }

    public T getChecked() {
        return mCheckEntity;
    }

    public void setChecked(T entity) {
        mCheckEntity = entity;
    }

    public void replaceAll(List<T> deviceInfos) {
        // Keeps the passed list itself, so later changes the caller makes to that list also change
        // what the adapter shows.
        mList = deviceInfos;
        notifyDataSetChanged();
    }

    public void updateAll(ArrayList<T> list) {
        if (list != null) {
            // Each element replaces the equal item already present; elements with no equal item
            // are skipped, not added.
            for (T deviceInfo : list) {
                update(deviceInfo);
            }
        }
    }

    public BaseAdapter1(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public BaseAdapter1(Context context, List<T> list) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mList = list;
    }

    /**
     * A listener is attached only if it was set before this bind. Each closure reads the holder's
     * current adapter position when it fires, so moves and removals are reflected.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(holder, holder.getAdapterPosition());
                }
            });
        }

        if (mOnItemFocusListener != null) {
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    mOnItemFocusListener.onFocusChange(holder, holder.getAdapterPosition(), hasFocus);
                }
            });
        }

        if (mOnItemTouchListener != null) {
            holder.itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The listener's return value decides whether this row consumes the touch
                    // event.
                    return mOnItemTouchListener.onItemTouch(holder, holder.getAdapterPosition(), event);
                }
            });
        }

        if (mOnItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnItemLongClickListener.onItemLongClick(holder, holder.getAdapterPosition());
                    // Returning true marks the long click as consumed, so no click is delivered
                    // after it.
                    return true;
                }
            });
        }
    }

    public void setOnFocusChangeListener(OnItemFocusListener onFocusChangeListener) {
        this.mOnItemFocusListener = onFocusChangeListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
        // Rebinding every row attaches the new click listener to rows already on screen; the other
        // setters do not notify, so their listeners reach only rows bound afterwards.
        notifyDataSetChanged();
    }

    public void setOnItemTouchListener(OnItemTouchListener listener) {
        this.mOnItemTouchListener = listener;
    }

    public void setOnItemRemoveCallback(OnItemRemoveCallback listener) {
        this.mOnItemRemoveCallback = listener;
    }


    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.mOnItemLongClickListener = listener;
    }

    public T getItem(int i) {
        return mList.get(i);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public boolean addAll(List<T> list) {
        boolean isAddSuccess = false;
        if (null == list || list.size() == 0) {
            LogUtils.d(TAG, "addAll list is empty !");
            return false;
        }

        if (mList != null) {
            int k = 0;
            // Drops items from the front of the passed list while each already occurs in mList,
            // and stops at the first new one; k stays 0, so only the head is tested, and the
            // caller's list is modified. Example: with mList [a, b] and list [a, c, b], a is
            // dropped and c is new, so c and b are appended, giving [a, b, c, b].
            while (list.size() > 0) {
                T obj = list.get(k);
                if (-1 == mList.lastIndexOf(obj)) {
                    break;
                }

                list.remove(obj);
                k--;
                k++;
            }

            // Whatever is left is appended; if the loop emptied the list, nothing is added and
            // false is returned after logging.
            for (int i = 0, length = list.size(); i < length; i++) {
                T obj = list.get(i);
                isAddSuccess = true;
                mList.add(obj);
            }
        } else {
            // With no list yet, the passed list itself becomes mList.
            mList = list;
            isAddSuccess = true;
        }

        if (isAddSuccess) {
            notifyDataSetChanged();
        } else {
            LogUtils.d(TAG, "本页数据重复");
        }

        return isAddSuccess;
    }

    public void add(T obj, int position) {
        if (mList != null) {
            mList.add(position, obj);
            notifyDataSetChanged();
        } else {
            LogUtils.e(TAG, "mList is null");
        }
    }

    public void update(T t) {
        if (mList != null) {
            int index = -1;
            LogUtils.d("tracer","t "+t);
            for (int i = 0; i < mList.size(); i++) {
                LogUtils.d("tracer","i "+mList.get(i));
                // The first equal item is replaced by t, so t's field values take its place; with
                // no match, nothing changes and nothing is notified.
                if (mList.get(i).equals(t)) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                mList.set(index, t);
                notifyDataSetChanged();
            }
        } else {
            LogUtils.e(TAG, "mList is null");
        }
    }


    /**
     * 根据entity得到mlist中原有的对象
     */
    public T getEntity(T t) {
        if (mList != null) {
            for (int i = 0; i < mList.size(); i++) {
                T t1 = mList.get(i);
                // Returns the instance stored in the list, not the argument; null when nothing
                // matches or there is no list.
                if (t1.equals(t)) {
                    return t1;
                }
            }
        }

        return null;
    }

    public void remove(T t) {
        if (mList != null) {
            mList.remove(t);
            notifyDataSetChanged();
        } else {
            LogUtils.e(TAG, "mList is null");
        }
    }

    public void clear() {
        if (mList != null) {
            mList.clear();
            notifyDataSetChanged();
        }
    }

    public void enterSort() {
        sorting = true;
        // The call order is enterSort, then cancelSort or saveSort, because cancelSort reads this
        // copy.
        mBackupList = new ArrayList<>();
        mBackupList.addAll(mList);
        notifyDataSetChanged();
    }

    public void cancelSort() {
        sorting = false;
        // Restores into the same list object rather than replacing it, so anyone holding mList
        // sees the restored order.
        mList.clear();
        mList.addAll(mBackupList);
        notifyDataSetChanged();
    }

    public void saveSort() {
        sorting = false;
        if (mBackupList != null) {
            mBackupList.clear();
        }
        notifyDataSetChanged();
    }

    public boolean isSorting() {
        return sorting;
    }

    public boolean isLongPressDragEnabled() {
        return false;
    }

    @SuppressWarnings("unused")
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Adjacent positions are swapped; otherwise the item is taken out and reinserted at
        // toPosition, shifting the items between by one. Example: [a, b, c, d] moving 0 to 2 gives
        // [b, c, a, d], and moving 3 to 1 gives [a, d, b, c].
        if (fromPosition - toPosition == 1 || toPosition - fromPosition == 1) {
            Collections.swap(mList, fromPosition, toPosition);
        } else if (fromPosition > toPosition) {
            T t = mList.remove(fromPosition);
            mList.add(toPosition, t);
        } else {
            T t = mList.remove(fromPosition);
            mList.add(toPosition, t);
        }
        // A single move notification lets RecyclerView animate the row instead of rebinding every
        // row.
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    public void onItemDismiss(int position) {
        mList.remove(position);
        // The callback receives the position the item had before it was removed.
        notifyItemRemoved(position);
        if (mOnItemRemoveCallback != null) {
            mOnItemRemoveCallback.onItemDismiss(position);
        }
    }

    @SuppressWarnings("unused")
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    public interface OnItemClickListener {
        void onItemClick(ViewHolder holder, int position);
    }

    public interface OnItemFocusListener {
        void onFocusChange(ViewHolder holder, int position, boolean hasFocus);
    }

    public interface OnItemTouchListener {
        boolean onItemTouch(ViewHolder holder, int position, MotionEvent event);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(ViewHolder holder, int position);
    }

    public interface OnItemRemoveCallback {
        void onItemDismiss(int position);
    }
}
