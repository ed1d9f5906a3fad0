/*
 * Full-screen room screen that plays one anchor's stream, either live (liveStatus not 0) or as a
 * replay (liveStatus 0), with chat, gifts, likes, follow and share on top. Intent extras are read
 * in parseIntent, which starts playback either at once or after the mobile-data prompt is clicked.
 * Joining the chat goes joinRoom, then queryFollowStatus for logged-in users, then enterRoom and
 * LiveApi.login, then subscribeMessages. Chat callbacks are wrapped as Messages for
 * messageHandler, which switches on msg.what and updates views. Gift banners live in
 * llgiftcontent, which holds at most two rows; each row's avatar carries a timestamp tag, a Timer
 * removes rows shown for 3 seconds or more, and detached rows are reused. liveStatus also chooses
 * the behaviour in onPause, onResume and openFinishPage.
 */
package com.cyralin.eastfirst.business.eastlive.view.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import aym.util.json.JsonMap;
import aym.util.json.JsonUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.xkb.toutiao.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.StringCallback;
import com.livechat.client.api.JsonCallback;
import com.livechat.client.api.JsonMessageCallback;
import com.livechat.client.api.LiveApi;
import com.livechat.client.api.RoomApi;
import com.livechat.client.api.user.LocalUserStore;
import com.cyralin.common.imageloader.ImageLoader;
import com.cyralin.common.utils.DisplayUtils;
import com.cyralin.common.utils.net.NetworkTypeUtils;
import com.cyralin.common.utils.prefs.PrefUtils;
import com.cyralin.eastfirst.business.eastlive.data.LiveGiftItem;
import com.cyralin.eastfirst.business.eastlive.data.model.FansContentBean;
import com.cyralin.eastfirst.business.eastlive.data.model.HeadIcon;
import com.cyralin.eastfirst.business.eastlive.data.model.RoomInfo;
import com.cyralin.eastfirst.business.eastlive.pay.LivePayHelper;
import com.cyralin.eastfirst.business.eastlive.presentation.presenters.LiveRoomContract;
import com.cyralin.eastfirst.business.eastlive.view.LiveChatPresenter;
import com.cyralin.eastfirst.business.eastlive.view.adapter.FansListAdapter;
import com.cyralin.eastfirst.business.eastlive.view.adapter.PeopleListAdapter;
import com.cyralin.eastfirst.business.eastlive.view.widge.DanmuAdapter;
import com.cyralin.eastfirst.business.eastlive.view.widge.DanmuManager;
import com.cyralin.eastfirst.business.eastlive.view.widge.LiveStateHelper;
import com.cyralin.eastfirst.business.eastlive.view.widge.LiveToast;
import com.cyralin.eastfirst.business.eastlive.view.widge.MagicTextView;
import com.cyralin.eastfirst.business.eastlive.view.widget.LivePlayerBuilder;
import com.cyralin.eastfirst.business.eastlive.view.widget.ZhiboBottomView;
import com.cyralin.eastfirst.business.live.data.model.LiveVisiterInfo;
import com.cyralin.eastfirst.business.live.view.activity.LiveAnchorInfoActivity;
import com.cyralin.eastfirst.business.live.view.activity.LiveFinishActivity;
import com.cyralin.eastfirst.business.live.view.dialog.VisiterDialog;
import com.cyralin.eastfirst.business.live.view.liveplayer.LiveLoadingView;
import com.cyralin.eastfirst.business.live.view.liveplayer.LiveUserBottomView;
import com.cyralin.eastfirst.business.login.view.activity.LoginActivity;
import com.cyralin.eastfirst.business.share.view.dialog.ShareBuilder;
import com.cyralin.eastfirst.business.share.view.dialog.ShareConstants;
import com.cyralin.eastfirst.business.video.view.widget.VideoFlowOptimiView;
import com.cyralin.eastfirst.common.domain.interactor.helper.LoginHelper;
import com.cyralin.eastfirst.common.domain.model.LoginInfo;
import com.cyralin.eastfirst.common.domain.model.NotifyMsgEntity;
import com.cyralin.eastfirst.common.view.ItemClickListener;
import com.cyralin.eastfirst.common.view.SlidingLayout;
import com.cyralin.eastfirst.common.view.activity.base.BaseActivity;
import com.cyralin.eastfirst.common.view.widget.HorizontalListView;
import com.cyralin.eastfirst.common.view.widget.MToast;
import com.cyralin.eastfirst.common.view.widget.periscopelayout.PeriscopeLayout;
import com.cyralin.eastfirst.AppGlobals;
import com.cyralin.eastfirst.config.AppConfig;
import com.cyralin.eastfirst.config.AppConstants;
import com.cyralin.eastfirst.utils.NetworkUtils;
import com.cyralin.eastfirst.utils.ToastUtils;
import com.cyralin.eastfirst.utils.statistics.EventReporter;
import com.cyralin.eastfirst.utils.statistics.NotifyManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Timer;
import java.util.TimerTask;

import master.flame.danmaku.ui.widget.DanmakuView;

import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class RoomActivity extends BaseActivity implements View.OnClickListener,
        LiveRoomContract.LiveRoomView, VideoFlowOptimiView.VideoFlowClickListener {
    /**
     * These views are filled by ButterKnife.bind in onCreate through RoomActivity$$ViewBinder, and
     * every one of them must exist in room_play_view.
     */
    @BindView(R.id.danmakuView)
    DanmakuView danmakuView;
    @BindView(R.id.iv_user_photo)
    ImageView ivUserPhoto;
    @BindView(R.id.ll_bottom_bar)
    LinearLayout llbottombar;
    @BindView(R.id.llgiftcontent)
    LinearLayout llgiftcontent;//礼物布局
    @BindView(R.id.app_video_loading)
    LinearLayout loading;
    @BindView(R.id.lv_people_number)
    HorizontalListView lvPeopleNumber;
    @BindView(R.id.fl_room)
    RelativeLayout mContentLive;
    @BindView(R.id.app_video_fastForward_box)
    LinearLayout mFastForwBox;
    @BindView(R.id.fastForward_box_lin)
    LinearLayout mFastForwBoxLin;
    @BindView(R.id.rl_userphoto)
    View mHeadName;
    @BindView(R.id.iv_danmu)
    ImageView mIvDanmu;//弹幕
    @BindView(R.id.iv_finish)
    ImageView mIvFinish;//退出
    @BindView(R.id.iv_gift)
    ImageView mIvGift;
    @BindView(R.id.iv_share)
    ImageView mIvShare;//分享
    @BindView(R.id.ll_bg)
    LinearLayout mLinTrumb;
    @BindView(R.id.live_flow)
    protected VideoFlowOptimiView mLiveFlowerView;
    @BindView(R.id.lv_danwu)
    ListView mLvDanwu;//弹幕布局
    @BindView(R.id.rl_userbottom)
    LiveUserBottomView mPlayerBottomView;
    @BindView(R.id.progress_load)
    ProgressBar mProgress;
    @BindView(R.id.rl_function)
    RelativeLayout mRlFunction;
    @BindView(R.id.app_video_seekBar)
    SeekBar mSeekBar;
    @BindView(R.id.tv_onlinepeople)
    TextView mTvOnlinepeople;//在线人数
    @BindView(R.id.app_video_endTime)
    TextView mVideoEndTime;
    @BindView(R.id.zhibo_bottom_view)
    protected ZhiboBottomView mZhiboBottomView;
    @BindView(R.id.tv_dfnumber)
    TextView tvDfnumber;
    @BindView(R.id.tv_fans)
    TextView tvFans;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;

    /**
     * Request code for launching LoginActivity; onActivityResult only finishes the follow action
     * when this code comes back and the user is logged in.
     */
    private static final int REQUEST_CODE = 200;

    /**
     * Account id of the current user, set by loadUserInfo from the login record or the local
     * store; joinRoom, reportWatch and refreshFollowState do nothing while it is empty.
     */
    private String userAccid;
    private DanmuAdapter danmuAdapter;
    /**
     * Shared by two flows: toggleFollow writes 1 for follow and 0 for unfollow before
     * followAnchor, and sendGift maps sendMode 1 to 3 onto it.
     */
    private int chargeType;
    /**
     * Local follow flag; toggleFollow flips it before the request and followAnchor's error
     * callback flips it back.
     */
    private boolean followed;
    private String selfFigureUrl;
    private DanmuManager danmuManager;
    private ScaleBounceAnimator giftAnimator;
    private TranslateAnimation giftInAnim;
    /**
     * Started in onCreate and cancelled in onDestroy; its task runs on the Timer's own thread and
     * hops to the UI thread.
     */
    private Timer giftTimer;
    private String chatMessage;
    private int msgType;
    /**
     * Mirrors onWindowFocusChanged so the comment popup's layout listener can tell when the window
     * has lost focus.
     */
    private boolean windowFocused;
    private VisiterDialog visitorDialog;
    /**
     * Visitor last shown in or clicked from the visitor dialog; the follow listener and
     * onActivityResult compare its accid with userAccid.
     */
    private LiveVisiterInfo.VisiterInfo selectedVisiter;
    private SlidingLayout slidingLayout;
    private int totalViewers;
    private String shareTitle, shareContent, shareUrl;
    /**
     * firstLoad lets enterRoom add its placeholder row only once; needReload tells onResume to
     * rebuild the replay player; loadingShown lets startLoadingOnce show the loading animation
     * only once.
     */
    private boolean firstLoad, needReload, loadingShown;
    private int giftCount;
    private PeopleListAdapter peopleAdapter;
    private LiveChatPresenter chatPresenter;
    private String coverPic;
    /**
     * Read from the "livestatus" extra with -1 as default; 0 selects the replay path, any other
     * value the live path.
     */
    private int liveStatus;
    private String playUrl;
    private int onlineNum;
    private String giftHeadPic, giftImage;
    private ListView fansListView;
    private boolean danmuConnected;
    private String giftSenderName, giftDesc;
    private FrameLayout gifContainer;//显示gif礼物
    private ImageView gifView;
    /**
     * Duration in milliseconds as reported by the player, read by timeTicker and formatted for the
     * finish page.
     */
    private int videoDuration;
    private PeriscopeLayout periscopeLayout;//点赞动画布局
    private TextView followView;//关注
    private LiveVisiterInfo.VisiterInfo visiterInfo;
    /**
     * Both read from preferences with false as default, so gift effects and the replay danmaku
     * views stay hidden unless the preference was stored as true.
     */
    private boolean showPresent, showComment;
    private LiveLoadingView loadingView;//等待动画
    /*屏幕弹幕内容*/
    private ArrayList<Map<String, String>> danmuList;
    private ArrayList<Map<String, String>> historyList;
    /*可复用的礼物条目*/
    private List<View> recycledGiftViews;
    private LivePlayerBuilder videoPlayer;
    private Context appContext;
    private PowerManager.WakeLock wakeLock;//唤醒锁
    private String liveBaseUrl = "http://flv.videohost.example/live/";
    /**
     * Same object as this, stored so inner classes and runnables can use the activity without the
     * RoomActivity.this form.
     */
    private RoomActivity self;
    private PopupWindow popupWindow;//弹幕输入框
    private EditText commentEdit;//弹幕
    private TextView sendView;
    private ToggleButton broadcastToggle;//抬头广播
    private String msgText;
    private String userLevel;
    private String nickName;
    /*主播姓名*/
    private String anchorName;
    /*房间ID*/
    private String roomId;
    /*房间key*/
    private String roomKey;
    /*播流地址*/
    private String streamSource;
    /*主播头像地址*/
    private String headPic;
    private String anchorId;
    /*主播用户性别*/
    private int anchorSex;
    /*主播个性签名*/
    private String title;
    /**
     * Content sent with createTrade; requestPayment sets it to an empty string when sendMode is 2.
     */
    private String payContent = "";
    private int pageNo = 0;
    //选择聊天内容发送方式
    private int sendMode = 0;
    private boolean connected = false;
    /**
     * Any message hides the GIF gift area; handleChatMessage posts one with a delay once the GIF
     * has loaded.
     */
    private Handler hideGifHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            gifContainer.setVisibility(View.GONE);
        }
    };
    /**
     * Message 0 calls queryFollowStatus again, used as a 5-second retry; the same handler also
     * runs the timeTicker runnable.
     */
    private Handler pollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            queryFollowStatus();
        }
    };
    /**
     * Counts timeTicker runs so it stops polling for a valid duration after a few attempts.
     */
    private int retryCount = 0;
    /**
     * Follow state from the server; handleFollowStatus, refreshFollowState and the follow paths
     * set it, and openFinishPage passes it on under the "liveStatus" key.
     */
    private int followStatus = 0;
    /**
     * Limits the praise or like network call to one per activity instance, while the heart
     * animation still runs on every tap.
     */
    private boolean praised = false;
    /**
     * Built during construction on the main thread, so chat callbacks from LiveApi reach view code
     * here through posted Messages. The codes used: 0 connected notice, 2 chat message, 4 online
     * count, 5 user list, 6 refresh the viewer adapter, 7 failed login count, 8 gift-sent toast, 9
     * open the finish page.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    showConnectedNotice();
                    break;
                case 2:
                    handleChatMessage(msg);
                    break;
                case 4:
                    handleOnlineCount(msg);
                    break;
                case 5:
                    handleUserList(msg);
                    break;
                case 6:
                    if (peopleAdapter != null)
                        peopleAdapter.notifyDataSetChanged();
                    break;
                case 7:
                    // Posted by enterRoom when the login result is neither 200 nor 40001.
                    giftCount++;
                    break;
                case 8:
                    LiveToast.show(self, "礼物发送成功");
                    break;
                case 9:
                    openFinishPage();
                    break;
                default:
                    break;
            }
        }
    };
    private List<HeadIcon> headIcons = new ArrayList<>();
    /**
     * Follow button inside the visitor dialog; a logged-out user is sent to LoginActivity, and
     * onActivityResult then runs the same follow steps after login.
     */
    private ItemClickListener followClickListener = new ItemClickListener() {
        @Override
        public void onClick(View view, Object data) {
            EventReporter.onEvent("187", null);
            if (data instanceof LiveVisiterInfo.VisiterInfo) {
                selectedVisiter = (LiveVisiterInfo.VisiterInfo) data;
                if (LoginHelper.getInstance(getApplicationContext()).isLogin()) {
                    toggleFollow();
                    if (visitorDialog != null && visitorDialog.isShowing())
                        visitorDialog.setFollowStatus(1);
                    // When the visitor's accid equals the current user's, the room's own follow
                    // button is hidden as well and followStatus is set to 1.
                    if (selectedVisiter.getAccid().equals(userAccid)) {
                        followView.setVisibility(View.GONE);
                        followStatus = 1;
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setClass(RoomActivity.this, LoginActivity.class);
                    RoomActivity.this.startActivityForResult(intent, REQUEST_CODE);
                }
            }
        }
    };

    /**
     * Opens the profile page for the visitor shown in the dialog, passing that visitor's accid.
     */
    private ItemClickListener anchorClickListener = new ItemClickListener() {
        @Override
        public void onClick(View view, Object data) {
            if (data instanceof LiveVisiterInfo.VisiterInfo) {
                LiveVisiterInfo.VisiterInfo visiter = (LiveVisiterInfo.VisiterInfo) data;
                Intent intent = new Intent(RoomActivity.this, LiveAnchorInfoActivity.class);
                intent.putExtra("accid", visiter.getAccid());
                RoomActivity.this.startActivity(intent);
            }
        }
    };

    /**
     * Actions from the bottom player view: data 1 shares, data 2 praises; data must be an Integer
     * or the cast throws.
     */
    private ItemClickListener actionClickListener = new ItemClickListener() {
        @Override
        public void onClick(View view, Object data) {
            switch ((Integer) data) {
                case 1:
                    shareLive();
                    break;
                case 2:
                    sendPraise();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reads the player's duration and shows it; while the duration is still negative it posts
     * itself again every 2 seconds. retryCount is tested before it is increased, so after the
     * first run from showPlayerViews it can post itself again at most six times.
     */
    Runnable timeTicker = new Runnable() {
        @Override
        public void run() {
            videoDuration = (int) videoPlayer.getDuration();
            mVideoEndTime.setText(formatElapsed(videoDuration));
            if (retryCount <= 5 && videoDuration < 0)
                pollHandler.postDelayed(timeTicker, 2000L);
            retryCount++;
        }
    };
    /**
     * Thumbnail hook for the player; it always loads the anchor's head picture from the intent.
     */
    com.dou361.ijkplayer.listener.OnShowThumbnailListener imageLoaderCallback = new com.dou361.ijkplayer.listener.OnShowThumbnailListener() {
        @Override
        public void onShowThumbnail(ImageView view) {
            ImageLoader.loadImage(getApplicationContext(), view, headPic);
        }
    };

    /**
     * The presenter must be a LiveRoomPresenter; any other type makes the cast throw.
     */
    @Override
    public void setPresenter(Object presenter) {
        attachPresenter((LiveRoomContract.LiveRoomPresenter) presenter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fullscreen is requested on the window before the content view is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.room_play_view);
        // Registers for app notifications; update() reacts to login changes and network-type
        // notices.
        NotifyManager.getInstance().addObserver(this);
        // Must run before initDanmu, because parseIntent and the player setup use bound views such
        // as danmakuView and mZhiboBottomView.
        ButterKnife.bind(this);
        appContext = getApplicationContext();
        self = this;
        firstLoad = true;
        needReload = true;
        loadingShown = true;
        // One translate animation is loaded once and reused for every new gift row.
        giftInAnim = (TranslateAnimation) AnimationUtils.loadAnimation(self, R.anim.gift_in);
        followView = (TextView) findViewById(R.id.iv_guanzhu1);
        followView.setOnClickListener(this);
        periscopeLayout = (PeriscopeLayout) findViewById(R.id.periscope1);
        loadingView = (LiveLoadingView) findViewById(R.id.loadingImageView);
        giftAnimator = new ScaleBounceAnimator();
        startGiftTimer();
        gifContainer = (FrameLayout) findViewById(R.id.fl_gif);
        gifView = (ImageView) findViewById(R.id.iv_gif);
        ((RelativeLayout.LayoutParams) gifContainer.getLayoutParams()).height = DisplayUtils.getScreenHeight(this) / 2;
        showPresent = PrefUtils.getBoolean(ToastUtils.getContext(), "live_present", false);
        showComment = PrefUtils.getBoolean(ToastUtils.getContext(), "live_comment", false);
        // fl_room is the same view that is bound to mContentLive, used here as the sliding
        // container that receives touches from the main view.
        slidingLayout = (SlidingLayout) findViewById(R.id.fl_room);

        View view = findViewById(R.id.main);
        slidingLayout.setTouchView(view);
        // initDanmu ends in parseIntent, which may already start playback; bindClickListeners and
        // buildShareTexts follow, and buildShareTexts needs roomKey, anchorName and userAccid that
        // parseIntent has just set.
        initDanmu();
        bindClickListeners();
        buildShareTexts();
    }

    /**
     * Chat connection settings are set and the lists created before parseIntent, because the join
     * path that parseIntent can start appends rows to danmuList.
     */
    protected void initDanmu() {
        LiveApi.init(AppConstants.CHAT_SERVER, 3014);
        danmuList = new ArrayList<>();
        historyList = new ArrayList<>();
        recycledGiftViews = new ArrayList<>();
        danmuManager = new DanmuManager(this);
        danmuManager.bindView(danmakuView);
        parseIntent();
    }

    /**
     * Copies the room and anchor extras into fields, builds the chat presenter for this room and
     * anchor, and loads the user before any join attempt needs userAccid. If
     * ToastUtils.needFlowPrompt returns true, the data-usage view is shown and playback waits for
     * onClickVideoFlow; needReload is then false so onResume does not start a replay on its own.
     * Otherwise playback starts now, with a toast first when ToastUtils reports a mobile network.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            roomId = intent.getStringExtra("roomid");
            roomKey = intent.getStringExtra("roomkey");
            anchorName = intent.getStringExtra("nickname");
            anchorId = intent.getStringExtra("anchorid");
            streamSource = intent.getStringExtra("");
            headPic = intent.getStringExtra("headpic");
            title = intent.getStringExtra("title");
            anchorSex = intent.getIntExtra("", 0);
            coverPic = intent.getStringExtra("coverpic");
            totalViewers = intent.getIntExtra("all", 0);
            RoomInfo info = new RoomInfo();
            info.setAnchorid(anchorId);
            info.setRoomid(roomId);
            chatPresenter = new LiveChatPresenter(this, mZhiboBottomView, this, info);
            liveStatus = intent.getIntExtra("livestatus", -1);
            loadUserInfo();
            if (ToastUtils.needFlowPrompt(this)) {
                mLiveFlowerView.setVisibility(View.VISIBLE);
                mLiveFlowerView.setVideoFlowClickListerer(this);
                needReload = false;
            } else {
                if (ToastUtils.isMobileNetwork(this)) {
                    MToast.showToastLive(this, liveStatus);
                }
                startFallbackPlayback();
            }
            ImageLoader.loadImage(this, ivUserPhoto, headPic, R.drawable.image_usr_default);
            tvUserName.setText(anchorName);
        }
    }

    /**
     * Used after the data-usage prompt; unlike startFallbackPlayback it also starts the replay
     * player here and sets needReload so later resumes rebuild it.
     */
    private void startPlayback() {
        startLoadingOnce();
        if (liveStatus != 0)
            initLivePlayer();
        else {
            initReplayPlayer();
            joinRoom();
            if (videoPlayer != null)
                videoPlayer.startPlay();
            needReload = true;
        }
    }

    /**
     * For the replay case the player is built but not started here; the onResume that follows
     * onCreate sees needReload true and rebuilds and starts it.
     */
    private void startFallbackPlayback() {
        startLoadingOnce();
        if (liveStatus != 0)
            initLivePlayer();
        else {
            initReplayPlayer();
            joinRoom();
        }
    }

    @Override
    public void onClickVideoFlow(View v) {
        EventReporter.onEvent("273", null);
        startPlayback();
    }

    /**
     * Sets up the live stream: holds a screen wake lock, hides the overlay until the player
     * reports info code 333, and builds a player whose builder chain ends with startPlay, so the
     * stream starts at once.
     */
    private void initLivePlayer() {
        // 保持屏幕唤醒
        if (wakeLock == null) {
            wakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "liveTAG");
            wakeLock.acquire();
        }
        hidePlayerViews();
        mPlayerBottomView.setOnClickListener(actionClickListener);
        // playUrl keeps the stream source so openFinishPage can pass it on.
        playUrl = streamSource;
        videoPlayer = new LivePlayerBuilder(this)
                .setTitle(title)
                .hideTopBar(true)
                .setTouchForbidden(false)
                .hideMenu(true)
                .hideRotation(true)
                .hideFullscreen(true)
                .hideBottomBar(true)
                .hideQuality(true)
                .setAutoRotate(false)
                .setPlaySource(streamSource)
                .hideCenterPlayer(true)
                .setCoverLoader(imageLoaderCallback)
                .startPlay();

        // Info codes are handled as they are: -10000 stops the loading animation and shows a
        // network message when there is no network, 333 shows the overlay, 334 hides the loading
        // views, 336 opens the finish page; false lets the player keep its default handling.
        videoPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                switch (what) {
                    case -10000:
                        if (!NetworkUtils.isNetworkAvailable(RoomActivity.this))
                            ToastUtils.showToast(getString(R.string.netword_err_msg));
                        stopLoading();
                        break;
                    case 333:
                        try {
                            showPlayerViews();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 334:
                        loading.setVisibility(View.GONE);
                        mProgress.setVisibility(View.GONE);
                        break;
                    case 336:
                        openFinishPage();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Sets up the replay player without starting it; startPlayback or onResume calls startPlay.
     * Here info code -10000 opens the finish page when the network is up and only shows a message
     * when it is not.
     */
    private void initReplayPlayer() {
        if (wakeLock == null) {
            wakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "liveTAG");
            wakeLock.acquire();
        }
        videoPlayer = new LivePlayerBuilder(this)
                .setTitle("")
                .setScaleType(2)
                .hideTopBar(true)
                .hideBottomBar(true)
                .hideMenu(true)
                .hideQuality(true)
                .hideRotation(true)
                .hideFullscreen(true)
                .hideBottomBar(true)
                .hideProgress(true)
                .setAutoRotate(false)
                .setPlaySource(streamSource)
                .setCoverLoader(imageLoaderCallback);

        videoPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                switch (what) {
                    case -10000:
                        if (NetworkUtils.isNetworkAvailable(RoomActivity.this)) {
                            openFinishPage();
                        } else
                            ToastUtils.showToast(getString(R.string.netword_err_msg));
                        stopLoading();
                        break;
                    case 3:
                        stopLoading();
                        break;
                    case 333:
                        try {
                            showLiveStarted();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 336:
                        openFinishPage();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        // The content area stays invisible until info code 333 reaches showLiveStarted.
        mContentLive.setVisibility(View.INVISIBLE);
        // With the comment preference off, the replay shows neither the floating danmaku nor the
        // chat list.
        if (!showComment) {
            danmakuView.setVisibility(View.GONE);
            mLvDanwu.setVisibility(View.GONE);
        }
        if (showPresent)
            tvFans.setVisibility(View.VISIBLE);
        else
            tvFans.setVisibility(View.GONE);

        // The like button in the bottom view runs the heart animation and sends one like action.
        mZhiboBottomView.setOnButtonAnimClickListener(new ZhiboBottomView.OnAnimClickListener() {
            @Override
            public void onAnimClick() {
                sendLike();
            }
        });
    }

    /**
     * 赋值用户信息
     */
    private void loadUserInfo() {
        // A logged-in user's id, nickname and picture come from LoginHelper; otherwise the guest's
        // values, including the level, come from LocalUserStore.
        if (LoginHelper.getInstance(ToastUtils.getContext()).isLogin()) {
            userAccid = LoginHelper.getInstance(ToastUtils.getContext()).getAccountId();
            LoginInfo loginInfo = LoginHelper.getInstance(ToastUtils.getContext()).getLoginInfo(ToastUtils.getContext());
            if (loginInfo != null) {
                nickName = loginInfo.getNickname();
                selfFigureUrl = loginInfo.getFigureurl();
            }
        } else {
            LocalUserStore store = LocalUserStore.getInstance();
            nickName = store.getNickname();
            userLevel = "" + store.getLevel();
            userAccid = store.getAccid();
            selfFigureUrl = store.getFigureUrl();
        }
    }

    /**
     * Does nothing unless the user id, anchor id, room id and room key are all non-empty.
     * Logged-in users go through queryFollowStatus, which calls enterRoom after a successful
     * reply; guests have their room data written into LocalUserStore and enter at once.
     */
    private void joinRoom() {
        if (TextUtils.isEmpty(userAccid) || TextUtils.isEmpty(anchorId) || TextUtils.isEmpty(roomId)
                || TextUtils.isEmpty(roomKey))
            return;
        if (LoginHelper.getInstance(ToastUtils.getContext()).isLogin()) {
            queryFollowStatus();
        } else {
            LocalUserStore local = LocalUserStore.getInstance();
            local.setAccid(userAccid);
            local.setRoomId(roomId);
            local.setRoomKey(roomKey);
            local.setScore("123");
            local.setTitle("");
            local.setUserType(1);
            enterRoom();
        }
    }

    private void queryFollowStatus() {
        // Registers entry with the room service; on a request error the same query is tried again
        // after 5 seconds through pollHandler message 0.
        RoomApi.enter(userAccid, anchorId, roomId, roomKey, new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                pollHandler.sendEmptyMessageDelayed(0, 5 * 1000);
            }

            @Override
            public void onResponse(String response) {
                handleFollowStatus(response);
            }
        });
    }

    /**
     * On stat 0, a non-zero followstatus hides the follow button and marks the anchor as followed,
     * the value is stored in the field, and the chat login starts. Any other stat schedules
     * another query in 5 seconds.
     */
    private void handleFollowStatus(String response) {
        int stat = JsonUtils.parse(response).getInt("stat");
        if (stat == 0) {
            // 0 表示未关注
            int followStatus = JsonUtils.parse(response).getInt("followstatus");
            if (followStatus != 0) {
                followView.setVisibility(View.GONE);
                followed = true;
            }
            this.followStatus = followStatus;
            enterRoom();
        } else {
            // Pending retries are removed first so only one delayed retry is ever queued.
            pollHandler.removeMessages(0);
            pollHandler.sendEmptyMessageDelayed(0, 5 * 1000);
        }
    }

    /**
     * Logs in to the chat service. Code 200 marks the connection, subscribes to messages and posts
     * the connected notice; 40001 posts message 9, which opens the finish page; any other code
     * posts message 7 and retries through queryFollowStatus in 5 seconds, for guests as well.
     */
    private void enterRoom() {
        if (firstLoad) {
            firstLoad = false;
            showBlankDanmu();
        }
        LiveApi.login(new JsonCallback() {
            @Override
            public void onResult(JSONObject object) {
                int code = object.optInt("code");
                if (code == 200) {
                    connected = true;
                    subscribeMessages();
                    messageHandler.sendEmptyMessage(0);
                } else if (code == 40001) {
                    messageHandler.sendEmptyMessage(9);
                } else {
                    messageHandler.sendEmptyMessage(7);
                    pollHandler.removeMessages(0);
                    pollHandler.sendEmptyMessageDelayed(0, 5 * 1000);
                }
            }
        });
    }

    /**
     * Forwards chat, room, online-count and user-list callbacks to messageHandler as what 2, 3, 4
     * and 5 with the JSON as obj; enter, leave and close events are ignored.
     */
    private void subscribeMessages() {
        LiveApi.setMessageListener(new JsonMessageCallback() {
            @Override
            public void onChatMessage(JSONObject object) {
                Message message = Message.obtain();
                message.what = 2;
                message.obj = object;
                messageHandler.sendMessage(message);
            }

            @Override
            public void onRoomMessage(JSONObject object) {
                Message message = Message.obtain();
                message.what = 3;
                message.obj = object;
                messageHandler.sendMessage(message);
            }

            @Override
            public void onOnlineCount(JSONObject object) {
                Message message = Message.obtain();
                message.what = 4;
                message.obj = object;
                messageHandler.sendMessage(message);
            }

            @Override
            public void onUserList(JSONObject object) {
                Message message = Message.obtain();
                message.what = 5;
                message.obj = object;
                messageHandler.sendMessage(message);
            }

            @Override
            public void onUserEnter(JSONObject object) {
            }

            @Override
            public void onUserLeave(JSONObject object) {
            }

            @Override
            public void onClosed() {
            }
        });
    }

    /**
     * Reads body.userList, removes the anchor, and shows the rest. If the only entry was the
     * anchor, the list ends up empty and the viewer list keeps its previous data.
     */
    private void handleUserList(Message msg) {
        List<JsonMap<String, Object>> userList = JsonUtils.parseList(String.valueOf(msg.obj),
                "body", "userList");
        if (userList != null) {
            if (userList.size() > 0)
                removeAnchorFromList(userList);
            if (userList.size() > 0)
                showPeopleList(userList);
        }
    }

    /* 从观众列表中去掉主播 */
    private void removeAnchorFromList(List<JsonMap<String, Object>> userList) {
        int size = userList.size();
        for (int i = 0; i < size; i++) {
            if (userList.get(i).getString("uid").equals(anchorId)) {
                userList.remove(i);
                break;
            }
        }
    }

    /**
     * The adapter is built once from the first list; later lists replace its data through setData.
     */
    private void showPeopleList(List<JsonMap<String, Object>> userList) {
        if (peopleAdapter == null) {
            peopleAdapter = new PeopleListAdapter(appContext, userList);
            lvPeopleNumber.setAdapter(peopleAdapter);
        } else
            peopleAdapter.setData(userList);
    }

    /**
     * 实时人数
     */
    private void handleOnlineCount(Message msg) {
        String count = ((JSONObject) msg.obj).optJSONObject("body").optString("cnt");
        if (!TextUtils.isEmpty(count)) {
            onlineNum = Integer.valueOf(count);
            //设置在线人数
            if (onlineNum < 2)
                onlineNum = 2;
            if (mTvOnlinepeople != null)
                mTvOnlinepeople.setText(onlineNum + "");
        }
    }

    /**
     * Chooses by body.type: 1 plays a GIF gift, 2 adds floating danmaku, 3 shows a gift banner
     * row, 4 appends a chat row. Types 1 to 3 only act when showPresent is true.
     */
    private void handleChatMessage(Message msg) {
        Map<String, String> speak = new HashMap<>();
        JsonMap<String, Object> body = JsonUtils.parseObject(String.valueOf(msg.obj), "body");
        msgText = body.getString("msg");
        nickName = body.getString("nn");
        userLevel = body.getString("");
        msgType = body.getInt("type");
        if (msgType == 1) {
            if (showPresent) {
                gifContainer.setVisibility(View.VISIBLE);
                JsonMap<String, Object> map = body.getMap("msg");
                String url = map.getString("item_gif_img");
                Glide.with(this)
                        .load(url)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean
                                    isFromMemoryCache, boolean isFirstResource) {
                                // The GIF plays for the sum of its frame delays, and the area is
                                // hidden 2 seconds after that; for example 20 frames of 100 ms
                                // hide it after 4000 ms.
                                GifDrawable gifDrawable = (GifDrawable) resource;
                                GifDecoder decoder = gifDrawable.getDecoder();
                                long time = 0L;
                                // 累加每一帧的时长，播完后隐藏
                                for (int i = 0; i < gifDrawable.getFrameCount(); i++) {
                                    time += decoder.getDelay(i);
                                }
                                hideGifHandler.sendEmptyMessageDelayed(0, time + 2000L);
                                return false;
                            }
                        })
                        .into(new GlideDrawableImageViewTarget(gifView, 1));
            }
        } else if (msgType == 2) {
            //屏幕弹幕内容
            if (showPresent) {
                String content = body.getMap("msg").getString("content");
                List<LiveGiftItem> danmakuItems = new ArrayList<>();
                danmakuItems.add(new LiveGiftItem(0L, 3, "Comment", R.drawable.image_usr_default, content));
                Collections.shuffle(danmakuItems);
                danmuManager.addItems(danmakuItems);
            }
        } else if (msgType == 3) {
            if (showPresent) {
                JsonMap<String, Object> map = body.getMap("msg");
                // The gift details are stored in fields that showGiftItem reads, so they must be
                // set before it is called.
                giftImage = map.getString("item_img");
                giftDesc = map.getString("item_info");
                giftHeadPic = body.getString("headpic");
                giftSenderName = body.getString("nn");
                chatPresenter.getGiftView().onGiftArrived();
                showGiftItem(giftSenderName);
            }
        } else if (msgType == 4) {
            // These map keys are what the chat list rows read; type "4" marks a user chat line.
            speak.put("type", "4");
            speak.put("content", msgText);
            speak.put("username", nickName);
            speak.put("level", userLevel);
            danmuList.add(speak);
            showDanmu(danmuList);
        }
    }

    /**
     * Adds the connected notice as a type "1" row and marks both this screen and the presenter as
     * connected.
     */
    private void showConnectedNotice() {
        Map<String, String> speak = new HashMap<>();
        speak.put("notice", "弹幕连接成功！");
        speak.put("type", "1");
        danmuList.add(speak);
        showDanmu(danmuList);
        danmuConnected = true;
        chatPresenter.setConnected(true);
    }

    /**
     * Adds a type "1" notice row; enterRoom adds it once, on its first call.
     */
    private void showBlankDanmu() {
        Map<String, String> speak = new HashMap<>();
        speak.put("notice", "");
        speak.put("type", "1");
        danmuList.add(speak);
        showDanmu(danmuList);
    }

    /**
     * Opens the finish page with the anchor's details and replaces this screen. For a live room it
     * adds the formatted duration and sends totalViewers, raised to at least 1, as the count; a
     * replay sends the last online count. "from" is 2 for live and 1 for replay.
     */
    private void openFinishPage() {
        Intent intent = new Intent(this, LiveFinishActivity.class);
        intent.putExtra("anchorUrl", headPic);
        intent.putExtra("anchorName", anchorName);
        intent.putExtra("anchorSign", title);
        intent.putExtra("anchorSex", anchorSex);
        intent.putExtra("anchorId", anchorId);
        intent.putExtra("liveStatus", followStatus);
        intent.putExtra("status", liveStatus);
        if (liveStatus != 0) {
            String duration = formatDuration(videoDuration);
            intent.putExtra("duration", duration);
            if (totalViewers < 1)
                totalViewers = 1;
            onlineNum = totalViewers;
        }
        intent.putExtra("nums", onlineNum);
        intent.putExtra("playUrl", playUrl);

        intent.putExtra("shareTitle", shareTitle);
        intent.putExtra("shareContent", shareContent);
        intent.putExtra("shareUrl", shareUrl);

        intent.putExtra("from", liveStatus != 0 ? 2 : 1);
        startActivity(intent);
        finish();
    }

    /**
     * The first call builds the adapter on the given list, and later calls only notify it; because
     * the adapter holds danmuList itself, rows appended before the call appear. Always-scroll
     * transcript mode and stacking from the bottom keep the newest row in view.
     */
    private void showDanmu(ArrayList<Map<String, String>> list) {
        if (danmuAdapter == null) {
            danmuAdapter = new DanmuAdapter(self, list);
            mLvDanwu.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            mLvDanwu.setStackFromBottom(true);
            mLvDanwu.setAdapter(danmuAdapter);
        } else
            danmuAdapter.notifyDataSetChanged();
    }

    /**
     * The follow button's listener is set in onCreate instead, because it is looked up there and
     * not bound.
     */
    private void bindClickListeners() {
        mIvFinish.setOnClickListener(this);
        mIvShare.setOnClickListener(this);
        tvFans.setOnClickListener(this);
        ivUserPhoto.setOnClickListener(this);
        mIvDanmu.setOnClickListener(this);
        periscopeLayout.setOnClickListener(this);
    }

    /**
     * One click handler for all overlay buttons, chosen by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_share:
                shareLive();
                break;
            case R.id.iv_user_photo:
                openUserProfile();
                break;
            case R.id.tv_fans:
                EventReporter.onEvent("254", null);
                showFansPopup();
                break;
            case R.id.iv_danmu:
                showCommentPopup();
                break;
            case R.id.iv_finish:
                exitRoom();
                break;
            case R.id.iv_guanzhu1:
                EventReporter.onEvent("255", null);
                toggleFollow();
                break;
            case R.id.periscope1:
                periscopeLayout.periscope();
                break;
            default:
                break;
        }
    }

    /*打开用户信息页面*/
    private void openUserProfile() {
        if (TextUtils.isEmpty(userAccid))
            return;
        if (TextUtils.isEmpty(anchorId))
            return;
        RoomApi.getUserInfo(userAccid, anchorId, new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                parseUserInfo(response);
            }
        });
    }

    /**
     * Builds the visitor entry for the anchor from the reply plus the intent's head picture and
     * sex; followstatus arrives as a string and is parsed with Integer.parseInt.
     */
    private void parseUserInfo(String response) {
        JsonMap<String, Object> info = JsonUtils.parseObject(response, "userinfo");
        String nickname = info.getString("nickname");
        info.getString("headpic");
        String sign = info.getString("introduce");
        info.getString("followcnt");
        info.getString("followedcnt");
        int flag = info.getInt("userflag");
        int status = Integer.parseInt(info.getString("followstatus"));
        visiterInfo = new LiveVisiterInfo.VisiterInfo();
        visiterInfo.setAccid(anchorId);
        visiterInfo.setHeadpic(headPic);
        visiterInfo.setIntroduce(sign);
        visiterInfo.setNickname(nickname);
        visiterInfo.setRoomid(roomId);
        visiterInfo.setSex(anchorSex);
        visiterInfo.setFollowstatus(status);
        visiterInfo.setUserflag(flag);
        showVisiterInfo(visiterInfo);
    }

    /**
     * The dialog is built once with both listeners; it opens in mode 2 when the visitor is the
     * current user and mode 1 otherwise.
     */
    private void showVisiterInfo(LiveVisiterInfo.VisiterInfo visiter) {
        if (visitorDialog == null) {
            VisiterDialog.VisiterDialogBuilder builder = new VisiterDialog.VisiterDialogBuilder(this);
            builder.setFollowListener(followClickListener);
            builder.setAnchorListener(anchorClickListener);
            visitorDialog = builder.build();
        }
        if (visiter.getAccid().equals(userAccid))
            visitorDialog.showInfo(visiter, 2);
        else
            visitorDialog.showInfo(visiter, 1);
        selectedVisiter = visiter;
    }

    /**
     * Without a network only a toast is shown; a logged-out user is sent to login and the follow
     * is retried in onActivityResult. Otherwise chargeType is 1 to follow or 0 to unfollow, the
     * follow button is hidden at once when following, and the flag is flipped before the request
     * is sent.
     */
    private void toggleFollow() {
        if (!NetworkUtils.isNetworkAvailable(self))
            LiveToast.show(self, "网络开小差了");
        else {
            if (!LoginHelper.getInstance(getApplicationContext()).isLogin()) {
                final Intent intent = new Intent();
                intent.setClass(this, LoginActivity.class);
                this.startActivityForResult(intent, REQUEST_CODE);
            } else {
                if (followed) {
                    chargeType = 0;
                } else {
                    followView.setVisibility(View.GONE);
                    chargeType = 1;
                }
                followed = !followed;
                followAnchor();
            }
        }
    }

    /**
     * On a request error the flag is flipped back and the follow button returns if the state is
     * again not followed; on success the state is read back from the server.
     */
    private void followAnchor() {
        RoomApi.follow(userAccid, anchorId, chargeType, new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                followed = !followed;
                if (!followed)
                    followView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(String response) {
                onFollowResult(response);
                refreshFollowState();
            }
        });
    }

    private void onFollowResult(String response) {
    }

    /**
     * Plays the heart animation on every call but sends the praise request only the first time.
     */
    private void sendPraise() {
        periscopeLayout.periscope();
        if (!praised) {
            RoomApi.praise(roomKey, null);
            praised = true;
        }
    }

    /**
     * 发送点赞消息
     */
    private void sendLike() {
        periscopeLayout.periscope();
        if (!praised) {
            LiveApi.sendAction(1, new JsonCallback() {
                @Override
                public void onResult(JSONObject object) {
                }
            });
            praised = true;
        }
    }

    /**
     * 展示礼物条目，同一发送人的礼物叠加计数
     */
    private void showGiftItem(String sender) {
        View find = llgiftcontent.findViewWithTag(sender);
        if (find == null) {
            if (llgiftcontent.getChildCount() == 2) {
                // 移除较早显示的一条
                if ((Long) ((CircleImageView) llgiftcontent.getChildAt(0)
                        .findViewById(R.id.iv_user_photo)).getTag()
                        > (Long) ((CircleImageView) llgiftcontent.getChildAt(1)
                        .findViewById(R.id.iv_user_photo)).getTag())
                    removeGiftAt(1);
                else
                    removeGiftAt(0);
            }
            View giftContent = obtainGiftView();
            giftContent.setTag(sender);
            CircleImageView userView = (CircleImageView) giftContent.findViewById(R.id.iv_user_photo);
            CircleImageView giftView = (CircleImageView) giftContent.findViewById(R.id.ivgift);
            final MagicTextView numberView = (MagicTextView) giftContent.findViewById(R.id.giftNum);
            numberView.setText("");
            // The avatar's timestamp tag decides both which row to drop for a new sender and when
            // the timer removes the row.
            userView.setTag(System.currentTimeMillis());
            // The count starts at 1 in the tag while the text is blank, so the sender's second
            // gift shows "2".
            numberView.setTag(1);
            ((TextView) giftContent.findViewById(R.id.name)).setText(giftSenderName);
            ((TextView) giftContent.findViewById(R.id.content)).setText(giftDesc);
            Glide.with(appContext).load(giftHeadPic).dontAnimate().into(userView);
            Glide.with(appContext).load(giftImage).dontAnimate().into(giftView);
            llgiftcontent.addView(giftContent);
            llgiftcontent.invalidate();
            giftContent.startAnimation(giftInAnim);
            // The shared animation's listener is replaced for each new row, so when it ends the
            // newest row's number is the one that bounces.
            giftInAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    giftAnimator.bounce(numberView);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } else {
            CircleImageView userView = (CircleImageView) find.findViewById(R.id.iv_user_photo);
            MagicTextView numberView = (MagicTextView) find.findViewById(R.id.giftNum);
            CircleImageView giftView = (CircleImageView) find.findViewById(R.id.ivgift);
            // The count lives in the number view's tag; a tag of 3 becomes 4, is shown and stored
            // back.
            int number = ((Integer) numberView.getTag()) + 1;
            numberView.setText("" + number);
            numberView.setTag(number);
            userView.setTag(System.currentTimeMillis());
            ((TextView) find.findViewById(R.id.name)).setText(giftSenderName);
            ((TextView) find.findViewById(R.id.content)).setText(giftDesc);
            Glide.with(appContext).load(giftImage).dontAnimate().into(giftView);
            Glide.with(appContext).load(giftHeadPic).into(userView);
            giftAnimator.bounce(numberView);
        }
    }

    /**
     * Returns a pooled row when there is one, otherwise inflates a row with a 10-pixel top margin.
     * A newly inflated row returns itself to the pool when it is detached from the window, which
     * happens when removeGiftAt removes it.
     */
    @TargetApi(12)
    private View obtainGiftView() {
        View ret;
        if (recycledGiftViews.size() > 0) {
            ret = recycledGiftViews.get(0);
            // Taken out of the pool so the same view cannot be handed out twice.
            recycledGiftViews.remove(ret);
        } else {
            ret = LayoutInflater.from(this).inflate(R.layout.item_gift, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = 10;
            ret.setLayoutParams(params);
            ret.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    recycledGiftViews.add(v);
                }
            });
        }
        return ret;
    }

    /**
     * Slides the row out and removes it only when the animation ends. It is posted to the UI
     * thread because the gift timer calls it from its callback.
     */
    private void removeGiftAt(final int index) {
        final View v = llgiftcontent.getChildAt(index);
        final Animation outAnim = AnimationUtils.loadAnimation(self, R.anim.gift_out);
        outAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                llgiftcontent.removeView(v);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        self.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                v.startAnimation(outAnim);
            }
        });
    }

    /* 每3秒检查一次，移除显示超过3秒的礼物条目 */
    private void startGiftTimer() {
        TimerTask giftTimerTask = new TimerTask() {
            @Override
            public void run() {
                self.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int childCount = llgiftcontent.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            CircleImageView iv = (CircleImageView) llgiftcontent.getChildAt(i)
                                    .findViewById(R.id.iv_user_photo);
                            long currentTime = System.currentTimeMillis();
                            if (iv.getTag() != null && currentTime - (Long) iv.getTag() >= 3000L) {
                                removeGiftAt(i);
                                break;
                            }
                        }
                    }
                });
            }
        };
        giftTimer = new Timer();
        giftTimer.schedule(giftTimerTask, 0L, 3000L);
    }

    /**
     * Exposes the chat list to the LiveRoomView contract.
     */
    @Override
    public ListView getListView() {
        return mLvDanwu;
    }

    public void attachPresenter(LiveRoomContract.LiveRoomPresenter presenter) {
    }

    /**
     * Paid send: createTrade returns a trade number and price on stat 0, createOrder pays it, and
     * sendGift then sends it. Request errors end the chain with no message.
     */
    private void requestPayment() {
        if (sendMode == 2)
            payContent = "";
        RoomApi.createTrade(userAccid, anchorId, roomId, payContent, 1, "", new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                JsonMap<String, Object> map = JsonUtils.parse(response);
                if (map.getInt("stat") == 0) {
                    String tradeno = map.getString("tradeno");
                    int price = map.getInt("price");
                    createOrder(tradeno, price, 1);
                }
            }
        });
    }

    /**
     * The trade's price arrives as num and the fixed 1 as coins; only stat 0 from payTrade
     * continues to sendGift.
     */
    private void createOrder(final String tradeno, int num, int coins) {
        RoomApi.payTrade(tradeno, num, coins, new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                if (JsonUtils.parse(response).getInt("stat") == 0) {
                    sendGift(tradeno);
                }
            }
        });
    }

    /**
     * sendMode 1 to 3 sets chargeType; for any other mode the field keeps the value it last held,
     * which toggleFollow also writes.
     */
    private void sendGift(String tradeNo) {
        if (sendMode == 1)
            chargeType = 1;
        else if (sendMode == 2)
            chargeType = 2;
        else if (sendMode == 3)
            chargeType = 3;
        LiveApi.sendGift(tradeNo, chargeType, 1, "", new JsonCallback() {
            @Override
            public void onResult(JSONObject object) {
                Message message = new Message();
                message.what = 8;
                message.obj = object;
                // Message 8 is posted whatever the result object holds, so the success toast shows
                // on every callback.
                messageHandler.sendMessage(message);
            }
        });
    }

    /**
     * Builds a new input popup on each call. Send starts as a plain comment in mode 4; the toggle
     * swaps the send listener to the paid broadcast path in mode 2 and back. The popup closes on a
     * touch, or when the keyboard goes away while the window has no focus, and each close slides
     * the chat list back to 0.
     */
    @TargetApi(11)
    private void showCommentPopup() {
        View view = LayoutInflater.from(this).inflate(R.layout.popup_window, null);
        commentEdit = (EditText) view.findViewById(R.id.pinglun);
        sendView = (TextView) view.findViewById(R.id.fabiao);
        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMode = 4;
                sendComment();
                commentEdit.setText("");
            }
        });
        broadcastToggle = (ToggleButton) view.findViewById(R.id.mTogBtn);
        broadcastToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    commentEdit.setHint("开启广播，1东方豆/条");
                    sendView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            chatMessage = commentEdit.getText().toString();
                            sendMode = 2;
                            requestPayment();
                            commentEdit.setText("");
                        }
                    });
                } else {
                    commentEdit.setHint("");
                    sendView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendMode = 4;
                            sendComment();
                            commentEdit.setText("");
                        }
                    });
                }
            }
        });
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ColorDrawable drawable = new ColorDrawable(Color.TRANSPARENT);
        popupWindow.setBackgroundDrawable(drawable);
        popupWindow.setFocusable(true);
        popupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(mIvDanmu, Gravity.BOTTOM, 0, 0);
        popupWindow.setOutsideTouchable(true);
        view.setOnTouchListener(new View.OnTouchListener() {
            @TargetApi(11)
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    ObjectAnimator anim = ObjectAnimator.ofFloat(mLvDanwu, "translationY", 0f);
                    anim.setDuration(100L);
                    anim.start();
                }
                return false;
            }
        });

        // 键盘收起且窗口失去焦点时关闭输入框
        commentEdit.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @TargetApi(11)
                    @Override
                    public void onGlobalLayout() {
                        // A root view as tall as the screen is taken as a sign that the keyboard
                        // is closed.
                        if (!windowFocused && commentEdit.getRootView().getHeight() == DisplayUtils.getScreenHeight(appContext)) {
                            popupWindow.dismiss();
                            ObjectAnimator anim = ObjectAnimator.ofFloat(mLvDanwu, "translationY", 0f);
                            anim.setDuration(100L);
                            anim.start();
                        }
                    }
                });

        // The keyboard is toggled 100 ms later so the popup is showing first.
        showKeyboardDelayed(new Handler(), 100);
        // Shift for the chat list: root height minus half the screen plus 180, for example 1920 -
        // 960 + 180 = 1140 pixels when both heights are 1920.
        int movePixels = commentEdit.getRootView().getHeight() - DisplayUtils.getScreenHeight(appContext) / 2 + 180;
        ObjectAnimator anim = ObjectAnimator.ofFloat(mLvDanwu, "translationY", movePixels);
        anim.setDuration(500L);
        anim.start();
    }

    /**
     * Empty text only shows a hint; other text is sent as message type 4 and success posts what 1
     * to messageHandler.
     */
    private void sendComment() {
        msgText = commentEdit.getText().toString();
        if (TextUtils.isEmpty(msgText)) {
            LiveToast.showHint(this, "内容不能为空");
            return;
        }
        LiveApi.sendMessage(4, msgText, new JsonCallback() {
            @Override
            public void onResult(JSONObject object) {
                if (object.optInt("code") == 200) {
                    messageHandler.sendEmptyMessage(1);
                }
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        this.windowFocused = hasFocus;
    }

    /**
     * toggleSoftInput flips the keyboard's state, so it shows only when the keyboard was hidden.
     */
    private void showKeyboardDelayed(Handler handler, int delayMillis) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, delayMillis);
    }

    /**
     * The screen is finished first; the exit request still runs, and a stat 0 reply also
     * disconnects the chat service.
     */
    private void exitRoom() {
        finish();
        RoomApi.exit(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                onExitResult(response);
            }
        });
    }

    private void onExitResult(String response) {
        int status = JsonUtils.parse(response).getInt("stat");
        if (status == 0) {
            finish();
            LiveApi.disconnect();
        }
    }

    /**
     * Releases the wake lock; a live room pauses the player and records the paused state in
     * LiveStateHelper, while a replay simply pauses.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (wakeLock != null && wakeLock.isHeld())
            wakeLock.release();
        if (liveStatus != 0) {
            if (videoPlayer != null) {
                videoPlayer.onPause();
            }
            LiveStateHelper.setPaused(appContext, true);
        } else {
            if (videoPlayer != null) {
                videoPlayer.pause();
            }
        }
    }

    /**
     * Reacquires the wake lock. A live room resumes the player. A replay with needReload destroys
     * the player and builds and starts a new one, which is also how the replay first starts after
     * onCreate; the fast-forward boxes are always hidden.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (wakeLock != null && !wakeLock.isHeld())
            wakeLock.acquire();
        if (liveStatus != 0) {
            if (videoPlayer != null) {
                videoPlayer.onResume();
            }
            LiveStateHelper.setPaused(appContext, false);
        } else {
            if (needReload) {
                startLoadingOnce();
                if (videoPlayer != null) {
                    videoPlayer.onDestroy();
                    initReplayPlayer();
                    videoPlayer.startPlay();
                }
            }
            mFastForwBox.setVisibility(View.GONE);
            mFastForwBoxLin.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // mLinTrumb is made visible whenever the screen stops.
        mLinTrumb.setVisibility(View.VISIBLE);
    }

    /**
     * Stops the ticker and gift timer so nothing posts to this screen after it is gone, destroys
     * the player, clears pending retries, and closes the chat connection and presenter, ignoring
     * any exception they throw.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        pollHandler.removeCallbacks(timeTicker);
        giftTimer.cancel();
        if (videoPlayer != null)
            videoPlayer.onDestroy();
        if (pollHandler != null)
            pollHandler.removeMessages(0);
        try {
            LiveApi.disconnect();
            if (chatPresenter != null) {
                chatPresenter.release();
            }
        } catch (Exception ignored) {
        }
        ButterKnife.bind(this).unbind();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the screen that AppGlobals marks as top passes configuration changes to the player.
        if (this == AppGlobals.topActivity && videoPlayer != null) {
            videoPlayer.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onBackPressed() {
        exitRoom();
        if (videoPlayer == null || !videoPlayer.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * Shares the room with the logged-in account id, or "0" for guests, plus the room key and the
     * app type id in the link.
     */
    private void shareLive() {
        String uid = LoginHelper.getInstance(ToastUtils.getContext()).isLogin()
                ? LoginHelper.getInstance(ToastUtils.getContext()).getAccountId() : "0";
        ShareBuilder builder = new ShareBuilder(this, "112");

        builder.setTitle(anchorName + ToastUtils.getString(R.string.live_name_from));
        builder.setText(anchorName + ToastUtils.getString(R.string.live_name_who) + title
                + ToastUtils.getString(R.string.live_name_yaoqing));
        StringBuilder sb = new StringBuilder();
        sb.append("http://api.videohost.example/shared/live.html?id=").append(roomKey).append("&")
                .append("ttaccid=").append(uid).append("&")
                .append("apptypeid=").append(AppConfig.appTypeId);
        builder.setUrl(sb.toString());
        builder.setImageUrl(coverPic);
        builder.prepare();
        builder.setShareTitle(anchorName + ToastUtils.getString(R.string.live_name_from));
        builder.setShareType(0);
        builder.setIconUrl(headPic);
        builder.setNewsType(null);
        builder.setFrom("Live");
        builder.show(ShareConstants.TYPE_LIVE);
    }

    /**
     * Builds the same share texts ahead of time for openFinishPage, using userAccid as set by
     * parseIntent.
     */
    private void buildShareTexts() {
        String uid = userAccid;
        StringBuilder sb = new StringBuilder();
        sb.append("http://api.videohost.example/shared/live.html?id=").append(roomKey).append("&")
                .append("ttaccid=").append(uid).append("&")
                .append("apptypeid=").append(AppConfig.appTypeId);
        shareTitle = anchorName + ToastUtils.getString(R.string.live_name_from);
        shareContent = anchorName + ToastUtils.getString(R.string.live_name_who) + title + ToastUtils.getString(R.string.live_name_yaoqing);
        shareUrl = sb.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a return from login with the user now logged in reloads the user, repeats the
        // follow action and marks the follow as done in the dialog and on the button.
        if (requestCode == REQUEST_CODE && LoginHelper.getInstance(getApplicationContext()).isLogin()) {
            loadUserInfo();
            toggleFollow();
            if (visitorDialog != null && visitorDialog.isShowing())
                visitorDialog.setFollowStatus(1);
            if (selectedVisiter != null && selectedVisiter.getAccid().equals(userAccid)) {
                followView.setVisibility(View.GONE);
                followStatus = 1;
            }
        }
        // Every result is also given to LivePayHelper.
        if (LivePayHelper.onActivityResult(requestCode, resultCode, data)) {
        }
    }

    /**
     * Loads the first page of 10 fans for this room and fills the list view from the latest fans
     * popup; parse errors are printed and the list stays empty.
     */
    public void loadFans() {
        RoomApi.getFansList(roomId, 1, 10, new StringCallback() {
            @Override
            public void onError(Request call, Exception exception) {
            }

            @Override
            public void onResponse(String s) {
                try {
                    List<FansContentBean.DataBean> dataBeanList = new Gson().fromJson(s, FansContentBean.class).getData();
                    FansListAdapter fansListAdapter = new FansListAdapter(RoomActivity.this, dataBeanList);
                    fansListView.setAdapter(fansListAdapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows a popup two thirds of the screen wide and half as tall, for example 720 by 960 on a
     * 1080 by 1920 screen; fansListView is assigned before loadFans fills it.
     */
    private void showFansPopup() {
        int pHeight = DisplayUtils.getScreenHeight(this);
        int pWidth = DisplayUtils.getScreenWidth(this);
        View view = LayoutInflater.from(this).inflate(R.layout.popup_fans, null);
        fansListView = (ListView) view.findViewById(R.id.list_fan);

        final PopupWindow fansPopup = new PopupWindow(view, pWidth * 2 / 3, pHeight / 2, true);
        fansPopup.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        fansPopup.showAtLocation(mLvDanwu, Gravity.CENTER, 0, 0);
        fansPopup.setOutsideTouchable(true);

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (fansPopup.isShowing()) {
                    fansPopup.dismiss();
                }
                return false;
            }
        });
        loadFans();
    }

    @Override
    public void update(Observable observable, Object o) {
        // Code 0 is a login change: the presenter is told, the user reloaded, the chat
        // disconnected and syncUserInfo joins again. Code -7 shows the data toast only when the
        // network type is 2 and the player is playing.
        int code = ((NotifyMsgEntity) o).getCode();
        if (code == 0) {
            if (chatPresenter != null) {
                chatPresenter.onLoginChanged();
            }
            loadUserInfo();
            try {
                LiveApi.disconnect();
            } catch (Exception e) {
                // 忽略
            }
            syncUserInfo();
        } else if (code == -7 && NetworkTypeUtils.getNetworkType(this) == 2 && videoPlayer != null
                && videoPlayer.isPlaying()) {
            MToast.showToastLive(this, liveStatus);
        }
    }

    /**
     * Splits milliseconds into hours, minutes and seconds; 3725000 ms gives 3725 seconds, so 1
     * hour, 2 minutes, 5 seconds, and the hours field is passed only when it is above 0.
     */
    private String formatElapsed(long time) {
        time = time / 1000;
        int sec = (int) time % 60;
        int min = (int) ((time / 60) % 60);
        int hours = (int) (time / 3600);

        if (hours > 0) {
            return String.format("", hours, min, sec);
        } else {
            return String.format("", min, sec);
        }
    }

    /**
     * Same split as formatElapsed, but hours are always passed, even when 0.
     */
    private String formatDuration(long time) {
        time = time / 1000;
        int sec = (int) time % 60;
        int min = (int) ((time / 60) % 60);
        int hours = (int) (time / 3600);
        return String.format("", hours, min, sec);
    }

    /**
     * 登录后同步用户信息并重新进入房间；退出登录后以游客重新进入
     */
    private void syncUserInfo() {
        String oauthName = "";
        String nickName = "";
        int sex = 0;
        String figureUrl = "";
        if (LoginHelper.getInstance(ToastUtils.getContext()).isLogin()) {
            String uid = LoginHelper.getInstance(ToastUtils.getContext()).getAccountId();
            LoginInfo info = LoginHelper.getInstance(ToastUtils.getContext()).getLoginInfo(ToastUtils.getContext());
            if (info != null) {
                oauthName = info.getAccount();
                nickName = info.getNickname();
                sex = info.getSex();
                figureUrl = info.getFigureurl();
            }
            RoomApi.updateUser(uid, oauthName, nickName, figureUrl, sex, new StringCallback() {
                @Override
                public void onError(Request call, Exception exception) {
                }

                @Override
                public void onResponse(String s) {
                    if (JsonUtils.parse(s).getInt("stat") == 0) {
                        LiveApi.init(AppConstants.CHAT_SERVER, 3014);
                        joinRoom();
                    }
                }
            });
        } else {
            joinRoom();
        }
    }

    /**
     * INVISIBLE keeps the layout in place while the stream loads; showPlayerViews brings back the
     * head area, the finish button and the bottom view.
     */
    private void hidePlayerViews() {
        lvPeopleNumber.setVisibility(View.INVISIBLE);
        mIvFinish.setVisibility(View.INVISIBLE);
        tvFans.setVisibility(View.INVISIBLE);
        danmakuView.setVisibility(View.INVISIBLE);
        llgiftcontent.setVisibility(View.INVISIBLE);
        mZhiboBottomView.setVisibility(View.INVISIBLE);
        mLvDanwu.setVisibility(View.INVISIBLE);
        mHeadName.setVisibility(View.INVISIBLE);
    }

    /**
     * Called on live info code 333. The anchor watching their own room gets no follow button;
     * anyone else has the follow state refreshed. It also shows the intent's viewer total, starts
     * the duration ticker after 2 seconds and the heart animation, and reports the watch for
     * logged-in users.
     */
    private void showPlayerViews() {
        mHeadName.setVisibility(View.VISIBLE);
        mIvFinish.setVisibility(View.VISIBLE);
        mPlayerBottomView.setVisibility(View.VISIBLE);
        if (userAccid.equals(anchorId))
            followView.setVisibility(View.GONE);
        else
            refreshFollowState();
        mTvOnlinepeople.setText(totalViewers + "");
        pollHandler.postDelayed(timeTicker, 2000L);
        periscopeLayout.startPeriscope();
        stopLoading();
        if (LoginHelper.getInstance(ToastUtils.getContext()).isLogin()) {
            reportWatch();
        }
    }

    /**
     * Sends the same enter request as queryFollowStatus with the same empty-id checks, but ignores
     * the reply.
     */
    private void reportWatch() {
        if (TextUtils.isEmpty(userAccid) || TextUtils.isEmpty(anchorId) || TextUtils.isEmpty(roomId)
                || TextUtils.isEmpty(roomKey))
            return;
        RoomApi.enter(userAccid, anchorId, roomId, roomKey, new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
            }
        });
    }

    /**
     * Replay counterpart to showPlayerViews, called on info code 333: it shows the content area
     * and finish button, starts the heart animation and stops the loading animation.
     */
    private void showLiveStarted() {
        mContentLive.setVisibility(View.VISIBLE);
        if (!LoginHelper.getInstance(ToastUtils.getContext()).isLogin()) {
        }
        mIvFinish.setVisibility(View.VISIBLE);
        periscopeLayout.startPeriscope();
        stopLoading();
    }

    /**
     * Only the first call shows the loading animation, so player rebuilds in onResume do not show
     * it again.
     */
    public void startLoadingOnce() {
        if (loadingShown) {
            loadingShown = false;
            if (loadingView != null)
                loadingView.showLoading();
        }
    }

    /**
     * Safe to call repeatedly; several info codes and showPlayerViews all hide the same animation.
     */
    public void stopLoading() {
        if (loadingView != null)
            loadingView.hideLoading();
    }

    /**
     * Skipped for empty ids or when the user is the anchor. The server's followstatus updates the
     * field and an open dialog; 0 clears the followed flag without showing the button again, and
     * any other value hides the button.
     */
    private void refreshFollowState() {
        if (TextUtils.isEmpty(userAccid) || TextUtils.isEmpty(anchorId) || userAccid.equals(anchorId))
            return;
        RoomApi.getUserInfo(userAccid, anchorId, new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                int status = Integer.parseInt(JsonUtils.parseObject(response, "userinfo").getString("followstatus"));
                followStatus = status;
                if (selectedVisiter != null && visitorDialog != null && visitorDialog.isShowing()) {
                    visitorDialog.setFollowStatus(status);
                }
                if (status == 0)
                    followed = false;
                else {
                    followView.setVisibility(View.GONE);
                    followed = true;
                }
            }
        });
    }

    @Override
    protected boolean supportSlideBack() {
        // Returns false to the base activity's slide-back hook for this screen.
        return false;
    }

    /**
     * Plays a short scale bounce, 1.3 to 1.0 in 200 ms with overshoot. Only one bounce runs per
     * instance, and the activity uses a single instance, so a new bounce on any row ends the one
     * before.
     */
    public class ScaleBounceAnimator {
        private Animator animator = null;

        @TargetApi(11)
        public void bounce(View view) {
            if (animator != null) {
                // The previous bounce is ended first, which jumps its view to the final scale of
                // 1.0 so it is not left enlarged.
                animator.removeAllListeners();
                animator.end();
                animator.cancel();
            }
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.3F, 1.0F);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.3F, 1.0F);
            AnimatorSet bouncer = new AnimatorSet();
            animator = bouncer;
            bouncer.setDuration(200L);
            bouncer.setInterpolator(new OvershootInterpolator());
            bouncer.playTogether(scaleX, scaleY);
            bouncer.start();
        }
    }
}
