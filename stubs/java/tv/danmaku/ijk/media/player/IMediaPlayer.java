// Stand-in for ijkplayer's (tv.danmaku.ijk, native, not served) media player interface: only the
// info listener through which the player reports its states.
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }
}
