/*
 * Copies the chat partner's ID, nickname and source from the launching Intent into a
 * P2PChatActivity, keeping each field's current value when that extra is absent.
 */
package com.talreren.meet.message.ui.chat.p2p.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class P2PChatActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    P2PChatActivity substitute = (P2PChatActivity)target;
    // Each field is its own default, so a missing extra leaves it unchanged; for example, mUserID
    // stays 0L.
    substitute.mUserID = substitute.getIntent().getLongExtra("user_id", substitute.mUserID);
    substitute.nickName = substitute.getIntent().getExtras() == null ? substitute.nickName : substitute.getIntent().getExtras().getString("nickname", substitute.nickName);
    substitute.source = substitute.getIntent().getIntExtra("source", substitute.source);
  }
}
