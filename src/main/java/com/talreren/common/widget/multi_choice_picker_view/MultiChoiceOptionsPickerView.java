/*
 * Shows a dialog with a checkbox list of DictionaryBean options and hands the ticked ones to a
 * listener when the submit button is pressed. The adapter keeps the caller's list and writes each
 * row's isSelected flag into those beans, and getSelectedData reads the flags back on submit. An
 * item with key -1 means no limit: clicking it ticks or clears every row, and the adapter keeps
 * the first row in step with the others. Call setPicker before either setSelectOptions, because
 * both return early while the adapter has no items.
 */
package com.talreren.common.widget.multi_choice_picker_view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talreren.base.widget.picker_view.view.BasePickerView;
import com.talreren.base.widget.recyclerview.LayoutManager.FixOOBLinearLayoutManager;
import com.talreren.common.R;
import com.talreren.common.widget.picker_view.DictionaryBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 多选Picker（CheckBox）
 */
public class MultiChoiceOptionsPickerView extends BasePickerView implements View.OnClickListener {
	
	private RecyclerView multiChoiceLv;
	private OnMultiChoiceSelectedListener multiChoiceSelectedListener;
	private TextView tvTitle;
	private MultiChoiceAdapter adapter;
	
	public MultiChoiceOptionsPickerView(Context context) {
		super(context);
		// Rows go into contentContainer from BasePickerView, and both buttons route back to
		// onClick here.
		LayoutInflater.from(context).inflate(R.layout.talreren_library_multi_choice_pickerview_options, contentContainer);
		findViewById(R.id.btnSubmit).setOnClickListener(this);
		findViewById(R.id.btnCancel).setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		multiChoiceLv = (RecyclerView) findViewById(R.id.multiChoiceLv);
		multiChoiceLv.setLayoutManager(new FixOOBLinearLayoutManager(context));
		adapter = new MultiChoiceAdapter(context);
		multiChoiceLv.setAdapter(adapter);
	}
	
	/**
	 * 设置选项的数据源
	 */
	public void setPicker(List<DictionaryBean> optionsItems) {
		// Keeps the list by reference without redrawing; rows refresh when show calls
		// notifyDataSetChanged.
		adapter.setData(optionsItems);
	}
	
	public void setMultiChoiceSelectedListener(
			OnMultiChoiceSelectedListener multiChoiceSelectedListener) {
		this.multiChoiceSelectedListener = multiChoiceSelectedListener;
	}
	
	/**
	 * 批量设置选中项
	 * @param keys  选项的key
	 */
	public void setSelectOptions(int[] keys) {
		// Selection only adds: items whose keys are absent keep their current flag, unknown keys
		// are ignored, and only the first item with a matching key is marked.
		if(keys == null || keys.length == 0){
			return;
		}
		if(adapter.getItemCount() == 0){
			return;
		}
		List<DictionaryBean> dataList = adapter.getData();
		boolean isSelectAll = false;
		for (int i = 0; i < keys.length; i++) {
			int key = keys[i];
			// Meeting -1 skips the remaining keys and ticks every item below, e.g. keys {3, -1, 5}
			// leaves all rows ticked.
			if(key == -1){//不限制
				isSelectAll = true;
				break;
			}
			
			int size = dataList.size();
			for (int j = 0; j < size; j++) {
				DictionaryBean dictionaryBean = dataList.get(j);
				if(key == dictionaryBean.key){
					dictionaryBean.isSelected = true;
					break;
				}
			}
		}
		
		if(isSelectAll){
			List<DictionaryBean> data = adapter.getData();
			for (DictionaryBean datum : data) {
				datum.isSelected = true;
			}
		}
	}
	
	/**
	 * 设置单个选项
	 */
	public void setSelectOptions(int key) {
		// Same rules for one key: -1 ticks every item, any other key ticks its first match, and
		// nothing changes while there is no data.
		if(adapter.getItemCount() == 0){
			return;
		}
		List<DictionaryBean> dataList = adapter.getData();
		if(key != -1){
			int size = dataList.size();
			for (int i = 0; i < size; i++) {
				DictionaryBean dictionaryBean = dataList.get(i);
				if(key == dictionaryBean.key){
					dictionaryBean.isSelected = true;
					break;
				}
			}
		} else{
			List<DictionaryBean> data = adapter.getData();
			for (DictionaryBean datum : data) {
				datum.isSelected = true;
			}
		}
	}
	
	/**
	 * 显示选择对话框
	 */
	@Override
	public void show() {
		// Redraw after the base show so flags set since the last display appear on the checkboxes.
		super.show();
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if(id == R.id.btnCancel){
			dismiss();
		} else if(id == R.id.btnSubmit){
			// dismiss is called before the listener receives the result.
			dismiss();
			if (multiChoiceSelectedListener != null){
				multiChoiceSelectedListener.onMultiChoiceSelected(getSelectedData());
			}
		}
	}
	
	/**
	 * 获取选中的item
	 */
	private List<DictionaryBean> getSelectedData() {
		// Ticked items are gathered in list order; a ticked -1 item replaces everything gathered
		// and ends the walk.
		List<DictionaryBean> selectedData = new ArrayList<>();
		if(adapter.getItemCount() == 0){
			return selectedData;
		}
		List<DictionaryBean> dataList = adapter.getData();
		for (int i = 0; i < adapter.getItemCount(); i++) {
			DictionaryBean dictionaryBean = dataList.get(i);
			if(dictionaryBean.isSelected){
				if(dictionaryBean.key == -1){//不限制item
					selectedData.clear();
					selectedData.add(dictionaryBean);
					break;
				}
				selectedData.add(dictionaryBean);
			}
		}
		
		// With nothing ticked, a fresh selected copy of the -1 item is returned, or an empty list
		// if there is none.
		if(selectedData.size() == 0){//无限制
			for (DictionaryBean dictionaryBean : dataList) {
				if(dictionaryBean.key == -1){//不限制item
					DictionaryBean unLimitedDictionaryBean = new DictionaryBean(dictionaryBean.value, dictionaryBean.key);
					unLimitedDictionaryBean.isSelected = true;
					selectedData.add(unLimitedDictionaryBean);
					break;
				}
			}
		} else if(selectedData.size() + 1 == dataList.size() && !dataList.get(0).isSelected){
			// All rows but the first are ticked, so a selected copy of the first item is appended,
			// e.g. [-1, A, B, C] with A, B, C ticked gives [A, B, C, copy of -1].
			DictionaryBean unLimitedDictionaryBean = new DictionaryBean(dataList.get(0).value, dataList.get(0).key);
			unLimitedDictionaryBean.isSelected = true;
			selectedData.add(unLimitedDictionaryBean);
		}
		return selectedData;
	}
	
	public void setTitle(int stringId) {
		tvTitle.setText(stringId);
	}
	
	public void setTitle(String title) {
		tvTitle.setText(title);
	}
	
	/**
	 * 选择监听器
	 */
	public interface OnMultiChoiceSelectedListener {
		/**
		 * 多选监听器
		 */
		void onMultiChoiceSelected(List<DictionaryBean> selectedItems);
	}
	
	private static class MultiChoiceAdapter extends RecyclerView.Adapter {
		private Context       context;
		private List<DictionaryBean> data;
		
		public MultiChoiceAdapter(Context context){
			this.context = context;
		}
		
		public void setData(List<DictionaryBean> data){
			this.data = data;
		}
		
		public List<DictionaryBean> getData(){
			return this.data;
		}
		
		@NonNull
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.talreren_library_multi_choice_pickerview_options_item, parent, false);
			return new MultiChoiceViewHolder(view);
		}
		
		@Override
		public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
			final MultiChoiceViewHolder viewHolder = (MultiChoiceViewHolder) holder;
			final DictionaryBean bean = data.get(position);
			viewHolder.textView.setText(bean.getPickerViewText());
			viewHolder.checkBox.setChecked(bean.isSelected);
			viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The new state is the inverse of this row's checkbox: clicking a ticked -1
					// row clears every row, an unticked one ticks them all.
					if(bean.key == -1){//不限制item
						for (DictionaryBean bean : data) {
							bean.isSelected = !viewHolder.checkBox.isChecked();
						}
						notifyDataSetChanged();
					} else{
						// Toggle this row, then let adjustData sync the first row before
						// redrawing.
						bean.isSelected = !viewHolder.checkBox.isChecked();
						adjustData();
						notifyDataSetChanged();
					}
				}
			});
		}
		
		/**
		 * 调整数据源
		 */
		private void adjustData() {
			int unSelectedCount = 0;
			for (int i = 0; i < getItemCount(); i++) {
				DictionaryBean dictionaryBean = data.get(i);
				if(!dictionaryBean.isSelected){
					unSelectedCount++;
				}
			}
			
			// One unticked row flips the first row: if it was that row, e.g. [-1, A, B] with A and
			// B ticked, it becomes ticked; if it was ticked, another row is unticked, so it is
			// cleared. With no unticked rows nothing changes.
			if(unSelectedCount == 1){//全选状态
				if(!data.get(0).isSelected){
					data.get(0).isSelected = true;
				} else{
					data.get(0).isSelected = false;
				}
			} else if(unSelectedCount > 1){//第一个item设为不选中
				// Two or more unticked rows always clear the first row.
				data.get(0).isSelected = false;
			}
			
		}
		
		@Override
		public int getItemCount() {
			// Stays zero until setData gets a non-null list, which the picker's early returns rely
			// on.
			return data == null ? 0 : data.size();
		}
		
	}
	
	private static class MultiChoiceViewHolder extends RecyclerView.ViewHolder{
		
		TextView textView;
		CheckBox checkBox;
		
		public MultiChoiceViewHolder(View itemView) {
			super(itemView);
			textView = itemView.findViewById(R.id.tvTitle);
			checkBox = itemView.findViewById(R.id.checkBox);
		}
	}
	
}
