/*
 * Drives a picture-picker grid in which position 0 is a camera tile and every other position shows
 * a local image file with a check marker. The constructor sizes each tile as a square and rebuilds
 * the shared image options that `onBindViewHolder` passes to Universal Image Loader. All taps go
 * through `mOnItemClickListener`, cast to this class's `OnItemClickListener`, so that listener
 * must be set and must implement the nested interface before any tile is clicked. `getItemCount`
 * is the list size and the camera tile takes position 0, so list entry 0 is never shown as an
 * image.
 */
package cn.lanberen.usercenter.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.lanberen.lib.adapter.BaseAdapter1;
import cn.lanberen.lib.adapter.ViewHolder;
import cn.lanberen.lib.utils.DisplayUtil;
import cn.lanberen.usercenter.R;
import cn.lanberen.usercenter.entities.PictureEntity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * 选择图片/拍照page适配器
 * 
 */
public class ChoicePictureAdapter extends BaseAdapter1<PictureEntity> {

	/** 图片显示的配置 */
	public static DisplayImageOptions mOptions;
	/** 图片的边长 */
	private int mLength;
	/** 选择图片的item类型 */
	public static final int ITEM_TYPE_IMAGE = 1;
	/** 拍照item类型 */
	public static final int ITEM_TYPE_CAMERA = 2;

	public ChoicePictureAdapter(Context context, List<PictureEntity> list) {
		super(context, list);
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Three tiles fill the screen width after a 20dp margin. For example, on a 1080px screen
		// where 20dp converts to 60px, the side is (1080 - 60) / 3 = 340px, and integer division
		// drops any remainder.
		mLength = (metrics.widthPixels - DisplayUtil.dip2px(context, 20)) / 3;
		// The options are static, so every instance shares them and each new adapter replaces
		// them. They cache in memory and on disk, decode to RGB_565 to use less memory than
		// ARGB_8888, show a fail icon for an empty or failed URI, and fade images in over 800 ms.
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.color.transparent)
				.showImageForEmptyUri(R.mipmap.icon_load_fail)
				.showImageOnFail(R.mipmap.icon_load_fail).cacheOnDisk(true)
				.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(800)).build();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The view type comes from getItemViewType, so only position 0 gets the camera layout.
		// Both layouts inflate with a null parent and get their size later in onBindViewHolder.
		if (viewType == ITEM_TYPE_CAMERA) {
			return new ViewHolder(mLayoutInflater.inflate(
					R.layout.item_open_camera, null));
		} else {
			return new ViewHolder(mLayoutInflater.inflate(
					R.layout.item_choice_picture, null));
		}
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0)
			return ITEM_TYPE_CAMERA;
		return ITEM_TYPE_IMAGE;
	}

	@Override
	public int getItemCount() {
		return null == mList ? 0 : mList.size();
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		super.onBindViewHolder(holder, position);
		if (holder.getItemViewType() == ITEM_TYPE_CAMERA) {// 打开系统相机拍照
			RelativeLayout rlyCamera = (RelativeLayout) holder
					.getView(R.id.rly_camera);
			// A square of mLength on each side keeps the camera tile the same size as the image
			// tiles.
			rlyCamera.setLayoutParams(new LinearLayout.LayoutParams(mLength, mLength));
			rlyCamera.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((OnItemClickListener) mOnItemClickListener).onCameraClick(holder, position);
				}
			});
		} else {
			// Declared final so the image-load failure callback below can swap its click listener.
			final RelativeLayout rlyCheck = (RelativeLayout) holder
					.getView(R.id.rly_check);
			rlyCheck.setLayoutParams(new LinearLayout.LayoutParams(mLength, mLength));
			rlyCheck.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((OnItemClickListener) mOnItemClickListener).onCheckClick(holder, position);
				}
			});
			// The item is looked up at the same position as the adapter row, so the list index and
			// the grid position match one to one.
			PictureEntity entity = getItem(position);
			ImageView ivImage = (ImageView) holder.getView(R.id.iv_image);
			// 把sd卡中的图片文件显示到ImageView中
			ImageLoader.getInstance().displayImage(
					"file://" + entity.getAbsolutePath(), ivImage,
					mOptions, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							// After a failed load, this replaces the check-toggle listener set
							// above, so tapping a broken tile reports the failure instead of
							// toggling selection. A rebind installs the toggle listener again.
							rlyCheck.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									((OnItemClickListener) mOnItemClickListener).onImageLoadingFailedClick(holder, position);
								}
							});
						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
			ImageView ivCheck = (ImageView) holder.getView(R.id.iv_check);
			// The selected state mirrors the entity's check flag on every bind, so recycled tiles
			// never keep a stale mark.
			ivCheck.setSelected(entity.isCheck());
		}
	}
	
	/**
	 * The casts in onBindViewHolder require the adapter's listener to implement this interface.
	 */
	public interface OnItemClickListener extends BaseAdapter1.OnItemClickListener {
		/** 选中/取消 选中 */
		void onCheckClick(ViewHolder holder, int position);
		/** 打开相机 */
		void onCameraClick(ViewHolder holder, int position);
		/** 图片加载失败时，需要重新设置点击事件 */
		void onImageLoadingFailedClick(ViewHolder holder, int position);
	}
}
