// Stand-in for dou361 jjdxm-ijkplayer (not served): the callback that loads the player's cover image.
package com.dou361.ijkplayer.listener;

import android.widget.ImageView;

public interface OnShowThumbnailListener {

    void onShowThumbnail(ImageView ivThumbnail);
}
