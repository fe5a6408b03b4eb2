/*
 * Pairs a network friend's third-party id with the IGG id they play as. The network and the
 * third-party id are fixed at creation through relationship(). The IGG id starts null and is
 * filled in later with setIGGId.
 */
package com.syvitia.sdk.account.socialcircle;

/**
 * A network friend (by third-party id) and the IGG id they play as.
 */
public class IGGAccountRelationship {
    private final IGGAcceptedNetwork network;
    private final String thirdPartyId;
    /**
     * Mutable, and null until setIGGId is called.
     */
    private String iggId;

    private IGGAccountRelationship(IGGAcceptedNetwork network, String thirdPartyId) {
        this.network = network;
        this.thirdPartyId = thirdPartyId;
    }

    public static IGGAccountRelationship relationship(IGGAcceptedNetwork network, String thirdPartyId) {
        return new IGGAccountRelationship(network, thirdPartyId);
    }

    public IGGAcceptedNetwork getNetwork() {
        return network;
    }

    /** The third-party id. */
    public String getRelationshipId() {
        return thirdPartyId;
    }

    public String getIGGId() {
        return iggId;
    }

    public void setIGGId(String iggId) {
        this.iggId = iggId;
    }
}
