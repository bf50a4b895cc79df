package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * STAND-IN for WeChat's open SDK: WeChat asks the app for a message.
 */
public class GetMessageFromWX {
    public static final int TYPE = 3;

    public static class Req extends BaseReq {
        @Override
        public int getType() {
            return TYPE;
        }
    }
}
