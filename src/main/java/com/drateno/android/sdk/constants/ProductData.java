/*
 * A ChannelPayInfo that adds a pay time, an extra string and a discount. Yodo1ProductFactory
 * creates it with only the product id set.
 */
package com.drateno.android.sdk.constants;

import com.drateno.sdk.adapter.entity.ChannelPayInfo;

public class ProductData extends ChannelPayInfo {
    /**
     * Until set, these stay at their defaults: paytime 0, extra null, discount 0.0.
     */
    private long paytime;
    private String extra;
    private double discount;

    public void setPaytime(long paytime) { this.paytime = paytime; }
    public long getPaytime() { return paytime; }
    public void setExtra(String extra) { this.extra = extra; }
    public String getExtra() { return extra; }
    public void setDiscount(double discount) { this.discount = discount; }
    public double getDiscount() { return discount; }
}
