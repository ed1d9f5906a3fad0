// Stand-in for DanmakuFlameMaster (master.flame.danmaku, a renderer, not served): one screen comment.
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {

    public CharSequence text;
    public int textColor;
    public float textSize;
    public boolean isLive;
}
