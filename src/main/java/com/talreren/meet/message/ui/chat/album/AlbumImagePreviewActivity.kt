/*
 * Shows one image full screen in one of two modes picked by mType, which arrives with the other
 * fields as intent extras. Album preview loads a local Item through the SelectionSpec image engine
 * and offers back and send buttons, where send hands the item back as the activity result. Chat
 * photo preview loads mContent through ZAImageLoader; a single tap closes it, and for network
 * images a long press leads to showSavePhotoDialog, then a storage permission check, then
 * savePhoto2Album. savePhoto2Album fetches the original through Glide, copies it into a new image
 * file and asks the media scanner to index it. finish is overridden so each mode leaves with its
 * own exit animation.
 */
package com.talreren.meet.message.ui.chat.album

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Point
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.Space
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.talreren.album.internal.entity.Item
import com.talreren.album.internal.entity.SelectionSpec
import com.talreren.album.internal.utils.PhotoMetadataUtils
import com.talreren.annotation.BroadcastUtil
import com.talreren.base.frame.activity.BaseActivity
import com.talreren.base.util.ToastUtils
import com.talreren.business.ProviderManager
import com.talreren.business.account.AccountManager
import com.talreren.business.widget.dialog.MeetWithIdBottomDialog
import com.talreren.common.application.BaseApplication
import com.alibaba.android.arouter.facade.annotation.Route
import com.talreren.business.router.path.ActivityPath
import com.talreren.common.framework.router.RouterManager
import com.talreren.common.framework.use_case.Callback
import com.talreren.common.framework.use_case.UseCase
import com.talreren.common.framework.use_case.UseCaseUtil
import com.talreren.common.statistics.unified.UnifiedStatisticsReporter.Companion.createReport
import com.talreren.common.utils.ContentMediaLayoutShowUtils
import com.talreren.common.utils.PermissionUtil
import com.talreren.lib.image.loader.ZAImageLoader
import com.talreren.lib.image.loader.base.IImageLoader
import com.talreren.meet.message.R
import com.talreren.meet.message.ui.chat.widget.album.MediaStoreCompatEx

import it.sephiroth.android.library.imagezoom.ImageViewTouch
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

@Route(path = ActivityPath.ALBUM_IMAGE_PREVIEW_ACTIVITY)
class AlbumImagePreviewActivity : BaseActivity() {

	/**
	 * ALBUM_PREVIEW and CHAT_PHOTO_PREVIEW are the accepted mType values; ID_MENU_SAVE_PHOTO is
	 * given to the bottom dialog as a button id and matched against the clicked view's id.
	 */
	companion object {
		const val HTTP_SCHEME = "http"

		const val ALBUM_PREVIEW = 0
		const val CHAT_PHOTO_PREVIEW = 1

		//菜单ID，保存图片
		const val ID_MENU_SAVE_PHOTO = 1
	}


	/**
	 * These fields are overwritten by RouterManager.inject from the extras "content", "item",
	 * "source", "type", "width" and "height"; when an extra is absent, the value set here stays.
	 */
	@JvmField
	var mContent: String? = null

	@JvmField
	var mItem: Item? = null

	@JvmField
	var source: Int = 0

	@JvmField
	var mType: Int? = 0

	@JvmField
	var mWidth : Int? = 0
	@JvmField
	var mHeight: Int? = 0

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Locks the screen to portrait on every API level except 26 (O), where the requested
		// orientation is left alone.
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
			requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
		}
	}

	override fun getLayoutId(): Int {
		return R.layout.message_activity_album_image_preview
	}

	override fun findViews() {
	}

	override fun init() {
		// Must run before the when below; otherwise mType keeps its default of 0 and the album
		// branch runs with no item.
		RouterManager.inject(this)

		val imageViewTouch = findViewById<ImageViewTouch>(R.id.image_view)
		imageViewTouch.displayType = ImageViewTouchBase.DisplayType.FIT_TO_SCREEN

		// A null mType or any value other than 0 or 1 matches neither branch, so no image is
		// loaded and no listeners are attached.
		when(mType){
			ALBUM_PREVIEW ->{
				val layoutButtons = findViewById<FrameLayout>(R.id.layout_buttons)
				layoutButtons.visibility = View.VISIBLE
				val spaceTop = findViewById<Space>(R.id.space_top)
				spaceTop.visibility = View.VISIBLE
				mItem?.let {
					// The decoded bitmap size of the content URI becomes the target width and
					// height handed to the image engine.
					val size: Point = PhotoMetadataUtils.getBitmapSize(it.contentUri, activity)
					if (it.isGif) {
						SelectionSpec.getInstance().imageEngine.loadGifImage(
								context,
								size.x,
								size.y,
								findViewById(R.id.image_view),
								it.contentUri
						)
					} else {
						SelectionSpec.getInstance().imageEngine.loadImage(
								context,
								size.x,
								size.y,
								findViewById(R.id.image_view),
								it.contentUri
						)
					}

				}

				//埋点
				createReport()
						.setResourceKey("meet_mail_message")
						.setAccessPoint(24)
						.setVip(ProviderManager.isVip())
						.setExtInt1(AccountManager.getInstance().gender)
						.setExtInt2(source)
						.cacheData()
			}

			CHAT_PHOTO_PREVIEW -> {
				val layoutButtons = findViewById<FrameLayout>(R.id.layout_buttons)
				layoutButtons.visibility = View.GONE
				val spaceTop = findViewById<Space>(R.id.space_top)
				spaceTop.visibility = View.GONE
				findViewById<ImageViewTouch>(R.id.image_view).setSingleTapListener(object :
						ImageViewTouch.OnImageViewTouchSingleTapListener {
					override fun onSingleTapConfirmed() {
						this@AlbumImagePreviewActivity.onBackPressed()
					}
				})
				mContent?.let {
					var url = it
					// Any value starting with "http", https included, is rewritten to a variant
					// sized for the screen from mWidth and mHeight; local paths are loaded
					// unchanged.
					if (it.startsWith(HTTP_SCHEME)) {
						url = ContentMediaLayoutShowUtils.getMaxScreenUrlPath(BaseApplication.getContext(), mWidth!!, mHeight!!, url)
					}

					val requestBuilder: IImageLoader = ZAImageLoader.get().with(this).load(url)
							.error(R.drawable.photo_load_fail)

					// The decode size is capped only when both dimensions are known and positive;
					// for example, a width of 0 skips the override and the loader picks its own
					// size.
					if (mWidth != null && mWidth!! > 0 && mHeight != null && mHeight!! > 0) {
						val maxSize: IntArray = ContentMediaLayoutShowUtils.getMaxScreenSize(
								this.context,
								mWidth!!,
								mHeight!!
						)
						requestBuilder.override(maxSize[0], maxSize[1])
					}

					requestBuilder.into(findViewById<ImageViewTouch>(R.id.image_view))

					//网络图片可长按保存到相册
					if (it.startsWith(HTTP_SCHEME)) {
						findViewById<ImageViewTouch>(R.id.image_view).setOnLongClickListener(object : View.OnLongClickListener {
							override fun onLongClick(v: View?): Boolean {
								if (PermissionUtil.hasStoragePermission(context)) {
									// 显示保存图片到系统相册的弹窗
									showSavePhotoDialog()
								} else {
									// 请求系统存储权限的 Dialog（权限管理的流程）
									PermissionUtil.requestStoragePermissionWithoutExplain(
											context as FragmentActivity,
											R.string.permission_des_storage_for_send_photo,
											object : PermissionUtil.PermissonCallBack {
												override fun onGranted() {
													showSavePhotoDialog()
												}

												override fun onDenied() {}
											})
								}
								// Returning false leaves the long click unconsumed.
								return false
							}
						})
					}

				}
			}

		}

	}


	/**
	 * 显示保存图片到系统相册的弹窗
	 */
	fun showSavePhotoDialog() {
		//添加保存图片功能
		MeetWithIdBottomDialog.newInstance()
				.setButtonIds(arrayOf(ID_MENU_SAVE_PHOTO))
				.setButtons(arrayOf(activity.getString(R.string.save_photo)))
				.setClickListener(View.OnClickListener { v ->
					if (null != v) {
						// The dialog repeats the permission check because permission can change
						// between the long press and this click.
						val id = v.id
						if (id == ID_MENU_SAVE_PHOTO) {
							if (PermissionUtil.hasStoragePermission(context)) {
								// 已经拥有存储读写权限，保存照片到系统相册
								savePhoto2Album()
							} else {
								// 尝试获取存储的读写权限，然后保存照片到系统相册
								PermissionUtil.requestStoragePermissionWithoutExplain(
										context as FragmentActivity,
										0,
										object : PermissionUtil.PermissonCallBack {
											override fun onDenied() {
												ToastUtils.toast(this@AlbumImagePreviewActivity, "请授权存储权限才可以保存图片")
											}

											override fun onGranted() {
												savePhoto2Album()
											}
										})
							}

							//埋点
							createReport()
									.setResourceKey("meet_mail_message")
									.setAccessPoint(36)
									.setVip(ProviderManager.isVip())
									.setExtInt1(AccountManager.getInstance().gender)
									.cacheData()
						}
					}
				})
				.hideHeader()
				.showCancelBtn()
				.setCancelBtnClickListener(View.OnClickListener {
					//埋点
					createReport()
							.setResourceKey("meet_mail_message")
							.setAccessPoint(37)
							.setVip(ProviderManager.isVip())
							.setExtInt1(AccountManager.getInstance().gender)
							.cacheData()
				})
				.show(supportFragmentManager, "save_photo")
	}

	/**
	 * 保存照片到系统相册
	 */
	fun savePhoto2Album() {
		// exe produces the saved file, and its result or any thrown exception is delivered to the
		// callback's onNext or onError.
		UseCaseUtil.with(this)
				.exe<File>(object : UseCase<File>() {

					@Throws(Exception::class)
					override fun exe(): File {
						// downloadOnly with SIZE_ORIGINAL yields a file holding the original
						// image, and get() blocks until it is ready.
						val targetFile: File = Glide.with(this@AlbumImagePreviewActivity)
								.load(mContent)
								.downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
								.get()
						val newFile = MediaStoreCompatEx.createImageFile(context)
						copy(targetFile, newFile)
						// copy catches its own exceptions, so a failed copy shows up only as a
						// size mismatch. For example, a 500,000-byte source with a 4,096-byte copy
						// is deleted, and the IOException sends control to onError.
						if (newFile.length() != targetFile.length()) {
							newFile.delete()
							throw IOException("Image copy incomplete")
						}
						return newFile
					}
				}).callback(object : Callback<File?>() {

					override fun onNext(result: File?) {
						// The scan broadcast asks the system media scanner to add the new file to
						// the gallery.
						sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(result)))
						BroadcastUtil.sendBroadcast(this@AlbumImagePreviewActivity, "save_chat_image_to_album_success")
						ToastUtils.toast(this@AlbumImagePreviewActivity, R.string.save_photo_success)
					}

					override fun onError(e: Throwable) {
						super.onError(e)
						ToastUtils.toast(this@AlbumImagePreviewActivity, R.string.save_photo_fail)
					}
				})
	}

	/**
	 * Streams source into target in 1024-byte chunks until read returns -1 at end of file; errors
	 * are printed rather than rethrown, and both streams are closed in finally.
	 */
	fun copy(source: File, target: File) {
		var fis: FileInputStream? = null
		var fos: FileOutputStream? = null
		try {
			fis = FileInputStream(source)
			fos = FileOutputStream(target)
			val buffer = ByteArray(1024)
			var length = fis.read(buffer)
			while (length > 0) {
				fos.write(buffer, 0, length)
				length = fis.read(buffer)
			}
		} catch (e: Exception) {
			e.printStackTrace()
		} finally {
			try {
				fis?.close()
				fos?.close()
			} catch (e: IOException) {
				e.printStackTrace()
			}
		}
	}

	override fun initViewData() {
	}

	override fun bindListener() {
		findViewById<TextView>(R.id.tv_back).setOnClickListener{
			finish()
			//埋点
			createReport()
					.setResourceKey("meet_mail_message")
					.setAccessPoint(25)
					.setVip(ProviderManager.isVip())
					.setExtInt1(AccountManager.getInstance().gender)
					.setExtInt2(source)
					.cacheData()
		}
		// Returns the previewed Item to the caller under the "item" key with RESULT_OK.
		findViewById<TextView>(R.id.tv_send).setOnClickListener {
			val intent = Intent()
			intent.putExtra("item", mItem)
			setResult(Activity.RESULT_OK, intent)
			finish()

			//埋点
			createReport()
					.setResourceKey("meet_mail_message")
					.setAccessPoint(26)
					.setVip(ProviderManager.isVip())
					.setExtInt1(AccountManager.getInstance().gender)
					.setExtInt2(source)
					.cacheData()
		}
	}

	/**
	 * In chat mode the close uses no enter animation and the slide_bottom_out exit animation;
	 * every other mode uses the default finish.
	 */
	override fun finish() {
		if (mType == CHAT_PHOTO_PREVIEW) {
			finish(0, R.anim.slide_bottom_out)
		} else {
			super.finish()
		}
	}


}
