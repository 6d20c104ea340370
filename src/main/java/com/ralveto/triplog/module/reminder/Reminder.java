/*
 * Sends due notifications for expenses marked for reminders, at most once per two-day window. Each
 * marked expense is first checked by date, where a next due date within 7 days or in the past
 * gives a reminder. Failing that it is checked by odometer against a distance threshold set by the
 * unit system. The loading and notification building run on a background runner, and each due
 * expense gets its own notification that opens the expense edit page.
 */
package com.ralveto.triplog.module.reminder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.format.DateUtils;

import androidx.core.app.NotificationCompat;

import com.brinedex.triplog.R;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.appshared.util.ViewUtils;
import com.ralveto.triplog.domain.Expense;
import com.ralveto.triplog.domain.Vehicle;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.util.FlavorUtils;
import com.ralveto.triplog.util.TripLogViewUtils;
import com.ralveto.triplog.util.service.NotifyChannel;
import com.ralveto.triplog.util.service.NotifyId;
import com.ralveto.triplog.util.service.ServiceUtils;
import com.ralveto.type.UnitSystem;
import com.ralveto.util.NumberUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 提醒系统: 对设置了提醒的费用发送到期通知*/
public class Reminder {
    /** 如果未来一周内到期,则通知*/
    public static final long REMIND_WITHIN_DAYS = 7;
    /** Metric: 剩余500千米时提醒*/
    public static final int REMIND_WITHIN_KMS = 500;
    /** English: 剩余300英里时通知*/
    public static final int REMIND_WITHIN_MILES = 300;

    /** 提醒过期
     * @see NotifyChannel#Reminder 消息通道
     * @see NotifyId#ReminderBase*/
    public static void remind(Context context) {
        // at most once every two days
        if (!CommonPreferences.checkAndUpdateDate(context, Reminder.class.getName(), 172800000L)) {
            // 172800000 ms is 48 hours, so calls within that window return before any query.
            return;
        }
        TripLogViewUtils.runBackground(context, ()->{
                Map<Expense, String> reminders = getReminders(context);
                // With nothing due, no notification is posted.
                if(reminders.isEmpty()) return;

                // Only the first notification in a run plays a sound, so a batch makes one sound.
                boolean first = true;
                for (Map.Entry<Expense, String> entry : reminders.entrySet()) {
                    Expense expenseReminder = entry.getKey();
                    String title = FlavorUtils.getString(context, R.string.remind_is_due, expenseReminder.getReminderTitle());
                    String content = FlavorUtils.getString(context, R.string.remind_for, entry.getValue(), expenseReminder.getDisplay());
                    // 建造消息
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(
                            context, NotifyChannel.Reminder.getChannelId())
                            .setSmallIcon(R.drawable.ic_bell)
                            .setTicker(title) // 提示文字, 一闪而过
                            .setContentTitle(title) // 在下拉列表里的标题
                            .setContentText(content)
                            .setSound(first ? Uri.parse("android.resource://" + context.getPackageName() + "/2131820559") : null)
                            .setAutoCancel(true)
                            .setOngoing(true) // 禁止用户对它滑动删除
                            .setWhen(0)
                            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                            .setContentIntent(ViewUtils.pendingIntentForActivity(
                                    context,
                                    new Intent(context, MainActivity.class)
                                            .putExtra("EXPENSE_REMINDER_ID", expenseReminder.getId().longValue())
                                            .putExtra(MainActivity.Page.class.getName(), MainActivity.Page.ExpenseEdit)));
                    // Adding the expense id to the base id gives each expense its own notification
                    // id.
                    ServiceUtils.Companion.notifySend(
                            context, NotifyId.ReminderBase.getNotifyId()+expenseReminder.getId().intValue(), builder.build());
                    first = false;
                }
        });
    }





    /** @return map from Expense to its reminder title*/
    private static Map<Expense, String> getReminders(Context context) {
        // Only expenses stored with reminder = 1 are checked.
        List<Expense> reminderExpenses = Expense.query(context, Expense.class, null, "reminder = 1");
        Map<Expense, String> reminders = new HashMap<>();
        UnitSystem unitSystem = CommonPreferences.getUnitSystem();
        for (Expense expenseReminder : reminderExpenses) {
            // 首先，检查一下，如果有时间周期要求，看看是否近一周应该到期
            if (NumberUtils.isPositive(expenseReminder.reminderNumIntervals)) {
                // The date check needs both a positive interval count and an interval type;
                // without either the expense goes straight to the mileage check.
                if (null != expenseReminder.reminderInterval) {
                    Date reminderDate = expenseReminder.reminderInterval.next(
                            expenseReminder.date, expenseReminder.reminderNumIntervals);
                    long remind_within_msecs = REMIND_WITHIN_DAYS * DateUtils.DAY_IN_MILLIS;
                    long remind_in_msecs = reminderDate.getTime() - System.currentTimeMillis();
                    // Due in 2.6 days rounds to 3 and reads "in 3 days"; due in 10 hours rounds to
                    // 0 and uses the 24 hours text; overdue by 1.5 days rounds to -1 and reads
                    // overdue 1 day.
                    if (remind_in_msecs < remind_within_msecs) {
                        long remind_in_days = Math.round((double) remind_in_msecs / DateUtils.DAY_IN_MILLIS);
                        if (remind_in_days == 0) {
                            reminders.put(expenseReminder, FlavorUtils.getString(context, R.string.remind_24_hours));
                        } else if (remind_in_days > 0) {
                            reminders.put(expenseReminder, FlavorUtils.getString(R.string.remind_in_day, remind_in_days));
                        } else {
                            reminders.put(expenseReminder, FlavorUtils.getString(context, R.string.remind_overdue_day, -remind_in_days));
                        }
                        // A date-based reminder skips the mileage check, so each expense gets at
                        // most one message.
                        continue;
                    }
                }
            }

            // 如果没有时间要求或者时间要求不满足，则检验里程是否快到期
            if (NumberUtils.isPositive(expenseReminder.odometer) && NumberUtils.isPositive(expenseReminder.reminderMileage)) {
                // The due reading is the odometer at the expense plus the interval; 12000 + 5000 =
                // 17000 with a current reading of 16800 leaves 200, under the 300-mile threshold.
                int obReminderMileage = expenseReminder.odometer.intValue() + expenseReminder.reminderMileage.intValue();
                int remind_in = obReminderMileage - Vehicle.getCurrentOdometer(context, expenseReminder.vehicle);
                // The unit system picks both the threshold and the unit text, so a reading past
                // the due mark gives a negative remind_in shown as overdue.
                int threshold = unitSystem.isUseFoot() ? REMIND_WITHIN_MILES : REMIND_WITHIN_KMS;
                if (remind_in < threshold) {
                    reminders.put(expenseReminder,
                            (remind_in >= 0 ? FlavorUtils.getString(context, R.string.remind_in, remind_in, unitSystem.getLength())
                                    : FlavorUtils.getString(context, R.string.remind_overdue, -remind_in, unitSystem.getLength()))
                                    + " " + unitSystem.getLength());
                }
            }
        }
        // HashMap gives no fixed order, so which expense's notification comes first, and so plays
        // the sound, is not fixed.
        return reminders;
    }
}
