/*
 * Base for RecyclerView adapters that builds one LayoutInflater from the given context and keeps
 * it for subclasses; subclasses supply row lookup and a bulk data swap that also refreshes.
 */
package com.cysario.libs.ecpayment.cardmanage.widget;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView.Adapter 基底：保存 LayoutInflater，子類別提供取資料與整批換資料。
 *
 * @param <T>  一列的資料
 * @param <VH> ViewHolder
 */
public abstract class BaseAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final LayoutInflater mInflater;

    public BaseAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public LayoutInflater getInflater() {
        return mInflater;
    }

    /**
     * Returns the row data at an adapter position; range checks are left to the subclass.
     */
    public abstract T getItem(int position);

    /**
     * 換上新資料並刷新畫面
     */
    public abstract void notifyDataSetChanged(List<T> dataList);
}
