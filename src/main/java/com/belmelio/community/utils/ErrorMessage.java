package com.belmelio.community.utils;

/**
 * @Description :  提示信息
 */

public class ErrorMessage {

    /** 数据异常 */
    public static final String ERROR_DATA = "数据异常";
    /** 参数类型错误 */
    public static final String ERROR_ATTR_TYPE = "参数类型错误";
    /** 请稍后重试 */
    public static final String INFO_RETRY = "请稍后重试";
    /** 构造函数选择有误 */
    public static final String WARING_WRONGE_ENTRANCE = "构造函数选择有误";
    /** 读取配置文件失败 */
    public static final String ERROR_CONFIG = "读取配置文件失败";
    /** 网络连接失败 */
    public static final String ERROR_NETWORK = "网络连接失败";
}
