/*
 * Shares text, links, images and videos through the Android system chooser, downloading remote
 * media first. share() checks whether an image or video path is a URL: if not, it goes straight to
 * shareWithChooser; otherwise downloadThenShare saves the file locally. ShareDownloadCallback then
 * swaps the item's path for the saved file and calls shareWithChooser. shareWithChooser turns a
 * media path into a Uri through resolveShareUri, which builds a file Uri for paths FNFilePathUtils
 * treats as private and uses the MediaStore for other paths. init must run before getIcon, because
 * it sets the context that call reads.
 */
package com.lanvelor.fnsdk.core.share.sysShare;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.DownUtil;
import com.lanvelor.fnsdk.core.FNImagePicker;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.share.FNShareApi;
import com.lanvelor.fnsdk.core.share.FNShareItem;
import com.lanvelor.fnsdk.core.share.FNShareListener;
import com.lanvelor.fnsdk.core.share.ShareUtil;
import com.lanvelor.fnsdk.core.util.common.file.FNFilePathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FNSysShareImpl implements FNShareApi{

	/**
	 * The only share type this class reports; init adds it and release clears it, so isSurport
	 * answers true for it only between those calls.
	 */
	public static final String SYSTEM_SHARE = "system_share";

	private List<String> supportedShares = new ArrayList<String>();
	private Activity activity;
	private Context context;

	@Override
	public void init(Activity activity) {
		supportedShares.add(SYSTEM_SHARE);
		context = activity;
		this.activity = activity;
	}

	@Override
	public boolean isSurport(String type)
	{
		return supportedShares.contains(type);
	}

	@Override
	public void release(Activity activity) {
		supportedShares.clear();
	}

	@Override
	public void share(Activity activity, String from, final FNShareItem item, final FNShareListener listener)
	{
		String needDownPath = null;
		// Only image-type and video items whose path is a URL are downloaded; text and link items,
		// and items with local paths, go straight to the chooser.
		if(("image".equalsIgnoreCase(item.shareType) || "imageWithText".equalsIgnoreCase(item.shareType)) && DownUtil.isUrl(item.imagePath))
		{
			needDownPath = item.imagePath;
		}
		else if("video".equalsIgnoreCase(item.shareType) && DownUtil.isUrl(item.videoPath))
		{
			needDownPath = item.videoPath;
		}

		if(null == needDownPath)
		{
			shareWithChooser(activity, from, item, listener);
		}
		else
		{
			/**
			 * 下载后分享
			 */
			downloadThenShare(activity, needDownPath, from, item, listener);
		}
	}

	@Override
	public Bitmap getIcon(String type)
	{
		return ShareUtil.getShareIcon(context, type);
	}

	@Override
	public String getName(String type)
	{
		return "其他分享";
	}

	@Override
	public boolean checkShare(String from)
	{
		return true;
	}

	@Override
	public List<String> getSurportList()
	{
		// Returns the field itself rather than a copy, so callers see later init and release
		// changes.
		return supportedShares;
	}

	private Uri resolveShareUri(Activity activity, FNShareItem item, String path)
	{
		Uri uri = null;
		if(!TextUtils.isEmpty(path))
		{
			if(FNFilePathUtils.isPrivatePath(activity, path))
			{
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
				{
					uri = FNImagePicker.getInstance().getFileUri(activity, path);
				}
				else
				{
					uri = Uri.fromFile(new File(path));
				}
			}
			else
			{
				uri = queryMediaUri(activity, item, path);
			}
		}

		return uri;
	}

	private Uri queryMediaUri(Context context, FNShareItem item, String path)
	{
		Uri externalContent = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		String baseUri = "";

		if("image".equalsIgnoreCase(item.shareType) || "imageWithText".equalsIgnoreCase(item.shareType))
		{
			externalContent = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			baseUri = "content://media/external/images/media";
		}
		else if("video".equalsIgnoreCase(item.shareType))
		{
			externalContent = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			baseUri = "content://media/external/video/media";
		}

		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(externalContent, new String[]{ MediaStore.Images.ImageColumns._ID }, MediaStore.Images.ImageColumns.DATA + "=? ", new String[]{ path }, null);

		// The cursor is closed on both the hit and the miss path before returning.
		if (null != cursor && cursor.moveToFirst())
		{
			int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
			cursor.close();
			Uri mediaUri = Uri.parse(baseUri);
			return Uri.withAppendedPath(mediaUri, "" + id);
		}
		else
		{
			if(null != cursor)
			{
				cursor.close();
			}
			File file = new File(path);
			if (file.exists() && file.isFile())
			{
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.ImageColumns.DATA, path);
				return resolver.insert(externalContent, values);
			}
		}
		return null;
	}

	/**
	 * Package-private so ShareDownloadCallback can resume the share after a download. Success is
	 * reported as soon as the chooser is started, before the user picks a target. Any exception
	 * ends in onFail with its message.
	 */
	final void shareWithChooser(Activity activity, String from, FNShareItem item, FNShareListener listener)
	{
		try
		{
			Intent intent = new Intent(Intent.ACTION_SEND);
			Uri fileUri;
			String title;
			// Unknown types fall through to the final else, which shares plain text with the raw
			// desc.
			String content = item.desc;

			if("text".equalsIgnoreCase(item.shareType))
			{
				intent.setType("text/plain");
				content = item.desc;
			}
			else if("image".equalsIgnoreCase(item.shareType))
			{
				content = TextUtils.isEmpty(item.desc) ? "分享图片" : item.desc;
				intent.setType("image/*");

				// When no Uri can be built, the listener is failed and no chooser is shown.
				fileUri = resolveShareUri(activity, item, item.imagePath);
				if(null == fileUri)
				{
					if(null != listener)
					{
						listener.onFail(item, "分享失败，构建uri错误");
					}
					return;
				}

				intent.putExtra(Intent.EXTRA_STREAM, fileUri);
			}
			else if("link".equalsIgnoreCase(item.shareType))
			{
				content = (TextUtils.isEmpty(item.desc) ? "分享链接" : item.desc) + "\n请复制链接在浏览器打开：" + item.link;
				intent.setType("text/plain");
			}
			else if("imageWithText".equalsIgnoreCase(item.shareType))
			{
				content = TextUtils.isEmpty(item.desc) ? "分享图片" : item.desc;
				intent.setType("image/*");

				fileUri = resolveShareUri(activity, item, item.imagePath);
				if(null == fileUri)
				{
					if(null != listener)
					{
						listener.onFail(item, "分享失败，构建uri错误");
					}
					return;
				}

				intent.putExtra(Intent.EXTRA_STREAM, fileUri);
			}
			else if("video".equalsIgnoreCase(item.shareType))
			{
				content = TextUtils.isEmpty(item.desc) ? "分享视频" : item.desc;
				intent.setType("video/*");

				fileUri  = resolveShareUri(activity, item, item.videoPath);
				if(null == fileUri)
				{
					if(null != listener)
					{
						listener.onFail(item, "分享失败，构建uri错误");
					}
					return;
				}

				intent.putExtra(Intent.EXTRA_STREAM, fileUri);
			}
			else
			{
				intent.setType("text/plain");
			}

			title = TextUtils.isEmpty(item.title) ? "分享" : item.title;

			intent.putExtra(Intent.EXTRA_TEXT, content);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			activity.startActivity(Intent.createChooser(intent, title));

			if(null != listener)
			{
				listener.onSucceed(item);
			}
		}
		catch (Exception e)
		{
			if(null != listener)
			{
				listener.onFail(item, "调用系统分享错误：" + e.getMessage());
			}
		}
	}

	/**
	 * Shows a progress dialog, picks a cached file name, prunes old cache files, then starts the
	 * download. The share itself continues in ShareDownloadCallback.
	 */
	private void downloadThenShare(final Activity activity, final String downloadPath, final String from, final FNShareItem item, final FNShareListener listener)
	{
		try
		{
			DownUtil.showProgress(activity, "准备分享...");

			final String saveFolder = activity.getFilesDir().getAbsolutePath() + File.separator + "fn_share_down_cache";
			File folder = new File(saveFolder);
			if(!folder.exists())
			{
				folder.mkdirs();
			}

			String suff = "";

			// The suffix defaults by type (.jpg or .mp4) and is overridden below by any extension
			// found in the URL.
			if(item.shareType.equalsIgnoreCase("image") || item.shareType.equalsIgnoreCase("imageWithText"))
			{
				suff = ".jpg";
			}
			else if(item.shareType.equalsIgnoreCase("video"))
			{
				suff = ".mp4";
			}

			String filePath = downloadPath;
			if(downloadPath.contains("?"))
			{
				int pos = downloadPath.indexOf("?");
				filePath = downloadPath.substring(0, pos);
			}

			// Only a "." in the last path segment starts an extension.
			if(filePath.lastIndexOf(".") > filePath.lastIndexOf("/"))
			{
				String urlExt = filePath.substring(filePath.lastIndexOf("."));
				if(!TextUtils.isEmpty(urlExt))
				{
					suff = urlExt;
				}
			}

			// Naming the file by the md5 of the full URL, query included, means repeat shares of
			// the same URL write to the same file.
			String savePath = saveFolder + File.separator + DownUtil.md5(downloadPath) + suff;

			// Entries older than two days (172,800,000 ms) are deleted, except the file about to
			// be written. Math.abs also removes entries whose timestamp lies that far in the
			// future.
			File[] cacheFiles = folder.listFiles();
			if(null != cacheFiles)
			{
				for(File f : cacheFiles)
				{
					LogUtil.i(System.currentTimeMillis() - f.lastModified() + "del fn_share_down_cache: " + f);
					//删除  2天前的
					if(Math.abs(System.currentTimeMillis() - f.lastModified()) > 2 * 24 * 60 * 60 * 1000 && !f.getAbsolutePath().equals(savePath))
					{
						LogUtil.i("del fn_share_down_cache: " + f);
						f.delete();
					}
				}
			}

			// The progress dialog shown above is hidden in ShareDownloadCallback once DownUtil
			// reports back.
			DownUtil.download(downloadPath, savePath, new ShareDownloadCallback(this, item, activity, from, listener, downloadPath));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			if(null != listener)
			{
				listener.onFail(item, "downLoadPath err：" + e.getMessage());
			}
		}
	}
}
