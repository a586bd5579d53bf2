/*
 * Names the social networks a share can target, None meaning no target.
 */
package com.drateno.sdk.share.constants;

public enum Yodo1SNSType {
    Yodo1SNSTypeNone, Yodo1SNSTypeWeixinMoments, Yodo1SNSTypeWeixinContacts, Yodo1SNSTypeSinaWeibo, Yodo1SNSTypeQQ, Yodo1SNSTypeFacebook
}
