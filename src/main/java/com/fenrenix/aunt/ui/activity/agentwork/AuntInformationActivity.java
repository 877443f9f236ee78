/*
 * Builds the form an introducer fills in to add a new worker: text fields, a two-button work
 * status, three picker rows, a skill list loaded from the server, and a portrait taken by camera
 * or picked from the album. initWidget finds the views and starts the skill request, whose
 * callback lays the skill names out four to a row. A portrait goes from getCamera to toCrameView
 * or getHeadFromAlbum, then back through onActivityResult to imageData, which uploads the file and
 * shows it once the upload succeeds. imageFileName is state shared across that round trip:
 * createNewUri sets it before the camera or crop activity starts, and onActivityResult reads it
 * back. The save button checks the fields in a fixed order, stops at the first one that fails, and
 * only then calls sendData.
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
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrenix.aunt.Aunt;
import com.fenrenix.aunt.AuntCfg;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.dao.Db4o;
import com.fenrenix.aunt.entity.AuntSpecialtyEntity;
import com.fenrenix.aunt.entity.DialogHeaderEntity;
import com.fenrenix.aunt.net.AuntLoading;
import com.fenrenix.aunt.net.AuntRequest;
import com.fenrenix.aunt.ui.activity.base.BaseActivity;
import com.fenrenix.aunt.ui.util.DialogUtil;
import com.fenrenix.aunt.ui.util.PickDialogUtil;
import com.fenrenix.aunt.ui.util.TheImgUtil;
import com.fenrenix.library.net.FileCallback;
import com.fenrenix.library.net.FileUpLoad;
import com.fenrenix.library.ui.util.RelayoutViewTool;
import com.fenrenix.library.util.CheckUtil;
import com.fenrenix.library.util.ImageUtil;
import com.fenrenix.library.util.IntentUtil;
import com.fenrenix.library.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

//介绍人提交阿姨信息
public class AuntInformationActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Request codes that onActivityResult switches on: SET_PIC and SET_MAX mark an album pick,
     * SET_CAMERA a camera shot, and SET_BACK the result of the crop step; they must stay distinct
     * for that dispatch to work.
     */
    public static final int SET_PIC = 5101;
    public static final int SET_MAX = 5102;
    public static final int SET_CAMERA = 5103;
    public static final int SET_BACK = 5104;

    //姓名
    private EditText act_aunt_information_name;
    //年龄
    private EditText act_aunt_information_age;
    //期望薪酬
    private LinearLayout act_aunt_information_aunt_salary_lay;
    /**
     * Parsed to an int when saving; an empty box becomes 0 and is then rejected.
     */
    private EditText act_aunt_information_aunt_salary_ed;
    //联系电话
    private LinearLayout act_aunt_information_aunt_phone_lay;
    /**
     * Sent as trimmed text; the save check only requires that it is not empty.
     */
    private EditText act_aunt_information_aunt_phone_ed;
    //从事工种
    private RelativeLayout act_aunt_information_aunt_work_lay;
    /**
     * Shows the act_aunt_information_aunt_work placeholder until a choice is made, and saving
     * refuses while the text still equals that placeholder.
     */
    private TextView act_aunt_information_work_text;
    //所属籍贯
    private RelativeLayout act_aunt_information_aunt_place_lay;
    /**
     * Works like the work-type text, but is compared against the act_aunt_information_aunt_place
     * placeholder.
     */
    private TextView act_aunt_information_place_text;
    //当前薪酬
    private RelativeLayout act_aunt_information_aunt_wage_lay;
    /**
     * Found and shown, but the save handler does not read this text.
     */
    private TextView act_aunt_information_aunt_wage;
    //当前住址
    private LinearLayout act_aunt_information_aunt_home_lay;
    /**
     * Required when saving; its trimmed text is sent as the current address.
     */
    private EditText act_aunt_information_aunt_home_ed;
    //擅长技能

    private LinearLayout act_aunt_information_aunt_specialty_lay;

    /**
     * Free-text skill description, required when saving; separate from the dictionary skill rows
     * built in getAuntSpecialty.
     */
    private EditText act_aunt_information_aunt_specialty_ed;
    //擅长技能条目容器
    private LinearLayout act_aunt_information_items_add;
    //照片
    private Button act_aunt_information_photograph_bn;
    //阿姨头像
    private ImageView act_aunt_information_aunt_icon;
    //保存
    private Button act_aunt_information_conservation_bn;

    //工作状态 0=待业 1=在岗 2=未选择
    private int nWorkStatus = 2;
    //待业点击
    private Button act_aunt_information_aunt_waiting_bn;
    //在岗点击
    private Button act_aunt_information_aunt_induction;

    //图片文件名
    private String imageFileName;

    //点击的控制状态
    private boolean isClick = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // initWidget's findViewById lookups rely on ids from this layout.
        setContentView(R.layout.act_aunt_information);

        //默认隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    protected void initHeader()
    {
        // The left button only closes the screen; nothing is saved on the way out.
        showLeftBtn(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        showTitle(R.string.act_aunt_information_title);

        // The right button opens the dialer through doCall.
        showRightBtn("type_right_btn_call", new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                doCall();
            }
        });
    }

    @Override
    protected void initWidget()
    {
        //头像图片
        act_aunt_information_aunt_icon = (ImageView) findViewById(R.id.act_aunt_information_aunt_icon);
        //头像
        act_aunt_information_photograph_bn = (Button) findViewById(R.id.act_aunt_information_photograph_bn);
        //姓名
        act_aunt_information_name = (EditText) findViewById(R.id.act_aunt_information_name);
        //年龄
        act_aunt_information_age = (EditText) findViewById(R.id.act_aunt_information_age);
        //期望薪酬
        act_aunt_information_aunt_salary_lay = (LinearLayout) findViewById(R.id.act_aunt_information_aunt_salary_lay);
        //期望薪酬的数量
        act_aunt_information_aunt_salary_ed = (EditText) findViewById(R.id.act_aunt_information_aunt_salary_ed);
        //联系电话
        act_aunt_information_aunt_phone_lay = (LinearLayout) findViewById(R.id.act_aunt_information_aunt_phone_lay);
        //联系电话的数量
        act_aunt_information_aunt_phone_ed = (EditText) findViewById(R.id.act_aunt_information_aunt_phone_ed);
        //从事工种
        act_aunt_information_aunt_work_lay = (RelativeLayout) findViewById(R.id.act_aunt_information_aunt_work_lay);
        //从事工种文本
        act_aunt_information_work_text = (TextView) findViewById(R.id.act_aunt_information_work);
        //所属籍贯
        act_aunt_information_aunt_place_lay = (RelativeLayout) findViewById(R.id.act_aunt_information_aunt_place_lay);
        //所属籍贯文本
        act_aunt_information_place_text = (TextView) findViewById(R.id.act_aunt_information_place_text);
        //当前薪酬
        act_aunt_information_aunt_wage_lay = (RelativeLayout) findViewById(R.id.act_aunt_information_aunt_wage_lay);
        //当前薪酬文本
        act_aunt_information_aunt_wage = (TextView) findViewById(R.id.act_aunt_information_aunt_wage);
        //当前住址
        act_aunt_information_aunt_home_lay = (LinearLayout) findViewById(R.id.act_aunt_information_aunt_home_lay);
        act_aunt_information_aunt_home_ed = (EditText) findViewById(R.id.act_aunt_information_aunt_home_ed);
        //擅长技能
        act_aunt_information_aunt_specialty_lay = (LinearLayout) findViewById(R.id.act_aunt_information_aunt_specialty_lay);
        act_aunt_information_aunt_specialty_lay = (LinearLayout) findViewById(R.id.act_aunt_information_aunt_specialty_lay);
        act_aunt_information_aunt_specialty_ed = (EditText) findViewById(R.id.act_aunt_information_aunt_specialty_ed);
        act_aunt_information_items_add = (LinearLayout) findViewById(R.id.act_aunt_information_items_add);
        //保存
        act_aunt_information_conservation_bn = (Button) findViewById(R.id.act_aunt_information_conservation_bn);
        //待业选择框
        act_aunt_information_aunt_waiting_bn = (Button) findViewById(R.id.act_aunt_information_aunt_waiting_bn);
        act_aunt_information_aunt_induction = (Button) findViewById(R.id.act_aunt_information_aunt_induction);

        // Started after every view is assigned, because the response callback writes rows into
        // act_aunt_information_items_add.
        getAuntSpecialty();
    }

    @Override
    protected void setWidgetState()
    {
        //拍照
        act_aunt_information_photograph_bn.setOnClickListener(this);
        //待业
        act_aunt_information_aunt_waiting_bn.setOnClickListener(this);
        //在岗
        act_aunt_information_aunt_induction.setOnClickListener(this);
        //从事工种
        act_aunt_information_aunt_work_lay.setOnClickListener(this);
        //所属籍贯
        act_aunt_information_aunt_place_lay.setOnClickListener(this);
        //当前薪酬
        act_aunt_information_aunt_wage_lay.setOnClickListener(this);
        //保存
        act_aunt_information_conservation_bn.setOnClickListener(this);
    }

    //开始打电话
    private void doCall()
    {
        // ACTION_DIAL only opens the dialer with the number filled in, so the user still has to
        // press call and no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
        startActivity(intent);
    }

    //从相册选择图片
    private void getHeadFromAlbum()
    {
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // Below KitKat the picker is wrapped in a chooser and answers with SET_PIC. From KitKat on
        // it answers with SET_MAX.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
        {
            Intent wrapperIntent = Intent.createChooser(intent, null);
            startActivityForResult(wrapperIntent, SET_PIC);
        } else
        {
            startActivityForResult(intent, SET_MAX);
        }
    }

    //裁剪图片
    private void toCatPhoto(Uri sourceUri, Uri toUri, int size, int back)
    {
        // IntentUtil builds the crop request from the source, the destination and the size; its
        // result comes back under the back code, which is SET_BACK at the only call site.
        Intent intent = IntentUtil.startPhotoZoomIntent(sourceUri, toUri, size);
        startActivityForResult(intent, back);
    }

    //打开系统中的相机
    private void toCrameView(int requestCode)
    {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("orientation", 0);
        // With EXTRA_OUTPUT the camera saves the full image to this file. When createNewUri
        // returns null because no storage card is mounted, the camera is not opened.
        Uri outputUri = createNewUri();
        if (outputUri == null)
            return;
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        startActivityForResult(intent, requestCode);
    }

    //创建图片保存路径
    private Uri createNewUri()
    {

        // A destination file is made only while external storage is mounted; otherwise the user
        // gets a toast and null is returned.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            try
            {
                // All captured and cropped images go into the same ".aunt" folder at the root of
                // external storage.
                File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.aunt");

                // The name comes from the current time in milliseconds, e.g. 1234567890123.jpg, so
                // two calls within the same millisecond would share one file.
                String pathName = new Date().getTime() + ".jpg";
                String file = dir + "/" + pathName;
                // Side effect that the rest of the photo flow relies on: onActivityResult later
                // reads this path to find the file the camera or cropper wrote.
                imageFileName = file;

                if (!dir.exists())
                    dir.mkdirs();

                // Points to the same path just stored in imageFileName, so the URI handed out and
                // the remembered path always match.
                File file2 = new File(dir, pathName);
                return Uri.fromFile(file2);
            } catch (ActivityNotFoundException e)
            {
                ToastUtil.toast("没有找到储存目录..");
            }
        } else
        {
            ToastUtil.toast("没有储存卡..");
        }

        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped entirely, so the portrait and any earlier upload
        // stay as they were.
        if (resultCode == BaseActivity.RESULT_OK)
        {
            switch (requestCode)
            {
                case SET_PIC:
                // On KitKat and above the album returns here. The returned URI itself is cropped (a
                // file:// URI of its path would be refused in an intent from Android 7 on).
                case SET_MAX:
                {
                    // createNewUri here both makes the crop's output file and points imageFileName
                    // at it, so the SET_BACK step uploads the cropped copy, not the album
                    // original; the crop is asked for size 640.
                    toCatPhoto(data.getData(), createNewUri(), 640, SET_BACK);
                    break;
                }
                case SET_CAMERA:
                {
                    //图片压缩  并 保存最终的路径
                    String _picturePath = TheImgUtil.getTheScaleFile(imageFileName, 640, AuntCfg.FILE_HOME + new Date().getTime() + ".jpg");
                    imageData(_picturePath);
                    break;
                }
                case SET_BACK:
                {
                    // The cropper wrote its output to the file that createNewUri chose just before
                    // the crop started.
                    imageData(imageFileName);
                    break;
                }
            }
        }
    }

    //上传图片
    private void imageData(String path)
    {

        // The progress bar opens before the path check. An empty path or the upload callbacks
        // below close it.
        startProgressBar(R.string.act_evaluate_image_post, true, false, null);

        // An empty path, whether from the scaler or from imageFileName, never reaches the
        // uploader; the toast and closing the bar end the flow here.
        if (CheckUtil.isEmpty(path))
        {
            ToastUtil.toast("未找到该图片");
            closeProgressBar();
        }
        else
        {

            // Sends the local file to the upload service; exactly one of onSuccess or onError
            // closes the progress bar opened above.
            FileUpLoad.getInstance().upLoadImage(this, "http://api.example/ws//api/pub/up", path, "bin", new FileCallback()
            {
                @Override
                public void onProgress(long currentBytes, long totalBytes)
                {

                }

                @Override
                public void onSuccess(int status, String result)
                {
                    // The bar closes before the status check, so every completed request dismisses
                    // it, including a non-200 reply, which shows no message.
                    closeProgressBar();
                    if (status == 200)
                    {
                        //按尺寸裁剪图片
                        Bitmap bitmap = ImageUtil.convertBitmap(path, 640);
                        act_aunt_information_aunt_icon.setImageBitmap(ImageUtil.cutImage(bitmap, 172, 172));
                    }
                }

                @Override
                public void onError(Exception throwable)
                {
                    // On a network or I/O failure the icon keeps its previous image.
                    ToastUtil.toast("图片上传失败");
                    closeProgressBar();
                }
            });
        }
    }

    @Override
    public void onClick(View view)
    {
        // Dispatches on view id to the handlers wired in setWidgetState.
        switch (view.getId())
        {
            case R.id.act_aunt_information_photograph_bn:    //拍照
                getCamera();
                break;

            case R.id.act_aunt_information_aunt_waiting_bn:    //待业
                // 0 marks the worker as waiting for work; the two buttons swap backgrounds so only
                // the last one tapped looks selected, and any status other than 2 lets the save
                // check pass.
                nWorkStatus = 0;
                isClick = true;
                if (isClick)
                {
                    act_aunt_information_aunt_waiting_bn.setBackgroundResource(R.drawable.act_aunt_information_wait_click);
                    act_aunt_information_aunt_induction.setBackgroundResource(R.drawable.act_aunt_information_wait_normal);
                }

                break;

            case R.id.act_aunt_information_aunt_induction:        //在岗
                // 1 marks the worker as in a job, with the same background swap done the other way
                // round.
                nWorkStatus = 1;
                isClick = false;
                if (!isClick)
                {
                    act_aunt_information_aunt_induction.setBackgroundResource(R.drawable.act_aunt_information_wait_click);
                    act_aunt_information_aunt_waiting_bn.setBackgroundResource(R.drawable.act_aunt_information_wait_normal);
                }
                break;

            case R.id.act_aunt_information_aunt_work_lay:            //从事工种
                // The work, place and wage rows all open the same picker through inforDialog.
                inforDialog();
                break;
            case R.id.act_aunt_information_aunt_place_lay:            //所属籍贯
                inforDialog();
                break;
            case R.id.act_aunt_information_aunt_wage_lay:            //当前薪酬
                inforDialog();
                break;
            case R.id.act_aunt_information_conservation_bn:        //保存
            {
                //介绍人ID
                String guidUserID = (String) Db4o.get("aunt_user_id");
                if (CheckUtil.isEmpty(guidUserID))
                {
                    ToastUtil.toast("请登录...");
                } else
                {
                    //阿姨ID
                    final String guidAuntID = "";// 只有id为空 才可以添加阿姨
                    //阿姨头像
                    byte byteAuntHeadPhoto = 0;
                    //阿姨姓名
                    String strRealName = act_aunt_information_name.getText().toString().trim();
                    // Fields are checked in this order: name, age, work status, expected salary,
                    // phone, work type, place, address, skill text. The first failure shows the
                    // same toast and nothing after it is checked.
                    if (CheckUtil.isEmpty(strRealName))
                        ToastUtil.toast("此项为必填项");            //阿姨姓名不能为空
                    else
                    {
                        //阿姨年龄
                        String strAge = act_aunt_information_age.getText().toString().trim();

                        if (CheckUtil.isEmpty(strAge))
                            ToastUtil.toast("此项为必填项");        //阿姨年龄不能为空
                        else
                        {
                            //用户状态
                            if (nWorkStatus == 2)
                                ToastUtil.toast("此项为必填项");        //用户状态
                            else
                            {
                                //期望薪酬数
                                String strHopeSalary = act_aunt_information_aunt_salary_ed.getText().toString().trim();
                                // Empty text becomes 0 here. The check below rejects empty text
                                // and any int that CheckUtil.isEmpty reports as empty, while
                                // "3000" passes through as 3000.
                                int nHopeSalary = CheckUtil.isEmpty(strHopeSalary) ? 0 : Integer.parseInt(strHopeSalary);
                                if (CheckUtil.isEmpty(strHopeSalary) || CheckUtil.isEmpty(nHopeSalary))
                                    ToastUtil.toast("此项为必填项");        //期望薪酬不能为空
                                else
                                {
                                    //联系电话
                                    String strMobile = act_aunt_information_aunt_phone_ed.getText().toString().trim();
                                    if (CheckUtil.isEmpty(strMobile))
                                        ToastUtil.toast("此项为必填项");        //联系电话不能为空
                                    else
                                    {
                                        //阿姨工种
                                        String guidWorkSortID = act_aunt_information_work_text.getText().toString().trim();
                                        // A row counts as unset while its text still equals the
                                        // placeholder string resource; once set, that trimmed text
                                        // itself is what gets sent as guidWorkSortID.
                                        if (guidWorkSortID.equals(getString(R.string.act_aunt_information_aunt_work)))
                                            ToastUtil.toast("此项为必填项");        //阿姨工种不能为空
                                        else
                                        {
                                            //籍贯
                                            String guidNativePlaceID = act_aunt_information_place_text.getText().toString().trim();
                                            // The same placeholder test, this time for the native
                                            // place; the shown text is sent as guidNativePlaceID.
                                            if (guidNativePlaceID.equals(getString(R.string.act_aunt_information_aunt_place)))
                                                ToastUtil.toast("此项为必填项");        //籍贯
                                            else
                                            {
                                                //当前住宅
                                                String strNowAddress = act_aunt_information_aunt_home_ed.getText().toString().trim();
                                                if (CheckUtil.isEmpty(strNowAddress))
                                                    ToastUtil.toast("此项为必填项");        //当前住宅
                                                else
                                                {
                                                    //技能说明
                                                    String strTalentDetail = act_aunt_information_aunt_specialty_ed.getText().toString().trim();
                                                    if (CheckUtil.isEmpty(strTalentDetail))
                                                        ToastUtil.toast("此项为必填项");        //技能说明
                                                    else
                                                    {
                                                        //技能ID列表
                                                        String strTalentIDList = "";

                                                        // Reached only when every check above has passed;
                                                        // the empty guidAuntID asks the server to add a new
                                                        // worker.
                                                        sendData(guidUserID, guidAuntID, strRealName, strAge, byteAuntHeadPhoto, nWorkStatus, nHopeSalary, strMobile,
                                                                guidWorkSortID, guidNativePlaceID, strNowAddress, strTalentDetail, strTalentIDList);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                }
            }
            // The save block has no break of its own and falls into this default, so anything
            // added here would also run after every save tap.
            default:
                break;
        }
    }

    //添加阿姨信息
    private void sendData(String guidUserID, String guidAuntID, String strRealName, String strAge, byte byteAuntHeadPhoto, int nWorkStatus,
                          int nHopeSalary, String strMobile, String guidWorkSortID, String guidNativePlaceID, String strNowAddress, String strTalentDetail, String strTalentIDList)
    {
        // Hands every field to AuntLoading's add request; the callback only shows the server's
        // reply text as a toast.
        AuntLoading.getInstance().addAuntInformation(this, guidUserID, guidAuntID, strRealName, strAge, byteAuntHeadPhoto, nWorkStatus, nHopeSalary,
                strMobile, guidWorkSortID, guidNativePlaceID, strNowAddress, strTalentDetail, strTalentIDList,
                new AuntRequest.AuntRequestCallback()
                {
                    @Override
                    public void requestSuccess(Exception exception, String content, boolean isCache)
                    {
                        // CheckUtil.isEmpty on the exception means the request finished without
                        // error; on error nothing is shown.
                        if (CheckUtil.isEmpty(exception))
                        {
                            ToastUtil.toast(content);
                        }
                    }
                });
    }

    //获取基本的信息
    private void getData()
    {
        //介绍人ID
        String guidUserID = (String) Db4o.get("aunt_user_id");
        // Same login check as in the save branch: a missing introducer id stops the request.
        if (CheckUtil.isEmpty(guidUserID))
        {
            ToastUtil.toast("请登录...");
        } else
        {
            //阿姨ID  (不提交 可以传空)
            String guidAunt = "";
            // Asks for base info with an empty worker id, and only shows the raw reply as a toast.
            AuntLoading.getInstance().auntGetBaseInfo(this, guidUserID, guidAunt, new AuntRequest.AuntRequestCallback()
            {
                @Override
                public void requestSuccess(Exception exception, String content, boolean isCache)
                {
                    if (CheckUtil.isEmpty(exception))
                    {
                        ToastUtil.toast(content);
                    }
                }
            });
        }
    }

    //擅长技能
    private void getAuntSpecialty()
    {
        // This dictionary group id is sent unchanged to getDictionaryList, and the reply lists the
        // selectable skills.
        String guidDictionaryGroupID = "F9C1C9D6-7540-4AE6-AC46-CEAD57AD3A78";
        AuntLoading.getInstance().getDictionaryList(this, guidDictionaryGroupID, 1, new AuntRequest.AuntRequestCallback()
        {
            @Override
            public void requestSuccess(Exception exception, String content, boolean isCache)
            {
                if (CheckUtil.isEmpty(exception))
                {
                    // The raw reply is shown as a toast before it is parsed.
                    ToastUtil.toast(content);
                    if (!CheckUtil.isEmpty(content))
                    {
                        // AuntSpecialtyEntity turns the reply into a map; the code goes on only
                        // when the "resuest_state" entry (key spelled this way) parses to 1, then
                        // reads the entries from "request_data".
                        Map<String, Object> map = AuntSpecialtyEntity.getAuntSpecialtyList(content);
                        if (Integer.parseInt(map.get("resuest_state").toString()) == 1)
                        {
                            List<AuntSpecialtyEntity> list = (List<AuntSpecialtyEntity>) map.get("request_data");
                            if (!CheckUtil.isEmpty(list))
                            {
                                // Old rows are cleared first, so if this callback runs more than
                                // once (it carries an isCache flag), the rows are replaced, not
                                // duplicated.
                                act_aunt_information_items_add.removeAllViews();
                                //每行4个，计算行数和最后一行的个数
                                int rowCount = list.size() / 4;
                                int remainder = list.size() % 4;
                                if (list.size() % 4 != 0)
                                {
                                    rowCount = rowCount + 1;
                                }

                                // With fewer than four skills, all of them go into one row; 3
                                // skills make a single row of 3.
                                if (list.size() < 4)
                                {
                                    LinearLayout layout1 = new LinearLayout(AuntInformationActivity.this);
                                    layout1.setOrientation(LinearLayout.HORIZONTAL);
                                    LinearLayout.LayoutParams layoutParams_linear1 = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    for (int i = 0; i < list.size(); i++)
                                    {
                                        View linearlayout = View.inflate(AuntInformationActivity.this, R.layout.act_aunt_information_item, null);
                                        LinearLayout act_aunt_evaluate_items_lay = (LinearLayout) linearlayout.findViewById(R.id.act_aunt_information_item_lay);
                                        TextView act_aunt_information_item_specialty = (TextView) linearlayout.findViewById(R.id.act_aunt_information_item_specialty);
                                        act_aunt_information_item_specialty.setText(list.get(i).DictionaryName);
                                        layout1.addView(linearlayout, layoutParams_linear1);
                                    }
                                    // Each row is rescaled by Aunt.screenWidthScale before it is
                                    // added, so the inflated items match the rest of the scaled
                                    // layout.
                                    RelayoutViewTool.relayoutViewWithScale(layout1, Aunt.screenWidthScale);
                                    act_aunt_information_items_add.addView(layout1);
                                }
                                else
                                {
                                    // Each row gets its own horizontal LinearLayout; items take
                                    // their size from their content.
                                    for (int j = 0; j < rowCount; j++)
                                    {
                                        LinearLayout layout2 = new LinearLayout(AuntInformationActivity.this);
                                        layout2.setOrientation(LinearLayout.HORIZONTAL);
                                        LinearLayout.LayoutParams layoutParams_linear2 = new LinearLayout.LayoutParams(
                                                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                        // The last row takes only the remainder when there is one.
                                        // With 10 skills, row 2 holds the items at indexes 8 and
                                        // 9.
                                        if (j == rowCount - 1)
                                        {
                                            if (remainder != 0)
                                            {
                                                for (int i = 0; i < remainder; i++)
                                                {
                                                    View linearlayout = View.inflate(AuntInformationActivity.this, R.layout.act_aunt_information_item, null);
                                                    LinearLayout act_aunt_evaluate_items_lay = (LinearLayout) linearlayout.findViewById(R.id.act_aunt_information_item_lay);
                                                    TextView act_aunt_information_item_specialty = (TextView) linearlayout.findViewById(R.id.act_aunt_information_item_specialty);
                                                    // j * 4 + i maps a row and column to a list index,
                                                    // e.g. row 2, column 1 is index 9.
                                                    act_aunt_information_item_specialty.setText(list.get(j * 4 + i).DictionaryName);
                                                    layout2.addView(linearlayout, layoutParams_linear2);
                                                }
                                            }
                                            else
                                            {
                                                // A zero remainder means the list divides evenly, so
                                                // the last row is a full four, e.g. indexes 4 to 7
                                                // when there are 8 skills.
                                                for (int i = 0; i < 4; i++)
                                                {
                                                    View linearlayout = View.inflate(AuntInformationActivity.this, R.layout.act_aunt_information_item, null);
                                                    LinearLayout act_aunt_evaluate_items_lay = (LinearLayout) linearlayout.findViewById(R.id.act_aunt_information_item_lay);
                                                    TextView act_aunt_information_item_specialty = (TextView) linearlayout.findViewById(R.id.act_aunt_information_item_specialty);
                                                    act_aunt_information_item_specialty.setText(list.get(j * 4 + i).DictionaryName);
                                                    layout2.addView(linearlayout, layoutParams_linear2);
                                                }
                                            }


                                        }
                                        else
                                        {
                                            // Every row before the last is full: row j holds the
                                            // items at indexes j * 4 through j * 4 + 3.
                                            for (int i = 0; i < 4; i++)
                                            {
                                                View linearlayout = View.inflate(AuntInformationActivity.this, R.layout.act_aunt_information_item, null);
                                                LinearLayout act_aunt_evaluate_items_lay = (LinearLayout) linearlayout.findViewById(R.id.act_aunt_information_item_lay);
                                                TextView act_aunt_information_item_specialty = (TextView) linearlayout.findViewById(R.id.act_aunt_information_item_specialty);
                                                act_aunt_information_item_specialty.setText(list.get(j * 4 + i).DictionaryName);
                                                layout2.addView(linearlayout, layoutParams_linear2);
                                            }
                                        }
                                        // The same rescaling as in the single-row case, applied to
                                        // each row before it is added.
                                        RelayoutViewTool.relayoutViewWithScale(layout2, Aunt.screenWidthScale);
                                        act_aunt_information_items_add.addView(layout2);
                                    }
                                }

                            }

                        }
                    }
                }
            }
        });
    }

    //选择头像来源
    private void getCamera()
    {
        // Offers two sources: the camera goes through toCrameView with SET_CAMERA, and the album
        // through getHeadFromAlbum; the number-item and cancel callbacks do nothing.
        DialogUtil.getInstance().changeHeaderDialog(this, new DialogHeaderEntity("相机", "相册"), new DialogUtil.CallDialogListener()
        {

            @Override
            public void doNumberItem(String phoneNumber)
            {
            }

            //相机
            @Override
            public void clickCamera()
            {
                toCrameView(SET_CAMERA);
            }

            //相册
            @Override
            public void clickAlbum()
            {
                getHeadFromAlbum();
            }


            //取消回调
            @Override
            public void clickCancel()
            {

            }
        });
    }

    //弹出Dialog选择窗口
    private void inforDialog()
    {
        // The picker gets a freshly created, empty list, and its callbacks below leave the row
        // texts unchanged whatever the user picks.
        List<com.fenrenix.aunt.entity.AuntyFilterContEntity> mDate = new ArrayList<>();
        PickDialogUtil.getInstance().inforDialog(this, mDate, new PickDialogUtil.DialogPickListener()
        {
            //确定回调
            @Override
            public void clickOk(String currentItem, String whichId)
            {
            }

            @Override
            public void clickOk(String currentItem, int whichId)
            {
            }

            //取消回调
            @Override
            public void clickCancel()
            {

            }

        });
    }
}
