package com.syvitia.tsh.compact;

public class TSHCompactProxyManager {
    private static final TSHCompactProxyManager instance = new TSHCompactProxyManager();
    private TSHCompactProxy tshCompactProxy;

    public static TSHCompactProxyManager sharedInstance() {
        return instance;
    }

    public TSHCompactProxy getTSHCompactProxy() {
        return tshCompactProxy;
    }

    public void setTSHCompactProxy(TSHCompactProxy tshCompactProxy) {
        this.tshCompactProxy = tshCompactProxy;
    }
}
