/*
 * Holds the user-facing texts for runtime permission prompts: ContentTips gives the explanation
 * for each feature and TitleTips the matching title, paired by field name. ContentTips has one
 * entry, SD_CARD_AVATAR, with no TitleTips counterpart, so a caller pairing the two by name needs
 * its own title for that case.
 */
package com.talreren.common.constants;

/**
 * 功能：权限提示常量
 */

public interface PermissionExplainTips {

	/**
	 * 权限说明内容
	 */
	interface ContentTips {
		/**
		 * Fallback explanation for a request that has no feature-specific entry. It asks the user
		 * to enable the relevant permission without naming it.
		 */
		String UNKNOW = "请打开相应的权限，确保功能正常使用";

		/**
		 * 拍照
		 */
		String TAKE_PHOTO = "选见需要访问你的相机和SD卡读写权限，以便拍照上传你的头像";
		/**
		 * 相册
		 */
		String ALBUM = "选见需要访问你的相册，用于上传照片";
		/**
		 * 相机
		 */
		String CAMERA = "选见需要访问你的相机，用于拍摄照片";
		/**
		 * 视频通话
		 */
		String LIVE = "请打开相机、音频录制，以便使用视频通话功能";
		/**
		 * sd权限
		 */
		String SD_CARD = "请打开SD卡读写权限，以便存取图片、视频或数据";
		/**
		 * 本地文件头像上传
		 */
		String SD_CARD_AVATAR = "请打开SD卡读写权限，以便从相册上传你的头像";
		/**
		 * 电话权限
		 */
		String PHONE = "请打开电话权限，以便帮您拨打爱情热线";
		/**
		 * 地理位置
		 */
		String LOCATION = "请打开位置服务，才能帮你配对附近的用户";
		/**
		 * 麦克风
		 */
		String MIC_PHONE = "请打开麦克风权限，才能进行拍摄、录制、直播开播或连麦";
		/**
		 * 录音
		 */
		String RECORD_VOICE = "请打开音频录制和SD卡读写权限，以便正常使用录音功能";
		/**
		 * 录像
		 */
		String RECORD_VIDEO = "请打开相机、音频录制、SD卡读写权限，以便完成视频录制";
		/**
		 * 悬浮窗权限
		 */
		String PHONE_WINDOW = "请打开悬浮窗权限，以便使用小窗播放等功能";
		/**
		 * 实名认证
		 */
		String AUTHENTICATION = "请打开相机、音频录制、SD卡读写权限，以便完成实名认证";

		/**
		 * 安装应用
		 */
		String INSTALL_APP = "请打开安装应用权限，以便升级最新版APP";
		/**
		 * 设备信息
		 */
		String DEVICE_INFO = "请授权获取设备信息权限，确认你的设备状态，以保证账号登录的安全性。";
	}

	/**
	 * 权限申请标题
	 */
	interface TitleTips {
		/**
		 * Fallback title, used alongside ContentTips.UNKNOW.
		 */
		String UNKNOW = "权限申请";

		/**
		 * This title names both camera and storage because ContentTips.TAKE_PHOTO asks for both
		 * permissions together.
		 */
		String TAKE_PHOTO = "相机，SD卡权限申请";
		/**
		 * 相册
		 */
		String ALBUM = "相册";
		/**
		 * 相机
		 */
		String CAMERA = "拍摄";
		/**
		 * 视频通话
		 */
		String LIVE = "视频通话：相机、录音";
		/**
		 * sd权限
		 */
		String SD_CARD = "SD卡权限申请";
		/**
		 * 电话权限
		 */
		String PHONE = "电话权限";
		/**
		 * 地理位置
		 */
		String LOCATION = "位置信息";
		/**
		 * 麦克风
		 */
		String MIC_PHONE = "麦克风";
		/**
		 * 音频录音
		 */
		String RECORD_VOICE = "录音：音频录制，sd卡存储";
		/**
		 * 录像
		 */
		String RECORD_VIDEO = "视频录制：相机，录音，sd卡存储";
		/**
		 * 悬浮窗权限
		 */
		String PHONE_WINDOW = "悬浮窗";
		/**
		 * 实名认证
		 */
		String AUTHENTICATION = "认证：相机，录音，sd卡存储";
		/**
		 * 安装应用权限
		 */
		String INSTALL_APP = "安装应用";
		/**
		 * 设备信息
		 */
		String DEVICE_INFO = "设备信息";
	}
}
