/*
 * Shows the live user's profile (avatar, nickname, sex, age and signature) from a LiveUserInfo
 * passed in the "liveCenterInfo" extra, and lets each row edit that object in place. Avatar, sex
 * and age are picked in pop-up windows. Nickname and signature are edited in child activities
 * whose results come back through onActivityResult by request code. A camera or gallery pick goes
 * through a crop step, and the cropped bitmap is uploaded through LivePersonInfoPresenter, which
 * reports back through the LiveInfoView callbacks. Saving sends the edited userInfo to the
 * presenter; on success the screen either opens room creation or returns the new user info to its
 * caller.
 */
package com.cyralin.eastfirst.business.live.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.xkb.toutiao.R;
import com.nineoldandroids.view.ViewHelper;
import com.cyralin.common.imageloader.ImageLoader;
import com.cyralin.eastfirst.AppGlobals;
import com.cyralin.eastfirst.business.live.presenter.LivePersonInfoPresenter;
import com.cyralin.eastfirst.business.live.data.model.LiveCenterInfo;
import com.cyralin.eastfirst.business.live.data.model.LiveUserInfo;
import com.cyralin.eastfirst.business.live.view.LiveInfoView;
import com.cyralin.eastfirst.common.view.activity.base.BaseActivity;
import com.cyralin.eastfirst.common.view.ItemClickListener;
import com.cyralin.eastfirst.common.view.widget.DatePickWindow;
import com.cyralin.eastfirst.common.view.widget.PhotoPickWindow;
import com.cyralin.eastfirst.common.view.widget.TitleBar;
import com.cyralin.eastfirst.common.view.widget.WProgressDialogWithNoBg;
import com.cyralin.eastfirst.common.view.widget.dialog.CommonHintDialog;
import com.cyralin.eastfirst.utils.AppSettings;
import com.cyralin.eastfirst.utils.ImageFileUtils;
import com.cyralin.eastfirst.utils.ToastUtils;
import com.cyralin.eastfirst.utils.statistics.EventReporter;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 个人信息
 */

public class LivePersonInfoActivity extends BaseActivity implements LiveInfoView {

    private ImageView avatarView;
    private RelativeLayout avatarLayout;
    private TextView nicknameView;
    private RelativeLayout nicknameLayout;
    private TextView sexView;
    private RelativeLayout sexLayout;
    private TextView ageView;
    private RelativeLayout ageLayout;
    private TextView signView;
    private RelativeLayout signLayout;
    private LinearLayout rootLayout;
    private View dividerView;
    private ScrollView scrollView;

    private PhotoPickWindow photoPickWindow;
    private DatePickWindow datePickWindow;

    private TitleBar titleBar;
    private WProgressDialogWithNoBg progressDialog;
    private CommonHintDialog hintDialog;
    private LivePersonInfoPresenter presenter;
    private LiveUserInfo userInfo;

    /**
     * Read from the "from" extra, default 0. The values 7 and 8 make a successful save open
     * LivePlayCreateRoomActivity instead of returning a result.
     */
    private int sourceType; //来源类型

    /**
     * The avatar URL and nickname as they were on entry; the save button compares the current
     * values against them.
     */
    private String oldHeadPic;

    private String oldNickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppGlobals.nightMode){
            setTheme(R.style.account_parent_night);
        }else{
            setTheme(R.style.account_parent_day);
        }
        setContentView(R.layout.activity_person_info);
        readIntentData();
        // readIntentData has already called finish() here, but that does not stop onCreate. This
        // return keeps initViews from dereferencing a null userInfo, and presenter is then left
        // unset.
        if (userInfo == null) {
            return;
        }
        initViews();
        // The presenter is created after initViews, which works because it is only used from
        // clicks and activity results that arrive later.
        presenter = new LivePersonInfoPresenter(this);
    }

    private void readIntentData(){
        Intent intent = getIntent();
        if (intent != null){
            sourceType = intent.getIntExtra("from",0);
            userInfo = (LiveUserInfo) getIntent().getSerializableExtra("liveCenterInfo");
        }
        if (userInfo == null){
            finish();
        }else{
            oldHeadPic = userInfo.getHeadpic();  //保存头像原始地址
            oldNickname = userInfo.getNickname();  //保存昵称原始字符
        }
    }

    private void setupTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.showLeftImgBtn(true);
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        titleBar.showTitelText(true);
        titleBar.setTitelText(getResources().getString(R.string.live_person_center));
        titleBar.showRightBtn(true);
        titleBar.setRightBtnText(getResources().getString(R.string.live_save));
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick() {
                EventReporter.onEvent("199", null);
                // An empty avatar URL or an empty nickname blocks saving with the hint dialog.
                if (TextUtils.isEmpty(userInfo.getHeadpic()) || TextUtils.isEmpty(userInfo.getNickname())){
                    showIncompleteInfoDialog();
                }else if ("0".equals(userInfo.getIsmodifyname()) && (TextUtils.equals(oldHeadPic, userInfo.getHeadpic()) || TextUtils.equals(oldNickname, userInfo.getNickname()))){
                    showIncompleteInfoDialog();
                }else{
                    presenter.saveUserInfo(userInfo);
                }
            }
        });
        if (AppSettings.getInstance().getActivityCount() > 2){
            titleBar.showLeftSecondBtn(true);
        }
    }

    private void initViews() {
        setupTitleBar();
        dividerView = findViewById(R.id.view_line);
        avatarView = (ImageView) findViewById(R.id.iv_person_image);
        nicknameView = (TextView) findViewById(R.id.tv_nickname);
        ageView = (TextView) findViewById(R.id.tv_age);
        sexView = (TextView) findViewById(R.id.tv_sex);
        signView = (TextView) findViewById(R.id.tv_sign);
        rootLayout = (LinearLayout) findViewById(R.id.root_layout);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        avatarLayout = (RelativeLayout) findViewById(R.id.layout_avatar);
        nicknameLayout = (RelativeLayout) findViewById(R.id.layout_nickname);
        sexLayout = (RelativeLayout) findViewById(R.id.layout_sex);
        ageLayout = (RelativeLayout) findViewById(R.id.layout_age);
        signLayout = (RelativeLayout) findViewById(R.id.layout_sign);
        // An empty nickname is displayed as the app name followed by the live-user label, but
        // userInfo itself stays empty, so saving still hits the empty-nickname check.
        if (TextUtils.isEmpty(userInfo.getNickname())){
            nicknameView.setText(getResources().getString(R.string.app_name)+getResources().getString(R.string.live_user));
        }else{
            nicknameView.setText(userInfo.getNickname());
        }
        String sex = userInfo.getSex();
        // Sex is stored as a code: "1" shows 男 and "2" shows 女, while anything else, including
        // null, shows blank. showSexPicker writes the same codes.
        if (("1").equals(sex)){
            sexView.setText("男");
        }else if (("2").equals(sex)){
            sexView.setText("女");
        }else{
            sexView.setText("");
        }
        if (TextUtils.isEmpty(userInfo.getAge())){
            ageView.setText(getResources().getString(R.string.live_secret));
        }else{
            // The age field holds a birth date as yyyyMMdd, not an age. The shown age is only the
            // difference in calendar years, e.g. a birth year 30 below the current year shows 30
            // whatever the month and day.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
            Calendar calendar=Calendar.getInstance();
            try {
                calendar.setTime(formatter.parse(userInfo.getAge()));
                int year = Calendar.getInstance().get(Calendar.YEAR)-calendar.get(Calendar.YEAR);
                ageView.setText("" + year);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(userInfo.getIntroduce())){
            signView.setText(getResources().getString(R.string.live_write_sign));
        }else{
            signView.setText(userInfo.getIntroduce());
        }
        applyTheme();
        setClickListeners();
    }

    private void applyTheme() {
        if (AppGlobals.nightMode){
            rootLayout.setBackgroundColor(getResources().getColor(R.color.color_151515));
            dividerView.setBackgroundColor(getResources().getColor(R.color.common_header_line_night));
            scrollView.setBackgroundColor(getResources().getColor(R.color.color_212121));
            // Night mode dims the avatar to 70% opacity and uses the night placeholder; day mode
            // restores full opacity and uses the day placeholder.
            ViewHelper.setAlpha(avatarView,0.7f);
            ImageLoader.loadImage(this,avatarView,userInfo.getHeadpic(),R.drawable.live_default_avatar_night);
        }else{
            rootLayout.setBackgroundColor(getResources().getColor(R.color.color_f4f4f4));
            dividerView.setBackgroundColor(getResources().getColor(R.color.common_header_line_day));
            scrollView.setBackgroundColor(getResources().getColor(R.color.white));
            ViewHelper.setAlpha(avatarView,1f);
            ImageLoader.loadImage(this,avatarView,userInfo.getHeadpic(),R.drawable.live_default_avatar_day);
        }
    }

    private void setClickListeners(){
        avatarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.onEvent("194", null);
                showAvatarPicker();
            }
        });
        nicknameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.onEvent("195", null);
                Intent intent = new Intent(LivePersonInfoActivity.this, LiveModifyNickNameActivity.class);
                intent.putExtra("nickname", userInfo.getNickname());
                // Request code 4: onActivityResult reads the "nickname" extra from the result and
                // writes it into userInfo and the row.
                startActivityForResult(intent, 4);
            }
        });
        sexLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.onEvent("196", null);
                showSexPicker();
            }
        });
        ageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.onEvent("197", null);
                showAgePicker();
            }
        });
        signLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.onEvent("198", null);
                Intent intent = new Intent(LivePersonInfoActivity.this, LiveModifySignActivity.class);
                intent.putExtra("sign", userInfo.getIntroduce());
                // Request code 5: LiveModifySignActivity returns the edited text under "sign",
                // which onActivityResult copies into introduce.
                startActivityForResult(intent, 5);
            }
        });
    }

    /**
     * 提示没完善信息
     */
    private void showIncompleteInfoDialog() {
        // A new dialog is built on each call and kept in hintDialog, so its buttons and onDestroy
        // dismiss the latest one.
        hintDialog = new CommonHintDialog(this, R.style.WeslyDialog);
        hintDialog.setContent(getResources().getString(R.string.live_must_write_info));
        hintDialog.setCancelTxt(getResources().getString(R.string.live_cancel));
        hintDialog.setConfirmTxt(getResources().getString(R.string.live_confirm));
        hintDialog.setOnButtonClickListener(new CommonHintDialog.OnButtonClickListener() {
            @Override
            public void confirm() {
                hintDialog.dismiss();
            }

            @Override
            public void cancel() {
                hintDialog.dismiss();
            }
        });
        hintDialog.show();
    }

    /**
     * 头像选取弹出框
     */
    private void showAvatarPicker() {
        PhotoPickWindow.Builder builder = new PhotoPickWindow.Builder(this);
        builder.setBtnText("拍照","从手机相册选择");
        builder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch(v.getId()){
                    case R.id.btn1:
                        // The camera writes the photo to temp.png in the app's temp directory.
                        // onActivityResult for code 2 rebuilds the same path to find it, so both
                        // places must use the same directory and file name.
                        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        File cameraFilePath = ImageFileUtils.getDirectory(LivePersonInfoActivity.this, "temp");
                        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraFilePath,
                                "temp.png")));
                        startActivityForResult(takePhotoIntent, 2);
                        break;
                    case R.id.btn2:
                        // Gallery pick, request code 1; the chosen image's URI comes back in the
                        // result data.
                        Intent galleryIntent = new Intent(Intent.ACTION_PICK, null);
                        galleryIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(galleryIntent, 1);
                        break;
                    default:
                        break;
                }
                // photoPickWindow is assigned after create() below, before any button can be
                // tapped, so it refers to this window when the click runs. The same field is
                // reused by showSexPicker.
                photoPickWindow.dismiss();
            }
        });
        photoPickWindow = builder.create();
        photoPickWindow.show();
    }

    /**
     * 性别选取弹出框
     */
    private void showSexPicker() {
        PhotoPickWindow.Builder builder = new PhotoPickWindow.Builder(this);
        builder.setBtnText("男","女");
        builder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch(v.getId()){
                    case R.id.btn1:
                        sexView.setText("男");
                        // Only userInfo changes here; nothing is sent until the save button is
                        // pressed.
                        userInfo.setSex("1");
                        break;
                    case R.id.btn2:
                        sexView.setText("女");
                        userInfo.setSex("2");
                        break;
                    default:
                        break;
                }
                photoPickWindow.dismiss();
            }
        });
        photoPickWindow = builder.create();
        photoPickWindow.show();
    }

    /**
     * 年龄选取弹出框
     */
    private void showAgePicker() {
        final SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        // Starts at today when no birth date is stored or the stored one fails to parse.
        Calendar selectCalendar = Calendar.getInstance();

        if (!TextUtils.isEmpty(userInfo.getAge())) {
            try {
                selectCalendar.setTime(formatter.parse(userInfo.getAge()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        DatePickWindow.Builder builder = new DatePickWindow.Builder(this);
        builder.setStartDate(selectCalendar);
        builder.setOnClickListener(new ItemClickListener() {
            @Override
            public void onClick(View v, Object o) {
                switch (v.getId()){
                    case R.id.tv_confirm:
                        Calendar calendar= (Calendar) o;
                        int year = Calendar.getInstance().get(Calendar.YEAR)-calendar.get(Calendar.YEAR);
                        ageView.setText(""+year);

                        // Both dates are formatted as yyyyMMdd and parsed to long. With
                        // fixed-width year, month and day digits, numeric order matches calendar
                        // order, so a larger number means a later date.
                        long toDayLong=Long.parseLong(formatter.format(Calendar.getInstance().getTime()));
                        long selectLong=Long.parseLong(formatter.format(calendar.getTime()));
                        // A future date shows an error toast and leaves the stored birth date
                        // unchanged; otherwise the date is stored back in the same yyyyMMdd form.
                        if (toDayLong<selectLong){ //选择的日期晚于今天
                            ToastUtils.showToast(getResources().getString(R.string.live_date_error));
                        }else{
                            userInfo.setAge(formatter.format(calendar.getTime()));
                        }
                        break;
                    default:
                        break;
                }
                // Any click that reaches this listener closes the window, whether or not it was
                // the confirm button.
                datePickWindow.dismiss();
            }
        });
        datePickWindow = builder.create();
        datePickWindow.show();
    }

    @Override
    public void showLoading() {
        // The progress dialog is created on first use and reused by later loading calls.
        if (progressDialog == null){
            progressDialog = WProgressDialogWithNoBg.createDialog(LivePersonInfoActivity.this);
        }
        progressDialog.show();
    }

    @Override
    public void hideLoading() {
        if (progressDialog != null){
            progressDialog.dismiss();
        }
    }

    @Override
    public void onUploadSuccess(String url) {
        ToastUtils.showToast(getResources().getString(R.string.live_upload_image_success));
        if (AppGlobals.nightMode){
            ImageLoader.loadImage(this, avatarView, url, R.drawable.live_default_avatar_night);
        }else{
            ImageLoader.loadImage(this, avatarView, url, R.drawable.live_default_avatar_day);
        }
        // Only the URL in userInfo changes here. It reaches the server on the next save, and it
        // now differs from oldHeadPic for the save check.
        userInfo.setHeadpic(url);
    }

    @Override
    public void onUploadFailure() {
        ToastUtils.showToast(getResources().getString(R.string.live_upload_image_failure));
    }

    @Override
    public void onSaveResult(LiveCenterInfo info) {
        if (info == null){
            ToastUtils.showToast(getResources().getString(R.string.live_save_failure));
        }else if(0==info.getStat()){
            ToastUtils.showToast(getResources().getString(R.string.live_save_success));
            if (sourceType == 7 || sourceType == 8){
                Intent intent = new Intent();
                intent.setClass(LivePersonInfoActivity.this, LivePlayCreateRoomActivity.class);
                startActivity(intent);
                finish();
            }else{
                Intent intent = new Intent();
                // Returns the server's user info under the same "liveCenterInfo" key this screen
                // was started with.
                intent.putExtra("liveCenterInfo",info.getUserinfo());
                setResult(RESULT_OK,intent);
                finish();
            }
        }else if(1001==info.getStat()){
            ToastUtils.showToast(getResources().getString(R.string.live_nickname_exit));
        }else{
            ToastUtils.showToast(getResources().getString(R.string.live_save_failure));
        }
    }

    @Override
    public void onSaveFailure() {
        ToastUtils.showToast(getResources().getString(R.string.live_save_failure));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any other result code are ignored for every request code.
        if (resultCode == RESULT_OK) {
            //获取拍照成功图片
            if (requestCode == 2) {
                File cameraFilePath = ImageFileUtils.getDirectory(LivePersonInfoActivity.this, "temp");
                File cropFile = new File(cameraFilePath, "temp.png");
                Uri uri_photo = Uri.fromFile(cropFile);
                // Code 2: the photo is read back from the temp.png path handed to the camera and
                // passed into the crop step.
                ImageFileUtils.startCrop(LivePersonInfoActivity.this, uri_photo);
            } else if (requestCode == 1) {//获取相册图片数据
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        ImageFileUtils.startCrop(LivePersonInfoActivity.this, uri);
                    }
                }
            } else if (requestCode == 3) {
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        // Code 3: the result carries a Bitmap under "data". It is encoded to a
                        // string and uploaded as .jpeg for the user's accid, and onUploadSuccess
                        // later sets the new URL.
                        Bitmap photo = extras.getParcelable("data");
                        String image = ImageFileUtils.encodeBitmap(photo);
                        presenter.uploadAvatar(image, ".jpeg",userInfo.getAccid());
                    }
                }
            }else if(requestCode == 4){//昵称回调数据
                if (data != null) {
                    String nickname = data.getExtras().getString("nickname");
                    userInfo.setNickname(nickname);
                    nicknameView.setText(nickname);
                }
            }else if(requestCode == 5){//个人签名回调数据
                if (data != null) {
                    String sign = data.getExtras().getString("sign");
                    userInfo.setIntroduce(sign);
                    signView.setText(sign);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any dialog or pop-up window still showing so none outlives the activity's
        // window.
        if (hintDialog != null){
            hintDialog.dismiss();
        }
        if (progressDialog != null){
            progressDialog.dismiss();
        }
        if (photoPickWindow != null){
            photoPickWindow.dismiss();
        }
        if (datePickWindow != null){
            datePickWindow.dismiss();
        }
    }
}
