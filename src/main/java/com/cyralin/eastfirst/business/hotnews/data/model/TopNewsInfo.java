/*
 * Serializable holder for one news item from a list, carried into the news page. The long
 * constructor keeps fourteen of its eighteen arguments, and the fields from video_link on are
 * filled only through setters. Because the class is Serializable, every field type has to be
 * serializable too, including Image and the List implementation. Field names and types form the
 * default serialized layout, so changing them affects reading instances that were written earlier.
 */
package com.cyralin.eastfirst.business.hotnews.data.model;

import com.cyralin.eastfirst.common.domain.model.Image;

import java.io.Serializable;
import java.util.List;

/**
 * 打开一条新闻时带到新闻页的信息
 */
public class TopNewsInfo implements Serializable {

    /**
     * The long constructor sets the fields from date to preload, and the fields from video_link on
     * stay null or 0 until their setters run.
     */
    private String date;
    /**
     * Both image lists keep the caller's list reference as passed, with no copy, so later changes
     * to those lists show up here.
     */
    private List<Image> lbimg;
    private List<Image> miniimg;
    private int imageGroupType;
    private String source;
    private String topic;
    private String type;
    private String url;
    private int hotnews;
    private int ispromotion;
    private int isJian;
    private int isvideo;
    private int recommendtype;
    private int preload;

    private String video_link;
    private String videonews;
    private String videoalltime;
    private String filesize;
    private int comment_count;
    private int pgnum;
    private int east;
    private String dfh_headpic;
    private String dfh_nickname;
    private String dfh_uid;
    private String isadv;
    private int istuji;
    private int picnums;
    private String suptop;
    private String searchwords;

    /**
     * Leaves every field null or 0, for code that fills the object only through setters.
     */
    public TopNewsInfo() {
    }

    /**
     * 由列表里的一条新闻构造；第 2、6、8、17 个参数调用方只传 0 和 ""，不保存
     */
    public TopNewsInfo(String date, int unused2, List<Image> lbimg, List<Image> miniimg,
                       int imageGroupType, String unused6, String source, String unused8,
                       String topic, String type, String url, int hotnews, int ispromotion,
                       int isJian, int isvideo, int recommendtype, String unused17, int preload) {
        // Each kept argument goes into the field of the same name, so adding a parameter means
        // keeping the positions in step with every caller.
        this.date = date;
        this.lbimg = lbimg;
        this.miniimg = miniimg;
        this.imageGroupType = imageGroupType;
        this.source = source;
        this.topic = topic;
        this.type = type;
        this.url = url;
        this.hotnews = hotnews;
        this.ispromotion = ispromotion;
        this.isJian = isJian;
        this.isvideo = isvideo;
        this.recommendtype = recommendtype;
        this.preload = preload;
    }

    public List<Image> getLbimg() {
        return lbimg;
    }

    public List<Image> getMiniimg() {
        return miniimg;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getRecommendtype() {
        return recommendtype;
    }

    /**
     * Only the constructor or setPreload changes preload, and this class gives its int values no
     * fixed meaning.
     */
    public int getPreload() {
        return preload;
    }

    public void setPreload(int preload) {
        this.preload = preload;
    }

    /**
     * The setters from here on change one field each and check nothing, so null and empty strings
     * are stored as given.
     */
    public void setVideo_link(String video_link) {
        this.video_link = video_link;
    }

    public void setVideonews(String videonews) {
        this.videonews = videonews;
    }

    public void setVideoalltime(String videoalltime) {
        this.videoalltime = videoalltime;
    }

    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public void setPgnum(int pgnum) {
        this.pgnum = pgnum;
    }

    public int getEast() {
        return east;
    }

    public void setEast(int east) {
        this.east = east;
    }

    public void setDfh_headpic(String dfh_headpic) {
        this.dfh_headpic = dfh_headpic;
    }

    public void setDfh_nickname(String dfh_nickname) {
        this.dfh_nickname = dfh_nickname;
    }

    public String getDfh_uid() {
        return dfh_uid;
    }

    public void setDfh_uid(String dfh_uid) {
        this.dfh_uid = dfh_uid;
    }

    public void setIsadv(String isadv) {
        this.isadv = isadv;
    }

    public int getIstuji() {
        return istuji;
    }

    public void setIstuji(int istuji) {
        this.istuji = istuji;
    }

    public int getPicnums() {
        return picnums;
    }

    public void setPicnums(int picnums) {
        this.picnums = picnums;
    }

    public void setSuptop(String suptop) {
        this.suptop = suptop;
    }

    public void setSearchwords(String searchwords) {
        this.searchwords = searchwords;
    }
}
