/*
 * Reply holder with getters only and no setters. Its fields, named after the reply keys, can only
 * be filled reflectively, as a JSON parser does.
 */
package com.cyralin.eastfirst.common.domain.interactor.helper.jpush;

import java.util.List;

/**
 * 推送分组标签接口的回复：code 为 "0" 时 data 里是本机所在的分组
 */
public class GetTagInfo {

    private String code;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String qid_group_id;

        public String getQid_group_id() {
            return qid_group_id;
        }
    }
}
