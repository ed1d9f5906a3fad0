/*
 * Robolectric tests for the lucky bag detail screen, which reads the week's sign-in state from the
 * "sign_entity" pref and task progress from a "task" intent extra. open writes the pref from a
 * JSON template filled with today's day and then launches the activity with the task map. The
 * tests check the task line, the sign, read and share states, the bonus per day and the next-bonus
 * line. They also cover the last day of the week, missing data and a week with no day entries.
 */
package com.cyralin.eastfirst.common.view.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.com.xkb.toutiao.R;

import com.cyralin.common.utils.prefs.PrefUtils;
import com.cyralin.eastfirst.common.domain.model.TaskListBean;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class LucklyBagDetailActivityTest {

    /**
     * Day 1 is taken, day 2 is not, and days 3 to 7 have no taked field. There are seven bonuses
     * from 10 to 70, and %s receives the today value from open.
     */
    private static final String WEEK = "{\"weekpresent\":{\"week\":[{\"date\":\"1\",\"taked\":1},{\"date\":\"2\",\"taked\":0},"
            + "{\"date\":\"3\"},{\"date\":\"4\"},{\"date\":\"5\"},{\"date\":\"6\"},{\"date\":\"7\"}]},"
            + "\"weekpresent_bonus\":[\"10\",\"20\",\"30\",\"40\",\"50\",\"60\",\"70\"],\"today\":\"%s\",\"today_signed\":true}";

    /**
     * Both counts are written as JSON strings; for example, task(1, 3) parses
     * {"finish_nums":"1","max_times":"3"}.
     */
    private static TaskListBean.DataBean.EachInfoBean task(int done, int max) {
        return new Gson().fromJson("{\"finish_nums\":\"" + done + "\",\"max_times\":\"" + max + "\"}",
                TaskListBean.DataBean.EachInfoBean.class);
    }

    /**
     * A null today leaves whatever sign_entity the pref already holds, and a null map is passed as
     * a null "task" extra.
     */
    private static LucklyBagDetailActivity open(String today, HashMap<Integer, TaskListBean.DataBean.EachInfoBean> tasks) {
        if (today != null) {
            PrefUtils.putString(RuntimeEnvironment.getApplication(), "sign_entity", String.format(WEEK, today));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LucklyBagDetailActivity.class);
        intent.putExtra("task", tasks);
        return Robolectric.buildActivity(LucklyBagDetailActivity.class, intent).setup().get();
    }

    private static String text(LucklyBagDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheWeekTheTasksAndTheNextBonus() {
        HashMap<Integer, TaskListBean.DataBean.EachInfoBean> tasks = new HashMap<>();
        // Keys 0 to 7 start at 0 of 1, then key 7 becomes 5 of 5 and key 2 becomes 1 of 3. The
        // assertions expect read done with count 5 and share undone with count 3, which matches
        // those two entries.
        for (int i = 0; i < 8; i++) {
            tasks.put(i, task(0, 1));
        }
        tasks.put(7, task(5, 5));
        tasks.put(2, task(1, 3));
        LucklyBagDetailActivity activity = open("3", tasks);

        assertEquals("签到+阅读*5+分享*3", text(activity, R.id.tv_task1));
        assertEquals("已完成", text(activity, R.id.tv_state_sign));
        assertEquals("已完成", text(activity, R.id.tv_state_read));
        assertEquals("未完成", text(activity, R.id.tv_state_share));
        // tv_3 shows the third entry of weekpresent_bonus, and with today "3" the next-bonus line
        // also reads 30.
        assertEquals("30", text(activity, R.id.tv_3));
        assertEquals("每7天为一轮，每天完成任务即可开启手气红包", text(activity, R.id.tv_luckexplain));
        assertEquals("下次签到可得30金币", text(activity, R.id.tv_bonus));
    }

    @Test
    public void theLastDayHidesTheBonusAndNoDataLeavesAllUndone() {
        // With today "7" the next-bonus line is hidden entirely rather than showing a value.
        assertEquals(View.GONE, open("7", null).findViewById(R.id.tv_bonus).getVisibility());

        // open(null, ...) does not write the pref, so the day-7 entity is cleared here first. With
        // no entity and no tasks, every state reads undone and the counts fall to 0.
        PrefUtils.putString(RuntimeEnvironment.getApplication(), "sign_entity", null);
        LucklyBagDetailActivity empty = open(null, null);
        assertEquals("未完成", text(empty, R.id.tv_state_sign));
        assertEquals("未完成", text(empty, R.id.tv_state_read));
        assertEquals("签到+阅读*0+分享*0", text(empty, R.id.tv_task7));
    }

    @Test
    public void aWeekWithoutDaysOpensWithTheFirstBonus() {
        // weekpresent has no week array and only one bonus; the screen still opens and offers that
        // first bonus.
        PrefUtils.putString(RuntimeEnvironment.getApplication(), "sign_entity",
                "{\"weekpresent\":{},\"weekpresent_bonus\":[\"10\"],\"today\":\"1\"}");
        assertEquals("下次签到可得10金币", text(open(null, null), R.id.tv_bonus));
    }
}
