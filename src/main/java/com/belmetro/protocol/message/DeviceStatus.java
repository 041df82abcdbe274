/*
 * Holds the status reply parsed by StatusMessage: a status code, a mode, two 8-byte numbers and a
 * date. The getters after the setters read the same fields under names that fit each mode.
 */
package com.belmetro.protocol.message;

import java.util.Date;

public class DeviceStatus implements Payload {
    /**
     * 状态
     */
    private int status;
    /**
     * 模式
     */
    private StatusType type;
    private long startTime;
    private long endTime;
    private Date date;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public StatusType getType() {
        return type;
    }

    public void setType(StatusType type) {
        this.type = type;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    // A count-limited account (TYPE_CS) sends its total and used counts in the two 8-byte fields;
    // a date-limited one (TYPE_SJ) sends its expiry as the date.
    public long getTotalCount() { return startTime; }

    public long getUsedCount() { return endTime; }

    public Date getExpireDate() { return date; }

    /**
     * Each constant holds a wire code; fromCode maps a code back to its constant and matches
     * compares one.
     */
    public enum StatusType {
        TYPE_CS(0), TYPE_SJ;

        private int code;
        private static int counter = -1;

        /**
         * Constants are built in declaration order, so TYPE_CS sets the counter to 0 first and
         * TYPE_SJ then takes the next code, 1; the counter's -1 initializer runs only after both
         * constants exist and does not change their codes.
         */
        StatusType() {
            this.code = nextCode();
        }
        StatusType(int code) {
            this.code = code;
            setCounter(code);
        }

        /**
         * An unknown code throws IllegalArgumentException, which StatusMessage.parseBody catches
         * and reports as false.
         */
        public static StatusType fromCode(int code) {
            for (StatusType type : values()) {
                if (type.matches(code)) {
                    return type;
                }
            }
            throw new IllegalArgumentException();
        }

        public boolean matches(int code) {
            return this.code == code;
        }

        private void setCounter(int code) { counter = code; }

        private int nextCode() {
            return ++counter;
        }
    }
}
