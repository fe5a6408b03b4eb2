package com.syvitia.sdk.account;

import com.syvitia.sdk.utils.modules.ModulesManager;
import com.syvitia.util.LogUtils;
import com.syvitia.util.MD5;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * <pre>
 *      a.b.c.d
 *  a: domain
 *  b: subject
 *  c: guest device id
 *  d: System.currentTimeMillis
 * <p>
 *   It is used as a stranger, using the domain/subject format, can verify the format is correct.
 * <p/>
 * </pre>
 */
public final class IGGFakeGuest extends IGGGuest {
    public final static String TAG = "IGGFakeGuest";

    public static IGGFakeGuest quickCreate(String domain, String subject) throws Exception {
        return new IGGFakeGuest(domain, subject);
    }

    protected String domain;
    protected String subject;

    public IGGFakeGuest(String domain, String subject) throws Exception {
        setDomain(domain);
        setSubject(subject);
    }

    /**
     * @param domain example: "com.syvitia"
     * @throws Exception if the domain has a wrong format
     */
    public void setDomain(String domain) throws Exception {
        // Two to five letters, a dot, then letters, digits or hyphens, case-insensitive; "com.syvitia"
        // passes, "com.syvitia.sdk" fails.
        if (Pattern.compile("^[a-z]{2,5}\\.[a-z0-9\\-]+$", Pattern.CASE_INSENSITIVE).matcher(domain).find() == false) {
            throw new Exception("Invalid domain with wrong format");
        }

        this.domain = domain;
    }

    /**
     * @param subject example: "ios-betalk"
     */
    public void setSubject(String subject) throws Exception {
        // Letters, digits and hyphens only; "ios-betalk" passes, an empty string fails.
        if (Pattern.compile("^[a-z0-9\\-]+$", Pattern.CASE_INSENSITIVE).matcher(subject).find() == false) {
            throw new Exception("Invalid subject with wrong format");
        }

        this.subject = subject;
    }

    public String getDomain() {
        return domain;
    }

    public String getSubject() {
        return subject;
    }

    /**
     * Identifier = MD5(getReadableIdentifier())
     */
    @Override
    public String getIdentifier() throws Exception {
        // Computed once and cached: the readable form contains the current time, so each new call
        // gives a different string.
        if (identifier == null) {
            String rdid = getReadableIdentifier();
            if (rdid == null) {
                throw new Exception("IGGSDK.sharedInstance().getDeviceRegisterId() return NULL");
            }
            LogUtils.i(TAG, "Source of identifier is: " + rdid);
            // Locale.US keeps lower-casing independent of the device locale.
            identifier = new MD5().getMD5ofStr(rdid).toLowerCase(Locale.US);
        }

        return identifier;
    }

    @Override
    public void setIdentifier(String identifier) throws Exception {
        // The identifier is only derived, never set.
        LogUtils.w(TAG, "setIdentifier is not supported in IGGFreshFakeGuest");
    }

    @Override
    public String getReadableIdentifier() {
        String deviceId = ModulesManager.dataCenterModule().getGuestDeviceId();
        // With device id "abc" at 123456789 ms this gives "com.syvitia.ios-betalk.abc.123456789".
        return String.format("%s.%s.%s.%s", domain, subject, deviceId, System.currentTimeMillis());
    }
}
