package com.renvenia.shitubang.model;

/**
 * WeChat payment order in the shape of the server's order reply; toString gives the text
 * WXPay.parseServerOrder reads (status, data.order_info.order_id, data.pay_info.*).
 */
public class WXpayBean {

    private DataBean data;

    private int status;

    @Override
    public String toString() {
        return "{" +
                "data=" + data +
                ", status=" + status +
                '}';
    }

    public WXpayBean(int status) {
        this.status = status;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private InfoBean order_info;

        private PayInfoBean pay_info;

        @Override
        public String toString() {
            return "{" +
                    "order_info=" + order_info +
                    ", pay_info=" + pay_info +
                    '}';
        }

        public void setOrder_info(InfoBean order_info) {
            this.order_info = order_info;
        }

        public void setPay_info(PayInfoBean pay_info) {
            this.pay_info = pay_info;
        }

        /**
         * The fields of the WeChat pay request; packageX prints under the name "package".
         */
        public static class PayInfoBean {
            private String appid;
            private String partnerid;
            private String prepayid;
            private String packageX;
            private String noncestr;
            private String timestamp;
            private String sign;

            @Override
            public String toString() {
                return "{" +
                        "appid='" + appid + '\'' +
                        ", partnerid='" + partnerid + '\'' +
                        ", prepayid='" + prepayid + '\'' +
                        ", package='" + packageX + '\'' +
                        ", noncestr='" + noncestr + '\'' +
                        ", timestamp='" + timestamp + '\'' +
                        ", sign='" + sign + '\'' +
                        '}';
            }

            public void setAppid(String appid) {
                this.appid = appid;
            }

            public void setPartnerid(String partnerid) {
                this.partnerid = partnerid;
            }

            public void setPrepayid(String prepayid) {
                this.prepayid = prepayid;
            }

            public void setPackageX(String packageX) {
                this.packageX = packageX;
            }

            public void setNoncestr(String noncestr) {
                this.noncestr = noncestr;
            }

            public void setTimestamp(String timestamp) {
                this.timestamp = timestamp;
            }

            public void setSign(String sign) {
                this.sign = sign;
            }
        }

        public static class InfoBean {
            private String order_id;

            @Override
            public String toString() {
                return "{" +
                        "order_id='" + order_id + '\'' +
                        '}';
            }

            public void setOrder_id(String order_id) {
                this.order_id = order_id;
            }
        }
    }
}
