/*
 * Routes a link to a page: http/https links open in the in-app web page, and other links go to
 * whichever page in this app handles them.
 */
package com.cyralin.eastfirst.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 打开来源给的链接：网页在本应用的网页页面里打开，其他链接交给本应用处理该链接的页面
 */
public class SchemeJumpHelper {

    private static SchemeJumpHelper instance;

    public static synchronized SchemeJumpHelper getInstance() {
        if (instance == null) {
            instance = new SchemeJumpHelper();
        }
        return instance;
    }

    public void jump(Context context, String link) {
        // A null link does nothing.
        if (link == null) {
            return;
        }
        if (link.startsWith("http://") || link.startsWith("https://")) {
            // Goes through NewsNavigator.open with "login" as the source, so the page opens
            // without a history entry.
            NewsNavigator.open(context, null, link, "login");
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            // Limits the intent to this app's own package, so no other app can take the link; if
            // nothing here handles it, startActivity throws and the exception is not caught.
            intent.setPackage(context.getPackageName());
            context.startActivity(intent);
        }
    }
}
