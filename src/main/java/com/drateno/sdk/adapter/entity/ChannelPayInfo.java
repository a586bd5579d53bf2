package com.drateno.sdk.adapter.entity;

/**
 * A plain holder of one order, read and written through accessors with no checks. ProductData
 * extends it with more fields.
 */
public class ChannelPayInfo {
    /**
     * The strings stay null until set.
     */
    private String orderId;
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * Any double is accepted and the default is 0.0. The example sets 6 for its product.
     */
    private double productPrice;

    public String getOrderId() { return orderId; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    public String getProductName() { return productName; }
    public void setProductName(String productName) { this.productName = productName; }
    public String getProductDesc() { return productDesc; }
    public void setProductDesc(String productDesc) { this.productDesc = productDesc; }
    public double getProductPrice() { return productPrice; }
    public void setProductPrice(double productPrice) { this.productPrice = productPrice; }
}
