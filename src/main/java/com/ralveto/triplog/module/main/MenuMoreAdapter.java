/*
 * ListView adapter for an overflow menu: each MenuMoreItem bundles a label, an optional drawable
 * name and a MenuAction, and getView draws the label with that drawable on its left. The action
 * travels with the item for the click handler, which receives the activity and a tag of type T.
 */
package com.ralveto.triplog.module.main;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinedex.triplog.R;
import com.ralveto.type.Tuple3;

import java.util.List;

public class MenuMoreAdapter<T> extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<MenuMoreItem<T>> mItems;

    public MenuMoreAdapter(LayoutInflater mInflater, List<MenuMoreItem<T>> menuList) {
        this.mInflater = mInflater;
        this.mItems = menuList;
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public MenuMoreItem<T> getItem(int i) {
        return mItems.get(i);
    }


    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        MenuMoreItem<T> item = getItem(i);

        // A fresh row is inflated on every call, and the recycled view passed in is not reused.
        View v = mInflater.inflate(R.layout.menu_more_list_item, null);

        TextView tvText = (TextView) v.findViewById(R.id.tv_menu_more);
        tvText.setText(item.getName());
        if (item.getIcon() != null) {
            // icon is a drawable resource name looked up at run time; a name that matches no
            // drawable gives id 0, and getDrawable then throws Resources.NotFoundException.
            int resourceId = v.getResources().getIdentifier(item.getIcon(), "drawable", v.getContext().getPackageName());
            Drawable drawable = v.getResources().getDrawable(resourceId);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());// Set the width and height of the image
            tvText.setCompoundDrawables(drawable, null, null, null);// Set the image to the left of the TextView
        }
        return v;
    }

    public interface MenuAction<T> {
        void onItemClicked(Activity activity, T tag);
    }

    /**
     * Maps name, icon and action onto the tuple's first, second and third items.
     */
    public static class MenuMoreItem<T> extends Tuple3<String, String, MenuAction<T>> {

        private static final long serialVersionUID = 5284169355304826611L;

        public MenuMoreItem(String name, String icon, MenuAction<T> action) {
            super(name, icon, action);
        }

        public String getName() {
            return getItem1();
        }

        public String getIcon() {
            return getItem2();
        }

        public MenuAction<T> getAction() {
            return getItem3();
        }
    }
}
