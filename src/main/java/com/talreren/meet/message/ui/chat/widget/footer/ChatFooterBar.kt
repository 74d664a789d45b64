/*
 * A chat input footer that turns taps on its send, quiz-game, picture and expression controls into
 * ActionListener callbacks while switching between the keyboard and two bottom panels. The album
 * and expression panels live in a separately bound ChatFooterContent, and their height is driven
 * through a bound RSoftInputLayout. Every access to either is null-safe, so panel taps change
 * nothing visible until bindChatFooterContent and bindRSoftInputLayout have been called. Picked or
 * captured images come back through onActivityResult under three request codes, and each
 * successful branch ends in onSendImage followed by resetChatFooter. Panel openings and album
 * actions also cache a statistics report, each with its own access point, tagged with source.
 */
package com.talreren.meet.message.ui.chat.widget.footer

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.talreren.album.Matisse
import com.talreren.album.internal.entity.Album
import com.talreren.album.internal.entity.Item
import com.talreren.album.internal.utils.PathUtils
import com.talreren.base.frame.view.IResultListenerView
import com.talreren.base.util.ViewsUtil
import com.talreren.business.ProviderManager
import com.talreren.business.account.AccountManager
import com.talreren.common.framework.router.RouterManager
import com.talreren.common.statistics.unified.UnifiedStatisticsReporter
import com.talreren.common.utils.PermissionUtil
import com.talreren.common.utils.ext.dp
import com.talreren.meet.message.R
import com.talreren.meet.message.ui.chat.widget.album.AlbumMediaAdapter
import com.talreren.meet.message.ui.chat.widget.expression.ExpressionEntity
import com.talreren.meet.message.ui.chat.widget.expression.ExpressionLayout
import androidx.fragment.app.FragmentActivity
import kotlinx.android.synthetic.main.message_layout_chat_footer_bar.view.*
import java.io.File

/**
 * 底部输入框相关
 */
class ChatFooterBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), IResultListenerView.OnActivityResultListener {

    /**
     * Callbacks the host implements; the footer itself never sends a message, it only hands text,
     * image paths and expressions outward.
     */
    interface ActionListener {
        fun onKeyboardChange(isOpen: Boolean)
        fun onStartQAGame()
        /**
         * Called with true after the input box changes height, with false on each frame of certain
         * panel animations, and with no argument (false) after a picture tap.
         */
        fun onScroll2Bottom(isSmooth: Boolean? = false)
        fun onSetSoftInputMode(mode: Int)
        fun onSendText(text: String)
        fun onSendImage(imagePath: String)
        fun onSendExpression(entity: ExpressionEntity)
    }

    /**
     * Fixed height given to showEmojiLayout whether the album or the expression panel is opened.
     */
    private val mFooterContentHeight = 258.dp

    private var mRSoftInputLayout: RSoftInputLayout? = null

    companion object {
        /**
         * Request codes matched in onActivityResult; the first is also the request code used when
         * opening the image preview, so the values must stay distinct.
         */
        const val REQUEST_CODE_SELECT_PHOTO_FROM_ALBUM = 1
        const val REQUEST_CODE_TAKE_PHOTO = 2
        const val REQUEST_CODE_SELECT_PHOTO_FROM_SYSTEM_ALBUM = 3
        // 入口来源-扩展页面
        const val SOURCE_EXTEND_ACTIVITY = 0
        // 入口来源-P2P私聊页面
        const val SOURCE_P2P_CHAT_ACTIVITY = 1
    }

    // 入口来源
    var source = 0

    var actionListener: ActionListener? = null
    private var chatFooterContent: ChatFooterContent? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.message_layout_chat_footer_bar, this)


        // Sends the raw, untrimmed text and then clears the field, which in turn fires the watcher
        // below and hides the button again.
        btn_send.setOnClickListener {
            edt_message.text?.let {
                actionListener?.onSendText(it.toString())
                // The cast selects the setText(CharSequence) overload for a null argument.
                edt_message.setText(null as CharSequence?)
            }
        }
        ViewsUtil.preventRepeatedClicks(img_qa_game) {
            resetChatFooter()
            actionListener?.onStartQAGame()
        }
        edt_message.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                editable?.let {
                    val isEmpty = TextUtils.isEmpty(it.toString().trim())
                    // The tag holds the last emptiness result and starts as null, so the first
                    // change always sets visibility; typing "a" then "b" sets VISIBLE once and
                    // skips the second time because tag already equals false.
                    if (isEmpty != btn_send.tag) {
                        btn_send.visibility = if (isEmpty) View.GONE else View.VISIBLE
                    }
                    btn_send.tag = isEmpty
                    // Text made only of spaces counts as empty, which restores the stored hint and
                    // keeps the send button hidden.
                    if (!isEmpty) {
                        // 有内容时清空hint，输入框高度变化后滚动到底部
                        edt_message.hint = ""
                        // The 50 ms delay lets the box relayout to its new line count; scrolling
                        // happens only when the measured height differs from editTextHeight, which
                        // then records the new height.
                        edt_message.postDelayed({
                            edt_message.requestLayout()
                            if (editTextHeight != edt_message.height) {
                                actionListener?.onScroll2Bottom(true)
                            }
                            editTextHeight = edt_message.height
                        }, 50)
                    } else {
                        edt_message.hint = hint
                    }
                }
            }
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }
        })
        // The scroll request runs right after the permission check, without waiting for the grant
        // or denial callback.
        ViewsUtil.preventRepeatedClicks(img_picture) {
            if (PermissionUtil.hasStoragePermission(context)) {
                clickImgPicture()
            } else {
                // The cast requires the view to sit inside a FragmentActivity; in any other
                // context it throws ClassCastException.
                PermissionUtil.requestStoragePermissionWithoutExplain(context as FragmentActivity, R.string.permission_des_storage_for_send_photo, object : PermissionUtil.PermissonCallBack {
                    override fun onDenied() {
                        resetChatFooter()
                    }
                    override fun onGranted() {
                        clickImgPicture()
                    }
                })
            }
            actionListener?.onScroll2Bottom()
        }
        // A second tap while the expression panel is showing asks the host for the keyboard;
        // otherwise it shows expressions, hides the album, swaps icons, expands the soft-input
        // layout and reports access point 27.
        ViewsUtil.preventRepeatedClicks(img_expression) {
            this.edt_message?.requestFocus()
            chatFooterContent?.let {
                it.expressionLayout?.let { expressionLayout ->
                    if (expressionLayout.visibility == View.VISIBLE) {
                        actionListener?.onKeyboardChange(true)
                    } else {
                        expressionLayout.visibility = View.VISIBLE
                        img_expression.setImageResource(R.drawable.message_ic_keyboard)
                        img_picture.setImageResource(R.drawable.message_ic_picture)
                        chatFooterContent?.albumLayout?.visibility = View.GONE
                        mRSoftInputLayout?.showEmojiLayout(mFooterContentHeight)

                        UnifiedStatisticsReporter.createReport()
                                .setResourceKey("meet_mail_message")
                                .setAccessPoint(27)
                                .setVip(ProviderManager.isVip())
                                .setExtInt1(AccountManager.getInstance().gender)
                                .setExtInt2(source)
                                .cacheData()
                    }
                }
            }
        }
    }

    /**
     * Last measured input height; starting at 0 makes the first non-empty edit after layout
     * trigger a scroll.
     */
    internal var editTextHeight = 0
    // 设置EditText初始Hint
    internal var hint = ""
    /**
     * The hint is stored as well so the watcher can put it back whenever the text becomes empty.
     */
    fun setHintText(hint: String) {
        this.hint = hint
        edt_message.hint = hint
    }
    fun hideQABtn() {
        img_qa_game.visibility = View.GONE
    }

    /**
     * Mirrors the expression toggle for the album panel, reloading albums every time it is opened
     * and reporting access point 20.
     */
    internal fun clickImgPicture() {
        edt_message?.requestFocus()
        chatFooterContent?.let {
            it.albumLayout?.let { albumLayout ->
                if (albumLayout.visibility == View.VISIBLE) {
                    actionListener?.onKeyboardChange(true)
                }  else {
                    albumLayout.visibility = View.VISIBLE
                    albumLayout.loadAlbums()
                    img_picture.setImageResource(R.drawable.message_ic_keyboard)
                    img_expression.setImageResource(R.drawable.message_ic_expression)
                    chatFooterContent?.expressionLayout?.visibility = View.GONE
                    mRSoftInputLayout?.showEmojiLayout(mFooterContentHeight)

                    UnifiedStatisticsReporter.createReport()
                            .setResourceKey("meet_mail_message")
                            .setAccessPoint(20)
                            .setVip(ProviderManager.isVip())
                            .setExtInt1(AccountManager.getInstance().gender)
                            .setExtInt2(source)
                            .cacheData()
                }
            }
        }
    }

    /**
     * The host must forward results here; apart from a cancelled system-album pick, only RESULT_OK
     * results are handled.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_CODE_SELECT_PHOTO_FROM_ALBUM -> {
                    data?.let {
                        // The "item" extra is the same key the preview is launched with; if the
                        // item or its resolved path is null, nothing is sent and the panel stays
                        // open.
                        val item: Item? = it.getParcelableExtra("item")
                        var path: String? = item?.let { item -> PathUtils.getPath(context, item.contentUri) }
                        if (path != null) {
                            actionListener?.onSendImage(path)
                            resetChatFooter()
                        }
                    }
                }
                // If the album layout gives no capture path, nothing happens; otherwise the
                // media-scanner broadcast makes the new file indexable before the album list is
                // refreshed.
                REQUEST_CODE_TAKE_PHOTO -> chatFooterContent?.albumLayout?.getTakePhotoPath()?.apply {
                    actionListener?.onSendImage(this)
                    context?.let { ctx ->
                        ctx.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(File(this))))
                        chatFooterContent?.albumLayout?.systemAlbumChange()
                    }
                    resetChatFooter()
                }
                REQUEST_CODE_SELECT_PHOTO_FROM_SYSTEM_ALBUM -> {
                    // Only the first returned path is sent, even if several come back.
                    var paths = Matisse.obtainPathResult(data)
                    if (paths != null && paths.size >= 1 && paths[0] != null) {
                        val path = paths[0]
                        actionListener?.onSendImage(path)
                        resetChatFooter()
                    }
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED && requestCode == REQUEST_CODE_SELECT_PHOTO_FROM_SYSTEM_ALBUM) {
            // A cancelled system-album pick re-runs the album layout's initZHiHuAlbums.
            chatFooterContent?.albumLayout?.initZHiHuAlbums()
        }
    }

    /**
     * Delegates cleanup to the album layout; it does nothing if no content is bound.
     */
    fun release() {
        chatFooterContent?.albumLayout?.release()
    }

    fun getEditText() = edt_message

    /**
     * The last two entries are null when no ChatFooterContent has been bound.
     */
    fun getHideSoftFilterViews():  Array<View?> {
        return arrayOf(
            img_picture, edt_message, img_expression, btn_send, img_qa_game,
            chatFooterContent?.albumLayout, chatFooterContent?.expressionLayout
        )
    }

    /**
     * Collapses both panels and restores both icons; called after sending an image, on starting
     * the quiz game, on storage-permission denial and when intent action 1 finishes animating.
     */
    fun resetChatFooter() {
        chatFooterContent?.albumLayout?.visibility = View.GONE
        img_picture.setImageResource(R.drawable.message_ic_picture)
        chatFooterContent?.expressionLayout?.visibility = View.GONE
        img_expression.setImageResource(R.drawable.message_ic_expression)
        mRSoftInputLayout?.hideEmojiLayout()
    }

    fun systemAlbumChange() {
        chatFooterContent?.albumLayout?.systemAlbumChange()
    }

    private fun setFooterContentListener() {
        // Expressions whose emojiUrl is null are ignored instead of being sent.
        chatFooterContent?.expressionLayout?.setOnItemClickListener(object : ExpressionLayout.OnItemClickListener{
            override fun onItemClick(entity: ExpressionEntity) {
                if (entity.emojiUrl != null) {
                    actionListener?.onSendExpression(entity)
                }
            }

        })
        // Opens the preview with request code 1, passing the item and source, so the chosen image
        // returns through onActivityResult; it also reports access point 23.
        chatFooterContent?.albumLayout?.mOnMediaClickListener = (object : AlbumMediaAdapter.OnMediaClickListener {
            override fun onMediaClick(album: Album?, item: Item?, adapterPosition: Int) {
                RouterManager.getARouter("/module_messagemessage/AlbumImagePreviewActivity")
                        .withParcelable("item", item)
                        .withInt("source", source)
                        .navigation(context as Activity,
                                REQUEST_CODE_SELECT_PHOTO_FROM_ALBUM)

                UnifiedStatisticsReporter.createReport()
                        .setResourceKey("meet_mail_message")
                        .setAccessPoint(23)
                        .setVip(ProviderManager.isVip())
                        .setExtInt1(AccountManager.getInstance().gender)
                        .setExtInt2(source)
                        .cacheData()
            }
        })

        // The system-album and capture listeners set here only report statistics, with access
        // points 22 and 21.
        chatFooterContent?.albumLayout?.mSystemAlbumIconClickListener = OnClickListener {
            UnifiedStatisticsReporter.createReport()
                    .setResourceKey("meet_mail_message")
                    .setAccessPoint(22)
                    .setVip(ProviderManager.isVip())
                    .setExtInt1(AccountManager.getInstance().gender)
                    .setExtInt2(source)
                    .cacheData()
        }
        chatFooterContent?.albumLayout?.mCaptureIconClickListener = OnClickListener {
            UnifiedStatisticsReporter.createReport()
                    .setResourceKey("meet_mail_message")
                    .setAccessPoint(21)
                    .setVip(ProviderManager.isVip())
                    .setExtInt1(AccountManager.getInstance().gender)
                    .setExtInt2(source)
                    .cacheData()
        }
    }

    /**
     * Panel listeners are attached at bind time, so rebinding to new content wires that content
     * the same way.
     */
    fun bindChatFooterContent(content: ChatFooterContent) {
        this.chatFooterContent = content
        setFooterContentListener()
    }

    /**
     * On every animation frame for intent actions 1 and 3, the list is scrolled without smoothing;
     * the animated value is passed through unchanged via super.
     */
    fun bindRSoftInputLayout(softInputLayout: RSoftInputLayout?) {
        this.mRSoftInputLayout = softInputLayout
        this.mRSoftInputLayout?.animatorCallback = object : RSoftInputLayout.AnimatorCallback() {
            override fun onUpdateAnimatorValue(intentAction: Int, animatedFraction: Float, animatedValue: Int): Int {
                when (intentAction) {
                    3, 1 -> {
                        actionListener?.onScroll2Bottom(false)
                    }
                }
                return super.onUpdateAnimatorValue(intentAction, animatedFraction, animatedValue)
            }

            // When action 1 ends, the footer is reset, whether the animation was cancelled or not.
            override fun onAnimatorEnd(intentAction: Int, cancel: Boolean) {
                super.onAnimatorEnd(intentAction, cancel)
                when (intentAction) {
                    1 -> {
                        resetChatFooter()
                    }
                }
            }
        }
    }
}
