/*
 * Scheduled work items fetched from the server, parsed from JSON and cached per day so that a
 * schedule view can draw them. getDataFromDay and updateTask make HTTP calls behind a progress
 * dialog, pass the response to parseTasksJsonData or parseTaskJsonData, and report to a
 * GetDataCallback. Parsing builds Task objects with parseTaskJson and stores them in the static
 * mAllTasks map, keyed by the start of each day, which getTaskById also reads. The interface
 * methods turn each task into title, time range, colors and flags for display.
 */
package com.ralveto.triplog.domain;

import android.content.Context;
import android.text.TextUtils;

import com.brinedex.triplog.R;
import com.ralveto.Constants;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.util.FlavorUtils;
import com.ralveto.triplog.util.HttpUtils;
import com.ralveto.triplog.util.JsonUtil;
import com.ralveto.triplog.views.scheduleView.ScheduleAdapter;
import com.ralveto.util.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.time.FastDateFormat;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.json.JSONException;

public class Task implements ScheduleAdapter.IScheduleData, Serializable {
    public static final String TASK_ID = "taskId";


    /**
     * Per-instance 12-hour pattern, used unless 24-hour time is on.
     */
    private final FastDateFormat timeFormat12h = FastDateFormat.getInstance("h:mma");

    public String formatTime(Date time) {
        // Lowercased, so a 12-hour time shows as e.g. "3:05pm".
        return (Constants.isUse24Hour() ? Constants.SHORT_TIME_FORMAT : timeFormat12h).format(time).toLowerCase();
    }

    public Long serverId;
    public String creatorFirstName;
    public String creatorLastName;
    public Date lastUpdated;

    public Date startTime;
    public int seconds;
    public TimeCategory timeCategory;
    public String tags;
    public String notes;
    public String siteName;
    public String siteAddress;
    public String sitePhone;
    public List<TaskAttachments> attachments;
    public List<TaskChats> chats;
    public boolean canceled;
    public boolean deleted;

    public TaskUser iUser;
    public List<TaskUser> otherUsers;

    /**
     * Shared cache: each key is the start of a day and each value is that day's tasks;
     * parseTasksJsonData replaces a whole day, and putTaskToAllTasks merges single tasks.
     */
    public static Map<Date, List<Task>> mAllTasks = new HashMap<>();

    public interface GetDataCallback {
        void success(String json);

        void error(String message);
    }

    /**
     * Scans every cached day and returns the first task with this server id, or null when none is
     * cached.
     */
    public static Task getTaskById(long taskId) {
        for (Map.Entry<Date, List<Task>> entry : mAllTasks.entrySet()) {
            List<Task> tasks = entry.getValue();
            if (tasks == null || tasks.isEmpty()) {
                continue;
            }
            for (int i = 0; i < tasks.size(); i++) {
                Task task = tasks.get(i);
                if (task.serverId == taskId) {
                    return task;
                }
            }
        }
        return null;
    }

    public static void updateTask(Context context, int taskId, GetDataCallback callback){
        // Fetches one task; on success it is merged into the cache before the callback receives
        // the raw response.
        HttpUtils.getDataProgressDialog(context, context.getString(R.string.Loading), context.getString(R.string.task_loading_body), "/api/tasks/" + taskId, null, new HttpUtils.ResponseCallback() {
            @Override
            public void success(String response) {
                try {
                    if (parseTaskJsonData(context, response))
                        callback.success(response);
                    else
                        callback.error(new JsonUtil.JSONObject(response).optString("errorMessage"));
                } catch (JSONException e) {
                    // Malformed JSON goes to the error callback instead of being thrown.
                    callback.error(e.getMessage());
                }
            }

            @Override
            public void error(String message) {
                callback.error(message);
            }
        });
    }

    public static void getDataFromDay(Context context, Date date, GetDataCallback callback) {
        // Uses the same date for both ends, which is the case parseTasksJsonData caches.
        getDataFromDay(context, date, date, callback);
    }

    public static void getDataFromDay(Context context, Date startDate, Date endDate, GetDataCallback callback) {
        HashMap<String, String> param = new HashMap<>();
        // Both dates are sent as epoch milliseconds.
        param.put("startDate", String.valueOf(startDate.getTime()));
        param.put("endDate", String.valueOf(endDate.getTime()));

        HttpUtils.getDataProgressDialog(context, context.getString(R.string.Loading), context.getString(R.string.task_loading_body), "/api/tasks", param, new HttpUtils.ResponseCallback() {
            @Override
            public void success(String response) {
                try {
                    if (parseTasksJsonData(startDate, endDate, context, response))
                        callback.success(response);
                    else
                        callback.error(new JsonUtil.JSONObject(response).optString("errorMessage"));
                } catch (JSONException e) {
                    callback.error(e.getMessage());
                }
            }

            @Override
            public void error(String msg) {
                callback.error(msg);
            }
        });
    }

    public static boolean parseTasksJsonData(Date startDate, Date endDate, Context context, String response) throws JSONException {
        JsonUtil.JSONObject responseObj = new JsonUtil.JSONObject(response);
        // Any non-empty errorMessage means failure, and the body is then not parsed.
        boolean status = TextUtils.isEmpty(responseObj.optString("errorMessage"));
        if (!status) return false;

        String message = responseObj.optString("message");

        // A message other than "OK" still returns true but leaves the cache unchanged.
        if ("OK".equals(message)) {
            JsonUtil.JSONArray jsonToDoList = responseObj.getJSONArray("result");

            List<Task> taskList = new ArrayList<>();
            for (int i = 0; i < jsonToDoList.length(); i++) {
                // A task missing a required field throws JSONException, which fails the whole
                // batch.
                Task task = parseTaskJson(context, jsonToDoList.getJSONObject(i).toString());
                taskList.add(task);
            }

            // Only a single-day request replaces the cached list for that day; a multi-day range
            // is parsed but not stored.
            if (com.ralveto.util.DateUtils.isSameDay(startDate, endDate)) {
                Date dayStart = com.ralveto.triplog.util.DateUtils.getDayStart(startDate);
                mAllTasks.put(dayStart, taskList);
            }
        }
        return true;
    }

    public static boolean parseTaskJsonData(Context context, String response) throws JSONException {
        JsonUtil.JSONObject responseObj = new JsonUtil.JSONObject(response);

        boolean status = TextUtils.isEmpty(responseObj.optString("errorMessage"));
        if (!status) return false;

        String message = responseObj.optString("message");

        if ("OK".equals(message)) {
            // Here result is one object, not an array.
            JsonUtil.JSONObject jsonToDoList = responseObj.getJSONObject("result");

            Task task = parseTaskJson(context, jsonToDoList.toString());
            putTaskToAllTasks(task);
        }
        return true;
    }

    private static Task parseTaskJson(Context context, String response) throws JSONException {
        JsonUtil.JSONObject item = new JsonUtil.JSONObject(response);
        Task task = new Task();
        // serverId, lastUpdated, startTime, seconds and users are read with get-methods and so are
        // required; the other fields use opt-methods.
        task.serverId = item.getLong("serverId");
        task.creatorFirstName = item.optString("creatorFirstName");
        task.creatorLastName = item.optString("creatorLastName");
        task.lastUpdated = DateUtils.parseJSON(item.getString("lastUpdated"));

        task.startTime = DateUtils.parseJSON(item.getString("startTime"));
        task.seconds = item.getInt("seconds");
        task.tags = item.optString("tags");
        task.notes = item.optString("notes");
        task.siteName = item.optString("siteName");
        task.siteAddress = item.optString("siteAddress");
        task.sitePhone = item.optString("sitePhone");
        task.canceled = item.optBoolean("canceled");
        task.deleted = item.optBoolean("deleted");

        // A missing or unknown category leaves timeCategory null instead of failing the task.
        try {
            task.timeCategory = TimeCategory.findByServerId(context, item.getInt("timeCategory"));
        } catch (Exception e) {
        }

        JsonUtil.JSONArray users = item.getJSONArray("users");
        if (users.length() > 0) {
            List<TaskUser> taskUserList = new ArrayList<>();

            for (int i = 0; i < users.length(); i++) {
                JsonUtil.JSONObject userObj = users.getJSONObject(i);

                TaskUser user = new TaskUser();
                user.firstName = userObj.optString("firstName");
                user.lastName = userObj.optString("lastName");
                user.email = userObj.optString("email");
                String rsvp = userObj.optString("rsvp");
                // An rsvp value other than Yes, No or Maybe makes valueOf throw
                // IllegalArgumentException.
                user.rsvp = TextUtils.isEmpty(rsvp) ? null : Rsvp.valueOf(rsvp);
                user.rsvpComments = userObj.optString("rsvpComments");

                // The signed-in user's entry becomes iUser; any other user is listed unless both
                // names equal the creator's, which leaves the creator out.
                if (user.email.equals(Preferences.getUserEmail())) task.iUser = user;
                else if (!user.firstName.equals(task.creatorFirstName) || !user.lastName.equals(task.creatorLastName))
                    taskUserList.add(user);
            }
            // Set only when users is non-empty; otherwise otherUsers stays null.
            task.otherUsers = taskUserList;
        }

        return task;
    }


    private static void putTaskToAllTasks(Task task) {
        // Tasks without a start time are not cached.
        if (task.startTime == null) return;

        Date dayStart = com.ralveto.triplog.util.DateUtils.getDayStart(task.startTime);
        // Drop copies of this task cached under other days, since its start may have moved.
        for (Map.Entry<Date, List<Task>> entry : mAllTasks.entrySet()) {
            List<Task> dayTasks = entry.getValue();
            if (dayTasks == null || entry.getKey().equals(dayStart)) continue;
            for (int i = dayTasks.size() - 1; i >= 0; i--) {
                // Counting down keeps the remaining indices valid while removing.
                if (dayTasks.get(i).serverId.longValue() == task.serverId.longValue()) dayTasks.remove(i);
            }
        }
        List<Task> taskList = mAllTasks.get(dayStart);
        // The first task for this day starts a new list.
        if (taskList == null) {
            taskList = new ArrayList<>();
            taskList.add(task);
            mAllTasks.put(dayStart, taskList);
        } else {
            boolean isSaved = false;
            for (int i = 0; i < taskList.size(); i++) {
                Task prevTask = taskList.get(i);
                // Example: a stored lastUpdated of 1000 and an incoming 2000 replaces it; an
                // incoming 1000 keeps the stored task but still counts as saved.
                if (prevTask.serverId.longValue() == task.serverId.longValue()) {
                    // Replace the stored task if this one is newer
                    if (prevTask.lastUpdated.getTime() < task.lastUpdated.getTime())
                        Collections.replaceAll(taskList, prevTask, task);
                    isSaved = true;
                }
            }
            // Appended only when no entry had the same server id.
            if (!isSaved) taskList.add(task);
        }
    }

    /**
     * Inner class, so an instance needs an enclosing Task.
     */
    public class TaskAttachments implements Serializable {
        public String uuid;
        public String url;
        public String firstName;
        public String lastName;
        public String extension;

        public String getAbbreviateName() {
            return abbreviateName(firstName, lastName);
        }
    }

    public class TaskChats implements Serializable {
        public String firstName;
        public String lastName;
        public String email;
        public Date createdDate;
        public String message;

        public String getAbbreviateName() {
            return abbreviateName(firstName, lastName);
        }
    }

    public static class TaskUser implements Serializable {
        public String firstName;
        public String lastName;
        public String email;
        public Rsvp rsvp;
        public String rsvpComments;

        public String getAbbreviateName() {
            return abbreviateName(firstName, lastName);
        }
    }

    public enum Rsvp implements Serializable {
        Yes, No, Maybe
    }

    public static String abbreviateName(String firstName, String lastName) {
        // Needs both names non-empty: e.g. "ann" and "lee" give "AL", while an empty name throws
        // StringIndexOutOfBoundsException.
        String firstAbbreviateName = firstName.substring(0, 1).toUpperCase();
        String secondAbbreviateName = lastName.substring(0, 1).toUpperCase();
        return firstAbbreviateName + secondAbbreviateName;
    }


    //region INTERFACE METHODS

    @Override
    public Date getStartTime() {
        return startTime;
    }

    @Override
    public Date getEndTime() {
        // e.g. seconds 5400 puts the end 90 minutes after startTime.
        return new Date(startTime.getTime() + seconds * 1000);
    }

    @Override
    public int getDurationSecond() {
        return seconds;
    }

    @Override
    public List<CharSequence> getMessage() {
        List<CharSequence> taskMessageList = new ArrayList<>();

        // Empty fields are skipped, and the order stays site name, address, tags, notes.
        if (!TextUtils.isEmpty(siteName)) taskMessageList.add(siteName);
        if (!TextUtils.isEmpty(siteAddress)) taskMessageList.add(siteAddress);
        if (!TextUtils.isEmpty(tags)) taskMessageList.add(tags);
        if (!TextUtils.isEmpty(notes)) taskMessageList.add(notes);

        return taskMessageList;
    }

    @Override
    public boolean isRunning() {
        // Tasks are never shown as running.
        return false;
    }

    @Override
    public CharSequence getTitle() {
        // Category name followed by a " | " separator, or empty text when there is no category.
        return timeCategory == null ? "" : timeCategory.name + " | ";
    }

    @Override
    public CharSequence getSubtitle() {
        return formatTime(startTime) + " - " + formatTime(getEndTime());
    }

    @Override
    public CharSequence getRightText() {
        // e.g. two other users give "+2"; none gives empty text.
        return otherUsers == null || otherUsers.isEmpty() ? "" : "+" + otherUsers.size();
    }

    @Override
    public Integer getTextColor(Context context) {
        return FlavorUtils.getColor(context, 103);
    }

    @Override
    public Integer getBgColor(Context context) {
        // A canceled task gets no fill; others take their category's color.
        return canceled ? null : TimeCategory.getAndroidColor(context, timeCategory);
    }

    @Override
    public ScheduleAdapter.TagRectData getTagRectData() {
        return tagRectData;
    }

    @Override
    public Integer getStrokeColor(Context context) {
        // Only canceled tasks get an outline color.
        return canceled ? FlavorUtils.getColor(context, 10) : null;
    }

    @Override
    public boolean isTextStrikeThrough() {
        return canceled;
    }

    @Override
    public boolean isShadow() {
        // Shaded when the signed-in user declined a task that is still active.
        return !canceled && iUser != null && iUser.rsvp == Rsvp.No;
    }

    //endregion INTERFACE METHODS

    @Override
    public String toString() {
        return "Task{" +
                "serverId=" + serverId +
                ", creatorFirstName='" + creatorFirstName + '\'' +
                ", creatorLastName='" + creatorLastName + '\'' +
                ", lastUpdated=" + lastUpdated +
                ", startTime=" + startTime +
                ", seconds=" + seconds +
                ", timeCategory=" + timeCategory +
                ", tags='" + tags + '\'' +
                ", notes='" + notes + '\'' +
                ", siteName='" + siteName + '\'' +
                ", siteAddress='" + siteAddress + '\'' +
                ", sitePhone='" + sitePhone + '\'' +
                ", canceled=" + canceled +
                ", iUser=" + iUser +
                '}';
    }

    /**
     * Per-task tag drawing data, kept out of JSON.
     */
    @JsonIgnore
    private final ScheduleAdapter.TagRectData tagRectData = new ScheduleAdapter.TagRectData();

}
