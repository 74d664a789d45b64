/*
 * Copies intent extras into an AlbumImagePreviewActivity's fields when RouterManager.inject is
 * called on that activity.
 */
package com.talreren.meet.message.ui.chat.album

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.talreren.album.internal.entity.Item

class `AlbumImagePreviewActivity$$ARouter$$Autowired` : ISyringe {
	private var serializationService: SerializationService? = null

	/**
	 * Each field's current value is the default for its extra, so missing extras keep it.
	 * "content" is read only when the extras bundle exists.
	 */
	override fun inject(target: Any) {
		serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
		val substitute = target as AlbumImagePreviewActivity
		substitute.mItem = substitute.intent.getParcelableExtra<Item>("item")
		substitute.mType = substitute.intent.getIntExtra("type", substitute.mType!!)
		substitute.mContent = if (substitute.intent.extras == null) substitute.mContent else substitute.intent.extras!!.getString("content", substitute.mContent)
		substitute.mWidth = substitute.intent.getIntExtra("width", substitute.mWidth!!)
		substitute.mHeight = substitute.intent.getIntExtra("height", substitute.mHeight!!)
		substitute.source = substitute.intent.getIntExtra("source", substitute.source)

	}
}
