/*
 * Pages through pictures given as URLs or local paths. resetData stores the list and a mode and
 * sizes an ImageView array. instantiateItem inflates a page, loads its bitmap from the network
 * when the mode is 0 or decodes it locally otherwise, and show fits the bitmap to the screen with
 * a matrix and attaches ImageTouch. A long press reports the page position to DoCollectListener.
 */
package com.fenrenix.aunt.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.fenrenix.aunt.Aunt;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.util.ImageTouch;
import com.fenrenix.library.net.urlimageviewhelper.UrlImageViewCallback;
import com.fenrenix.library.net.urlimageviewhelper.UrlImageViewHelper;
import com.fenrenix.library.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

	List<String> url_all = new ArrayList<String>();
	public Context context;
	private ImageView[] imageViews;
	/**
	 * A value of 0 loads pictures through UrlImageViewHelper; any other value treats each entry as
	 * a local path for ImageUtil.
	 */
	private int state;
	private DoCollectListener doCollectListener;

	public ViewPagerAdapter(Context context, DoCollectListener doCollectListener) {
		this.context = context;
		this.doCollectListener=doCollectListener;
	}

	public void resetData(List<String> datesList, final int state) {
		this.state = state;
		url_all.clear();
		url_all.addAll(datesList);

		// Sized to the new list. instantiateItem writes into it by position, so resetData must run
		// before any page is created.
		imageViews = new ImageView[datesList.size()];
		notifyDataSetChanged();
	}
	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	@Override
	public int getCount() {
		return url_all.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object obj) {
		container.removeView((View) obj);
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes ViewPager treat every page as gone on notifyDataSetChanged, so all
		// pages are rebuilt after resetData.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View v = View.inflate(context, R.layout.item_picture, null);
		container.addView(v);
		final ImageView item_picture_img = (ImageView) v.findViewById(R.id.item_picture_img);
		final ProgressBar progress_bar_item = (ProgressBar) v.findViewById(R.id.progress_bar_item);

		item_picture_img.getHeight();
		imageViews[position] = item_picture_img;

		String url = url_all.get(position);

		if (state == 0) {// 网络加载
			progress_bar_item.setVisibility(View.VISIBLE);
			// The placeholder drawable shows until the callback hides the progress bar, sets the
			// bitmap and fits it.
			UrlImageViewHelper.setUrlDrawable(item_picture_img, url,R.drawable.translate_img, 640, new UrlImageViewCallback() {
				@Override
				public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache) {
					progress_bar_item.setVisibility(View.GONE);
					imageView.setImageBitmap(loadedBitmap);
					show(imageView, loadedBitmap);
				}
			});
		} else {
			Bitmap bitmap = ImageUtil.convertBitmap(url, 640.0f);
			item_picture_img.setImageBitmap(bitmap);
			show(item_picture_img, bitmap);
		}
		item_picture_img.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View arg0) {
				doCollectListener.pass(position);
				// Returning false means the long press is not reported as handled.
				return false;
			}
		});
		return v;
	}

	public void show(ImageView image, Bitmap bitmap) {
		// A null bitmap leaves the view untouched, with no matrix and no touch listener.
		if (bitmap != null) {
			float rat = 1.0f;// 缩放大小

			float btWidth = bitmap.getWidth();
			float btHeight = bitmap.getHeight();

			float wWidth = Aunt.displayMetrics.widthPixels;
			float wHeight = Aunt.displayMetrics.heightPixels;

			// Example on a 1080x1920 screen. A 540x960 bitmap gives w=540 and h=960, so
			// rat=1080/540=2. A 2160x2880 bitmap gives w=-1080 and h=-960, so rat=1080/2160=0.5.
			float w = wWidth - btWidth;
			float h = wHeight - btHeight;

			if (w < 0 && h < 0) {// 图片长宽均大于手机屏幕长宽
				if (w < h) {
					rat = Math.abs(wWidth / btWidth);
				} else {
					rat = Math.abs(wHeight / btHeight);
				}
			} else {
				// Here at least one side fits. A 1200x800 bitmap on a 1080x1920 screen gives
				// w=-120 and h=1120, so w<h picks the width ratio 1080/1200=0.9.
				if (w < h)
				{// 取宽缩放
					rat = Math.abs(wWidth / btWidth);
				} else {
					rat = Math.abs(wHeight / btHeight);
				}
			}

			// measure(0,0) passes unspecified specs, so the measured width and height are set
			// before the matrix uses them.
			image.measure(0, 0);

			int left = 0, top = 0;
			Matrix matrix = new Matrix();

			// 设置缩放
			matrix.postScale(rat, rat, image.getMeasuredWidth() / 2, image.getMeasuredHeight() / 2);

			// 设置左上角位置
			left = (Aunt.displayMetrics.widthPixels - image.getMeasuredWidth()) / 2;
			// left and top centre the measured view on the screen; postTranslate applies this
			// after the centred scale.
			top = (Aunt.displayMetrics.heightPixels- image.getMeasuredHeight()) / 2;

			matrix.postTranslate(left, top);

			image.setImageMatrix(matrix);
			
			// ImageTouch receives the same matrix and rat, so gestures start from this fitted
			// state.
			image.setOnTouchListener(new ImageTouch(bitmap, matrix,Aunt.displayMetrics.widthPixels, Aunt.displayMetrics.heightPixels, image, rat));
		}
	}
	public interface DoCollectListener{
		public void pass(int position);
	}
}
