/*
 * Lists and deletes locally stored captures: .mp4 files in the "Video" directory and .jpg files in
 * the "Capture_Picture" directory, both resolved by FileUtils.getDirectory. The loaders scan on
 * the AsyncTask thread pool and build a MediaEntity per file. A video is kept only when its
 * duration can be read. Results are sorted newest first, then padded with blank entries so each
 * day before the last has an even count, and delivered to the listener on the main thread.
 * Deletion removes entries from the caller's list in place on the default AsyncTask executor. The
 * timestamp helpers compare the directories' modification times.
 */
package cn.lanberen.living.controller;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.lanberen.lib.base.BaseActivity;
import cn.lanberen.lib.utils.DateUtils;
import cn.lanberen.lib.utils.FileUtils;
import cn.lanberen.living.R;
import cn.lanberen.living.entities.MediaEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * @ClassName: MediaController
 * @Description:得到图片，视频，删除文件
 */
public class MediaController {

	/**
	 * Receives the sorted and padded list on the main thread.
	 */
	public interface OnLoadMediaListener {
		public void onLoadComplete(ArrayList<MediaEntity> list);
	}

	public interface OnDeleteListener {
		public void onDeleteComplete();
	}

	/**
	 * 
	 * @Title: deleteCheck
	 * @Description: 删除选中文件
	 * @param list
	 *            void
	 */
	public void deleteCheck(final BaseActivity baseActivity, final List<MediaEntity> list, final OnDeleteListener listener) {
		// The caller's list is modified on a background thread, so it should not be read or
		// changed until onDeleteComplete or the toast.
		new AsyncTask<Void, Void, Void>() {
			private boolean isDoDelete = false;

			@Override
			protected Void doInBackground(Void... params) {
				if (list != null) {
					Iterator<MediaEntity> iterator = list.iterator();
					while (iterator.hasNext()) {
						MediaEntity item = iterator.next();
						String filePath = item.getFilePath();
						// Only entries that are checked and have a non-empty path count as a
						// deletion request.
						if (item.isChecked() && !TextUtils.isEmpty(filePath)) {
							isDoDelete = true;
							// An entry leaves the list if its file was deleted or is already gone.
							// If deletion fails and the file still exists, the entry stays.
							if (new File(filePath).delete()) {
								iterator.remove();
							} else if (!new File(filePath).exists()) {
								iterator.remove();
							}
						}
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// isDoDelete is true once any checked item with a path was found, even if every
				// delete failed. On this path the listener is responsible for dismissing the
				// dialog.
				if (isDoDelete) {
					listener.onDeleteComplete();
				} else {
					// Nothing was selected: the dialog is dismissed and a prompt shown, and the
					// listener is not called.
					baseActivity.dismissDialog();
					baseActivity.showToast(baseActivity.getString(R.string.no_choice_delete_prompt));
				}
			}
		}.execute();
	}

	/**
	 * Returns the directory's own modification time, not its newest file's, or 0 when the
	 * directory is missing or unresolved.
	 */
	public long getVideoLastModified() {
		String videoDir = FileUtils.getDirectory("Video");
		if (TextUtils.isEmpty(videoDir) || !new File(videoDir).exists()) {
			return 0;
		}
		return new File(videoDir).lastModified();
	}

	public long getImageLastModified() {
		String imageDir = FileUtils.getDirectory("Capture_Picture");
		if (TextUtils.isEmpty(imageDir) || !new File(imageDir).exists()) {
			return 0;
		}
		return new File(imageDir).lastModified();
	}

	/**
	 * Returns the later of the two. Example: video 1000, image 2000 returns 2000; equal values
	 * return the image time, which is the same number.
	 */
	public long getLastModified() {
		long videoTime = getVideoLastModified();
		long imageTime = getImageLastModified();
		if (videoTime > imageTime) {
			return videoTime;
		} else {
			return imageTime;
		}
	}

	/**
	 * 
	 * @Title: loadMedia
	 * @Description: 加载本地图片和视频，按时间倒序
	 * @param listener
	 *            void
	 */
	public void loadMedia(final OnLoadMediaListener listener) {
		new AsyncTask<Void, Void, ArrayList<MediaEntity>>() {

			@Override
			protected ArrayList<MediaEntity> doInBackground(Void... params) {
				ArrayList<MediaEntity> list = new ArrayList<MediaEntity>();
				String videoDir = FileUtils.getDirectory("Video");

				// listFiles() returns null when the path is not a readable directory, and that
				// case is skipped below.
				if (videoDir != null) {
					File fileDir = new File(videoDir);
					File[] files = fileDir.listFiles();

					if (files != null) {
						for (File file : files) {
							// 获取本地视频，去除隐藏文件
							if (!file.isHidden() && file.getName().endsWith(".mp4")) {
								MediaEntity mediaEntry = new MediaEntity(file.getName(), file.getPath(), file.lastModified());
								// One retriever per file, released in finally. If the duration is
								// missing or not numeric, parseLong throws and the video is
								// dropped silently, because list.add sits inside the try.
								MediaMetadataRetriever mmr = new MediaMetadataRetriever();
								try {
									mmr.setDataSource(file.getPath());
									String durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
									long duration = Long.parseLong(durationStr);
									mediaEntry.setDuration(duration);
									list.add(mediaEntry);
								} catch (Exception e) {

								} finally {
									try {
										mmr.release();
									} catch (Exception e) {
									}
								}
							}
						}
					}
				}

				String imageDir = FileUtils.getDirectory("Capture_Picture");

				if (imageDir != null) {
					File fileDir = new File(imageDir);
					File[] files = fileDir.listFiles();

					if (files != null) {
						for (File file : files) {
							// 获取本地图片，去除隐藏文件
							if (!file.isHidden() && file.getName().endsWith(".jpg")) {
								MediaEntity mediaEntry = new MediaEntity(file.getName(), file.getPath(), file.lastModified());
								list.add(mediaEntry);
							}
						}
					}
				}

				// 排序
				Collections.sort(list, new Comparator<MediaEntity>() {
					public int compare(MediaEntity entry1, MediaEntity entry2) {
						if (entry2.getCreateTime() > entry1.getCreateTime()) {
							return 1;
						} else if (entry2.getCreateTime() < entry1.getCreateTime()) {
							return -1;
						}
						return 0;
					}
				});

				// 每天的条目数为奇数时，在下一天前插入空白占位
				String lastTime = "";
				int order = 0;
				for (int i = 0; i < list.size(); i++) {
					MediaEntity entry = list.get(i);
					String time = DateUtils.formatDate(entry.getCreateTime(), "MM-dd-yyyy");
					if (TextUtils.isEmpty(lastTime)) {
						lastTime = time;
						order++;
					} else if (time.equals(lastTime)) {
						order++;
					} else {
						lastTime = time;
						if (order % 2 != 0) {
							order = 0;
							list.add(i, new MediaEntity());
						} else {
							order = 0;
							order++;
						}
					}

				}

				return list;
			}

			@Override
			protected void onPostExecute(ArrayList<MediaEntity> result) {
				listener.onLoadComplete(result);
			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	// 获取指定设备和日期的图片
	public void loadImage(final OnLoadMediaListener listener, final String serialNumber, final String date) {
		new AsyncTask<Void, Void, ArrayList<MediaEntity>>() {

			@Override
			protected ArrayList<MediaEntity> doInBackground(Void... params) {
				ArrayList<MediaEntity> list = new ArrayList<MediaEntity>();
				String imageDir = FileUtils.getDirectory("Capture_Picture");

				if (imageDir != null) {
					File fileDir = new File(imageDir);
					File[] files = fileDir.listFiles();

					if (files != null) {
						for (File file : files) {
							// 获取本地图片，去除隐藏文件
							if (!file.isHidden() && file.getName().endsWith(".jpg")) {
								if (file.getName().contains(serialNumber) && file.getName().contains(date)) {
									MediaEntity mediaEntry = new MediaEntity(file.getName(), file.getPath(), file.lastModified());
									list.add(mediaEntry);
								}
							}
						}
					}
				}

				// 排序
				Collections.sort(list, new Comparator<MediaEntity>() {
					public int compare(MediaEntity entry1, MediaEntity entry2) {
						if (entry2.getCreateTime() > entry1.getCreateTime()) {
							return 1;
						} else if (entry2.getCreateTime() < entry1.getCreateTime()) {
							return -1;
						}
						return 0;
					}
				});

				// Same per-day padding as loadMedia: a blank is inserted before each new day that
				// follows an odd count.
				String lastTime = "";
				int order = 0;
				for (int i = 0; i < list.size(); i++) {
					MediaEntity entry = list.get(i);
					String time = DateUtils.formatDate(entry.getCreateTime(), "MM-dd-yyyy");
					if (TextUtils.isEmpty(lastTime)) {
						lastTime = time;
						order++;
					} else if (time.equals(lastTime)) {
						order++;
					} else {
						lastTime = time;
						if (order % 2 != 0) {
							order = 0;
							list.add(i, new MediaEntity());
						} else {
							order = 0;
							order++;
						}
					}

				}

				return list;
			}

			@Override
			protected void onPostExecute(ArrayList<MediaEntity> result) {
				listener.onLoadComplete(result);
			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Like loadImage but for .mp4 files; a video whose duration cannot be read is left out.
	 */
	public void loadVideo(final OnLoadMediaListener listener, final String serialNumber, final String date) {
		new AsyncTask<Void, Void, ArrayList<MediaEntity>>() {

			@Override
			protected ArrayList<MediaEntity> doInBackground(Void... params) {
				ArrayList<MediaEntity> list = new ArrayList<MediaEntity>();
				String videoDir = FileUtils.getDirectory("Video");

				if (videoDir != null) {
					File fileDir = new File(videoDir);
					File[] files = fileDir.listFiles();

					if (files != null) {
						for (File file : files) {
							if (!file.isHidden() && file.getName().endsWith(".mp4")) {
								if (file.getName().contains(serialNumber) && file.getName().contains(date)) {
									MediaEntity mediaEntry = new MediaEntity(file.getName(), file.getPath(), file.lastModified());
									MediaMetadataRetriever mmr = new MediaMetadataRetriever();
									try {
										mmr.setDataSource(file.getPath());
										String durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
										long duration = Long.parseLong(durationStr);
										mediaEntry.setDuration(duration);
										list.add(mediaEntry);
									} catch (Exception e) {

									} finally {
										try {
											mmr.release();
										} catch (Exception e) {
										}
									}
								}
							}
						}
					}
				}

				// Newest first; equal times keep their scan order.
				Collections.sort(list, new Comparator<MediaEntity>() {
					public int compare(MediaEntity entry1, MediaEntity entry2) {
						if (entry2.getCreateTime() > entry1.getCreateTime()) {
							return 1;
						} else if (entry2.getCreateTime() < entry1.getCreateTime()) {
							return -1;
						}
						return 0;
					}
				});

				// Pads days with an odd count, as in loadMedia.
				String lastTime = "";
				int order = 0;
				for (int i = 0; i < list.size(); i++) {
					MediaEntity entry = list.get(i);
					String time = DateUtils.formatDate(entry.getCreateTime(), "MM-dd-yyyy");
					if (TextUtils.isEmpty(lastTime)) {
						lastTime = time;
						order++;
					} else if (time.equals(lastTime)) {
						order++;
					} else {
						lastTime = time;
						if (order % 2 != 0) {
							order = 0;
							list.add(i, new MediaEntity());
						} else {
							order = 0;
							order++;
						}
					}

				}

				return list;
			}

			@Override
			protected void onPostExecute(ArrayList<MediaEntity> result) {
				listener.onLoadComplete(result);
			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
