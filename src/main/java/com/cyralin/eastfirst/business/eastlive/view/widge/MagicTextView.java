/*
 * A TextView that draws fake-bold text with a black shadow of radius 3 and no offset, giving each
 * glyph a glow like an outline.
 */
package com.cyralin.eastfirst.business.eastlive.view.widge;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 礼物连击数：粗体带描边阴影的文字
 */
public class MagicTextView extends TextView {

    public MagicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getPaint().setFakeBoldText(true);
        setShadowLayer(3, 0, 0, Color.BLACK);
    }
}
