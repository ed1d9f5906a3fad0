/*
 * Builds the query string for share links. Uri.Builder adds the app type id first, then the
 * account id only when the user is logged in, then the type only when it is non-null. It returns
 * the encoded query without a leading question mark.
 */
package com.cyralin.eastfirst.business.newsdetail.helper.share;

import android.content.Context;
import android.net.Uri;

import com.cyralin.eastfirst.common.domain.interactor.helper.LoginHelper;
import com.cyralin.eastfirst.config.AppConfig;

/**
 * 分享链接带的参数：应用、分享人和频道
 */
public class ShareParamBuilder {

    private final Context context;

    public ShareParamBuilder(Context context) {
        this.context = context;
    }

    public String buildParams(String type) {
        Uri.Builder builder = new Uri.Builder()
                .appendQueryParameter("apptypeid", AppConfig.appTypeId);
        LoginHelper loginHelper = LoginHelper.getInstance(context);
        // A logged-out user gets no ttaccid parameter at all, rather than an empty one.
        if (loginHelper.isLogin()) {
            builder.appendQueryParameter("ttaccid", loginHelper.getAccountId());
        }
        if (type != null) {
            builder.appendQueryParameter("type", type);
        }
        // getEncodedQuery percent-encodes each value, so a type of "a b" comes out as type=a%20b.
        return builder.build().getEncodedQuery();
    }
}
