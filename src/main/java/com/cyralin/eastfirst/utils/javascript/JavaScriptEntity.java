package com.cyralin.eastfirst.utils.javascript;

import com.cyralin.eastfirst.business.search.view.fragment.WebSearchFragment;

/**
 * 注入网页的脚本
 */
public class JavaScriptEntity {

    // 搜索结果页：点开结果链接时交给本地 openWebView，在新的详情页打开
    public static final String JAVASCRIPT_GET_SEARCH360 = "javascript:(function(){"
            + "if(window.__search360){return;}window.__search360=1;"
            + "document.addEventListener('click',function(e){var a=e.target;"
            + "while(a&&a.tagName!='A'){a=a.parentNode;}"
            + "var b=window." + WebSearchFragment.JS_INTERFACE_NAME + ";"
            + "if(a&&b&&a.href&&a.href.indexOf('http')==0){e.preventDefault();b.openWebView(a.href);}"
            + "},true);})();";
}
