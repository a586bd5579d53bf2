package com.drateno.mas.helper.model;

import java.util.Map;

/** The ad mediation init configuration, as the server or a bundled asset gives it (read by Gson). */
public class Yodo1MasInitData {
    public String app_key;
    public Map<String, Object> ad_network_config;
}
