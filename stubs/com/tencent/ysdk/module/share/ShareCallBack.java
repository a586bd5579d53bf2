/* Stand-in for the Tencent YSDK (YYB sign-in, billing and share are not rebuilt): only the members that the YYB adapters call. */
package com.tencent.ysdk.module.share;

import com.tencent.ysdk.module.share.impl.ShareRet;

public interface ShareCallBack {
    void onSuccess(ShareRet ret);
    void onError(ShareRet ret);
    void onCancel(ShareRet ret);
}
