package com.evlazo.conference.utils;

import android.os.Environment;

/**
 * App-wide constants: the temp folder for photos and saved images, the OSS storage the uploads
 * go to, and the texts of the user agreement and the privacy statement.
 */
public class Contast {
    /**
     * Folder for captured, cropped and saved images, under the external storage root.
     */
    public static String tempPath = Environment.getExternalStorageDirectory() + "/jdfb/";

    /**
     * OSS endpoint. The storage takes path-style PUTs (/bucket/key) on the API host, so it follows
     * Urls.baseIpUrl.
     */
    public static String Endpoint = Urls.baseIpUrl;

    public static String bucketName = "conference";

    /**
     * An uploaded object is served at baseImageUrl + object key.
     */
    public static String baseImageUrl = Urls.baseIpUrl + "/" + bucketName + "/";

    /**
     * 用户协议
     */
    public static String por = "用户协议\n\n"
            + "一、欢迎使用本应用。在注册和使用前，请仔细阅读本协议。您使用本应用，即表示您已阅读并同意本协议。\n\n"
            + "二、您应使用真实、有效的手机号码注册账号，并妥善保管账号和验证码。因您保管不善造成的损失由您自行承担。\n\n"
            + "三、您发布的视频、图片和文字应当合法，不得侵犯他人的权利，不得含有违法、暴力、色情等内容。违反规定的内容将被删除。\n\n"
            + "四、参加活动、购买商品和提现时，请遵守相应页面说明的规则。奖励、积分和余额以平台记录为准。\n\n"
            + "五、本协议可能随服务调整而更新，更新后的协议在应用内公布后生效。";

    /**
     * 隐私权声明
     */
    public static String pri = "隐私权声明\n\n"
            + "一、我们收集的信息：注册时的手机号码，您填写的昵称、头像、生日、收货地址，实名认证时提交的姓名、身份证号码和照片，以及您授权后获取的位置信息。\n\n"
            + "二、信息的用途：用于登录、展示您的主页、推荐附近的活动和商家、配送订单以及完成认证，不会用于与服务无关的用途。\n\n"
            + "三、权限的使用：相机和麦克风用于拍摄视频和照片，存储用于保存图片和视频，位置用于显示附近的内容。您可以在系统设置中关闭这些权限。\n\n"
            + "四、信息的保护：未经您的同意，我们不会向第三方提供您的个人信息，法律法规另有规定的除外。\n\n"
            + "五、如您对本声明有疑问，可通过应用内的意见反馈与我们联系。";
}
