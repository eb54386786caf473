/*
 * Holds a parsed reply: success and message give the outcome, and data carries the bracelet user's
 * settings. Data's fields are private and have only getters, so whatever fills them must set
 * fields directly, such as a reflection-based JSON parser. An absent number reads 0 and an absent
 * flag reads false.
 */
package com.brameza.synjonessportsbracelet.api.bean;

/**
 * Reply of the third-party user check: the bracelet user behind the campus token, and whether the
 * profile is already set (syncing).
 */
public class CheckResponse {
    public boolean success;
    public String message;
    public Data data;

    public static class Data {
        private String deviceName;
        private String token;
        private int stepsTarget;
        private int height;
        private int weight;
        private String nickname;
        private String deviceMac;
        private String deviceSerial;
        private boolean syncing;

        public String getDeviceName() {
            return deviceName;
        }

        public String getToken() {
            return token;
        }

        public int getStepsTarget() {
            return stepsTarget;
        }

        public int getHeight() {
            return height;
        }

        public int getWeight() {
            return weight;
        }

        public String getNickname() {
            return nickname;
        }

        public String getDeviceMac() {
            return deviceMac;
        }

        public String getDeviceSerial() {
            return deviceSerial;
        }

        public boolean isSyncing() {
            return syncing;
        }
    }
}
