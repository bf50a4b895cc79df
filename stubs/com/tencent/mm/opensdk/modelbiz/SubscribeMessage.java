package com.tencent.mm.opensdk.modelbiz;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * STAND-IN for WeChat's open SDK: the answer to a one-time subscribe-message request.
 */
public class SubscribeMessage {
    public static final int TYPE = 18;

    public static class Resp extends BaseResp {
        public String templateID;
        public String action;
        public String openId;
        public String reserved;
        public int scene;

        @Override
        public int getType() {
            return TYPE;
        }
    }
}
