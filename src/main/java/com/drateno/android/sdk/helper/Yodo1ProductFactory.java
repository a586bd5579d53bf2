/*
 * A single instance builds a fresh ProductData on each call. Only the product id is filled in, and
 * the other fields keep their defaults.
 */
package com.drateno.android.sdk.helper;

import com.drateno.android.sdk.constants.ProductData;

public class Yodo1ProductFactory {
    private static final Yodo1ProductFactory instance = new Yodo1ProductFactory();

    public static Yodo1ProductFactory getInstance() {
        return instance;
    }

    public ProductData getProductData(String productId) {
        ProductData data = new ProductData();
        data.setProductId(productId);
        return data;
    }
}
