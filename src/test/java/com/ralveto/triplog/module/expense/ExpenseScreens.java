package com.ralveto.triplog.module.expense;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralveto.appshared.web.Api;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.Category;
import com.ralveto.triplog.domain.Expense;
import com.ralveto.triplog.domain.TransactionType;
import com.ralveto.triplog.util.SetupUtils;
import com.ralveto.web.RegisterRequest;
import com.ralveto.triplog.module.main.MainActivity;

import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;


import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Starting the main screen as a signed-in user, and the user's taps on what it shows. */
public final class ExpenseScreens {
    private ExpenseScreens() {}

    public static MainActivity main() {
        return start().get();
    }

    /**
     * Waits until the background work that the main screen started (its start-up sync) is done, as
     * it is by the time a user has read the screen; a record saved meanwhile would race that sync.
     */
    public static void settle() throws Exception {
        java.lang.reflect.Field f = com.ralveto.appshared.activeandroid.Application.class.getDeclaredField("mExecutor");
        f.setAccessible(true);
        java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) f.get(RuntimeEnvironment.getApplication());
        await(() -> pool.getActiveCount() == 0);
    }

    /** The main screen as Android starts it, with the user's e-mail that marks a signed-in user. */
    public static ActivityController<MainActivity> start() {
        Application app = RuntimeEnvironment.getApplication();
        if (com.ralveto.appshared.CommonPreferences.getUserEmail() == null) Preferences.setUserEmail(app, "driver@fleet.example");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return main;
    }

    /** The main screen of a user who has registered, whose bottom menu shows the pages the account holds. */
    public static MainActivity registeredMain() {
        Application app = RuntimeEnvironment.getApplication();
        Preferences.setUserEmail(app, "driver@fleet.example");
        SetupUtils.INSTANCE.registerInit(app, com.ralveto.Country.USA, 0);
        return main();
    }

    /** Opens the bottom menu's page of that label by a tap through the window, and waits for its list's rows. */
    public static android.widget.ListView tapBottomPage(MainActivity main, String label, int listId, int rows) {
        com.ralveto.triplog.module.main.MoreMenuTest.tap(main, withText(main.findViewById(com.brinedex.triplog.R.id.rv_main_bottom_menu), label));
        await(() -> main.findViewById(listId) != null && ((android.widget.ListView) main.findViewById(listId)).getChildCount() == rows);
        return main.findViewById(listId);
    }

    /** Opens a new expense in the editor by touches: Transactions from the bottom menu (listing one expense), its add button, then manual entry. */
    public static void newExpenseByTouch(MainActivity main) {
        tapBottomPage(main, "Transactions", com.brinedex.triplog.R.id.lv_expense_list, 1);
        com.ralveto.triplog.module.main.MoreMenuTest.tap(main, main.getImgb_bottom_center_menu());
        com.ralveto.triplog.module.main.MoreMenuTest.tap(ShadowDialog.getLatestDialog().findViewById(com.brinedex.triplog.R.id.img_expense_add_manual));
        await(() -> main.findViewById(com.brinedex.triplog.R.id.et_expense_cost) != null);
    }

    /** Each row of the list is wholly on screen, and the page's help bubble lies over the list's bottom-end corner. */
    public static void assertRowsShownUnder(android.widget.ListView list, View bubble) {
        android.graphics.Rect row = new android.graphics.Rect(), shown = new android.graphics.Rect(), over = new android.graphics.Rect();
        for (int i = 0; i < list.getChildCount(); i++) {
            Assert.assertTrue("row " + i + " is off screen", list.getChildAt(i).getGlobalVisibleRect(row));
            Assert.assertEquals("row " + i + " is cut", list.getChildAt(i).getHeight(), row.height());
        }
        list.getGlobalVisibleRect(shown);
        bubble.getGlobalVisibleRect(over);
        Assert.assertEquals(shown.bottom, over.bottom);
        Assert.assertEquals(shown.right, over.right);
    }

    /** Presses the keys of the text ('\b' deletes) on the keyboard of the window that shows the view; they go to its focused field. */
    public static void keys(View inWindow, String typed) {
        android.view.KeyCharacterMap keyboard = android.view.KeyCharacterMap.load(android.view.KeyCharacterMap.VIRTUAL_KEYBOARD);
        for (char c : typed.toCharArray()) {
            android.view.KeyEvent[] presses = c == '\b'
                    ? new android.view.KeyEvent[] {new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DEL),
                            new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_DEL)}
                    : keyboard.getEvents(new char[] {c});
            for (android.view.KeyEvent press : presses) inWindow.getRootView().dispatchKeyEvent(press);
        }
        idle();
    }

    /** Opens a new expense in the editor: the add button of the transactions list, then its manual entry. */
    public static void newExpenseEditor(MainActivity main) {
        main.gotoPage(MainActivity.Page.Expense);
        idle();
        main.getImgb_bottom_center_menu().performClick();
        idle();
        Dialog add = ShadowDialog.getLatestDialog();
        if (add != null && add.isShowing()) add.findViewById(com.brinedex.triplog.R.id.img_expense_add_manual).performClick();
        await(() -> main.findViewById(com.brinedex.triplog.R.id.et_expense_cost) != null);
    }

    /** The built-in types and an expense of yesterday, whose type and activity a new expense starts with. */
    public static Expense earlierExpense() {
        Application app = RuntimeEnvironment.getApplication();
        TransactionType.addSystemTypes(app);
        Category work = new Category(app);
        work.name = "Work";
        work.saveWithoutSync();
        Expense earlier = new Expense(app);
        earlier.type = "Meals";
        earlier.cost = 12;
        earlier.date = new Date(System.currentTimeMillis() - 86400000L);
        earlier.category = work;
        earlier.saveWithoutSync();
        return earlier;
    }

    /** Registers the account on the stand-in web service and logs in to it through the app's own sign-in. */
    public static void signIn(String email) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RegisterRequest r = new RegisterRequest();
        r.setEmail(email);
        r.setPassword(SetupUtils.INSTANCE.encodedPassword(email, "secret1"));
        Api.register(app, r);
        login(email);
    }

    public static void login(String email) throws Exception {
        com.ralveto.triplog.module.dispatch.TeamSession.login(email);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the background work that the screen started has come back. */
    public static void await(BooleanSupplier done) {
        for (int i = 0; i < 3000; i++) {
            idle();
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        List<String> shown = new java.util.ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) texts(d.getWindow().getDecorView(), shown);
        Assert.fail("timed out; dialogs show " + shown);
    }

    private static void texts(View v, List<String> out) {
        if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    public static View withText(View root, String text) {
        List<View> found = new java.util.ArrayList<>();
        allWithText(root, text, found);
        return found.isEmpty() ? null : found.get(0);
    }

    private static void allWithText(View root, String text, List<View> out) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) allWithText(((ViewGroup) root).getChildAt(i), text, out);
        }
    }

    /** Taps the text as a finger does: the text's own view where it takes taps, else the row that holds it. */
    public static boolean tap(View root, String text) {
        List<View> found = new java.util.ArrayList<>();
        allWithText(root, text, found);
        for (View v : found) {
            if (v.hasOnClickListeners()) return v.performClick();
        }
        for (View v : found) {
            for (int up = 0; up < 3 && v.getParent() instanceof View; up++) {
                v = (View) v.getParent();
                if (v.hasOnClickListeners()) return v.performClick();
            }
        }
        return false;
    }

    /** The screen that the main screen opened for a result, started with the intent it was given. */
    public static <T extends Activity> T opened(MainActivity main, Class<T> type) {
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        Assert.assertEquals(type.getName(), asked.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, asked).setup().get();
        idle();
        return screen;
    }

    /** Hands the screen's result back to the main screen, as Android does when it finishes. */
    public static void answer(MainActivity main, Activity screen) {
        Assert.assertTrue(screen.isFinishing());
        shadowOf(main).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    /** Taps the first child row of an expanded list whose item the test accepts. */
    public static void tapChild(ExpandableListView list, Predicate<Object> match) {
        ExpandableListAdapter a = list.getExpandableListAdapter();
        for (int g = 0; g < a.getGroupCount(); g++) {
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                if (match.test(a.getChild(g, c))) {
                    int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                    list.performItemClick(null, flat, a.getChildId(g, c));
                    idle();
                    return;
                }
            }
        }
        Assert.fail("no row to tap");
    }

    /** Taps the button or row of the dialog shown last that reads the text. */
    public static void tapInDialog(String text) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && tap(d.getWindow().getDecorView(), text)) {
                idle();
                return;
            }
        }
        Assert.fail("no dialog shows " + text);
}
}
