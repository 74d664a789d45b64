/*
 * Embeds a single-select image picker grid in a FrameLayout, so it needs a FragmentActivity
 * context and throws otherwise. Setup writes the picker options into the shared SelectionSpec,
 * builds the adapter and grid from that spec, and starts the album and media collections.
 * loadAlbums() queries albums; onAlbumLoad() picks the current album and loads its media, and the
 * resulting cursor is swapped into the adapter. Clicks, check updates and camera requests from the
 * adapter are passed on to listeners set from outside. release() tears down both collections and
 * unregisters the adapter listeners.
 */
package com.talreren.meet.message.ui.chat.widget.album

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.database.Cursor
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import com.talreren.album.Matisse
import com.talreren.album.MatisseUtils
import com.talreren.album.MimeType
import com.talreren.album.engine.impl.FrescoEngine
import com.talreren.album.internal.entity.Album
import com.talreren.album.internal.entity.CaptureStrategy
import com.talreren.album.internal.entity.Item
import com.talreren.album.internal.entity.SelectionSpec
import com.talreren.album.internal.model.AlbumCollection
import com.talreren.album.internal.model.AlbumMediaCollection
import com.talreren.album.internal.model.SelectedItemCollection
import com.talreren.album.internal.ui.MediaSelectionFragment
import com.talreren.album.internal.utils.UIUtils
import com.talreren.base.util.ViewsUtil
import com.talreren.business.constants.BusinessConstants
import com.talreren.common.utils.DensityUtils
import com.talreren.common.utils.PermissionUtil
import com.talreren.meet.message.R
import kotlinx.android.synthetic.main.message_layout_album.view.*

/**
 * @Desc 相册布局
 */
class AlbumLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), AlbumMediaCollection.AlbumMediaCallbacks,
    AlbumMediaAdapter.CheckStateListener, AlbumMediaAdapter.OnMediaClickListener,
    AlbumCollection.AlbumCallbacks, MediaSelectionFragment.SelectionProvider,
    AlbumMediaAdapter.OnPhotoCapture {

    private val mAlbumCollection = AlbumCollection()
    private val mAlbumMediaCollection = AlbumMediaCollection()
    private val mSelectedCollection: SelectedItemCollection
    private val captureStrategy: CaptureStrategy
    // Assigned in init whenever construction succeeds; capture() uses it to launch the camera and
    // getTakePhotoPath() reads the photo path back from it.
    private var mMediaStoreCompat: MediaStoreCompatEx? = null

    /**相册*/
    private var mAlbum: Album? = null
    /**媒体适配器*/
    private var mAdapter: AlbumMediaAdapter? = null
    /**checkbox选中回调*/
    private var mCheckStateListener: AlbumMediaAdapter.CheckStateListener? = null
    /**媒体点击事件监听*/
    var mOnMediaClickListener: AlbumMediaAdapter.OnMediaClickListener? = null
    /**系统相册按钮点击事件*/
    var mSystemAlbumIconClickListener: OnClickListener? = null
    /**拍照按钮点击事件*/
    var mCaptureIconClickListener: OnClickListener? = null

    // Order matters: initZHiHuAlbums() must write the SelectionSpec before the span count is read
    // from it further down.
    init {
        mSelectedCollection = SelectedItemCollection(context)
        captureStrategy = CaptureStrategy(true, BusinessConstants.getFileProviderAuthority())
        LayoutInflater.from(context).inflate(R.layout.message_layout_album, this)

        // The layout is already inflated at this point, but a context that is not a
        // FragmentActivity aborts construction with an exception.
        if (context is FragmentActivity) {
            initZHiHuAlbums()
            mMediaStoreCompat = MediaStoreCompatEx(context as Activity)
            mMediaStoreCompat?.setCaptureStrategy(captureStrategy)
            mAlbumCollection.onCreate(context, this)
            mSelectedCollection.onCreate(null)
        } else throw Exception("AlbumLayout context must be FragmentActivity!")

        // The adapter shares mSelectedCollection through provideSelectedItemCollection(), and this
        // view is registered for all three of its callbacks.
        mAdapter = AlbumMediaAdapter(context, provideSelectedItemCollection(), rv_album)
        mAdapter?.registerCheckStateListener(this)
        mAdapter?.registerOnMediaClickListener(this)
        mAdapter?.registerOnPhotoCaptureListener(this)
        rv_album?.setHasFixedSize(true)

        val spec = SelectionSpec.getInstance()
        // initZHiHuAlbums() sets gridExpectedSize to dp2px(125), so normally the count comes from
        // UIUtils.spanCount; a result of 0 or less falls back to 3 columns.
        var spanCount = if (spec.gridExpectedSize > 0) {
            UIUtils.spanCount(context, spec.gridExpectedSize)
        } else spec.spanCount
        if (spanCount <= 0) spanCount = 3
        rv_album?.layoutManager = GridLayoutManager(context, spanCount)
        rv_album?.adapter = mAdapter
        // This only registers this view as the media callback; media is actually queried later, by
        // load() in onAlbumLoad().
        mAlbumMediaCollection.onCreate(context as FragmentActivity, this)
        ViewsUtil.preventRepeatedClicks(img_system_album, object : OnClickListener {
            override fun onClick(v: View?) {
                // Opens the full Matisse picker with request code 3, so the host activity must
                // handle that result. This configuration also writes SelectionSpec, which is why
                // loadAlbums() applies the inline settings again.
                Matisse.from(context as Activity)
                    .choose(MimeType.of(MimeType.JPEG, MimeType.PNG, MimeType.HEIC, MimeType.HEIF))
                    .theme(MatisseUtils.mThemeStyle)
                    .capture(MatisseUtils.validParams(false, null))
                    .captureStrategy(captureStrategy)
                    .countable(true) //显示每张图片的选中顺序（数字）
                    .showSingleMediaType(true)
                    .maxSelectable(1)
                    .gridExpectedSize(context.resources.getDimensionPixelSize(com.talreren.album.R.dimen.grid_expected_size))
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    .thumbnailScale(0.85f)
                    .imageEngine(FrescoEngine()) //加载图片
                    .forResult(3)

                // Runs after the picker has been launched, as a notification for the outside
                // listener.
                if (mSystemAlbumIconClickListener != null) {
                    mSystemAlbumIconClickListener?.onClick(v)
                }
            }
        })
    }

    // Inline grid settings: no preview, camera cell enabled, one selectable JPEG/PNG/HEIC/HEIF
    // image, counted selection.
    fun initZHiHuAlbums() {
        if (context !is FragmentActivity) throw Exception("AlbumLayout context must be FragmentActivity!")
        Matisse.from(context as FragmentActivity)
            .choose(MimeType.of(MimeType.JPEG, MimeType.PNG, MimeType.HEIC, MimeType.HEIF))
            .theme(MatisseUtils.mThemeStyle)
            .supportPreview(false)
            .capture(true)
            .captureStrategy(captureStrategy)
            .countable(true) //显示每张图片的选中顺序（数字）
            .showSingleMediaType(true)
            .maxSelectable(1)
            .gridExpectedSize(DensityUtils.dp2px(125f))
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .thumbnailScale(0.85f)
            .imageEngine(FrescoEngine())
    }

    // Restores the inline spec, scrolls an already filled grid back to the top, then queries
    // albums; the result arrives in onAlbumLoad().
    fun loadAlbums() {
        initZHiHuAlbums()
        if ((mAdapter?.itemCount ?: 0) > 0) {
            rv_album?.scrollToPosition(0)
        }

        mAlbumCollection.loadAlbums()
    }

    // Clears the grid when the media loader resets.
    override fun onAlbumMediaReset() {
        mAdapter?.swapCursor(null)
    }

    // Replaces the adapter's data with the freshly loaded media cursor.
    override fun onAlbumMediaLoad(cursor: Cursor?) {
        mAdapter?.swapCursor(cursor)
    }

    override fun onUpdate() {
        if (mCheckStateListener != null) mCheckStateListener?.onUpdate()
    }

    // Forwards mAlbum, the album last picked in onAlbumLoad(), instead of the album argument from
    // the adapter.
    override fun onMediaClick(album: Album?, item: Item, adapterPosition: Int) {
        if (mOnMediaClickListener != null) mOnMediaClickListener?.onMediaClick(mAlbum, item, adapterPosition)
    }

    // Nothing to clear here, because mAlbum is simply replaced on the next load.
    override fun onAlbumReset() {}

    // Call this when the view is discarded; afterwards the adapter no longer reports clicks,
    // checks or capture requests.
    fun release() {
        mAlbumMediaCollection.onDestroy()
        mAlbumCollection.onDestroy()
        mAdapter?.unregisterCheckStateListener()
        mAdapter?.unregisterOnMediaClickListener()
        mAdapter?.unregisterOnPhotoCaptureListener()
    }

    // The work is posted to the main looper. The cursor is moved to the collection's current
    // selection index and read as that album. For the "all" album with capture on,
    // addCaptureCount() accounts for the camera cell before the media query starts.
    override fun onAlbumLoad(cursor: Cursor?) {
        Handler(Looper.getMainLooper()).post {
            if (cursor != null) {
                cursor.moveToPosition(mAlbumCollection.getCurrentSelection())
                val album = Album.valueOf(cursor)
                if (album.isAll && SelectionSpec.getInstance().capture) {
                    album.addCaptureCount()
                }
                mAlbum = album
                mAlbumMediaCollection.load(album, SelectionSpec.getInstance().capture)
            }
        }
    }

    // Returns the same instance that the adapter was built with.
    override fun provideSelectedItemCollection(): SelectedItemCollection {
        return mSelectedCollection
    }

    // Uses request code 2 for the camera. Without permission it asks first and dispatches only on
    // grant; a denial does nothing. The outside listener is called at once, whatever the
    // permission outcome.
    override fun capture(view: View?) {
        if (PermissionUtil.hasPermission(context, Manifest.permission.CAMERA)) {
            mMediaStoreCompat?.dispatchCaptureIntent(context, 2)
        } else {
            PermissionUtil.requestCameraPermissionWithoutExplain(
                context as FragmentActivity, R.string.permission_des_camera_for_send_photo,
                object : PermissionUtil.PermissonCallBack {
                    override fun onGranted() {
                        mMediaStoreCompat?.dispatchCaptureIntent(
                            context, 2
                        )
                    }

                    override fun onDenied() {}
                })
        }

        if (mCaptureIconClickListener != null) mCaptureIconClickListener?.onClick(view)
    }

    // Path that MediaStoreCompatEx recorded for the camera capture, for use when request code 2
    // returns.
    fun getTakePhotoPath(): String? {
        return mMediaStoreCompat?.getCurrentPhotoPath()
    }

    /**系统相册变化*/
    fun systemAlbumChange() {
        // Destroying and then recreating re-registers the media loader; nothing is loaded here
        // until load() runs again from onAlbumLoad().
        mAlbumMediaCollection.onDestroy()
        mAlbumMediaCollection.onCreate(context as FragmentActivity, this)
    }
}
