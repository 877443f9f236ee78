/*
 * Edits an aunt's ID card data: an ID number field capped at 18 characters and a card photo that
 * is uploaded and then previewed. The flow starts when the photograph row is tapped. getCamera
 * offers camera or album; the camera path uses SET_CAMERA, and the album path uses SET_MAX or
 * SET_PIC depending on the Android version. onActivityResult then either scales the camera file or
 * crops the picked image through SET_BACK, and passes the resulting path to imageData for upload.
 * createNewUri stores each new target file in imageFileName, which the later result cases read
 * back.
 */
package com.fenrenix.aunt.ui.activity.agentwork;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenrenix.aunt.AuntCfg;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.dao.Db4o;
import com.fenrenix.aunt.entity.DialogHeaderEntity;
import com.fenrenix.aunt.net.AuntLoading;
import com.fenrenix.aunt.net.AuntRequest;
import com.fenrenix.aunt.ui.activity.base.BaseActivity;
import com.fenrenix.aunt.ui.util.DialogUtil;
import com.fenrenix.aunt.ui.util.TheImgUtil;
import com.fenrenix.library.net.FileCallback;
import com.fenrenix.library.net.FileUpLoad;
import com.fenrenix.library.util.CheckUtil;
import com.fenrenix.library.util.ImageUtil;
import com.fenrenix.library.util.IntentUtil;
import com.fenrenix.library.util.ToastUtil;

import java.io.File;
import java.util.Date;

public class AuntIDCardActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes handed to startActivityForResult and matched again in onActivityResult. Their
     * distinct values keep the album, camera and crop results apart.
     */
    public static final int SET_PIC = 5101;
    public static final int SET_MAX = 5102;
    public static final int SET_CAMERA = 5103;
    public static final int SET_BACK = 5104;
    private EditText act_idcard_information_ed, act_idcard_information_address;
    private LinearLayout act_idcard_information_photograph;
    private Button act_idcard_information_conservation_bn;
    private ImageView act_idcard_information_show_photo_img, act_idcard_information_photo_img;
    /**
     * Absolute path of the file most recently created by createNewUri. The camera and crop results
     * are read from it, so each call to createNewUri replaces the path that earlier flows would
     * have used.
     */
    private String imageFileName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_idcard_information);
        // Keeps the soft keyboard hidden when the screen opens, even though it holds EditTexts.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    protected void initHeader() {
        showLeftBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AuntIDCardActivity.this.finish();
            }
        });
        showTitle(R.string.act_idcard_information_title);
        showRightBtn("type_right_btn_call", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doCall();
            }
        });
    }

    @Override
    protected void initWidget() {
        act_idcard_information_ed = (EditText) findViewById(R.id.act_idcard_information_ed);
        act_idcard_information_address = (EditText) findViewById(R.id.act_idcard_information_address);
        act_idcard_information_photograph = (LinearLayout) findViewById(R.id.act_idcard_information_photograph);
        act_idcard_information_conservation_bn = (Button) findViewById(R.id.act_idcard_information_conservation_bn);
        act_idcard_information_show_photo_img = (ImageView) findViewById(R.id.act_idcard_information_show_photo_img);
        // Casts assume these ids exist with these widget types in act_idcard_information.
        act_idcard_information_photo_img = (ImageView) findViewById(R.id.act_idcard_information_photo_img);


    }

    @Override
    protected void setWidgetState() {
        // Caps the ID number field at 18 characters, the length of a mainland Chinese resident ID
        // number.
        act_idcard_information_ed.addTextChangedListener(new MaxLengthWatcher(18, act_idcard_information_ed));


        // Only the photograph row is registered with this activity as its click listener.
        act_idcard_information_photograph.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Dispatch by view id. The photograph case opens the camera-or-album dialog.
        switch (v.getId()) {
            case R.id.act_idcard_information_photograph://点击上传照片
                getCamera();
                break;
            case R.id.act_idcard_information_conservation_bn://点击上传按钮
                act_idcard_information_ed.getText().toString().trim();
                break;
        }
    }

    /**
     * TextWatcher that cuts the field back to maxLen characters whenever an edit makes it longer,
     * keeping the cursor at a valid position.
     */
    public class MaxLengthWatcher implements TextWatcher {

        private int maxLen = 0;
        private EditText editText = null;

        public MaxLengthWatcher(int maxLen, EditText editText) {
            this.maxLen = maxLen;
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the live Editable from the view rather than s, so the length check sees the
            // current content.
            Editable editable = editText.getText();
            int len = editable.length();
            // Example: with maxLen 18, pasting into 17 characters gives 20, so the first 18 are
            // kept. The setText below re-enters this method with length 18, which fails this test,
            // so there is no loop.
            if (len > maxLen) {
                // The cursor end is captured before setText, because setText replaces the content
                // and resets the selection.
                int selEndIndex = Selection.getSelectionEnd(editable);
                String str = editable.toString();
                //截取新字符串
                String newStr = str.substring(0, maxLen);
                editText.setText(newStr);
                // Re-fetched because setText installs new text, and the old reference no longer
                // reflects the view.
                editable = editText.getText();

                //新字符串的长度
                int newLen = editable.length();
                //旧光标位置超过字符串长度
                if (selEndIndex > newLen) {
                    // Example: typing a 19th character at the end leaves the cursor at 19, past
                    // the new length of 18. It is clamped to 18 and the toast appears. An insert
                    // in the middle keeps its position and shows no toast.
                    selEndIndex = editable.length();
                    ToastUtil.toast("输入正确的身份证号");
                }
                //设置新光标所在的位置
                Selection.setSelection(editable, selEndIndex);

            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }

    /**
     * 得到阿姨身份证信息
     */
    private void getData() {
        // The user id comes from the Db4o store under this key. The cast assumes a String was
        // stored there.
        String guidUserID = (String) Db4o.get("aunt_user_id");
        String guidAuntID = "";
        AuntLoading.getInstance().auntGetChinaPeopleIDInfo(this, guidUserID, guidAuntID, new AuntRequest.AuntRequestCallback() {
            @Override
            public void requestSuccess(Exception e, String result, boolean isCache) {
                // The server's result text is shown only when the callback reports no exception.
                if (CheckUtil.isEmpty(e)) {
                    ToastUtil.toast(result);
                }
            }
        });
    }

    /**
     * 上传阿姨身份证信息
     */
    private void sendData(String guidUserID, String guidAuntID, String strChinaPeopleID, byte byteChinaPeopleIDPhoto) {
        // Forwards the user id, aunt id, ID number and photo byte unchanged to
        // auntUpdateChinaPeopleIDInfo.
        AuntLoading.getInstance().auntUpdateChinaPeopleIDInfo(this, guidUserID, guidAuntID, strChinaPeopleID, byteChinaPeopleIDPhoto, new AuntRequest.AuntRequestCallback() {
            @Override
            public void requestSuccess(Exception e, String result, boolean isCache) {
                if (!CheckUtil.isEmpty(e)) {
                }

            }
        });

    }

    /**
     * 进行电话咨询
     */
    private void doCall() {
        // Opens the dialer with the number filled in. The user still has to press call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "4000000000"));
        startActivity(intent);
    }

    /**
     * 点击后显示对话框
     */
    private void getCamera() {
        // Two-option dialog. Camera starts a capture under SET_CAMERA, album opens the picker, and
        // cancel and number items do nothing.
        DialogUtil.getInstance().changeHeaderDialog(this, new DialogHeaderEntity("相机", "相册"), new DialogUtil.CallDialogListener() {
            @Override
            public void clickCamera() {
                toCrameView(SET_CAMERA);
            }

            @Override
            public void clickAlbum() {
                getHeadFromAlbum();
            }

            @Override
            public void doNumberItem(String dataItem) {
            }

            @Override
            public void clickCancel() {
            }
        });
    }

    //点击使用相册功能
    private void getHeadFromAlbum() {
        // CATEGORY_OPENABLE limits the picker to content that can be opened as a stream, and the
        // type restricts it to images.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // From KitKat the picker answers with SET_MAX. Older versions go through a chooser and
        // land in SET_PIC.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            startActivityForResult(intent, SET_MAX);
        } else {
            Intent wrapperIntent = Intent.createChooser(intent, null);
            startActivityForResult(wrapperIntent, SET_PIC);
        }
    }

    /**
     * 进入图片裁剪功能
     */
    private void toCatPhoto(Uri uri, Uri toUri, int size, int code) {
        Intent intent = IntentUtil.startPhotoZoomIntent(uri, toUri, size);
        startActivityForResult(intent, code);
    }

    private void toCrameView(int code) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("orientation", 0);
        // With EXTRA_OUTPUT the camera writes the full-size photo to this file and may return no
        // data. That is why SET_CAMERA uses imageFileName rather than the Intent. When
        // createNewUri returns null because no storage card is mounted, the camera is not opened.
        Uri outputUri = createNewUri();
        if (outputUri == null)
            return;
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        startActivityForResult(intent, code);
    }

    /**
     * 创建一个样来存放图片名称
     */
    private Uri createNewUri() {
        // Stays null when no storage card is mounted. toCrameView checks for that null and stops
        // there.
        Uri _uri = null;
        // 检测SD卡是否存在
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                File path = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.aunt");
                // Uses the current time in milliseconds as the file name, so successive captures
                // get separate files unless two fall in the same millisecond.
                String file = "" + new Date().getTime() + ".jpg";
                // Recorded before the directory check, so the path is stored even when the
                // directory still has to be created.
                imageFileName = path + "/" + file;
                if (!path.exists()) {//如果不存在这个目录先创建这个目录
                    // mkdirs also creates any missing parent directories.
                    path.mkdirs();
                }
                File outPath = new File(path, file);
                _uri = Uri.fromFile(outPath);
            } catch (ActivityNotFoundException e) {
                ToastUtil.toast("没有找到储存目录..");
            }
        } else {
            ToastUtil.toast("没有储存卡..");
        }
        return _uri;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, and imageFileName keeps whatever value was last
        // set.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SET_PIC:
                case SET_MAX://4.4或者以上的提交方式
                    // The returned URI itself is cropped. The crop output goes to a fresh file from
                    // createNewUri. SET_BACK then uploads that file through imageFileName.
                    toCatPhoto(data.getData(), createNewUri(), 640, SET_BACK);
                    break;
                case SET_CAMERA:
                    // Scales the full-size camera file to 640 and writes a copy under
                    // AuntCfg.FILE_HOME with a millisecond-based name. That scaled copy is the
                    // path that gets uploaded.
                    String _picturePath = TheImgUtil.getTheScaleFile(imageFileName, 640, AuntCfg.FILE_HOME + new Date().getTime() + ".jpg");
                    imageData(_picturePath);
                    break;
                case SET_BACK:
                    // The crop started in the SET_PIC or SET_MAX case wrote its output to the file
                    // that createNewUri stored in imageFileName, so that path is uploaded.
                    imageData(imageFileName);
                    break;
            }
        }
    }

    /**
     * 上传图片
     *
     * @param path 传递照片路径
     */
    private void imageData(final String path) {
        // The progress bar starts before the empty check, so both branches below must close it.
        startProgressBar(R.string.act_evaluate_image_post, true, false, null);
        // An empty path, such as an empty result from scaling, shows a toast instead of uploading.
        if (CheckUtil.isEmpty(path)) {
            ToastUtil.toast("未找到该图片");
            closeProgressBar();
        } else {
            // Uploads the local file at path. The callbacks run the preview and any error toast.
            FileUpLoad.getInstance().upLoadImage(this, "https://serviceapp.example/ws//api/pub/up", path, "bin", new FileCallback() {
                @Override
                public void onSuccess(int code, String result) {
                    closeProgressBar();
                    // Any code other than 200 closes the bar but leaves the preview unchanged and
                    // shows no message.
                    if (code == 200) {
                        // The preview is decoded from the local file, not the server copy: scaled
                        // to 640, then cut to 172 by 172.
                        Bitmap bitmap = ImageUtil.convertBitmap(path, 640.0F);
                        act_idcard_information_show_photo_img.setImageBitmap(ImageUtil.cutImage(bitmap, 172, 172));
                    }
                }

                @Override
                public void onError(Exception e) {
                    // On a failed upload, shows a toast and closes the progress bar. The previous
                    // preview is left in place.
                    ToastUtil.toast("图片上传失败");
                    closeProgressBar();
                }

                @Override
                public void onProgress(long totalSize, long current) {
                }
            });
        }
    }
}
