/*
 * Builds a popup menu whose rows come from menuItems and whose actions receive a target object
 * bound when the menu opens. Callers fill the list with addMenuItem, then call showOnClick to
 * attach the menu to an anchor view along with the object the actions will act on. A click on the
 * anchor opens the menu sized to its content, or closes it if it is already open. A click on a row
 * dismisses the menu if afterItemClickDismiss is set, then runs that row's action with the
 * activity and the object. Only the Activity constructor inflates the layout and creates the list
 * view.
 */
package com.ralveto.triplog.module.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.brinedex.triplog.R;
import com.ralveto.appshared.util.AndroidUtils;
import com.ralveto.triplog.views.PopWindowListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A reusable pop up menu anchored to given view.  You can click on the views such as ImageView , TextView etc.
 */
public class MorePopWindow<T> extends PopupWindow {

    /**
     * Handed to the list adapter in the Activity constructor; the click listener reads rows from
     * this list by position.
     */
    private List<MenuMoreAdapter.MenuMoreItem<T>> menuItems = new ArrayList<MenuMoreAdapter.MenuMoreItem<T>>();
    private PopWindowListView listView;
    /**
     * Target of the current opening; showOnClick sets it and the clicked action receives it.
     */
    private T object;
    private boolean afterItemClickDismiss = true;   //dismiss the pop window after a menu item is clicked.
    public void clearMenuItems() {
        menuItems.clear();
    }

    public void addMenuItem(String label, String icon, MenuMoreAdapter.MenuAction<T> action) {
        menuItems.add(new MenuMoreAdapter.MenuMoreItem(label, icon, action));
    }

    public void changeMenuItemName(int idx,String newName){
        // An index past the end leaves the list unchanged. Otherwise the item is replaced rather
        // than edited, keeping its icon and action.
        if(menuItems!=null && menuItems.size()>idx){
            MenuMoreAdapter.MenuMoreItem<T> item = menuItems.get(idx);
            menuItems.set(idx,new MenuMoreAdapter.MenuMoreItem<>(newName,item.getIcon(),item.getAction()));
        }
        ((MenuMoreAdapter)listView.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Default: true, after any menu item is clicked, the pop up menu will be dismissed.
     *
     */
    public void setAfterItemClickDismiss(boolean afterItemClickDismiss) {
        this.afterItemClickDismiss = afterItemClickDismiss;
    }

    public MorePopWindow(Context ctx) {
        // Only calls the PopupWindow constructor; no content view or list view is created.
        super(ctx);
    }

    public MorePopWindow(Activity ctx) {
        final Context context = ctx;
        final Activity activity=ctx;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.menu_more_list, null);
        setContentView(view);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A transparent background, together with outside touch enabled, lets a touch outside the
        // menu close it.
        setBackgroundDrawable(new ColorDrawable(0));
        update();
        listView=(PopWindowListView)view.findViewById(R.id.lst_menu_more);
        listView.setAdapter(new MenuMoreAdapter<T>(inflater, menuItems));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissal comes before the action, so the menu closes even if the action throws.
                if (afterItemClickDismiss) dismiss();
                MenuMoreAdapter.MenuMoreItem<T> item = menuItems.get(position);
                if (item.getAction() != null) {
                    item.getAction().onItemClicked(activity,object);
                }

            }
        });
    }    public void showOnClick(final View view, T object) {
        if (view == null) return;
        final T target = object;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each anchor click toggles the menu: it opens when hidden and is dismissed when
                // showing.
                if (!isShowing()) {
                    MorePopWindow.this.object = target;
                    // Measuring with unspecified (0) specs gives the list's natural width, which
                    // becomes the popup width.
                    listView.measure(0, 0);
                    MorePopWindow.this.setWidth(listView.getMeasuredWidth());
                    // From API 24 the menu is placed by screen coordinates: an anchor at y 300
                    // that is 48 px high puts the menu's top at 353.
                    if (AndroidUtils.onOrAbove(Build.VERSION_CODES.N)) {
                        int[] location = new int[2];
                        view.getLocationOnScreen(location);
                        int x = location[0];
                        int y = location[1];
                        //5 px below the anchor.
                        MorePopWindow.this.showAtLocation(view, Gravity.TOP, x, y + view.getHeight() + 5);
                    } else {
                        // Older versions drop the menu down from the anchor, shifted right by half
                        // the anchor's width.
                        MorePopWindow.this.showAsDropDown(view, view.getWidth() / 2, 0);
                    }
                } else dismiss();
            }
        });
    }
}
