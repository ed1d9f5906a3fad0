/*
 * Shows the end screen for a live or recorded stream: the anchor's picture, name, sex, signature,
 * viewer count and duration, plus follow, close and six share icons. onCreate calls readIntent,
 * which stores the launching Intent's extras, fills shareParams and creates followManager. Only
 * then does it call initViews, which reads those fields to fill and configure the views. A follow
 * click flips followStatus locally and sends the new state through followManager. A logged-out
 * user is sent to LoginActivity with request code 200, and onActivityResult finishes the flip.
 * Share clicks hand the prebuilt shareParams to a new ShareDispatcher.
 */
package com.cyralin.eastfirst.business.live.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.xkb.toutiao.R;

import com.cyralin.common.imageloader.ImageLoader;
import com.cyralin.eastfirst.business.live.domain.interactor.LiveFollowManager;
import com.cyralin.eastfirst.business.login.view.activity.LoginActivity;
import com.cyralin.eastfirst.business.share.domain.interactor.ShareDispatcher;
import com.cyralin.eastfirst.business.share.data.model.ShareParams;
import com.cyralin.eastfirst.common.domain.interactor.helper.LoginHelper;
import com.cyralin.eastfirst.common.view.activity.base.BaseActivity;
import com.cyralin.eastfirst.utils.ToastUtils;
import com.cyralin.eastfirst.utils.statistics.EventReporter;
import com.cyralin.eastfirst.utils.statistics.NotifyManager;

import de.hdodenhof.circleimageview.CircleImageView;

public class LiveFinishActivity extends BaseActivity {

	/**
	 * Created in readIntent with a null argument and used by both follow paths to send the new
	 * follow state for anchorId.
	 */
	private LiveFollowManager followManager;
	private ImageView backgroundImage;
	private TextView titleText;
	private CircleImageView anchorIcon;
	private TextView nameText;
	private ImageView sexIcon;
	private TextView signText;
	private TextView lookerNumText;
	private TextView timeNumText;
	private TextView lookerLabel;
	private TextView durationLabel;
	private Button followButton;
	private Button closeButton;
	private View shareContentLayout;

	private ImageView wechatIcon;
	private ImageView qqIcon;
	private ImageView sinaIcon;
	private ImageView copyIcon;
	private ImageView wechatZoneIcon;
	private ImageView qzoneIcon;

	/**
	 * Stays "0" unless LoginHelper reports a login in readIntent; it is compared with anchorId to
	 * tell whether the viewer is the anchor.
	 */
	private String currentUserId = "0";//当前登录用户ID

	// 接收到的参数
	private int fromType;// 0 直播状态：from直播 ， 1 直播状态：from个人页 ，2 点播状态：from个人页
	private String anchorUrl;
	private String anchorName;
	private String anchorSign;
	private String anchorId ;
	private int anchorSex;
	private int lookerCount;
	private String duration;
	private String playUrl;
	private int followStatus;//0 为未关注 ，1为已关注
	private String shareTitle;
	private String shareContent;
	private String shareUrl;

	//分享
	private ShareParams shareParams = new ShareParams();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finaishlive);
		ToastUtils.init(this);
		// readIntent must run before initViews, because initViews reads the fields it stores, such
		// as anchorUrl, fromType and playUrl.
		readIntent();
		initViews();
	}

	private void readIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			// Missing int extras fall back to 0, which gives fromType 0, a hidden sex icon, a
			// viewer count later raised to 1 and followStatus not followed; missing strings stay
			// null.
			fromType = intent.getIntExtra("from", 0);
			anchorUrl = intent.getStringExtra("anchorUrl");
			anchorName = intent.getStringExtra("anchorName");
			anchorSign = intent.getStringExtra("anchorSign");
			anchorSex = intent.getIntExtra("anchorSex", 0);
			anchorId = intent.getStringExtra("anchorId");
			lookerCount = intent.getIntExtra("nums", 0);
			duration = intent.getStringExtra("duration");
			playUrl = intent.getStringExtra("playUrl");
			followStatus = intent.getIntExtra("liveStatus", 0);
			shareTitle = intent.getStringExtra("shareTitle");
			shareContent = intent.getStringExtra("shareContent");
			shareUrl = intent.getStringExtra("shareUrl");

			LoginHelper account = LoginHelper.getInstance(this);
			if (account.isLogin()) {
				currentUserId = account.getAccountId() ;
			}

			// Runs after the share extras are read, since it copies shareTitle, shareContent,
			// shareUrl and anchorUrl into shareParams.
			initShareParams();

			followManager = new LiveFollowManager(null);
		}
	}

	private void initViews(){
		backgroundImage = (ImageView)findViewById(R.id.iv_background);
		titleText = (TextView)findViewById(R.id.tv_title);
		anchorIcon = (CircleImageView)findViewById(R.id.civ_anchor_icon);
		nameText = (TextView)findViewById(R.id.tv_name);
		sexIcon = (ImageView)findViewById(R.id.iv_sex);
		signText = (TextView)findViewById(R.id.tv_sign);
		lookerNumText = (TextView)findViewById(R.id.tv_num_looker);
		timeNumText = (TextView)findViewById(R.id.tv_num_time);
		durationLabel = (TextView)findViewById(R.id.tv_label_time);
		lookerLabel = (TextView)findViewById(R.id.tv_label_looker);
		followButton = (Button)findViewById(R.id.btn_follow);
		closeButton = (Button)findViewById(R.id.btn_close);

		wechatZoneIcon = (ImageView)findViewById(R.id.iv_wxzone);
		wechatIcon = (ImageView)findViewById(R.id.iv_wx);
		qqIcon = (ImageView)findViewById(R.id.iv_qq);
		qzoneIcon = (ImageView)findViewById(R.id.iv_qzone);
		sinaIcon = (ImageView)findViewById(R.id.iv_sina);
		copyIcon = (ImageView)findViewById(R.id.iv_copy);

		shareContentLayout = findViewById(R.id.ll_sharecontent);

		// The same anchorUrl feeds both the blurred-free background image and the round avatar.
		ImageLoader.loadImage(getApplicationContext(), backgroundImage, anchorUrl);
		ImageLoader.loadAvatarImage(getApplicationContext(), anchorIcon, anchorUrl);

		//显示主播姓名
		nameText.setText(anchorName);

		// anchorSex 0 hides the icon; 1 picks the boy drawable and any other value, such as 2,
		// picks the girl drawable.
		if(anchorSex == 0){
			sexIcon.setVisibility(View.GONE);
		}else{
			int res = anchorSex == 1 ? R.drawable.liveplay_sex_boy : R.drawable.liveplay_sex_girl;
			sexIcon.setImageResource(res);
		}

		//显示签名
		signText.setText(anchorSign);

		//finish页面不显示 时间 和 数字为0，所以修改为1
		if(lookerCount < 1){
			// A negative count from the extra is shown as 1 as well.
			lookerCount = 1;
		}

		lookerNumText.setText(lookerCount + "");
		timeNumText.setText(duration);

		// The duration views are only switched to visible here, never hidden, so an empty duration
		// leaves them as the layout declares them.
		if(!TextUtils.isEmpty(duration)){
			timeNumText.setVisibility(View.VISIBLE);
			durationLabel.setVisibility(View.VISIBLE);
		}

		// All three branches set the same duration and viewer labels; they differ in the title
		// (branch 2 uses the vod finish title) and in when the follow button would show.
		if(fromType==0){
			titleText.setText(R.string.live_play_finish);
			durationLabel.setText(R.string.live_play_duration);
			lookerLabel.setText(R.string.live_play_visitnum);
			followButton.setVisibility(View.GONE);
		}else if(fromType == 1){
			titleText.setText(R.string.live_play_finish);
			durationLabel.setText(R.string.live_play_duration);
			lookerLabel.setText(R.string.live_play_visitnum);
			// equals is called on currentUserId, so a null anchorId compares unequal; a logged-out
			// viewer keeps "0" and matches only an anchorId of "0".
			if (currentUserId.equals(anchorId)){//如果是个人主页点击的直播行为,并且用户自己就是主播，则按钮消失
				followButton.setVisibility(View.GONE);
			}else{
				followButton.setVisibility(View.VISIBLE);
			}

		}else{
			titleText.setText(R.string.live_vod_finish);
			durationLabel.setText(R.string.live_play_duration);
			lookerLabel.setText(R.string.live_play_visitnum);
			if (currentUserId.equals(anchorId)){//如果是个人主页点击的视频行为，并且用户自己就是主播，则按钮消失
				followButton.setVisibility(View.GONE);
			}else {
				followButton.setVisibility(View.VISIBLE);
			}
		}

		//更新follow状态
		if(followStatus == 0){
			// The label tracks followStatus even while the button is hidden; the click and
			// login-return paths keep it in step.
			followButton.setText("关注");
		}else{
			followButton.setText("已关注");
		}

		// 关注按钮始终隐藏
		followButton.setVisibility(View.GONE);

		// The share icons are offered only when a playUrl was passed.
		if(TextUtils.isEmpty(playUrl)){
			shareContentLayout.setVisibility(View.GONE);
		}else{
			shareContentLayout.setVisibility(View.VISIBLE);
		}

		followButton.setOnClickListener(followClickListener);
		// The close button shares followClickListener, which tells the two buttons apart by view
		// id.
		closeButton.setOnClickListener(followClickListener);

		wechatIcon.setOnClickListener(shareClickListener);
		qqIcon.setOnClickListener(shareClickListener);
		sinaIcon.setOnClickListener(shareClickListener);
		copyIcon.setOnClickListener(shareClickListener);
		wechatZoneIcon.setOnClickListener(shareClickListener);
		qzoneIcon.setOnClickListener(shareClickListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// fromType 0 and 1 are the live cases per the field comment, so a vod finish page (2)
		// sends no change notification.
		if(fromType == 0 || fromType == 1){
			NotifyManager.getInstance().notifyChange(66);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//关注
		if (requestCode == 200 && LoginHelper.getInstance(this).isLogin()){
			if(followStatus == 0){
				followManager.changeFollowState(1, anchorId);
				followButton.setText("已关注");
				followStatus = 1;
			}else{
				followManager.changeFollowState(0, anchorId);
				followButton.setText("关注");
				followStatus = 0;
			}
		}
	}

	private View.OnClickListener shareClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A new dispatcher is built per click around the shared shareParams; shareToWeChat
			// gets 0 for the chat icon and 1 for the zone icon.
			ShareDispatcher dispatcher = new ShareDispatcher(LiveFinishActivity.this,shareParams);
			switch (v.getId()) {
				case R.id.iv_wx:
					// Every branch reports event "176" with a channel name, some before and some
					// after the share call.
					EventReporter.onEvent("176","weChat");
					dispatcher.shareToWeChat(0);
					break;
				case R.id.iv_wxzone:
					dispatcher.shareToWeChat(1);
					EventReporter.onEvent("176","weChatZone");
					break;
				case R.id.iv_qq:
					EventReporter.onEvent("176","QQ");
					dispatcher.shareToQQ();
					break;
				case R.id.iv_qzone:
					dispatcher.shareToQZone();
					EventReporter.onEvent("176","QQZone");
					break;
				case R.id.iv_sina:
					EventReporter.onEvent("176","sina");
					dispatcher.shareToSina();
					break;
				case R.id.iv_copy:
					EventReporter.onEvent("176","clipboard");
					// App name, then the title in square brackets, then the URL: title "T" and URL
					// "u" give name[T]u.
					String platContent = getResources().getString(R.string.app_name)
							+ "["
							+ shareTitle
							+ "]"
							+ shareUrl;
					dispatcher.copyToClipboard(platContent);
					break;
			}

		}
	};

	/**
	 * 点关注按钮
	 */
	private View.OnClickListener followClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_close:
					finish();
					break;
				case R.id.btn_follow:
					LoginHelper account = LoginHelper.getInstance(getApplicationContext());
					if (account.isLogin()){
						// followStatus 0 means not followed. The button text and followStatus are
						// flipped right after the request is issued, without waiting for its
						// result.
						if(followStatus == 0){
							followManager.changeFollowState(1, anchorId);
							followButton.setText("已关注");
							followStatus = 1;
						}else{
							followManager.changeFollowState(0, anchorId);
							followButton.setText("关注");
							followStatus = 0;
						}
					}else{
						// The login screen is opened with request code 200 so onActivityResult can
						// complete the follow on return.
						Intent  intent = new Intent();
						intent.setClass(LiveFinishActivity.this, LoginActivity.class);
						startActivityForResult(intent, 200);
					}
					break;
			}
		}
	};

	private void initShareParams(){
		shareParams.setTitle(shareTitle);
		shareParams.setSubTitle(shareContent);
		shareParams.setText(shareContent);
		shareParams.setImageUrl(anchorUrl);
		// Share type 4 and source 2 are fixed here; the title, texts, URL and image come from the
		// Intent extras.
		shareParams.setShareType(4);
		shareParams.setUrl(shareUrl);
		shareParams.setFrom(2);
		shareParams.setImageUrl(anchorUrl);
	}

}
