/*
 * Runs a drawing editor over a picture: the image whose path arrives in the "imgPath" intent extra
 * becomes the background of a MyDrawViewPlus view, and toolbar taps drive that view's undo, redo,
 * remove, clear, copy, draw mode, page size, colour, stroke width and background. onCreate must
 * bind the views in initView before init wires the title bar and seek bar, because init reads
 * those fields. Saving starts from the title bar menu: the view's bitmap is written as a PNG by
 * saveBitmpToAPPFile, handed to the media store by noticSystem and logged as a HistoryBean. The
 * screen then closes, possibly after ADSDK shows an ad.
 */
package com.alvenor.mlphotomark.Mark;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alvenor.mlphotomark.AD.ADSDK;
import com.alvenor.mlphotomark.AD.MyApp;
import com.alvenor.mlphotomark.Bean.SQL.HistoryBean;
import com.alvenor.mlphotomark.Bean.SQL.HistoryBeanSqlUtil;
import com.alvenor.mlphotomark.Mark.Core.MyDrawViewPlus;
import com.alvenor.mlphotomark.Mark.Core.MyZoomLayout;
import com.alvenor.mlphotomark.Mark.Enum.DrawEnum;
import com.alvenor.mlphotomark.R;
import com.alvenor.mlphotomark.Util.RandomUtil;
import com.alvenor.mlphotomark.Util.TimeUtils;
import com.youyi.yychosesdk.SDK.YYChoseSDK;
import com.youyi.yychosesdk.models.album.entity.Photo;
import com.youyi.yycolorpickerlibrary.Core.YYColorPickerSDK;
import com.youyi.yypermissionlibrary.SDK.OnPerListener;
import com.youyi.yypermissionlibrary.SDK.YYPerUtils;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnInputConfirmListener;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnSelectListener;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.youyi.yyviewsdklibrary.View.TitleBarView;
import com.youyi.yyviewsdklibrary.YYSDK;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MainActivityMark extends AppCompatActivity implements View.OnClickListener {

    private TitleBarView mIdTitleBar;
    private ImageView mIdUndo;
    private ImageView mIdRedo;
    private MyDrawViewPlus mIdMyView;
    private MyZoomLayout mIdZoomLayout;
    private ImageView mIdRemove;
    private ImageView mIdClear;
    private TextView mTvModel;
    private ImageView mIdCopy;
    private ImageView mIdBg;
    private TextView mBtSize;
    private ImageView mIdColor;
    private SeekBar mIdSeekbar;
    private String mImgPath;
    /**
     * Current pen colour. init seeds it from the view, the picker opens on it, and each picked
     * colour replaces it.
     */
    private int mColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_mark);
        initView();
        init();
        // The path may be null when the extra is absent; it is only decoded here, not checked.
        mImgPath = getIntent().getStringExtra("imgPath");
        // BitmapFactory.decodeFile returns null for a file it cannot decode, so the view can
        // receive a null background here, as it also does on a long press of the background
        // button.
        mIdMyView.setBgBitmap(BitmapFactory.decodeFile(mImgPath));
    }

    private void init() {
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onMenuClick(View v) {
                // The file name is the 14-digit second-resolution stamp from createID. Two saves
                // within the same second share a name, and the second overwrites the first file.
                String savedPath = saveBitmpToAPPFile(mIdMyView.getBitmap(), createID());
                // A failed save stores nothing and keeps the editor open.
                if (TextUtils.isEmpty(savedPath)) {
                    ToastUtil.err("保存失败！");
                    return;
                }
                // Runs only after a path was returned, so the media store never gets an empty
                // path.
                noticSystem(savedPath);
                ToastUtil.success("已保存到手机相册");
                // The last argument is the record count read before this add, e.g. 0 for the first
                // record. The id and time come from TimeUtils, not from the file-name stamp.
                HistoryBeanSqlUtil.getInstance().add(new HistoryBean(null, TimeUtils.createID(), "", savedPath, savedPath, TimeUtils.getCurrentTime(), HistoryBeanSqlUtil.getInstance().searchAll().size()));
                // When this flag is set the ad step is skipped entirely and the editor closes at
                // once.
                if (ADSDK.mIsGDT) {
                    finish();
                } else {
                    //历史记录大于3时，随机拉插屏
                    if (HistoryBeanSqlUtil.getInstance().searchAll().size() > 3) {
                        // Only a draw of 3 shows the ad. Every other branch closes directly, and
                        // the ad path closes from its callback whether or not an ad was shown.
                        if (RandomUtil.getRandomNum(1, 5) == 3) {
                            ADSDK.getInstance().showAD(MainActivityMark.this, false, new ADSDK.OnADFinishListener() {
                                @Override
                                public void result(boolean isShowAd) {
                                    finish();
                                }
                            });
                        } else {
                            finish();
                        }
                    } else {
                        finish();
                    }
                }

            }
        });
        // Attaches the zoom container to the drawing view before any stroke settings are read.
        mIdMyView.setZoomLayout(mIdZoomLayout);
        int width = mIdMyView.getStrokeWidth(MyApp.getContext());
        mColor = mIdMyView.getColor(MyApp.getContext());
        mIdColor.setColorFilter(mColor);
        // The progress is set before the listener is attached, so this initial value is not pushed
        // back into the view.
        mIdSeekbar.setProgress(width);
        mIdSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each seek bar step immediately becomes the view's stroke width, with the raw
                // progress as the value.
                mIdMyView.setStrokeWidth(MyApp.getContext(), progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Static and built on the application context, so it needs no live activity. Each failure is
     * printed and swallowed, and the caller cannot tell whether it worked.
     */
    public static void noticSystem(String fileName) {
        try {
            File file = new File(fileName);
            try {
                // Kept in its own try so that a failed media store insert still lets the scan
                // broadcast below be sent.
                MediaStore.Images.Media.insertImage(MyApp.getContext().getContentResolver(), file.getAbsolutePath(), file.getName(), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Uri uri = Uri.fromFile(new File(fileName));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(MyApp.getContext(), MyApp.getContext().getPackageName() + ".fileprovider", new File(fileName));
            }
            MyApp.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Snapshot of the draw modes taken when the mode popup opens; the popup callback indexes it by
     * the chosen position.
     */
    private DrawEnum[] mValues;

    private void initView() {
        mIdTitleBar = (TitleBarView) findViewById(R.id.id_title_bar);
        mIdUndo = (ImageView) findViewById(R.id.id_undo);
        mIdRedo = (ImageView) findViewById(R.id.id_redo);
        mIdMyView = (MyDrawViewPlus) findViewById(R.id.id_my_view);
        mIdZoomLayout = (MyZoomLayout) findViewById(R.id.id_zoom_layout);
        mIdRemove = (ImageView) findViewById(R.id.id_remove);
        mIdClear = (ImageView) findViewById(R.id.id_clear);
        mIdUndo.setOnClickListener(this);
        mIdRedo.setOnClickListener(this);
        mIdRemove.setOnClickListener(this);
        mIdClear.setOnClickListener(this);
        mTvModel = (TextView) findViewById(R.id.tv_model);
        mTvModel.setOnClickListener(this);
        mIdCopy = (ImageView) findViewById(R.id.id_copy);
        mIdCopy.setOnClickListener(this);
        mIdBg = (ImageView) findViewById(R.id.id_bg);
        mIdBg.setOnClickListener(this);
        mIdBg.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press clears the background by passing null, while a short tap picks a
                // new one.
                mIdMyView.setBgBitmap(null);
                return true;
            }
        });
        mBtSize = (TextView) findViewById(R.id.bt_size);
        mBtSize.setOnClickListener(this);
        //初始化默认绘制模式
        DrawEnum drawEnum = DrawEnum.values()[0];
        mTvModel.setText(drawEnum.getName());
        // Text and Bitmap modes need an extra argument, a string or a decoded drawable, and every
        // other mode takes none. The same three-way split recurs in the mode popup.
        if (drawEnum.equals(DrawEnum.Text)) {
            mIdMyView.setModel(drawEnum, "123");
        } else if (drawEnum.equals(DrawEnum.Bitmap)) {
            mIdMyView.setModel(drawEnum, BitmapFactory.decodeResource(getResources(), R.drawable.view_icon));
        } else {
            mIdMyView.setModel(drawEnum);
        }
        // Looked up last but used first by init, which runs after initView has finished.
        mIdSeekbar = (SeekBar) findViewById(R.id.id_seekbar);
        mIdColor = (ImageView) findViewById(R.id.id_color);
        mIdColor.setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.id_undo:
                mIdMyView.undo();
                break;
            case R.id.id_redo:
                mIdMyView.redo();
                break;
            case R.id.id_remove:
                mIdMyView.remove();
                break;
            case R.id.id_clear:
                mIdMyView.clear();
                break;
            case R.id.tv_model:
                // Popup labels are built in enum order, so a popup position maps straight back to
                // mValues[position].
                mValues = DrawEnum.values();
                List<String> list = new ArrayList<>();
                for (DrawEnum drawEnum : mValues) {
                    list.add(drawEnum.getName());
                }
                String[] items = list.toArray(new String[list.size()]);
                YYSDK.getInstance().showPopup(this, items, null, v, new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String title) {
                        final DrawEnum drawEnum = mValues[position];
                        if (drawEnum.equals(DrawEnum.Text)) {
                            // The label and mode change only on confirm; dismissing the input
                            // dialog keeps the previous mode.
                            YYSDK.getInstance().showEdit(MainActivityMark.this, "输入文字", "请输入", "", new OnInputConfirmListener() {
                                @Override
                                public void onConfirm(String text) {
                                    mTvModel.setText(drawEnum.getName());
                                    mIdMyView.setModel(drawEnum, text);
                                }
                            });
                        } else if (drawEnum.equals(DrawEnum.Bitmap)) {
                            // The photo picker opens only once the storage permission callback
                            // reports success. On refusal nothing changes.
                            YYPerUtils.sd(new OnPerListener() {
                                @Override
                                public void result(boolean isSuccess, String errMsg) {
                                    if (isSuccess) {
                                        YYChoseSDK.getInstance(MainActivityMark.this).chosePic(false, 1, new YYChoseSDK.OnSelectListener() {
                                            @Override
                                            public void onResult(ArrayList<Photo> photos, boolean isOri) {
                                                // Reads only the first result, and the mode switches
                                                // only after a photo comes back. onCancel leaves the
                                                // current mode in place.
                                                Photo photo = photos.get(0);
                                                String path = photo.path;
                                                mTvModel.setText(drawEnum.getName());
                                                mIdMyView.setModel(drawEnum, BitmapFactory.decodeFile(path));
                                            }

                                            @Override
                                            public void onCancel() {

                                            }
                                        });
                                    }
                                }
                            });
                        } else {
                            mTvModel.setText(drawEnum.getName());
                            mIdMyView.setModel(drawEnum);
                        }
                    }
                });
                break;
            case R.id.id_copy:
                mIdMyView.copy();
                break;
            case R.id.id_bg:
                // Uses the same permission-then-pick flow as Bitmap mode, but the photo becomes
                // the background instead of a brush.
                YYPerUtils.sd(new OnPerListener() {
                    @Override
                    public void result(boolean isSuccess, String errMsg) {
                        if (isSuccess) {
                            YYChoseSDK.getInstance(MainActivityMark.this).chosePic(false, 1, new YYChoseSDK.OnSelectListener() {
                                @Override
                                public void onResult(ArrayList<Photo> photos, boolean isOri) {
                                    Photo photo = photos.get(0);
                                    String path = photo.path;
                                    mIdMyView.setBgBitmap(BitmapFactory.decodeFile(path));
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        }
                    }
                });
                break;
            case R.id.bt_size:
                String[] sizes = {"300*300", "300*600", "600*300", "1080*1920"};
                YYSDK.getInstance().showPopup(this, sizes, null, v, new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String title) {
                        // Each position maps to a fixed width and height in the label's order,
                        // e.g. position 2 "600*300" gives a width of 600 and a height of 300. The
                        // title argument is not used.
                        switch (position) {
                            case 0:
                                mIdMyView.setPageSize(300, 300);
                                break;
                            case 1:
                                mIdMyView.setPageSize(300, 600);
                                break;
                            case 2:
                                mIdMyView.setPageSize(600, 300);
                                break;
                            case 3:
                                mIdMyView.setPageSize(1080, 1920);
                                break;
                        }
                    }
                });
                break;
            case R.id.id_color:
                // The picker opens on the current colour. Its callback updates the view, the
                // mColor field and the button tint together so they stay in step.
                YYColorPickerSDK.getInstance().choseColor(MainActivityMark.this, mColor, true, new YYColorPickerSDK.OnColorListener() {
                    @Override
                    public void result(int color, String colorStr) {
                        mIdMyView.setColor(MyApp.getContext(), color);
                        mColor = color;
                        mIdColor.setColorFilter(color);
                    }
                });
                break;
        }
    }

    /**
     * Formats the current time as year, month, day, hour, minute and second with no separators,
     * giving a 14-character string used as the file name.
     */
    public String createID() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String time = sdf.format(new Date(System.currentTimeMillis())); // 时间戳
        return time;
    }

    /**
     * Returns the absolute path of the written PNG, or the empty string after any exception,
     * including a null bitmap. The menu handler relies on that empty value to report failure.
     */
    public static String saveBitmpToAPPFile(Bitmap bitmap, String bitName) {
        String saveDir = "";
        FileOutputStream fos = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect on size here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            InputStream is = new ByteArrayInputStream(baos.toByteArray());
            // Writes into the app's internal files directory as name + ".png".
            File file = new File(MyApp.getContext().getFilesDir(), bitName + ".png");
            // Creates parent folders and the file only when the file is missing. An existing file
            // is truncated by the FileOutputStream below.
            if (!file.exists()) {
                File dir = new File(file.getParent());
                dir.mkdirs();
                file.createNewFile();
            }
            fos = new FileOutputStream(file);

            // Copies the PNG bytes into a second in-memory buffer 10 bytes per read, then writes
            // them to the file in one call.
            byte[] buffer = new byte[10];
            int len = 0;
            ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
            while ((len = is.read(buffer)) != -1) {
                baos2.write(buffer, 0, len);
            }
            fos.write(baos2.toByteArray());

            baos2.close();
            is.close();
            fos.flush();
            fos.close();
            // The stream is already closed at this point; the finally block closes it again, and
            // any error from that is printed.
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Also closes the stream when writing failed.
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached only through the catch path, so this is always the empty string.
        return saveDir;
    }
}
