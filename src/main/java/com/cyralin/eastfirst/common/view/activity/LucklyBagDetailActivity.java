/*
 * Shows the detail page of the weekly sign-in red packet, with today's sign, read and share task
 * states, the week's progress and the bonus amounts. onCreate picks a day or night theme, then
 * loadSignState reads task progress from the intent's "task" map and sign data from the
 * SignInteractor singleton into fields. initViews then copies those fields into the views. Because
 * initViews only reads what loadSignState stored, the two must run in that order, and both must
 * run after setContentView. AppGlobals.nightMode chooses between two accent colors and image
 * opacities throughout.
 */
package com.cyralin.eastfirst.common.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.xkb.toutiao.R;
import com.cyralin.eastfirst.AppGlobals;
import com.cyralin.eastfirst.common.domain.interactor.sign.SignInteractor;
import com.cyralin.eastfirst.common.domain.interactor.helper.LoginHelper;
import com.cyralin.eastfirst.common.domain.model.SignDayInfo;
import com.cyralin.eastfirst.common.domain.model.SignEntity;
import com.cyralin.eastfirst.common.domain.model.TaskListBean;
import com.cyralin.eastfirst.common.domain.model.WeekprensentEntity;
import com.cyralin.eastfirst.common.view.activity.base.BaseActivity;
import com.cyralin.eastfirst.common.view.widget.CircleProgressView;
import com.cyralin.eastfirst.common.view.widget.TitleBar;
import com.cyralin.eastfirst.utils.AppSettings;
import com.cyralin.eastfirst.utils.ToastUtils;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 作用：手气红包的详情页面，用于显示详细的签到规则和奖励情况
 */
public class LucklyBagDetailActivity extends BaseActivity{

    private TitleBar titleBar;
    private CircleProgressView progressView;
    private ArrayList<SignDayInfo> weekDays = new ArrayList<>();
    private TextView signStateText;
    private ImageView taskBagImage;
    private ImageView taskDetailImage;
    private TextView readStateText;
    private TextView shareStateText;
    private TextView bonusText;
    private TextView explainText;

    private TextView signLabelText;
    private TextView readLabelText;
    private TextView shareLabelText;

    //周红包类型循环状态
    private TextView weekBonusText1;
    private TextView weekBonusText2;
    private TextView weekBonusText3;
    private TextView weekBonusText4;
    private TextView weekBonusText5;
    private TextView weekBonusText6;
    private TextView weekBonusText7;

    private LinearLayout dayLayout1;
    private LinearLayout dayLayout2;
    private LinearLayout dayLayout3;
    private LinearLayout dayLayout4;
    private LinearLayout dayLayout5;
    private LinearLayout dayLayout6;
    private LinearLayout dayLayout7;


    private TextView taskText1;
    private TextView taskText2;
    private TextView taskText3;
    private TextView taskText4;
    private TextView taskText5;
    private TextView taskText6;
    private TextView taskText7;

    private List<String> signDays;//不同的天数签到送不同的金额
    private boolean todaySigned;
    /**
     * Size of the weekpresent week list, or 0 when that list is null; it is used as the progress
     * maximum and in the explanation text.
     */
    private int weekCount;
    private boolean readDone;
    private boolean shareDone;
    /**
     * Position of today's date in the week list; it stays 0 when today is not found.
     */
    private int currentDayIndex;
    /**
     * Parsed from the task's max_times; it stays 0 when the task map or entry is missing, so the
     * labels then show 0.
     */
    private int readMaxTimes;
    private int shareMaxTimes;
    private String todayBonus;//今日签到奖励，显示在tv_bonus上
    /**
     * Set only when today's date matches the final entry of the week list; it hides the bonus
     * line.
     */
    private boolean isLastDay;
    /**
     * Replaced by the account id only when LoginHelper reports a logged-in user.
     */
    private String userId="0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When AppGlobals.nightMode is set, this screen uses the night style and night colors
        // throughout. The theme must be set before setContentView so the layout inflates with it.
        if (AppGlobals.nightMode) {
            setTheme(R.style.night_lucklydetail);
        }else {
            setTheme(R.style.day_lucklydetail);
        }
        setContentView(R.layout.activity_lucklybagdetail);
        // Must run before initViews, which reads every field this call fills.
        loadSignState();
        initViews();
        ToastUtils.init(this);
    }

    private void loadSignState(){
        if (this.getIntent() != null) {
            LoginHelper helper = LoginHelper.getInstance(this);
            if(helper.isLogin()) userId = helper.getAccountId();
            // The extra is cast unchecked to a map keyed by integer task id; key 7 holds the read
            // task and key 2 the share task.
            Map<Integer, TaskListBean.DataBean.EachInfoBean> taskmap = (Map<Integer, TaskListBean.DataBean.EachInfoBean>) this.getIntent().getSerializableExtra("task");
            // Both lookups require more than seven entries; with seven or fewer, readDone and
            // shareDone stay false and both max times stay 0.
            if (taskmap != null && taskmap.size() > 7) {
                readTask = taskmap.get(7);//阅读详情
                if (readTask != null) {
                    // A non-numeric finish or max string makes parseInt throw
                    // NumberFormatException here. Example: finish "3" and max "3" gives readDone
                    // true.
                    int finish = Integer.parseInt(readTask.getFinish_nums());//阅读任务完成次数
                    readMaxTimes = Integer.parseInt(readTask.getMax_times());
                    if (finish >= readMaxTimes) {
                        readDone = true;
                    }
                }
                shareTask = taskmap.get(2);//分享
                if (shareTask != null) {
                    int finish = Integer.parseInt(shareTask.getFinish_nums());
                    shareMaxTimes = Integer.parseInt(shareTask.getMax_times());
                    if (finish >= shareMaxTimes) {
                        shareDone = true;
                    }
                }
            }
            // When the entity is null, every sign field keeps its default: not signed, weekCount
            // 0, index 0 and no bonus.
            SignEntity entity = SignInteractor.getInstance().getSignEntity();
            if (entity != null) {
                WeekprensentEntity weekprensentEntity = entity.getWeekpresent();
                if (weekprensentEntity != null) {
                    weekCount = weekprensentEntity.getWeek() == null ? 0 : weekprensentEntity.getWeek().size();
                    signDays=entity.getWeekpresent_bonus();
                    //1、如果week.getDate()等于今天，则currentDayIndex=i
                    //2、否则判断taked是否为1，为1则累加
                    currentDayIndex = 0;
                    String todayDate = entity.getToday();
                    List<WeekprensentEntity.Week> weekprensentList = weekprensentEntity.getWeek();
                    int todayIndex = 0;
                    if (weekprensentList != null) {
                        // todayIndex counts the taken days before today plus today itself, and the
                        // break stops counting after today. Example: entries 0 and 1 taked, today
                        // at 2 gives currentDayIndex 2 and todayIndex 3. If entry 1 was not taked,
                        // todayIndex would be 2.
                        for (int i = 0; i < weekprensentList.size(); i++) {
                            WeekprensentEntity.Week week = weekprensentList.get(i);
                            if (todayDate.equals(week.getDate())) {
                                currentDayIndex = i;//记录今天所在的位置
                                todayIndex++;
                                if(currentDayIndex==weekprensentList.size()-1)isLastDay=true;
                                break;
                            } else if (week.getTaked() == 1) {
                                todayIndex++;
                            }
                        }
                    }
                    // When the count reaches past the end of signDays, todayBonus stays null.
                    if(signDays!=null&&todayIndex<signDays.size()){
                        //如果有循环列表且小于当前循环列表的长度，则提取今日的签到奖励，这边从0开始
                        todayBonus=signDays.get(todayIndex);
                    }
                }
                // Read even when weekpresent is null, so the sign row still reflects today's
                // state.
                todaySigned=entity.isToday_signed();

            }
        }

    }

    private void initViews() {
        initTitleBar();

        progressView = (CircleProgressView) findViewById(R.id.progress);
        if (AppGlobals.nightMode) {
            progressView.setProgressColor(getResources().getColor(R.color.blue_night));
            progressView.setGrayColor( getResources().getColor(R.color.color_1));
        }else {
            progressView.setProgressColor(getResources().getColor(R.color.main_red_day));
            progressView.setGrayColor( getResources().getColor(R.color.color_12));
        }
        // Example: weekCount 7 and currentDayIndex 2 give a progress of 3 of 7. If today was not
        // found, the progress is 1.
        progressView.setMaxProgress(weekCount);
        progressView.setProgress(currentDayIndex+1);//加一填充到当前的点上去
        //7天按钮布局
        dayLayout1 = (LinearLayout) findViewById(R.id.ll_day1);
        dayLayout2 = (LinearLayout) findViewById(R.id.ll_day2);
        dayLayout3 = (LinearLayout) findViewById(R.id.ll_day3);
        dayLayout4 = (LinearLayout) findViewById(R.id.ll_day4);
        dayLayout5 = (LinearLayout) findViewById(R.id.ll_day5);
        dayLayout6 = (LinearLayout) findViewById(R.id.ll_day6);
        dayLayout7 = (LinearLayout) findViewById(R.id.ll_day7);
        //七天的详细信息
        taskText1 = (TextView) findViewById(R.id.tv_task1);
        taskText2 = (TextView) findViewById(R.id.tv_task2);
        taskText3 = (TextView) findViewById(R.id.tv_task3);
        taskText4 = (TextView) findViewById(R.id.tv_task4);
        taskText5 = (TextView) findViewById(R.id.tv_task5);
        taskText6 = (TextView) findViewById(R.id.tv_task6);
        taskText7 = (TextView) findViewById(R.id.tv_task7);

        // Each of the seven day rows gets the same text. Example: read 5 and share 1 give
        // "签到+阅读*5+分享*1".
        String taskContent = "签到+阅读*"+readMaxTimes+"+分享*"+shareMaxTimes;
        taskText1.setText(taskContent);
        taskText2.setText(taskContent);
        taskText3.setText(taskContent);
        taskText4.setText(taskContent);
        taskText5.setText(taskContent);
        taskText6.setText(taskContent);
        taskText7.setText(taskContent);

        signLabelText = (TextView) findViewById(R.id.tv_label_sign);
        readLabelText = (TextView) findViewById(R.id.tv_label_read);
        shareLabelText = (TextView) findViewById(R.id.tv_label_share);
        // The max times are turned into strings before they fill the resource placeholders.
        String read=String.format(getResources().getString(R.string.lucklybagdetail_read),""+readMaxTimes);
        String share=String.format(getResources().getString(R.string.lucklybagdetail_share),""+shareMaxTimes);
        signLabelText.setText(getResources().getString(R.string.lucklybagdetail_sign));
        readLabelText.setText(read);
        shareLabelText.setText(share);

        signStateText = (TextView) findViewById(R.id.tv_state_sign);
        readStateText = (TextView) findViewById(R.id.tv_state_read);
        shareStateText = (TextView) findViewById(R.id.tv_state_share);
        taskBagImage= (ImageView) findViewById(R.id.iv_taskbag);
        taskDetailImage= (ImageView) findViewById(R.id.iv_taskdetail);
        // In night mode both images are dimmed to 30% opacity, and day mode restores full opacity.
        if (AppGlobals.nightMode) {
            ViewHelper.setAlpha(taskBagImage,0.3f);
            ViewHelper.setAlpha(taskDetailImage,0.3f);
        }else {
            ViewHelper.setAlpha(taskBagImage,1.0f);
            ViewHelper.setAlpha(taskDetailImage,1.0f);
        }

        explainText=(TextView)findViewById(R.id.tv_luckexplain);
        //更改显示的文字
        String declare=String.format(getResources().getString(R.string.lucklybagdetail_declare),""+weekCount);
        explainText.setText(declare);
        //签到、阅读、分享三行任务状态
        if (todaySigned) {
            if (AppGlobals.nightMode) {
                signStateText.setTextColor(getResources().getColor(R.color.blue_night));
            }else {
                signStateText.setTextColor(getResources().getColor(R.color.main_red_day));
            }
            signStateText.setText(R.string.lucklybagdetail_done);
        }else{
            signStateText.setText(R.string.lucklybagdetail_undone);
        }
        if (readDone) {
            if (AppGlobals.nightMode) {
                readStateText.setTextColor(getResources().getColor(R.color.blue_night));
            }else {
                readStateText.setTextColor(getResources().getColor(R.color.main_red_day));
            }
            readStateText.setText(R.string.lucklybagdetail_done);
        }else{
            readStateText.setText(R.string.lucklybagdetail_undone);
        }
        if (shareDone) {
            if (AppGlobals.nightMode) {
                shareStateText.setTextColor(getResources().getColor(R.color.blue_night));
            }else {
                shareStateText.setTextColor(getResources().getColor(R.color.main_red_day));
            }
            shareStateText.setText(R.string.lucklybagdetail_done);
        }else{
            shareStateText.setText(R.string.lucklybagdetail_undone);
        }

        bonusText =(TextView)findViewById(R.id.tv_bonus);
        // On the last day the bonus line is removed from layout rather than given text.
        if(isLastDay){
            bonusText.setVisibility(View.GONE);
        }else {
            // todayBonus fills the placeholder; it may still be null when no amount was found for
            // today.
            String bonus= String.format(getString(R.string.lucklybagdetail_bonus),todayBonus);
            bonusText.setText(bonus);
        }

        weekBonusText1= (TextView) findViewById(R.id.tv_1);
        weekBonusText2= (TextView) findViewById(R.id.tv_2);
        weekBonusText3= (TextView) findViewById(R.id.tv_3);
        weekBonusText4= (TextView) findViewById(R.id.tv_4);
        weekBonusText5= (TextView) findViewById(R.id.tv_5);
        weekBonusText6= (TextView) findViewById(R.id.tv_6);
        weekBonusText7= (TextView) findViewById(R.id.tv_7);
        // Labels are filled only when at least seven amounts exist, and only the first seven are
        // used; otherwise the labels keep their layout text.
        if(signDays!=null&&signDays.size()>=7){
            weekBonusText1.setText(signDays.get(0));
            weekBonusText2.setText(signDays.get(1));
            weekBonusText3.setText(signDays.get(2));
            weekBonusText4.setText(signDays.get(3));
            weekBonusText5.setText(signDays.get(4));
            weekBonusText6.setText(signDays.get(5));
            weekBonusText7.setText(signDays.get(6));
        }
    }
    /**
     * Assigned in loadSignState from the intent map and used only there.
     */
    private TaskListBean.DataBean.EachInfoBean readTask;
    private TaskListBean.DataBean.EachInfoBean shareTask;


    private void initTitleBar() {
        titleBar = (TitleBar)findViewById(R.id.titleBar);
        titleBar.setTitelText(getString(R.string.title_lucklybagdetail));
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick() {
                // The title bar's left button takes the same path as the system back key.
                LucklyBagDetailActivity.this.onBackPressed();
            }
        });
        // A second left button is shown only when AppSettings reports more than two activities.
        if (AppSettings.getInstance().getActivityCount() > 2) {
            titleBar.showLeftSecondBtn(true);
        }
    }



}
