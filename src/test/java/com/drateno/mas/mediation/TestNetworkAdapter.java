package com.drateno.mas.mediation;

/** A mediation adapter as a network's module ships it, for the class checks in the tests. */
public class TestNetworkAdapter extends Yodo1MasAdapterBase {
    private static final String SDK_VERSION_NAME = "2.3.4";
}
