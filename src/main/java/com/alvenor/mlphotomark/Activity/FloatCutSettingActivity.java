/*
 * A settings screen that loads stored preferences from DataUtil into its seek bars, radio buttons
 * and switches, and writes each user change straight back. Changes to the ball size, alpha or ball
 * type also call MyApp.showFloatView so the floating view redraws at once. The two toggles pass
 * through permission checks before anything is saved or started. If a check fails, the toggle is
 * reset to off. onResume re-reads the stored choices and the DoubleUtils running state, so the
 * screen matches them after the user returns from a system settings page.
 */
package com.alvenor.mlphotomark.Activity;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.alvenor.mlphotomark.AD.MyApp;
import com.alvenor.mlphotomark.R;
import com.alvenor.mlphotomark.Safe.DoubleUtils;
import com.alvenor.mlphotomark.Util.DataUtil;
import com.youyi.yypermissionlibrary.SDK.OnPerListener;
import com.youyi.yypermissionlibrary.SDK.YYPerUtils;
import com.youyi.yypermissionlibrary.SDK.YYTip;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.youyi.yyviewsdklibrary.View.MyNameDetailView;
import com.youyi.yyviewsdklibrary.View.TitleBarView;

/**
 * Uses itself as the click listener for the six radio buttons and the front switch, and tells them
 * apart by view id in onClick.
 */
public class FloatCutSettingActivity extends BaseActivity implements View.OnClickListener {

    private TitleBarView mIdTitleBar;
    private RadioButton mIdBtToast;
    private RadioButton mIdBtShare;
    private RadioButton mIdBtEdit;
    private RadioButton mIdBtMove;
    private RadioButton mIdBtStop;
    private RadioButton mIdBtSlide;
    private SeekBar mIdBallSeekbarAlpha;
    private SeekBar mIdBallSeekbarWidth;
    /**
     * Toggle whose checked state mirrors whether DoubleUtils reports itself running. It is set
     * again on every onResume, not only when the user taps it.
     */
    private MyNameDetailView mIdSafeLayout;
    /**
     * Its checked state is only stored through DataUtil.setShowBall once both permission checks in
     * onClick pass.
     */
    private SwitchCompat mIdFrontSwitch;
    private LinearLayout mIdFloatLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_float_cut_setting);

        // initView must run before init, because init dereferences the view fields that initView
        // assigns.
        initView();

        init();

        // Restores the stored switch state. This does not go through onClick, so no permission
        // check runs here.
        mIdFrontSwitch.setChecked(DataUtil.getShowBall(this));
    }

    private void init() {
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onMenuClick(View v) {

            }
        });

        // Stored size is ten times the seek bar progress. A stored 85 shows as progress 8 through
        // integer division, and touching the bar then writes back 80. The progress is set before
        // the listener is attached, so this initial setProgress does not write a value back.
        int size = DataUtil.getSize(this);
        mIdBallSeekbarWidth.setProgress(size / 10);
        mIdBallSeekbarWidth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every progress step, including the drag in progress, persists the value and
                // redraws the floating view.
                DataUtil.setSize(FloatCutSettingActivity.this, progress * 10);
                MyApp.getInstance().showFloatView();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        // Alpha uses the same factor of ten as size. A stored 100 loads as progress 10, and
        // progress 3 is saved as 30.
        int alpha = DataUtil.getAlpha(this);
        mIdBallSeekbarAlpha.setProgress(alpha / 10);
        mIdBallSeekbarAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                DataUtil.setAlpha(FloatCutSettingActivity.this, progress * 10);
                MyApp.getInstance().showFloatView();

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

      mIdSafeLayout.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
          @Override
          public void onItemClick(View v) {

          }

          @Override
          public void onChecked(boolean state) {
              // Turning on without overlay permission starts nothing. The settings page opens and
              // the switch drops back to off. Turning off always stops.
              if (state && !YYPerUtils.hasOp()) {
                  YYPerUtils.openOp();
                  mIdSafeLayout.setChecked(false);
              } else {
                  // A stored true from getShowTip means the user already accepted the prompt, so
                  // the dialog is skipped.
                  if (state) {
                      if (DoubleUtils.getShowTip(MyApp.getContext())) {
                          openWall();
                      } else {
                          DoubleUtils.showTip(FloatCutSettingActivity.this, new DoubleUtils.OnResultClickListener() {
                              @Override
                              public void result(boolean sure) {
                                  if (sure) {
                                      // Records the acceptance so later turn-ons go straight to
                                      // openWall.
                                      DoubleUtils.setShowTip(MyApp.getContext(), true);
                                      openWall();
                                  } else {
                                      mIdSafeLayout.setChecked(false);
                                  }
                              }
                          });
                      }
                  } else {
                      // Stores an empty string through setSaveBitmap before stopping.
                      DoubleUtils.setSaveBitmap(MyApp.getContext(), "");
                      DoubleUtils.getInstance().stop();
                  }
              }
          }
      });



    }
    @Override
    public void onResume() {
        super.onResume();
        // Running this in onResume makes the toggle reflect the real state after onCreate and
        // after returning from the overlay permission page opened by openOp.
        mIdSafeLayout.setChecked(DoubleUtils.getInstance().isRunning(this, getPackageName()));
        int type = DataUtil.getBallType(MyApp.getContext());
        // No default branch: a stored type other than 0, 1 or 2 leaves all three ball-type buttons
        // as they were.
        switch (type) {
            case 0:
                mIdBtMove.setChecked(true);
                break;
            case 1:
                mIdBtStop.setChecked(true);
                break;
            case 2:
                mIdBtSlide.setChecked(true);
                break;
        }

        int result = DataUtil.getResultType(MyApp.getContext());
        // Uses the same 0 to 2 mapping that onClick writes for the toast, share and edit buttons.
        switch (result) {
            case 0:
                mIdBtToast.setChecked(true);
                break;
            case 1:
                mIdBtShare.setChecked(true);
                break;
            case 2:
                mIdBtEdit.setChecked(true);
                break;
        }
    }

    private void initView() {
        mIdTitleBar = (TitleBarView) findViewById(R.id.id_title_bar);
        mIdBtToast = (RadioButton) findViewById(R.id.id_bt_toast);
        mIdBtShare = (RadioButton) findViewById(R.id.id_bt_share);
        mIdBtEdit = (RadioButton) findViewById(R.id.id_bt_edit);
        mIdBtMove = (RadioButton) findViewById(R.id.id_bt_move);
        mIdBtStop = (RadioButton) findViewById(R.id.id_bt_stop);
        mIdBtSlide = (RadioButton) findViewById(R.id.id_bt_slide);
        mIdBallSeekbarAlpha = (SeekBar) findViewById(R.id.id_ball_seekbar_alpha);
        mIdBallSeekbarWidth = (SeekBar) findViewById(R.id.id_ball_seekbar_width);
        mIdBtToast.setOnClickListener(this);
        mIdBtShare.setOnClickListener(this);
        mIdBtEdit.setOnClickListener(this);
        mIdBtMove.setOnClickListener(this);
        mIdBtStop.setOnClickListener(this);
        mIdBtSlide.setOnClickListener(this);
        mIdSafeLayout = (MyNameDetailView) findViewById(R.id.id_safe_layout);
        mIdFrontSwitch = (SwitchCompat) findViewById(R.id.id_front_switch);
        mIdFloatLayout = (LinearLayout) findViewById(R.id.id_float_layout);


        mIdFrontSwitch.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The codes written here must match the switch cases in onResume, or the saved choice will
        // not be re-checked there.
        switch (v.getId()) {
            case R.id.id_bt_toast:
                DataUtil.setResultType(MyApp.getContext(), 0);
                break;
            case R.id.id_bt_share:
                DataUtil.setResultType(MyApp.getContext(), 1);
                break;
            case R.id.id_bt_edit:
                DataUtil.setResultType(MyApp.getContext(), 2);
                break;
            case R.id.id_bt_move:
                // Ball-type changes redraw the floating view. Result-type changes above only
                // persist the value.
                DataUtil.setBallType(MyApp.getContext(), 0);
                MyApp.getInstance().showFloatView();
                break;
            case R.id.id_bt_stop:
                DataUtil.setBallType(MyApp.getContext(), 1);
                MyApp.getInstance().showFloatView();
                break;
            case R.id.id_bt_slide:
                DataUtil.setBallType(MyApp.getContext(), 2);
                MyApp.getInstance().showFloatView();
                break;
            case R.id.id_front_switch:
                // The switch has already flipped its checked state by the time onClick runs. On a
                // failed check it is forced back to off, and the method returns before anything is
                // saved.
                if (!YYPerUtils.hasOp()) {
                    mIdFrontSwitch.setChecked(false);
                    ToastUtil.warning("请先打开悬浮权限！'");
                    YYPerUtils.openOp();
                    return;
                }


                // The second check happens only once the overlay check has passed. A missing
                // background permission shows a dialog, and only the confirm button opens this
                // app's settings page.
                if (!YYPerUtils.hasBgOp()) {
                    mIdFrontSwitch.setChecked(false);
                    YYTip.getInstance().showMsgTip(this, "请先打开允许后台弹窗权限，步骤：\n" +
                            "点击“设置”->“应用权限”->“所有权限”->“允许后台弹窗”\n", "前往开启", false, new YYPerUtils.OnClickResult() {
                        @Override
                        public void result(boolean btYes) {
                            if (btYes) {
                               YYPerUtils.gotoSettingByPackName(FloatCutSettingActivity.this,getPackageName());
                            }
                        }
                    });
                    return;
                }

                // Reached only when both permissions are held. It saves whatever state the tap
                // left, on or off.
                DataUtil.setShowBall(this, mIdFrontSwitch.isChecked());
                break;
        }
    }
    /**
     * Requests two permissions in sequence, the image permission and then the storage permission.
     * DoubleUtils.open runs only when both are fully granted. A refusal at either step turns the
     * toggle off and shows a warning toast.
     */
    private void openWall(){
        YYPerUtils.image(FloatCutSettingActivity.this, "设置壁纸需要申请读取壁纸共享图片权限哦", new OnPerListener() {
            @Override
            public void result(boolean allGranted, String msg) {
                if (allGranted) {
                    YYPerUtils.sdThree(FloatCutSettingActivity.this, "本地存储权限申请目的：\n读取本地壁纸文件、文件分享、文件保存", new OnPerListener() {
                        @Override
                        public void result(boolean allGranted, String msg) {
                            if (allGranted) {
                                // Runs inside the second callback, so a denial of the first
                                // request never reaches the second request.
                                DoubleUtils.getInstance().open(FloatCutSettingActivity.this);
                            } else {
                                mIdSafeLayout.setChecked(false);
                                ToastUtil.warning("缺少必要权限！'");
                            }
                        }
                    });
                } else {
                    mIdSafeLayout.setChecked(false);
                    ToastUtil.warning("软件需要申请存储权限才可以正常运行哦！'");
                }
            }
        });
    }
}
