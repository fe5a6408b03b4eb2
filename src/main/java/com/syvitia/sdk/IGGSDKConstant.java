package com.syvitia.sdk;

public class IGGSDKConstant {
    /**
     * Login types, in the order of ClientMsgPb.PlatFormType.
     */
    public enum IGGLoginType {
        NONE, GUEST, FACEBOOK, GOOGLE_PLAY, Email, IGG_PASSPORT;

        /**
         * The value the SDK stores and sends for a login type: its name.
         */
        public static String getLoginTypeValue(IGGLoginType type) {
            return type.name();
        }

        /**
         * Maps a login type name or a backend binding type ("guest", "facebook", "googleplus",
         * "iggaccount", "email") to its login type; NONE for anything else.
         */
        public static IGGLoginType getInstanceFromTypeName(String name) {
            if (name == null) {
                return NONE;
            }
            switch (name) {
                case "guest": return GUEST;
                case "facebook": return FACEBOOK;
                case "googleplus": return GOOGLE_PLAY;
                case "iggaccount": return IGG_PASSPORT;
                case "email": return Email;
            }
            for (IGGLoginType type : values()) {
                if (type.name().equals(name)) {
                    return type;
                }
            }
            return NONE;
        }
    }

    /** Data centers. */
    public enum IGGIDC {
        SND, TW, EU
    }

    public enum IGGTranslationType {
        NORMAL, NAME
    }
}
