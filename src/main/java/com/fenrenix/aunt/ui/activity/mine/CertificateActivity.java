/*
 * Shows the user's certificate pictures as tiles and lets the user add one by camera or album,
 * then uploads it. initWidget starts the certificate-list request and lays out tiles from the list
 * field. Tapping an add tile opens a camera/album dialog, and each picked picture comes back in
 * onActivityResult, keyed by the request-code constants. The field imageFileName carries the
 * picture path between calls: it is set before the camera or crop activity starts, and the
 * matching result branch reads it back to upload.
 */
package com.fenrenix.aunt.ui.activity.mine;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrenix.aunt.Aunt;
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
import com.fenrenix.library.ui.util.RelayoutViewTool;
import com.fenrenix.library.util.CheckUtil;
import com.fenrenix.library.util.ImageUtil;
import com.fenrenix.library.util.IntentUtil;
import com.fenrenix.library.util.NumberUtil;
import com.fenrenix.library.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 和育婴师证书界面
 */
public class CertificateActivity extends BaseActivity implements OnClickListener
{
	private LinearLayout		ll_certificate;
	private TextView			tv_save_certificate;
	/**
	 * initImage shows an empty entry as an add tile and any other entry as a picture tile.
	 */
	private List<String>		list 	= new ArrayList<String>();//所有照片
	/**
	 * Index of the tile last tapped for adding or long-pressed; -1 until then.
	 */
	private int					select_pic = -1;
	/**
	 * Path of the picture in progress: set before the camera or crop activity starts, and read
	 * when its result returns.
	 */
	private String 				imageFileName;
	/**
	 * Request codes for startActivityForResult. RESULT_OK is written as 0xffffffff, which as an
	 * int is -1, the same value as the platform's Activity.RESULT_OK.
	 */
	public static final int		ALBUM_PIC = 5101,					//相册选择图片
								HEAD_CAMERA = 5103,					//相机
								ALBUM_MAX = 5102,					//来自版本大于K
								ALBUM_BACK = 5104,					//相册
								RESULT_OK = 0xffffffff
								;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_certificate);
	}

	@Override
	protected void initHeader()
	{
		showTitle(R.string.act_cerificate_txt);
		showLeftBtn(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}
	@Override
	protected void initWidget()
	{
		ll_certificate = (LinearLayout)findViewById(R.id.ll_certificate);
		tv_save_certificate = (TextView)findViewById(R.id.tv_save_certificate);
		// initImage runs right away on the current list, not inside the request callback.
		getNet();
		initImage(list);
	}
	private void getNet()
	{
		String uid = (String) Db4o.get("aunt_user_id");
		String auntId = "a852abac-fb5f-48ef-934a-4eb3d30da4c5";
		// Nothing is requested when the stored user id is empty.
		if(!CheckUtil.isEmpty(uid)&&!CheckUtil.isEmpty(auntId))
		{
			AuntLoading.getInstance().getCertificateList(this, uid, auntId, new AuntRequest.AuntRequestCallback()
			{
				@Override
				public void requestSuccess(Exception e, String result, boolean isFromCache)
				{
				}
			});
		}
	}
	
	@SuppressWarnings("deprecation")
	private void initImage(List<String> _list)
	{
		// Works on a copy so the placeholder added below does not end up in the list field.
		List<String> list = new ArrayList<String>(_list);
		// Clears earlier tiles so each call rebuilds the grid from scratch.
		ll_certificate.removeAllViews();
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		// Row height and vertical margins are design sizes times Aunt.screenWidthScale; a scale of
		// 2 gives 478 px rows with 50 px margins above and below.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, NumberUtil.convertFloatToInt(239 * Aunt.screenWidthScale));
		params.setMargins(0, NumberUtil.convertFloatToInt(25 * Aunt.screenWidthScale), 0, NumberUtil.convertFloatToInt(25 * Aunt.screenWidthScale));
		linearLayout.setLayoutParams(params);
		ll_certificate.addView(linearLayout);
		// An empty list gets one empty entry, which becomes a single add tile.
		if(list.size() == 0)
		{
			list.add("");
		}
		for (int i = 0; i < list.size(); i++)
		{
			// There is only one row break. Tiles 0 and 1 fill the first row and every tile from
			// index 2 on goes in the second, so five entries give rows of 2 and 3.
			if(i == 2)
			{
				linearLayout = new LinearLayout(this);
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				linearLayout.setLayoutParams(params);
				ll_certificate.addView(linearLayout);
			}
			View ps_view = View.inflate(this, R.layout.item_certificate, null);
			// Scales the inflated tile's sizes to the screen the same way as the rows.
			RelayoutViewTool.relayoutViewWithScale(ps_view, Aunt.screenWidthScale);
			RelativeLayout ll_personimg_itemright = (RelativeLayout)ps_view.findViewById(R.id.ll_personimg_itemright);
			ImageView iv_personimg_itemright = (ImageView)ps_view.findViewById(R.id.iv_personimg_itemright);
			RelativeLayout iv_personimg_itemadd = (RelativeLayout)ps_view.findViewById(R.id.iv_personimg_itemadd);
			linearLayout.addView(ps_view);
			// An empty entry shows the add view and hides the picture view; a path does the
			// reverse.
			if(CheckUtil.isEmpty(list.get(i)))
			{
				iv_personimg_itemadd.setVisibility(View.VISIBLE);
				ll_personimg_itemright.setVisibility(View.GONE);
			}else
			{
				iv_personimg_itemadd.setVisibility(View.GONE);
				ll_personimg_itemright.setVisibility(View.VISIBLE);
			}
			// Each listener reads the tile index back from the view's tag, so the same code serves
			// any position.
			iv_personimg_itemright.setTag(i);
			iv_personimg_itemright.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					int position = (Integer) v.getTag();
				}
			});
			iv_personimg_itemright.setTag(i);
			iv_personimg_itemright.setOnLongClickListener(new OnLongClickListener()
			{
				@Override
				public boolean onLongClick(View v)
				{
					int position = (Integer) v.getTag();
					select_pic = position;
					// Returning false leaves the long press unconsumed.
					return false;
				}
			});
			iv_personimg_itemadd.setTag(i);
			iv_personimg_itemadd.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					int position = (Integer) v.getTag();
					// The index is stored before the dialog opens, so later steps know which tile
					// is being filled.
					select_pic = position;
					DialogHeaderEntity changeheaderdialog = new DialogHeaderEntity("相机","相册");
					DialogUtil.getInstance().changeHeaderDialog(CertificateActivity.this, changeheaderdialog,new DialogUtil.CallDialogListener()
					{
						@Override
						public void doNumberItem(String selectString)
						{
						}
						@Override
						public void clickCamera()
						{
							// Camera results come back under HEAD_CAMERA; album results come back
							// under ALBUM_MAX or ALBUM_PIC.
							toCrameView(HEAD_CAMERA);
						}
						@Override
						public void clickAlbum()
						{
							  getHeadFromAlbum();
						}
						@Override
						public void clickCancel()
						{
						}
					});
				}
			});
		}
	}

	@Override
	protected void setWidgetState()
	{
		// Only the save button is wired here; the tile listeners are set in initImage.
		tv_save_certificate.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		switch (id) {
		// Saving only closes the screen; each picture is uploaded when its result returns.
		case R.id.tv_save_certificate://保存
			finish();
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 调用调用相机
	 */
	private void toCrameView(int requestCode)
	{
		// The photo is written to external storage, so the camera is not started without mounted
		// storage.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			try
			{
				File parentFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +"/.salon");
				// Naming by the current milliseconds gives each capture its own file.
				String nameString = new Date().getTime() + ".jpg";
                // Stored for onActivityResult, where the HEAD_CAMERA branch scales this file.
                imageFileName = parentFile + "/" +nameString;
                if (!parentFile.exists())
				{
                	parentFile.mkdirs();
				}
                File file = new File(parentFile, nameString);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera app writes the full picture to this file URI instead of returning a
                // thumbnail.
                Uri imageUri = Uri.fromFile(file);
                intent.putExtra("orientation", 0);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				startActivityForResult(intent, requestCode);
			} catch (ActivityNotFoundException e)
			{
				// Reached when no activity handles the capture intent.
				ToastUtil.toast("没有找到储存目录..");
			}
		} else
		{
			ToastUtil.toast("没有储存卡..");
		}
	}
	/**
	 * 从相册获取图片
	 */
	private void getHeadFromAlbum()
	{
		Intent intent = new Intent("android.intent.action.GET_CONTENT");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		// From KitKat on the result comes as ALBUM_MAX, on older versions through a chooser as
		// ALBUM_PIC; both are cropped alike.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			startActivityForResult(intent, ALBUM_MAX);
		}else
		{
			Intent wrapperIntent = Intent.createChooser(intent, null);
			startActivityForResult(wrapperIntent, ALBUM_PIC);
		}
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored; for the rest, the request code alone picks the
		// branch.
		if(resultCode == RESULT_OK)
		{
			switch (requestCode) {
			case ALBUM_PIC://照片选择
			case ALBUM_MAX://图片设置（放在大于等于K版本，小于K用不到）
				// From either album request, the returned URI is cropped.
				// The crop output goes to a new file under FILE_HOME, named by the current
				// milliseconds. The cropped result returns as ALBUM_BACK with size 128.
				imageFileName = AuntCfg.FILE_HOME + new Date().getTime() + ".jpg";
				Uri uriCat2 = Uri.fromFile(new File(imageFileName));
				toCatPhoto(data.getData(), uriCat2, 128, ALBUM_BACK);
				break;
			case HEAD_CAMERA://相机
				try
				{
					// Scales the captured file to 128 into a new file and uploads it. When scaling
					// gives no file, uploadImage says that the picture was not found.
					uploadImage(TheImgUtil.getTheScaleFile(imageFileName, 128, AuntCfg.FILE_HOME + new Date().getTime() + ".jpg"));
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				break;
			case ALBUM_BACK://相册
				// imageFileName here is the crop output path set in the album branch.
				uploadImage(imageFileName);
			default:
				break;
			}
		}
	}
	
	
	//选择图片
	private void toCatPhoto(Uri uri, Uri toUri, int size, int back)
	{
		// IntentUtil builds a crop intent that reads uri, uses size as the crop size and writes to
		// toUri; its result returns under the back request code.
		Intent intent = IntentUtil.startPhotoZoomIntent(uri, toUri, size);
		startActivityForResult(intent, back);
	}
	
	
	/**
	 * 上传图片
	 */
	private void uploadImage(final String path)
	{
		startProgressBar(R.string.act_evaluate_image_post, true, false, null);
		if (!CheckUtil.isEmpty(path))
		{
			// Uploads the file at path; the outcome arrives on the FileCallback below.
			FileUpLoad.getInstance().upLoadImage(this, "http://serviceapp.example/ws//api/pub/up", path, "bin", new FileCallback()
			{
				@Override
				public void onSuccess(int arg0, String arg1)
				{
					// The bar is closed on every success callback, whatever the status code. Only
					// status 200 then loads the file scaled to 640 and cuts a 172 by 172 image
					// from it.
					closeProgressBar();
					if (arg0 == 200)
					{
						Bitmap bitmap = ImageUtil.convertBitmap(path, 640);
						ImageUtil.cutImage(bitmap, 172, 172);
					}
				}

				@Override
				public void onProgress(long arg0, long arg1)
				{
				}

				@Override
				public void onError(Exception arg0)
				{
					// On failure, a toast is shown and the bar is closed.
					ToastUtil.toast("图片上传失败");
					closeProgressBar();
				}
				
			});
		}else
		{
			ToastUtil.toast("未找到该图片");
		}
	}
}
