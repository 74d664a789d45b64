/*
 * A base adapter whose item count follows the list passed to setData. Each setData stores that
 * list reference and redraws every row, and a null list counts as zero items.
 */
package com.talreren.common.widget.recycler_view;

import androidx.recyclerview.widget.RecyclerView;

import com.talreren.common.widget.recycler_view.base.ISwipeAdapter;

import java.util.List;

public abstract class SwipeRecyclerViewAdapter<E, T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T>
  implements ISwipeAdapter<E> {
  protected List<E> data;

  @Override
  public void setData(List<E> data) {
    this.data = data;
    this.notifyDataSetChanged();
  }

  public List<E> getData() {
    return data;
  }

  @Override
  public int getItemCount() {
    return data == null ? 0 : data.size();
  }
}
