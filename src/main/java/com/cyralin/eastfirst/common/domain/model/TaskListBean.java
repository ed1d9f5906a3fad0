package com.cyralin.eastfirst.common.domain.model;

import java.io.Serializable;

/**
 * 任务列表
 */
public class TaskListBean {

    public static class DataBean {

        /**
         * 一项任务：完成次数与最多次数
         */
        public static class EachInfoBean implements Serializable {
            private String finish_nums;
            private String max_times;

            public String getFinish_nums() {
                return finish_nums;
            }

            public String getMax_times() {
                return max_times;
            }
        }
    }
}
