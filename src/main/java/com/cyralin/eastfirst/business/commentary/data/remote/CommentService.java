package com.cyralin.eastfirst.business.commentary.data.remote;

import com.cyralin.eastfirst.business.commentary.bean.ReviewInfo;
import com.google.gson.JsonObject;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 评论的服务器接口
 */
public interface CommentService {

    // 文章 url 的评论，每页 20 条，从 endkey 之后取（"0" 为第一页，带热门评论）
    @GET("comment/list")
    Call<ReviewInfo> getComments(@Query("url") String url, @Query("endkey") String endkey);

    // 成功时 comment 为发表的评论，失败时 msg 为原因
    @FormUrlEncoded
    @POST("comment/post")
    Call<ReviewInfo> post(@Field("url") String url, @Field("accid") String accid, @Field("content") String content,
                          @Field("type") String type, @Field("index") String index);

    // 回复 commentid 那条评论；结果同发表评论，原样交给收到回复通知的页面
    @FormUrlEncoded
    @POST("comment/reply")
    Call<ResponseBody> reply(@Field("url") String url, @Field("commentid") String commentid, @Field("accid") String accid,
                       @Field("content") String content, @Field("index") String index);

    // 返回 stat、ding（赞的次数）
    @FormUrlEncoded
    @POST("comment/zan")
    Call<JsonObject> zan(@Field("commentid") String commentid, @Field("accid") String accid);
}
