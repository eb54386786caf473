/*
 * Read-only view of one payment record and its merchant. Nothing in these classes assigns the
 * fields, so a new instance returns null strings, amount 0.0, status 0 and a null merchant.
 */
package com.brameza.xuepay.tust.model;

public class TradeRecord {

    private String orderId;
    private String createTime;
    private double amount;
    private int status;
    private Merchant merchant;

    public TradeRecord() {
    }

    public double getAmount() {
        return amount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public Merchant getMerchant() {
        return merchant;
    }

    public int getStatus() {
        return status;
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * An inner (non-static) class, so every Merchant instance belongs to an enclosing TradeRecord.
     * Its getters only return fields that nothing here assigns.
     */
    public class Merchant {
        private String id;//商户号
        private String name;
        private String address;
        private String logo;
        private String phone;

        public String getPhone() {
            return phone;
        }

        public String getLogo() {
            return logo;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }
    }
}
