/*
 * Feed row, either news or an ad, parsed from the reply and read through getters; type is the one
 * field that has a setter. Flags such as isadv, isdsp and isdownload are strings compared against
 * "1", not booleans. The row is Serializable so it can move between pages, but the three ad tag
 * fields are transient and come back null in a deserialized copy.
 */
package com.cyralin.eastfirst.common.domain.model;

import com.ad.sdk.core.SdkAdTag;
import com.cyralin.eastfirst.business.ad.bean.GLAdTag;
import com.cyralin.eastfirst.business.newdspad.bean.DspAdTag;

import java.io.Serializable;
import java.util.List;

/**
 * 信息流里的一条新闻或广告；随页面跳转传递，广告标签不随之传递
 */
public class NewsEntity implements Serializable {

    // 广告 SDK、DSP 和自有广告的标签
    private transient SdkAdTag adTag;
    /**
     * Transient like adTag, so a copy passed between pages holds null here.
     */
    private transient DspAdTag dspAdTag;
    private transient GLAdTag glAdTag;
    // "1": 广告
    private String isadv;
    // "1": DSP 广告
    private String isdsp;
    // "1": 下载类广告
    private String isdownload;
    // 下载类广告的安装包地址
    private String downloadurl;
    /**
     * These carry the same names as the adv_id and accurateurl form fields of AdModel's statistics
     * request.
     */
    private String adv_id;
    private String accurateurl;
    // 广告所在页
    private int adInPageNum;
    // 广告在页内的位置
    private int adidx;
    private String titledisplay;
    private String date;
    private String source;
    private String topic;
    private String type;
    private String url;
    private String hotnews;
    /**
     * Also string flags, not booleans.
     */
    private String isJian;
    private String isvideo;
    /**
     * Int fields left out of the reply stay 0, and string fields stay null.
     */
    private int recommendtype;
    private int preload;
    /**
     * Separate from adInPageNum and adidx, which hold an ad's page and slot.
     */
    private int index;
    private int pgnum;
    /**
     * Lists of Image, which is Serializable so these lists can travel with the row; null when
     * absent.
     */
    private List<Image> lbimg;
    private List<Image> miniimg;
    private String video_link;
    private String videonews;
    private String videoalltime;
    private String filesize;
    private int comment_count;
    private int east;
    private String dfh_headpic;
    private String dfh_nickname;
    private String dfh_uid;
    /**
     * istuji, picnums, preload and east also appear in HistorysItem with the same int type.
     */
    private int istuji;
    private int picnums;
    private String suptop;

    public SdkAdTag getAdTag() {
        return adTag;
    }

    public DspAdTag getDspAdTag() {
        return dspAdTag;
    }

    public GLAdTag getGlAdTag() {
        return glAdTag;
    }

    public String getIsadv() {
        return isadv;
    }

    public String getIsdsp() {
        return isdsp;
    }

    public String getIsdownload() {
        return isdownload;
    }

    public String getDownloadurl() {
        return downloadurl;
    }

    public String getAdv_id() {
        return adv_id;
    }

    public String getAccurateurl() {
        return accurateurl;
    }

    public int getAdInPageNum() {
        return adInPageNum;
    }

    public int getAdidx() {
        return adidx;
    }

    public String getTitledisplay() {
        return titledisplay;
    }

    public String getDate() {
        return date;
    }

    public String getSource() {
        return source;
    }

    public String getTopic() {
        return topic;
    }

    public String getType() {
        return type;
    }

    /**
     * The only setter, so type is the one field callers can change after the row is built.
     */
    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public String getHotnews() {
        return hotnews;
    }

    public String getIsJian() {
        return isJian;
    }

    public String getIsvideo() {
        return isvideo;
    }

    public int getRecommendtype() {
        return recommendtype;
    }

    public int getPreload() {
        return preload;
    }

    public int getIndex() {
        return index;
    }

    public int getPgnum() {
        return pgnum;
    }

    public List<Image> getLbimg() {
        return lbimg;
    }

    public List<Image> getMiniimg() {
        return miniimg;
    }

    public String getVideo_link() {
        return video_link;
    }

    public String getVideonews() {
        return videonews;
    }

    public String getVideoalltime() {
        return videoalltime;
    }

    public String getFilesize() {
        return filesize;
    }

    public int getComment_count() {
        return comment_count;
    }

    public int getEast() {
        return east;
    }

    public String getDfh_headpic() {
        return dfh_headpic;
    }

    public String getDfh_nickname() {
        return dfh_nickname;
    }

    public String getDfh_uid() {
        return dfh_uid;
    }

    public int getIstuji() {
        return istuji;
    }

    public int getPicnums() {
        return picnums;
    }

    public String getSuptop() {
        return suptop;
    }
}
