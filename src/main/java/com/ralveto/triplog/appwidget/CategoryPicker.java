/*
 * Shows a horizontal, single-choice list of categories, filled at construction with the active
 * categories in their stored order. A tap or a setSelection call stores the choice in
 * selectedCategory and redraws the list. Each bound row compares its id with that choice to pick
 * its background. setSelection also moves the chosen category to the front of the adapter's list,
 * adding it there if it is absent. getSelected returns the last stored choice.
 */
package com.ralveto.triplog.appwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinedex.triplog.R;
import com.brinedex.triplog.databinding.RvItemCategorypickerBinding;
import com.ralveto.triplog.domain.Category;
import com.ralveto.triplog.module.base.SimpleAdapter;
import com.ralveto.triplog.util.FlavorUtils;

import java.util.List;

public class CategoryPicker extends LinearLayout {
    Context context;
    private SimpleAdapter<RvItemCategorypickerBinding, Category> adapter;
    /**
     * Null until the user taps an item or setSelection receives a non-null category; getSelected
     * returns it as is.
     */
    Category selectedCategory;
    public CategoryPicker(Context context) {
        super(context);
        this.context = context;
        init( context);
    }
    public CategoryPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context);
    }
    private void init(Context context){
        View view = LayoutInflater.from(context).inflate(R.layout.widget_categorypicker, this);
        RecyclerView rvWidgetActivity = view.findViewById(R.id.rv_widget_activity);
        (adapter = new SimpleAdapter<>(RvItemCategorypickerBinding::inflate,
                Category.getAllActiveWithOrder(context), new SimpleAdapter.OnSimpleAdapterListener<RvItemCategorypickerBinding, Category>() {
            // A tap replaces the selection and refreshes every row, so the previously highlighted
            // row loses its color when it is bound again.
            @Override
            public void onClickItem(Category item) {
                selectedCategory = item;
                adapter.refresh();
            }
            @Override
            public void onSetItem(RvItemCategorypickerBinding holder, Category item) {
                // Matching is by id rather than equals, so another instance of the same category
                // is still highlighted.
                boolean selected = false;
                if (selectedCategory != null && selectedCategory.getId().equals(item.getId())){
                    selected = true;
                }
                holder.tvCategoryName.setText(item.name);
                holder.rtvCategory.setText(item.getSingleChar());
                // Selected rows take the pressed background of the category's purpose; all other
                // rows take one fixed flavor color.
                holder.rtvCategory.getHelper().setBackgroundColorNormal(selected? item.purpose.getBgPressed(context): FlavorUtils.getColor(context, 32));
            }
        })).setSimpleEmptyStr(context, FlavorUtils.getString(context, R.string.category_not_found));
        LinearLayoutManager layoutManager = new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL, false);

        rvWidgetActivity.setLayoutManager(layoutManager);
        rvWidgetActivity.setAdapter(adapter);
    }
    public Category getSelected(){
        return selectedCategory;
    }

    /**
     * Looks the category up by name and passes the result to the Category overload, which ignores
     * null and leaves the selection unchanged.
     */
    public void setSelection(String categoryName){
        setSelection(Category.findByName( context, categoryName));
    }

    /**
     * Example: with the list [A, B, C], selecting C gives [C, A, B]; selecting D, which is not in
     * the list, gives [D, A, B, C]. Membership here uses equals, while highlighting uses ids.
     */
    public void setSelection(Category category){
        if(category == null) return;
        List<Category> categoryList = adapter.getData();
        if(categoryList.contains(category)) {
            for (int i = 0; i<categoryList.size(); i++) {
                if (category.equals(categoryList.get(i))){
                    categoryList.remove(i);
                    categoryList.add(0,category);
                    break;
                }
            }
        } else {
            categoryList.add(0,category);
        }
        // Stored before setList so that rows bound by the new list already see the new selection.
        selectedCategory = category;
        adapter.setList(categoryList);
    }
}
