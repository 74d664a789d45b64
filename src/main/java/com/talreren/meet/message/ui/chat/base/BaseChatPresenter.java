/*
 * Drives one chat screen. Each send builds an outgoing ChatEntity marked sending, appends it to
 * the model, refreshes and scrolls the view, then hands it to the subclass's sendIMMessage. Images
 * first go through the MediaManager singleton for upload and compression, and only the upload
 * callback fills in the remote URL, size and JSON content before sending. Upload failures mark the
 * rows failed and refresh the view through the main-thread handler. Subclasses supply the model,
 * the session manager, the IM transport and the hook that finishes each new message; onStart and
 * onEnd forward to the session manager and refresh read state.
 */
package com.talreren.meet.message.ui.chat.base;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.talreren.base.util.CollectionUtils;
import com.talreren.base.util.DateUtils;
import com.talreren.base.util.ZAArray;
import com.talreren.business.account.AccountManager;
import com.talreren.common.application.BaseApplication;
import com.talreren.common.framework.im.entity.chat.ChatMessageEntity;
import com.talreren.common.media_manager.entity.CosSign;
import com.talreren.common.media_manager.manager.MediaManager;
import com.talreren.common.utils.ImageUtilsEx;
import com.talreren.im.utils.JsonUtils;
import com.talreren.media.Reponse;
import com.talreren.media.RequestTask;
import com.talreren.meet.message.R;
import com.talreren.meet.message.im.session.chat.AChatSessionManager;
import com.talreren.meet.message.ui.chat.entity.ChatEntity;
import com.talreren.meet.message.ui.chat.widget.expression.ExpressionEntity;

import java.util.ArrayList;
import java.util.Date;

public abstract class BaseChatPresenter<T> implements IBaseChatContract.IPresenter {

    /**
     * Main-looper handler through which upload callbacks post view updates and delayed sends.
     */
    protected Handler handler;

    protected IBaseChatContract.IModel iModel;

    protected IBaseChatContract.IView iView;

    protected T mSessionId;

    protected AChatSessionManager<T, ChatMessageEntity> mChatSessionManager;

    protected int source;

    protected boolean hasSentMessageSuccess;

    public BaseChatPresenter(IBaseChatContract.IView iView, T sessionId, int source) {
        handler = new Handler(Looper.getMainLooper());
        mSessionId = sessionId;
        this.source = source;
        this.iView = iView;
        // The model and session manager come from abstract methods called inside this constructor.
        // Their subclass implementations therefore run before the subclass's own field
        // initializers and must not depend on them.
        this.iModel = getModel();
        mChatSessionManager = getChatSessionManager();
        hasSentMessageSuccess = false;
    }

    protected abstract IBaseChatContract.IModel getModel();

    protected abstract AChatSessionManager<T, ChatMessageEntity> getChatSessionManager();

    @Override
    public ZAArray<ChatEntity> getData() {
        return iModel.getData();
    }

    @Override
    public void sendTextMessage(String message) {
        // The row is added and shown before the IM send, so it appears at once in the sending
        // state 1 set by createTextMessage; addMessage also blanks its time when it falls within
        // 15 minutes of the previous row.
        ChatEntity messageSend = createTextMessage(message);
        iModel.addMessage(messageSend);
        iView.notifyDataSetChanged();
        iView.scroll2Bottom();
        sendIMMessage(messageSend);
    }

    /**
     * 发送附带extra的文字消息
     * @param msg
     * @param extra
     */
    @Override
    public void sendTextMessage(String msg,String extra) {
        // Same order as the plain text send; the extra is attached before the row is added, so it
        // is on the entity that sendIMMessage receives.
        ChatEntity messageSend = createTextMessage(msg);
        messageSend.setExtra(extra);
        iModel.addMessage(messageSend);
        iView.notifyDataSetChanged();
        iView.scroll2Bottom();
        sendIMMessage(messageSend);
    }

    @Override
    public void sendQAGameMessage(String question) {
        ChatEntity chatEntity = createQAGameMessage(question);
        // The question travels as the Gson JSON of qaEntity in content.
        chatEntity.content = new Gson().toJson(chatEntity.qaEntity);
        iModel.addMessage(chatEntity);
        iView.notifyDataSetChanged();
        iView.scroll2Bottom();
        sendIMMessage(chatEntity);
    }

    @Override
    public void answerQAGameMessage(ChatEntity chatEntity, String answer) {
        if (TextUtils.isEmpty(answer)) {
            return;
        }
        // Works on the model's own row found by id, so the passed entity only supplies the id.
        ChatEntity temp = iModel.getMessageById(chatEntity.id);
        if (temp == null || temp.qaEntity == null || temp.qaEntity.getAnswers() == null) {
            return;
        }
        // Records the answer under the current member's ID, then re-serializes the whole QA entity
        // into content.
        temp.qaEntity.getAnswers().put(AccountManager.getInstance().getMemberID(), answer);
        temp.content = JsonUtils.toJson(temp.qaEntity);
        temp.ansStatus = 1;
        // Mirrors the new content into the session manager's copy of the message, so both hold the
        // same JSON.
        ChatMessageEntity tmpChatMessageEntity = mChatSessionManager.getMessagesById(chatEntity.id);
        if (tmpChatMessageEntity != null) {
            tmpChatMessageEntity.content = temp.content;
        }
        // sendState 0 is neither the sending 1 nor the failed 2 that this class sets elsewhere.
        // Only then is the update instruction sent; a failed original gets ansStatus 2 instead of
        // 1.
        if (temp.sendState == 0) {
            sendUpdateIMInstruction(temp);
        } else if (temp.sendState == 2) {
            temp.ansStatus = 2;
        }
        iView.notifyDataSetChanged();
        // Scrolls only when the passed entity is the last row.
        if (iModel.getData().indexOf(chatEntity) == iModel.getSize() - 1) {
            iView.scroll2Bottom();
        }
    }

    protected abstract void sendUpdateIMInstruction(ChatMessageEntity chatMessageEntity);

    @Override
    public void sendImageMessages(ArrayList<String> imagePaths) {
        // A one-element array lets the anonymous listener bump the counter; each successful upload
        // uses the current value as its delay multiplier.
        final int[] counts = {1};
        final ArrayList<ChatEntity> dataList = new ArrayList<>();
        // Builds one row per path in the same order, which onSuccess relies on to pair an upload
        // with its row by index.
        for (int i = 0; i < imagePaths.size(); i++) {
            dataList.add(createImageMessage(imagePaths.get(i)));
        }

        MediaManager.getInstance().setContext(BaseApplication.getContext());
        MediaManager.getInstance().setIMediaUploadTaskListener(new MediaManager.IMediaUploadListener() {
            @Override
            public void onSuccess(RequestTask task, Reponse reponse, CosSign cosSign) {

                if (cosSign == null) {
                    return;
                }

                ChatEntity chatEntity = null;
                // Picks the row whose index matches the upload name found in access_url, which
                // requires getCosNameList to list names in imagePaths order. If nothing matches,
                // nothing is sent.
                for (int i = 0; i < dataList.size(); i++) {
                    if (reponse != null && reponse.access_url != null
                            && reponse.access_url.contains(MediaManager.getInstance().getCosNameList().get(i))) {
                        chatEntity = dataList.get(i);
                        String tempUrl = cosSign.domain + cosSign.directory + MediaManager.getInstance().getCosNameList().get(i);
                        chatEntity.mChatImageContentEntity.url = reponse.access_url == null ? null : tempUrl.replace("http://", "https://");
                        // Size comes from the compressed file at the same index when there is one,
                        // so width and height describe the uploaded image.
                        if (CollectionUtils.isNotEmpty(cosSign.__compressFilePathList)
                                && cosSign.__compressFilePathList.size() > i) {
                            handleImageSize(chatEntity, cosSign.__compressFilePathList.get(i));
                        }
                        chatEntity.content = JsonUtils.toJson(chatEntity.mChatImageContentEntity);
                        break;
                    }
                }
                if (chatEntity == null) {
                    return;
                }
                final ChatEntity tmp = chatEntity;
                // Staggers sends 200 ms apart in the order uploads complete: the first success
                // waits 200 ms, the second 400 ms, and so on, since counts[0]++ yields the old
                // value before incrementing.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        sendIMMessage(tmp);

                    }
                }, counts[0]++ * 200);

            }

            @Override
            public void onBusinessError(RequestTask requestTask, int i, String s) {
                // Only a failure with requestId -10000 is handled, and it marks every row of this
                // batch failed with the send_message_fail text, not just the single upload.
                if (requestTask != null && requestTask.requestId == -10000) {
                    for (int i1 = 0; i1 < dataList.size(); i1++) {
                        dataList.get(i1).sendState = 2;
                        dataList.get(i1).error = BaseApplication.getContext().getString(R.string.send_message_fail);
                    }
                    // Rows are changed on the callback's thread, while the view refresh is posted
                    // to the main thread.
                    handler.post(() -> {
                            iView.notifyDataSetChanged();
                            iView.scroll2Bottom();
                    });
                }
            }

            @Override
            public void onError(RequestTask requestTask, int i, String s) {
                if (requestTask != null && requestTask.requestId == -10000) {
                    for (int i1 = 0; i1 < dataList.size(); i1++) {
                        dataList.get(i1).sendState = 2;
                        dataList.get(i1).error = BaseApplication.getContext().getString(R.string.send_message_fail);
                    }
                    handler.post(() -> {
                            iView.notifyDataSetChanged();
                            iView.scroll2Bottom();
                    });
                }
            }
        });
        MediaManager.getInstance().uploadAndCompressImages(2, imagePaths);

        // Appends with isFirstPage false, so existing history is kept and only the new rows get
        // the time pass.
        iModel.addMessages2Bottom(dataList, false);
        iView.notifyDataSetChanged();
        iView.scroll2Bottom();
    }

    @Override
    public void sendImageMessage(String imagePath) {
        ChatEntity messageSend = createImageMessage(imagePath);

        MediaManager.getInstance().setContext(BaseApplication.getContext());
        MediaManager.getInstance().setIMediaUploadTaskListener(new MediaManager.IMediaUploadListener() {
            @Override
            public void onSuccess(RequestTask task, Reponse reponse, CosSign cosSign) {
                String tempUrl;
                // Falls back to an empty URL base when there is no upload name or no signature; a
                // null access_url still yields a null url.
                if (MediaManager.getInstance().getCosNameList().size() > 0 && cosSign != null) {
                    tempUrl = cosSign.domain + cosSign.directory + MediaManager.getInstance()
                            .getCosNameList().get(0);
                } else {
                    tempUrl = "";
                }
                messageSend.mChatImageContentEntity.url = reponse.access_url == null ? null : tempUrl.replace("http://", "https://");

                if (cosSign != null && CollectionUtils.isNotEmpty(cosSign.__compressFilePathList)) {
                    handleImageSize(messageSend, cosSign.__compressFilePathList.get(0));
                }

                messageSend.content = JsonUtils.toJson(messageSend.mChatImageContentEntity);
                // sendIMMessage is called straight from the upload callback here, unlike the
                // posted send in the batch path.
                sendIMMessage(messageSend);
            }

            @Override
            public void onBusinessError(RequestTask requestTask, int errorCode, String s) {
                // The failure state and text are set on the main thread together with the refresh.
                handler.post(() -> {
                    messageSend.sendState = 2;
                    messageSend.error = BaseApplication.getContext().getString(R.string.send_message_fail);
                    iView.notifyDataSetChanged();
                    iView.scroll2Bottom();
                });
            }

            @Override
            public void onError(RequestTask requestTask, int errorCode, String s) {
                handler.post(() -> {
                    messageSend.sendState = 2;
                    messageSend.error = BaseApplication.getContext().getString(R.string.send_message_fail);
                    iView.notifyDataSetChanged();
                    iView.scroll2Bottom();
                });
            }

        });
        ArrayList<String> paths = new ArrayList<>();
        paths.add(imagePath);
        MediaManager.getInstance().uploadAndCompressImages(2, paths);
        // The row is added after the upload starts and is shown in the sending state until a
        // callback changes it.
        iModel.addMessage(messageSend);

        iView.notifyDataSetChanged();
        iView.scroll2Bottom();
    }

    @Override
    public void sendVoiceMessage(int voiceDuration, String voicePath, long voiceSize) {

    }

    @Override
    public void sendExpression(ExpressionEntity expressionEntity) {
        ChatEntity messageSend = createExpressionMessage(expressionEntity);

        iModel.addMessage(messageSend);

        iView.notifyDataSetChanged();
        iView.scroll2Bottom();
        sendIMMessage(messageSend);
    }

    protected abstract void sendIMMessage(ChatEntity chatEntity);

    protected abstract void setListener();

    private void resendImageMessage(ChatEntity chatEntity) {
        // Marks the row sending and refreshes before uploading, so the sending-state check in
        // resendMessage blocks a second resend while this one runs.
        chatEntity.sendState = 1;
        iView.notifyDataSetChanged();
        MediaManager.getInstance().setContext(BaseApplication.getContext());
        MediaManager.getInstance().setIMediaUploadTaskListener(new MediaManager.IMediaUploadListener() {
            @Override
            public void onSuccess(RequestTask task, Reponse reponse, CosSign cosSign) {
                String tempUrl;
                if (MediaManager.getInstance().getCosNameList().size() > 0 && cosSign != null) {
                    tempUrl = cosSign.domain + cosSign.directory + MediaManager.getInstance().getCosNameList().get(0);
                } else {
                    tempUrl = "";
                }
                chatEntity.mChatImageContentEntity.url = reponse.access_url == null ? null : tempUrl.replace("http://", "https://");

                if (cosSign != null && CollectionUtils.isNotEmpty(cosSign.__compressFilePathList)) {
                    handleImageSize(chatEntity, cosSign.__compressFilePathList.get(0));
                }

                chatEntity.content = JsonUtils.toJson(chatEntity.mChatImageContentEntity);
                sendIMMessage(chatEntity);
            }

            @Override
            public void onBusinessError(RequestTask requestTask, int errorCode, String s) {
                handler.post(() -> {
                    // Failure sets only sendState 2; any error text from the first attempt stays
                    // as it was.
                    chatEntity.sendState = 2;
                    iView.notifyDataSetChanged();
                });
            }

            @Override
            public void onError(RequestTask requestTask, int errorCode, String s) {
                handler.post(() -> {
                    chatEntity.sendState = 2;
                    iView.notifyDataSetChanged();
                });
            }
        });
        ArrayList<String> paths = new ArrayList<>();
        // Re-uploads from mailImageUrl, which createImageMessage set to the local file path.
        paths.add(chatEntity.mailImageUrl);
        MediaManager.getInstance().uploadAndCompressImages(2, paths);
    }

    @Override
    public void resendMessage(ChatEntity chatEntity) {
        // 图文／图片
        if (chatEntity == null) {
            return;
        }
        // An image row's content is filled only after a successful upload, so empty content means
        // the file never reached storage and must be uploaded again, not just resent.
        if (chatEntity.mailType == 3 &&
                TextUtils.isEmpty(chatEntity.content)) {
            // 图片尚未上传，content为空，需重新上传
            if (TextUtils.isEmpty(chatEntity.mailImageUrl)) {
                return;
            }
            // 正在发送中则不重复发送
            if (chatEntity.sendState == 1) {
                return;
            }
            resendImageMessage(chatEntity);
        } else {
            // Any other row already holds its content and only needs the IM send retried, marked
            // sending first.
            chatEntity.sendState = 1;
            iView.notifyDataSetChanged();
            sendIMMessage(chatEntity);
        }
    }

    @Override
    public void onStart() {
        mChatSessionManager.onStart();
        updateMessageReadState();
    }

    @Override
    public void onEnd() {
        mChatSessionManager.onEnd();
        // After the read state is refreshed, the session's last message is saved through the
        // subclass hook.
        updateMessageReadState();
        updateSessionLastMessage();
    }

    protected abstract void updateSessionLastMessage();

    protected ChatEntity createTextMessage(String text) {
        ChatEntity chatEntity = new ChatEntity();
        // Text rows use mailType 1 and mailId 0, take both timestamp and sendTimeLocal from the
        // current clock, and start with sendState 1 to show they are in flight.
        chatEntity.hasRead = true;
        chatEntity.content = text;
        chatEntity.mailId = 0;
        chatEntity.mailType = 1;
        chatEntity.sendTime = DateUtils.mailTimeFormat(new Date());
        chatEntity.sendTimeLocal = System.currentTimeMillis();
        chatEntity.timestamp = System.currentTimeMillis();
        chatEntity.uid = AccountManager.getInstance().getMemberID();
        chatEntity.isMyMail = true;
        chatEntity.sendState = 1;

        // The subclass hook runs last, so it sees every field already filled in.
        createMessageWhenSendMessage(chatEntity);

        return chatEntity;
    }

    private ChatEntity createVoiceMessage(int voiceDuration, String voicePath, long voiceSize) {
        ChatEntity chatEntity = new ChatEntity();
        chatEntity.hasRead = true;
        chatEntity.mailId = 0;
        chatEntity.sendTime = DateUtils.mailTimeFormat(new Date());
        chatEntity.timestamp = System.currentTimeMillis();
        chatEntity.sendTimeLocal = System.currentTimeMillis();
        chatEntity.uid = AccountManager.getInstance().getMemberID();
        chatEntity.isMyMail = true;
        chatEntity.voiceContent.voiceLength = voiceDuration;
        chatEntity.voiceContent.voiceSize = voiceSize;
        chatEntity.voiceLocalPath = voicePath;
        chatEntity.sendState = 1;

        createMessageWhenSendMessage(chatEntity);

        return chatEntity;
    }

    private ChatEntity createImageMessage(String mailUrl) {
        ChatEntity chatEntity = new ChatEntity();
        chatEntity.hasRead = true;
        // mailImageUrl holds the local path. content stays empty until an upload succeeds, which
        // is how resendMessage detects an unfinished upload.
        chatEntity.mailImageUrl = mailUrl;
        chatEntity.mailId = 0;
        chatEntity.mailType = 3;
        chatEntity.sendTime = DateUtils.mailTimeFormat(new Date());
        chatEntity.sendTimeLocal = System.currentTimeMillis();
        chatEntity.timestamp = System.currentTimeMillis();
        chatEntity.uid = AccountManager.getInstance().getMemberID();
        chatEntity.isMyMail = true;
        chatEntity.sendState = 1;

        // The preview size comes from the local file until the upload callback replaces it with
        // the compressed file's size.
        handleImageSize(chatEntity, chatEntity.mailImageUrl);

        createMessageWhenSendMessage(chatEntity);

        return chatEntity;
    }

    private void handleImageSize(ChatEntity chatEntity, String imagePath) {
        if (imagePath == null) {
            return;
        }
        BitmapFactory.Options options = ImageUtilsEx.getOptionsByPath(imagePath);

        // Non-positive dimensions leave width and height untouched.
        if (options.outWidth > 0 && options.outHeight > 0) {
            int value = ImageUtilsEx.getDegreeByPath(imagePath);
            // A 90 or 270 degree rotation swaps the axes: a 4000x3000 file rotated 90 is stored as
            // width 3000, height 4000.
            if (value == 90 || value == 270) {
                chatEntity.mChatImageContentEntity.width = options.outHeight;
                chatEntity.mChatImageContentEntity.height = options.outWidth;
            } else {
                chatEntity.mChatImageContentEntity.width = options.outWidth;
                chatEntity.mChatImageContentEntity.height = options.outHeight;
            }
        }
    }

    protected ChatEntity createExpressionMessage(ExpressionEntity expressionEntity) {
        ChatEntity chatEntity = new ChatEntity();
        chatEntity.hasRead = true;
        chatEntity.mailId = 0;
        // mailType 4; the expression's URL, id and name are copied in, and their JSON becomes
        // content.
        chatEntity.mailType = 4;
        chatEntity.sendTime = DateUtils.mailTimeFormat(new Date());
        chatEntity.sendTimeLocal = System.currentTimeMillis();
        chatEntity.timestamp = System.currentTimeMillis();
        chatEntity.uid = AccountManager.getInstance().getMemberID();
        chatEntity.isMyMail = true;
        chatEntity.sendState = 1;

        chatEntity.mExpressionEntity.setEmojiUrl(expressionEntity.getEmojiUrl());
        chatEntity.mExpressionEntity.setEmojiId(expressionEntity.getEmojiId());
        chatEntity.mExpressionEntity.setName(expressionEntity.getName());
        chatEntity.content = JsonUtils.toJson(chatEntity.mExpressionEntity);

        createMessageWhenSendMessage(chatEntity);

        return chatEntity;
    }

    protected ChatEntity createQAGameMessage(String question) {
        ChatEntity chatEntity = new ChatEntity();
        chatEntity.hasRead = true;
        // mailType 6 with no mailId set; content is filled by sendQAGameMessage after this
        // returns.
        chatEntity.mailType = 6;
        chatEntity.sendTime = DateUtils.mailTimeFormat(new Date());
        chatEntity.sendTimeLocal = System.currentTimeMillis();
        chatEntity.timestamp = System.currentTimeMillis();
        chatEntity.qaEntity.setQuestion(question);
        chatEntity.uid = AccountManager.getInstance().getMemberID();
        chatEntity.isMyMail = true;
        chatEntity.sendState = 1;

        createMessageWhenSendMessage(chatEntity);

        return chatEntity;
    }

    /**
     * 发送消息时创建消息
     */
    protected abstract void createMessageWhenSendMessage(ChatEntity chatEntity);

    /**
     * 根据最近的时间戳处理最后一条消息的时间显示
     */
    public void handleTimeStamp(long timestamp) {
        // The model compares the timestamp with the second-to-last row and blanks the tail row's
        // time when they are within 15 minutes.
        iModel.handleDateByRecent(timestamp);
    }

}
