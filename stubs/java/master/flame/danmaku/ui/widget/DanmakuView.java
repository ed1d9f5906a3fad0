// Stand-in for DanmakuFlameMaster's DanmakuView (master.flame.danmaku, a renderer, not served): a
// plain view that takes the comments to fly across the screen and draws nothing of its own.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuView extends View {

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addDanmaku(BaseDanmaku item) {
    }
}
