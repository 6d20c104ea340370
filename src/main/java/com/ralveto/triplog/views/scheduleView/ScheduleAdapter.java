/*
 * Lays out timed schedule items in side-by-side columns and answers the view's queries about them.
 * initData sorts the list by start time, then writes into each item's TagRectData its group's
 * column count (x), its column (y) and its span (z). Items with zero duration count as running and
 * end at the current time. While any such item exists, a main-thread Handler reruns initData and
 * invalidates the view every second. updateData swaps the list, then redoes the layout, the timer
 * setup and the view refresh in that order.
 */
package com.ralveto.triplog.views.scheduleView;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ralveto.triplog.util.FlavorUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ScheduleAdapter<T extends ScheduleAdapter.IScheduleData> {
    /**
     * Set to true by initData when any item is running; nothing in this class sets it back to
     * false.
     */
    private boolean isRunningTag = false;
    private List<T> datas;
    private final ScheduleView mScheduleView;
    private OnScheduleListener<T> mListener;
    private Handler mHandler;
    private ScheduleMode mode;


    public ScheduleAdapter(ScheduleView scheduleView, ScheduleMode mode, List<T> list, OnScheduleListener<T> onScheduleListener) {
        this.mListener = onScheduleListener;
        this.mode = mode;
        this.datas = list;
        this.mScheduleView = scheduleView;
        initData();
        initHandler();
    }

    /**
     * Cancels the old handler's pending tick first, so repeated updateData calls do not stack
     * several one-second loops.
     */
    private void initHandler() {
        if (mHandler != null) {
            mHandler.removeMessages(1);
        }
        if (isRunningTag) {
            // Each tick recomputes the layout so that running items grow with the clock, redraws,
            // and queues the next tick one second later.
            mHandler = new Handler(mScheduleView.mContext.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 1) {
                        initData();
                        mScheduleView.invalidate();
                        mHandler.sendEmptyMessageDelayed(1, 1000);

                    }
                }
            };
            mHandler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    public void updateData(List<T> list) {
        this.datas = list;
        initData();
        initHandler();
        mScheduleView.refreshData();
    }

    /**
     * Zero duration means running, so the end is now; otherwise the end is start plus duration in
     * seconds, e.g. 09:00 with 1800 gives 09:30. The 15-minute floor of initDurationSecond does
     * not apply here, so overlap tests use the raw duration.
     */
    public static Date initEndTime(Date mStartTime, int mDurationSecond) {
        return mDurationSecond == 0 ? new Date() :
                new Date(mStartTime.getTime() + mDurationSecond * 1000);
    }

    /**
     * Running item: seconds since start, wrapped to one day, so a start 25 hours ago gives 3600; a
     * null start gives 0. A fixed 300 returns 900.
     */
    public static int initDurationSecond(Date mStartTime, int mDurationSecond) {
        return mDurationSecond == 0 ? (mStartTime == null ? 0
                : (int) ((System.currentTimeMillis() - mStartTime.getTime()) % (24 * 3600 * 1000) / 1000))
                : Math.max(mDurationSecond, 60 * 15);//最小15分钟
    }

    public void onClickTag(int position) {
        if (mListener != null && position < datas.size()) {
            mListener.onClickTag(datas.get(position));
        }
    }

    public void onLongPressTag(int position) {
        if (mListener != null) {
            mListener.onLongPressTag(datas.get(position));
        }
    }

    public IScheduleData getData(int position) {
        return datas.get(position);
    }

    /**
     * Returns -1 for a null list and 0 for an empty one.
     */
    public int getDataSize() {
        return datas == null ? -1 : datas.size();
    }

    /**
     * Follows earlier-starting overlaps back to the head of the chain: the first item in list
     * order that overlaps data and starts strictly before it becomes the new candidate, until none
     * is left. With A 9:00-12:00 and B 9:30-10:00, B resolves to A, and A to itself.
     */
    public IScheduleData getTopLevelCoincideData(IScheduleData data) {

        IScheduleData temp = null;
        for (int i = 0; i < datas.size(); i++) {//查找与当前Data重叠的父级data
            IScheduleData mData = datas.get(i);
            if (data.getEndTime().getTime() > mData.getStartTime().getTime() &&
                    data.getStartTime().getTime() < mData.getEndTime().getTime() &&
                    mData.getStartTime().getTime() < data.getStartTime().getTime()) {//说明有内部交集

                temp = mData;
                break;
            }
        }
        if (temp == null) {
            return data;
        } else {
            return getTopLevelCoincideData(temp);
        }
    }

    public int getTimeCoincideMaxLevel(IScheduleData data) {
        return getTimeCoincideLevel(getTopLevelCoincideData(data), datas);
    }

    /**
     * Gives the length of the longest chain of overlapping items that starts at data, each item
     * starting strictly after the one before; the recursion always checks against datas. With A
     * 9:00-12:00, B 9:30-10:00 and D 9:45-10:00, D has level 1, B has 2 (via D) and A has 3.
     */
    public int getTimeCoincideLevel(IScheduleData data, List<T> list) {
        List<IScheduleData> mList2 = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            IScheduleData mData = list.get(i);
            long dataEndTime = data.getEndTime().getTime();
            long dataStartTime = data.getStartTime().getTime();
            long mDataStartTime = mData.getStartTime().getTime();
            long mDataEndTime = mData.getEndTime().getTime();
            if (dataEndTime > mDataStartTime && dataStartTime < mDataEndTime && dataStartTime < mDataStartTime) {
                mList2.add(mData);
            }
        }
        int max = 0;
        for (int i = 0; i < mList2.size(); i++) {
            IScheduleData mItemData = mList2.get(i);
            int temp = getTimeCoincideLevel(mItemData, datas);
            max = Math.max(temp, max);
        }
        return max + 1;
    }

    /***
     * 获取当前Data在重叠数据中的位置
     */
    public int getTimeCoincideIndex(IScheduleData data) {
        // Deeper items get columns further right: with the example above all three have max level
        // 3, so A gets 3-3+1=1, B gets 3-2+1=2 and D gets 3-1+1=3.
        return getTimeCoincideMaxLevel(data) - getTimeCoincideLevel(data, datas) + 1;
    }

    /***
     * 初始化数据，用来设置tag在哪一行，哪一列
     */
    public void initData() {
        if (datas == null || datas.isEmpty())
            return;
        // Sorts the caller's list in place; the chain search and getStartTime rely on this start
        // order.
        Collections.sort(datas, new Comparator<T>() {
            @Override
            public int compare(T o1, T o2) {
                return Long.compare(o1.getStartTime().getTime(), o2.getStartTime().getTime());
            }
        });
        // First pass: x is the column count, y is the chain depth and z is 1; a running item also
        // switches on the one-second refresh.
        for (int i = 0; i < datas.size(); i++) {
            IScheduleData data = datas.get(i);
            int x = getTimeCoincideMaxLevel(data);
            int y = getTimeCoincideIndex(data);
            data.getTagRectData().x = x;
            data.getTagRectData().y = y;
            data.getTagRectData().z = 1;
            if (data.isRunning()) {
                isRunningTag = true;
            }
        }
        /**
         * 根据y位置得数据计算下是否有可叠加的层级
         */
        for (int i = 0; i < datas.size(); i++) {

            // Second pass, in start order: an item moves left to just right of the highest column
            // it overlaps, then widens up to the next overlapping column or to the last column.
            // Items earlier in the list have already been moved when later items are checked.
            IScheduleData data = datas.get(i);
            TagRectData mTagRect = data.getTagRectData();

            if (mTagRect.x == 1) {//能排在第一的数据是绝对不需要处理的
                continue;
            }
            if (mTagRect.y == 1) {//能排在第一的数据是绝对不需要处理的
                continue;
            }

            IScheduleData maxData = null;
            IScheduleData minData = null;
            IScheduleData upNearestNeighbour = null;
            IScheduleData downNearestNeighbour = null;

            for (int j = 0; j < datas.size(); j++) {

                if (j == i) {
                    continue;
                }
                IScheduleData mData = datas.get(j);
                long currentEndTime = data.getEndTime().getTime();
                long currentStartTime = data.getStartTime().getTime();
                long otherStartTime = mData.getStartTime().getTime();
                long otherEndTime = mData.getEndTime().getTime();
                // Overlapping items with a smaller y feed maxData, and those with a larger y feed
                // minData.
                if (currentEndTime > otherStartTime && currentStartTime < otherEndTime) {//有相交
                    TagRectData oTagRect = mData.getTagRectData();
                    if (mTagRect.y > oTagRect.y) {//在它的上方

                        if (maxData == null || oTagRect.y > maxData.getTagRectData().y) {
                            maxData = mData;
                        }
                        if (downNearestNeighbour == null || oTagRect.y < downNearestNeighbour.getTagRectData().y) {
                            downNearestNeighbour = mData;
                        }

                    } else if (oTagRect.y > mTagRect.y) {//在它的下方
                        if (minData == null || oTagRect.y < minData.getTagRectData().y) {
                            minData = mData;
                        }
                        if (upNearestNeighbour == null || oTagRect.y > upNearestNeighbour.getTagRectData().y) {
                            upNearestNeighbour = mData;
                        }
                    }
                }
            }

            // Example: A 9:00-12:00 has x=3 and y=1; C 11:00-11:30 was put in column 3. C overlaps
            // only A, so C.y becomes 2, and with nothing to its right z = 3+1-2 = 2, spanning
            // columns 2 and 3.
            mTagRect.y = maxData.getTagRectData().y + 1;
            if (mTagRect.y == 1) {
                mTagRect.z = 1;
            } else {
                // The span stops at the nearest overlapping column to the right, or at x+1 when
                // there is none.
                int yy = minData == null ? mTagRect.x + 1 : minData.getTagRectData().y;
                mTagRect.z = yy - mTagRect.y;
            }
        }
    }

    public ScheduleMode getMode() {
        return mode;
    }

    /**
     * This is the earliest start only because initData sorted the list.
     */
    public Date getStartTime() {
        if (datas == null || datas.isEmpty())
            return null;
        return datas.get(0).getStartTime();
    }

    /**
     * Scans all items because the list is ordered by start, not by end.
     */
    public Date getEndTime() {
        if (datas == null || datas.isEmpty())
            return null;
        Date date = null;
        for (int i = 0; i < datas.size(); i++) {
            Date temp = datas.get(i).getEndTime();
            if (date == null || date.getTime() < temp.getTime()) {
                date = temp;
            }
        }
        return date;
    }

    /**
     * Each item's duration is counted separately, so overlapping time counts once per item and
     * short fixed items count as 15 minutes; returns -1 for a null or empty list.
     */
    public long getAllTimeSecond() {
        if (datas == null || datas.isEmpty())
            return -1;
        long allSecond = 0;
        for (int i = 0; i < datas.size(); i++) {
            allSecond += datas.get(i).getDurationSecond();
        }
        return allSecond;
    }

    public static boolean initIsRunning(int mDurationSecond) {
        return mDurationSecond == 0;
    }


    public interface OnScheduleListener<E extends IScheduleData> {
        void onClickTag(E data);

        void onLongPressTag(E data);
    }

    public enum ScheduleMode {
        Overlapping, Expansion
    }

    /**
     * Written by initData: x is the column count, y is the 1-based column and z is the number of
     * columns spanned.
     */
    public static class TagRectData implements Serializable {
        public int x, y, z;
    }

    public interface IScheduleData {
        Date getStartTime();

        Date getEndTime();

        int getDurationSecond();

        List<CharSequence> getMessage();

        CharSequence getTitle();

        CharSequence getSubtitle();

        CharSequence getRightText();

        Integer getBgColor(Context context);

        TagRectData getTagRectData();

        boolean isRunning();

        Integer getStrokeColor(Context context);

        Integer getTextColor(Context context);

        boolean isTextStrikeThrough();

        boolean isShadow();
    }

    /**
     * End time, duration and running state are recomputed from start and duration on each call, so
     * a running item's values follow the clock.
     */
    public static class Data implements IScheduleData {
        private Date startTime;
        private int duration;
        private List<CharSequence> message;
        private CharSequence title = "Title", subtitle = "Subtitle", rightText;
        private TagRectData tagRectData = new TagRectData();
        private Integer bgColor;


        public Data(Date startTime, int duration, CharSequence title, CharSequence subtitle, CharSequence rightText, List<CharSequence> message, Integer bgColor) {
            this.startTime = startTime;
            this.duration = duration;
            this.message = message;
            this.rightText = rightText;
            this.bgColor = bgColor;
            this.title = title;
            this.subtitle = subtitle;
        }

        /**
         * Leaves title and subtitle at their defaults and the background colour unset.
         */
        public Data(Date startTime, int duration, List<CharSequence> message, CharSequence rightText) {
            this.startTime = startTime;
            this.duration = duration;
            this.message = message;
            this.rightText = rightText;
        }

        @Override
        public Date getStartTime() {
            return startTime;
        }

        @Override
        public Date getEndTime() {
            return initEndTime(startTime, duration);
        }

        @Override
        public int getDurationSecond() {
            return initDurationSecond(startTime, duration);
        }

        @Override
        public List<CharSequence> getMessage() {
            return this.message;
        }

        @Override
        public CharSequence getTitle() {
            return title;
        }

        @Override
        public CharSequence getSubtitle() {
            return this.subtitle;
        }

        @Override
        public CharSequence getRightText() {
            return this.rightText;
        }

        @Override
        public Integer getBgColor(Context context) {
            // Uses a colour from FlavorUtils when none was given.
            return this.bgColor != null ? bgColor : FlavorUtils.getColor(context, 44);
        }

        @Override
        public TagRectData getTagRectData() {
            return this.tagRectData;
        }

        @Override
        public boolean isRunning() {
            return initIsRunning(duration);
        }

        @Override
        public Integer getStrokeColor(Context context) {
            return null;
        }

        @Override
        public Integer getTextColor(Context context) {
            return null;
        }

        @Override
        public  boolean isTextStrikeThrough() {
            return false;
        }

        @Override
        public boolean isShadow() {
            return false;
        }
    }
}
