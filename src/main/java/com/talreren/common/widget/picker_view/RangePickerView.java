/*
 * Shows a two-wheel range picker in which the second wheel's entries depend on the first wheel's
 * choice. setPicker builds one second-level list for each first-level item and hands both to
 * WheelOptions along with two listeners. After the first callback, changing the first wheel
 * rebuilds the second wheel's adapter and tries to keep the earlier second choice by its key.
 * Submit passes both current models to the registered listener, and both buttons dismiss the
 * picker.
 */
package com.talreren.common.widget.picker_view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talreren.base.R;
import com.talreren.base.widget.picker_view.adapter.ArrayWheelAdapter;
import com.talreren.base.widget.picker_view.lib.WheelView;
import com.talreren.base.widget.picker_view.listener.OnItemSelectedListener;
import com.talreren.base.widget.picker_view.view.BasePickerView;
import com.talreren.base.widget.picker_view.view.WheelOptions;

import java.util.ArrayList;

/**
 * 介绍：两级范围选择器,带联动.
 */
public class RangePickerView extends BasePickerView implements View.OnClickListener {

    private WheelOptions<DictionaryBean> wheelOptions;
    /**
     * Lets the first first-wheel callback through without reselecting; later callbacks rebuild the
     * second wheel.
     */
    private boolean isDefault = true;
    /**
     * Last model chosen on the second wheel, whose key is restored after the first wheel changes;
     * it stays null until the second wheel reports a selection.
     */
    private DictionaryBean option2Model;
    private ArrayList<DictionaryBean> options1Items;
    private ArrayList<ArrayList<DictionaryBean>> options2Items;
    private OnItemSelectListener<DictionaryBean> mOnItemSelectListener;
    private TextView tvTitle;
    
    // 二级数据里面从第二个数据开始，是否包含一级选中的数据？
    // true为包含，比如说开始取的是：20岁，20岁，21岁...
    // false为不包含，比如说开始取的是：不限，40岁，41岁...
    // 默认使用true
    private boolean isSymmetry = true;

    public RangePickerView(Context context) {
    	
		super(context);

		// The layout must be inflated into contentContainer before the findViewById lookups below
		// can find the buttons, the title and the wheels.
		LayoutInflater.from(context).inflate(R.layout.talreren_library_pickerview_options, contentContainer);

		View btnSubmit = findViewById(R.id.btnSubmit);
		View btnCancel = findViewById(R.id.btnCancel);
		btnSubmit.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		tvTitle = (TextView) findViewById(R.id.tvTitle);

		// picker
		View optionsView = findViewById(R.id.options_picker);
		wheelOptions = new WheelOptions<>(optionsView);
	}

    public void setPicker(ArrayList<DictionaryBean> optionsItems) {
		
    	this.options1Items = optionsItems;
		// Second-level lists are built here from the current isSymmetry value; null or empty input
		// yields null, and setSelectOptionsByKey then does nothing.
		this.options2Items = getOption2Data(options1Items);

		wheelOptions.setPicker(options1Items, options2Items, null, new OnItemSelectedListener(){
					
			@Override
			public void onItemSelected(int index) {
				
				if (isDefault) {
					
					isDefault = false;
					
				} else {
				
					if (option2Model != null) {
				
						// Re-keys the second wheel under the newly chosen first item and sets only
						// its position, leaving the first wheel where the user put it.
						setSelectOptionsByKey(options1Items.get(index).key, option2Model.key, true);
					}
				}
			}
		}, new OnItemSelectedListener(){
					
			@Override
			public void onItemSelected(int index) {
			
				ArrayList<DictionaryBean> childModes = wheelOptions.getCurrentItemsModel();
				// Element 1 of the current models is the second wheel's item; the size check skips
				// shorter lists.
				if (childModes != null && childModes.size() >= 2) {
					
					option2Model = childModes.get(1);	
				}
			}
		});
	}
    
	public void setSelectOptions(int option1, int option2) {
		
		wheelOptions.setCurrentItems(option1, option2);
	}
	
	private void setSelectOptions(int option1) {
        
		wheelOptions.setCurrentItems(option1);
    }
	
	public void setLabels(String label1, String label2) {

		wheelOptions.setLabels(label1, label2, null);
	}

    public void setCyclic(boolean cyclic) {
		
    	wheelOptions.setCyclic(cyclic);
	}
    
    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {

		wheelOptions.setCyclic(cyclic1, cyclic2, cyclic3);
	}
	
	@Override
	public void onClick(View v) {
	
		int id = v.getId();
		
		if (id == R.id.btnCancel) {
			
			dismiss();

		} else if (id == R.id.btnSubmit) {
		
			if (mOnItemSelectListener != null) {
				
		    	ArrayList<DictionaryBean> currentItemsModel = wheelOptions.getCurrentItemsModel();
		    	mOnItemSelectListener.onItemSelect(currentItemsModel.get(0), currentItemsModel.get(1));
			}
			
	        dismiss();			
		}
	}
	
    public void setOnItemSelectListener(OnItemSelectListener<DictionaryBean> onOptionsSelectListener){

    	this.mOnItemSelectListener = onOptionsSelectListener;
    }

    public void setTitle(int title){
    	
    	tvTitle.setText(title);
    }

    public void setTitle(String title){
        
    	tvTitle.setText(title);
    }

    /**
     * For keys -1, 40, 41, 42 with isSymmetry true, index 0 gives -1, 40, 41, 42 and index 2 gives
     * -1, 41, 42: the leading -1 entry is put first for every later index, followed by the items
     * from index onward. With isSymmetry false, index 2 gives -1, 42 because the item at index
     * itself is skipped, while index 0 keeps the full list.
     */
    private ArrayList<ArrayList<DictionaryBean>> getOption2Data(ArrayList<DictionaryBean> optionList) {

        if (optionList == null || optionList.isEmpty()) {
        
        	return null;
        }        

        ArrayList<ArrayList<DictionaryBean>> result = new ArrayList<>();

        int size = optionList.size();
        
        for (int index = 0; index < size; index++) { 

        	ArrayList<DictionaryBean> option2List = new ArrayList<>();

        	// 第一个为不限(-1)时，补在首位
            if (index != 0 && optionList.get(0).key == -1) {
            	
            	option2List.add(optionList.get(0));
            }
            
            for (int j = index; j < size; j++) { 

				// 非对称 且 第一个为不限，如：不限-1，40岁-2，41岁-3，42岁-4
             	if (!isSymmetry && optionList.get(0).key == -1 && j != 0 && j == index) {

             		continue;
             	}

                option2List.add(optionList.get(j));
            }

            result.add(option2List); 
        }

        return result;
    }
    
    public void setSelectOptionsByKey(int option1, int option2){

        setSelectOptionsByKey(option1, option2, false);
    }

    private void setSelectOptionsByKey(int option1, int option2, boolean choose2Only) {

    	// Without an earlier setPicker call on non-empty data there is nothing to match against.
    	if (options1Items == null || options2Items == null) {
    		
    		return;
    	}

    	// Key匹配联动，找到对应的Index
    	int option1Index = 0;
    	
    	// An unmatched key falls back to index 0, and when keys repeat the first match wins.
    	int option1ModelSize = options1Items.size();
    	for (int i = 0; i < option1ModelSize; i++) {
			
    		int key = options1Items.get(i).key;
			if (option1 == key) {
				
				option1Index = i;
				break;
			}
		}

    	int option2Index = 0;
    	
    	// 找到index二级index之后，需要重新设置二级替换adapter 
    	int option2DataSize = options2Items.size();
    	// Only the list at option1Index is searched; a null list or an unmatched key leaves
    	// option2Index at 0, so key 41 against the list -1, 42 picks the first entry.
    	for (int i = 0; i < option2DataSize; i++) {

			ArrayList<DictionaryBean> option2ModelList = options2Items.get(i);
			if (option2ModelList == null) {
				
				continue;
			}
			
			if (i == option1Index) {
				
				int option2ModelListSize = option2ModelList.size();
				for (int j = 0; j < option2ModelListSize; j++) {
				
					int key2 = option2ModelList.get(j).key;
					if (option2 == key2) {
						
						option2Index = j;
						break;
					}
				}
			
				break;
			}
		}

    	WheelView wheelViewOption2 = wheelOptions.getWheelViewOption2();
    	if (wheelViewOption2 != null) {

    		// The second wheel's adapter is replaced with the list for option1Index before any
    		// position is set, so option2Index refers to that list.
    		wheelViewOption2.setAdapter(new ArrayWheelAdapter<>(options2Items.get(option1Index)));
    	}
    	
    	if (choose2Only) {
        	
        	setSelectOptions(option2Index);
        	
        } else {
        
        	setSelectOptions(option1Index, option2Index);
        }
	}

	public interface OnItemSelectListener<T> {

        void onItemSelect(T option1, T option2);
    }

    
    /**
     * Takes effect only for lists built by a later setPicker call.
     */
    public void setSymmetry(boolean isSymmetry) {
    	
		this.isSymmetry = isSymmetry;
	}
    
}
