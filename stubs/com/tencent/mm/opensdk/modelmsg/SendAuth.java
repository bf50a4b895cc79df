package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * STAND-IN for WeChat's open SDK: sign-in.
 */
public class SendAuth {
    public static final int TYPE = 1;

    public static class Resp extends BaseResp {
        /**
         * Unlike the SDK's, this Resp carries only code, not state, lang, country or url.
         */
        public String code;

        @Override
        public int getType() {
            return TYPE;
        }
    }
}
