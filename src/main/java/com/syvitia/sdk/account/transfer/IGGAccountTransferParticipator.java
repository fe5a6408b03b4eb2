package com.syvitia.sdk.account.transfer;

/**
 * The player taking part in a transfer, by the access key of their session.
 */
public interface IGGAccountTransferParticipator {
    String getAccessKey();
}
