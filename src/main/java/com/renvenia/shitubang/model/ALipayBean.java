/*
 * Holds a status code and a nested payload reached through data, then pay_info, then appstr, with
 * a setter and getter at each level. Each level's toString embeds the next one's, so the whole
 * tree prints as one string.
 */
package com.renvenia.shitubang.model;

public class ALipayBean {

    private DataEntity data;

    private int status;

    @Override
    public String toString() {
        return "{" +
                "data=" + data +
                ", status=" + status +
                '}';
    }

    /**
     * Only status is set here; data stays null until setData, so getData can return null and
     * toString prints data=null, for example {data=null, status=0}.
     */
    public ALipayBean(int status) {
        this.status = status;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public DataEntity getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }

    public static class DataEntity {

        private PayInfoEntity pay_info;

        @Override
        public String toString() {
            return "{" +
                    "pay_info=" + pay_info +
                    '}';
        }

        public void setPay_info(PayInfoEntity pay_info) {
            this.pay_info = pay_info;
        }

        public PayInfoEntity getPay_info() {
            return pay_info;
        }

        public static class PayInfoEntity {
            private String appstr;

            @Override
            public String toString() {
                return "{" +
                        "appstr='" + appstr + '\'' +
                        '}';
            }

            public void setAppstr(String appstr) {
                this.appstr = appstr;
            }

            public String getAppstr() {
                return appstr;
            }
        }
    }
}
