/*
 * Base list adapter that keeps the shown rows in mList and, in mOriginalList, a copy of the
 * constructor's rows that filterWithKV filters against. Mutators change mList and call
 * notifyDataSetChanged; update also refreshes the registered observer views, which are shown only
 * while the list is empty. Subclasses supply getView.
 */
package com.belmelio.community.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.common.collect.Lists;
import com.belmelio.community.presenter.DialogHelper;
import com.belmelio.community.presenter.OnProcessObserverListener;
import com.belmelio.community.presenter.SharedPrefHelper;
import com.belmelio.community.utils.AdLog;
import com.belmelio.community.utils.CheckUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public abstract class RootBaseAdapter extends BaseAdapter implements OnProcessObserverListener {
    protected AdLog logger = AdLog.clog();
    /**
     * Filled once in the constructor; none of the mutators here change it, so filtering always
     * starts from the constructor's rows.
     */
    protected List<Map<String, Object>> mOriginalList;
    protected List<Map<String, Object>> mList;
    protected LayoutInflater mInflater;
    protected Context mContext;
    protected DialogHelper mDialogHelper;
    protected Vector<View> observers = new Vector<View>();
    protected SharedPrefHelper mPrefHelper;


    public RootBaseAdapter(Context context, List<Map<String, Object>> list) {
        this.mContext = context;
        this.mDialogHelper = new DialogHelper(mContext);
        this.mPrefHelper = new SharedPrefHelper(mContext);
        if (list == null) {
            list = new ArrayList<Map<String, Object>>();
        }
        // The caller's list object is kept rather than copied, so edits through this adapter
        // appear in it; a null list becomes an empty one.
        this.mList = list;
        this.mOriginalList = Lists.newArrayList();
        this.mOriginalList.addAll(list);
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 根据Key刷新值，如果存在就删除之，然后添加第一位
     *
     * @param list
     * @param conpareKeys
     */
    public void refreshWithKey(List<Map<String, Object>> list, String... conpareKeys) {
        // Walking backwards and inserting each item at index 0 keeps the incoming order: for [A,
        // B], B is inserted first and then A ahead of it. A row that
        // CheckUtil.containWhileChildEqualsPart2 matches on the compare keys is removed first, so
        // it moves to the top instead of appearing twice.
        for (int i = list.size() - 1; i >= 0; i--) {
           int position =  CheckUtil.containWhileChildEqualsPart2(mList,list.get(i),conpareKeys);
            logger.i("position11111111111111111111="+position);
            if(position!=-1){
                mList.remove(position);
                mList.add(0, list.get(i));
            }else {
                mList.add(0, list.get(i));
            }
        }
        this.notifyDataSetChanged();
    }

    public void update(List<Map<String, Object>> list) {
        if (list != null) {
            // The copy is taken before clearing, so passing mList itself does not empty the source
            // before it is added back.
            List<Map<String, Object>> items = new ArrayList<Map<String, Object>>(list);
            this.mList.removeAll(this.mList);
            this.mList.addAll(items);
            this.notifyDataSetChanged();
            this.notifyObservers();
        }
    }

    public void replace(List<Map<String, Object>> list) {
        if (list != null) {
            // Swaps in the given list object without copying it and without refreshing observers.
            this.mList = list;
            this.notifyDataSetChanged();
        }
    }

    public void delete(int position) {
        // position must be a valid index; otherwise List.remove throws.
        this.mList.remove(position);
        this.notifyDataSetChanged();
    }

    public void clear() {
        this.mList.clear();
        this.notifyDataSetChanged();
    }

    public void addAll(List<Map<String, Object>> list) {
        if (list != null && list.size() != 0) {
            // Appends at the end, while addAll_two below inserts the same way at the front.
            this.mList.addAll(this.mList.size(), list);
            this.notifyDataSetChanged();
        }
    }

    public void addAll_two(List<Map<String, Object>> list) {
        if (list != null && list.size() != 0) {
            this.mList.addAll(0, list);
            this.notifyDataSetChanged();
        }
    }

    public List<Map<String, Object>> getData() {
        return this.mList;
    }

    // 单一属性筛选
    public boolean filterWithKV(String key, Object def) {
        boolean flag = false;
        // Returns false and leaves the list as it is when the key is empty or def is null.
        // Matching uses equals, so def "1" does not match a stored Integer 1.
        if (!CheckUtil.isEmptyForJson(key) && def != null) {
            flag = true;
            List<Map<String, Object>> tempContainer = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> map : mOriginalList) {
                if (map.containsKey(key) && def.equals(map.get(key)))
                    tempContainer.add(map);
            }
            this.update(tempContainer);
            this.notifyDataSetChanged();
        }
        return flag;
    }

    @Override
    public int getCount() {
        return this.mList.size();
    }

    @Override
    public Map<String, Object> getItem(int position) {
        return this.mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Map.hashCode depends on content, so two rows with equal maps get the same id, and the id
        // changes when a row map is edited.
        return mList.get(position).hashCode();
    }

    /**
     * 默认绑定本身，非集合状态可以重写该方法，用空方法体
     *
     * @param observer
     */
    public void addObserver(View observer) {
        observers.add(observer);
    }

    public void delObserver(View observer) {
        observers.remove(observer);
    }

    public void notifyObservers() {
        int j = observers.size();
        for (int i = 0; i < j; i++) {
            updateObserver(observers.get(i));
        }
    }

    @Override
    public void updateObserver(View observer) {
        // Observers act as empty-state views: visible with zero rows and hidden otherwise.
        if (mList.size() == 0) {
            observer.setVisibility(View.VISIBLE);
        } else {
            observer.setVisibility(View.GONE);
        }
    }

    @Override
    abstract public View getView(int position, View convertView, ViewGroup parent);
}
