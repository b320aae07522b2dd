/*
 * Wraps a response carrying a short-lived access credential set: key id, key secret, security
 * token and an expiration time.
 */
package com.evlazo.conference.bean;

/**
 * 阿里云接口获取
 */

public class OSSBean {

    /**
     * code : 0
     * msg : 成功
     * data : {"AccessKeySecret":"YOUR_ACCESS_KEY_SECRET","AccessKeyId":"YOUR_ACCESS_KEY_ID","SecurityToken":"YOUR_SECURITY_TOKEN","Expiration":"2017-10-25T04:11:34Z"}
     */


    public int code;
    public String msg;
    public DataBean data;

    /**
     * Field names start with capitals to match the response keys exactly.
     */
    public static class DataBean {
        public String AccessKeySecret;
        public String AccessKeyId;
        public String SecurityToken;
        public String Expiration;

    }
}
