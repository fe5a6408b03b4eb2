package com.syvitia.sdk.account.service;

/**
 * The account service of the deprecated email scenes; the backend serves it on the gateway too.
 */
public class AccountServiceImpl extends AccountServiceAGImpl {
}
