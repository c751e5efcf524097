/*
 * Collects fixed values shared across the app: service addresses, a cookie name, several string
 * keys and two page sizes. Nearly every address starts with the same gateway host and v1/api
 * prefix. UPLOAD_FILE uses a separate image host, and the SHARE_ values use hash-routed page paths
 * instead. Every field is public, static and final, holding either a String or an int, so any
 * class can read them and none can reassign them. There are no methods; callers read the fields
 * directly.
 */
package com.ralvivo.app.common;

/**
 * Every field is a compile-time constant of String or int type, so Java copies its value into each
 * class that reads it, and those classes must be rebuilt after a value is edited. The host name is
 * written out in each address separately, so moving to another host means editing every address
 * line.
 */
public class Constant {
    // 账号权限cookie名
    public static final String AUTH_COOKIE_NAME = "RalviVoAuth";
    // 版本更新地址
    public static final String VERSION_URL = "http://gw.campus-hub.example/v1/api/Version";
    // 新闻资讯（获取）
    public static final String NEWS_PHONE_URL = "http://gw.campus-hub.example/v1/api/news/m";
    // 新闻资讯列表
    public static final String NEWS_LIST_URL = "http://gw.campus-hub.example/v1/api/news/m/allnews";
    // 新闻资讯详情
    public static final String NEWS_DETAILS_URL = "http://gw.campus-hub.example/v1/api/news/m";
    // 校验短信验证码
    public static final String JIAOYAN_PHONE_URL = "http://gw.campus-hub.example/v1/api/user/CheckSMSVerifyCode";
    // 发送短信验证码
    public static final String SENDSMSVERIFYCODE_URL = "http://gw.campus-hub.example/v1/api/user/SendSMSVerifyCode";
    // 修改密码 发送短信接口
    public static final String REGITER_REQUEST_CODE_URL = "http://gw.campus-hub.example/v1/api/user/m/modifypasswordvalidationcode";
    // 忘记密码 提交接口
    public static final String FORGET_REQUEST_URL = "http://gw.campus-hub.example/v1/api/user/m/modifyforgetpassword";
    // 绑定已有账号
    public static final String BIND_EXISTS_ACCOUNT_URL = "http://gw.campus-hub.example/v1/api/user/m/BindExistsAccount";
    // 获取资讯分类
    public static final String NEWS_GETCATEGORIES_URL = "http://gw.campus-hub.example/v1/api/news/getcategories";
    // 根据类别获取资讯
    public static final String NEWS_TYPES_URL = "http://gw.campus-hub.example/v1/api/news/getnewsbycategory";
    /**
     * Opens the topic group. Other topic addresses appear further down, including TOPIC_SEARCH,
     * TOPIC_DETAIL_URL, DONG_TAI_URL, TOPIC_CREATE and FOLLOW_TOPIC_URL, so any change to the
     * topic path prefix has to be repeated in each of them.
     */
    public static final String TOPIC_HOME_URL = "http://gw.campus-hub.example/v1/api/topic/homepage";
    /**
     * Holds exactly the same address as TOPIC_SEARCH below. They are separate constants, so
     * editing one leaves the other pointing at the old path.
     */
    public static final String TOPIC_LIST_URL = "http://gw.campus-hub.example/v1/api/topic/search";
    // 其他人的主页
    public static final String OTHER_PERSON_CENTER = "http://gw.campus-hub.example/v1/api/user/GetUserHome";
    // 个人中心信息（获取）
    public static final String PERSON_CENTER = "http://gw.campus-hub.example/v1/api/user/GetPersonCenter";
    // 编辑个人中心信息（保存）
    public static final String EDIT_USER_INFO = "http://gw.campus-hub.example/v1/api/user/EditUserInfo";
    // 注册
    public static final String REGISTER_REQUEST_URL = "http://gw.campus-hub.example/v1/api/user/m/register";
    // 学校
    public static final String SCHOOL_LIST_URL = "http://gw.campus-hub.example/v1/api/user/colleges";
    // 登陆
    public static final String LOGIN_REQUEST_URL = "http://gw.campus-hub.example/v1/api/user/m/login";
    // 注册 发送短信接口
    public static final String REGISTER_REQUEST_URL_CODE = "http://gw.campus-hub.example/v1/api/user/m/registervalidationcode";
    // 注册 验证短信接口
    public static final String REGISTER_REQUEST_URL_JIAOYAN = "http://gw.campus-hub.example/v1/api/user/m/validationcodeverify";
    // 忘记密码 发送短信接口
    public static final String FORGET_REQUEST_CODE_URL = "http://gw.campus-hub.example/v1/api/user/m/forgetpasswordvalidationcode";
    // 学生认证
    public static final String AUTHEN_STUDENT_URL = "http://gw.campus-hub.example/v1/api/user/AuthenticationStudent";
    // 教师认证
    public static final String AUTHEN_TECHER_URL = "http://gw.campus-hub.example/v1/api/user/AuthenticationTutor";
    // 保存基本资料
    public static final String BASE_SAVE_INFO_URL ="http://gw.campus-hub.example/v1/api/user/info/base";
    // 获取基本资料
    public static final String BASE_INFO_URL ="http://gw.campus-hub.example/v1/api/user/info/base";
    // 获取认证信息
    public static final String AUTHEN_INFO_URL="http://gw.campus-hub.example/v1/api/user/GetAuthenticationInfo";
    // 绑定手机
    public static final String BINDING_PHONE_URL = "http://gw.campus-hub.example/v1/api/user/BindingPhone";
    // 绑定请求验证码
    public static final String BINDING_REQUEST_URL_CODE = "http://gw.campus-hub.example/v1/api/user/m/getverificationcode";
    // 第三方授权登录
    public static final String HOME_LOGIN_URL = "http://gw.campus-hub.example/v1/api/user/m/ThirdPartyLogin";
    /**
     * Unlike the other addresses, this stops right after the v1/api prefix with a homepage
     * segment, with no resource name such as user or topic in between.
     */
    public static final String HOME_ALL_URL = "http://gw.campus-hub.example/v1/api/homepage";
    // 第三方授权绑定手机
    public static final String HOME_LOGIN_THREE_URL = "http://gw.campus-hub.example/v1/api/user/m/PhoneNumberBind";
    // 修改密码
    public static final String UPDATE_PHONE_URL="http://gw.campus-hub.example/v1/api/user/ModifyPassword";
    /*********************课程**********************/
    // 获取课程信息
    public static final String KECHENG_INFO_URL = "http://gw.campus-hub.example/v1/api/course/search";
    // 课程报名
    public static final String COURSE_ENROLL_CREATE_URL = "http://gw.campus-hub.example/v1/api/course/enroll/create";
    // 获取报名规则
    public static final String COURSE_GETGENERALRULES_URL = "http://gw.campus-hub.example/v1/api/course/getGeneralRules";
    // 课程关注
    public static final String COURSE_FOCUSCOURSE_URL = "http://gw.campus-hub.example/v1/api/course/focusCourse";
    // 获取已关注课程
    public static final String GUANZHU_KECHENG_INFO_URL = "http://gw.campus-hub.example/v1/api/course/searchFocusCourse";
    // 获取已参加课程
    public static final String CANYU_KECHENG_INFO_URL = "http://gw.campus-hub.example/v1/api/course/searchMyCourse";
    // 获取课程详情
    public static final String KECHENG_INFO_DETAILS_URL = "http://gw.campus-hub.example/v1/api/course/getCourseDetails";
    // 获取课程主题话题列表
    public static final String COURSE_SEARCHCOURSETOPIC_URL = "http://gw.campus-hub.example/v1/api/course/searchCourseTopic";
    // 获取语言类型、学区类、课程类型
    public static final String DICTIONARY_GETAREA_URL = "http://gw.campus-hub.example/v1/api/dictionary/getArea";
    // 获取更加多的活动
    public static final String PROJECTS_SEARCHCOURSETOPIC_URL = "http://gw.campus-hub.example/v1/api/course/projects";
    // 报名的课程列表
    public static final String SIGNCOURSE_SEARCHCOURSETOPIC_URL = "http://gw.campus-hub.example/v1/api/course/signCourse";
    // 字典familycode
    public static final String SEARCHALLDICTIONARYINFOBYCODELIST_URL = "http://gw.campus-hub.example/v1/api/dictionary/searchAllDictionaryInfoByCodeList";

    // 话题搜索
    public static final String TOPIC_SEARCH = "http://gw.campus-hub.example/v1/api/topic/search";

    /**
     * These three addresses read another user's content. Questions and answers come from their own
     * resources, while followed questions come from the user resource.
     */
    public static final String HIS_QUESTION = "http://gw.campus-hub.example/v1/api/question/otherQuestions";
    public static final String HIS_FOLLOW_QUESTION = "http://gw.campus-hub.example/v1/api/user/userFolllowedQuestion";
    public static final String HIS_ANSWER = "http://gw.campus-hub.example/v1/api/answer/otherAnswers";

    /**
     * The path stops at the user/m prefix that the login and register addresses above extend, so
     * it names no action of its own.
     */
    public static final String RECOMMEND_CUSTOMER = "http://gw.campus-hub.example/v1/api/user/m";

    /**
     * The four creation and favourite addresses sit under an m segment inside the question, answer
     * and topic resources. The followed lists that follow them do not use an m segment.
     */
    public static final String MY_CREATE_QUESTION = "http://gw.campus-hub.example/v1/api/question/m/QuestionCreation";
    public static final String MY_CREATE_ANSWER = "http://gw.campus-hub.example/v1/api/answer/m/AnswerCreation";
    public static final String MY_CREATE_TOPIC = "http://gw.campus-hub.example/v1/api/topic/m/TopicCreation";
    public static final String MY_SAVE = "http://gw.campus-hub.example/v1/api/answer/m/myfavorite";
    /**
     * All four followed-list addresses sit directly under the user resource and differ only in
     * their final word, so a change to that shared prefix touches each of them.
     */
    public static final String MY_FOLLOWED_TOPICS = "http://gw.campus-hub.example/v1/api/user/followedTopics";
    public static final String MY_FOLLOWED_ACTIVE = "http://gw.campus-hub.example/v1/api/user/followedActivities";
    public static final String MY_FOLLOWED_ASK = "http://gw.campus-hub.example/v1/api/user/followedQuestions";
    public static final String MY_FOLLOWED_CUSTOMER = "http://gw.campus-hub.example/v1/api/user/followedUsers";

    /**
     * Despite its name, this points into the course resource, beside course search addresses such
     * as KECHENG_INFO_URL.
     */
    public static final String JOIN_CUSTOMER = "http://gw.campus-hub.example/v1/api/course/searchCourseStudent";



    /**
     * The five message addresses share one prefix and differ only in their final segment, so
     * moving them means changing that common part in each.
     */
    public static final String MSG_NUM = "http://gw.campus-hub.example/v1/api/messages/count";
    public static final String MSG_LIST = "http://gw.campus-hub.example/v1/api/messages/search";
    public static final String MSG_SEND = "http://gw.campus-hub.example/v1/api/messages/send";
    public static final String MSG_DETAILS = "http://gw.campus-hub.example/v1/api/messages/details";
    public static final String MSG_CHAT = "http://gw.campus-hub.example/v1/api/messages/private";

    /**
     * Closing and removing a question are separate endpoints under the question resource. Neither
     * uses the m segment that MY_CREATE_QUESTION carries.
     */
    public static final String QUESTION_CLOSE_URL = "http://gw.campus-hub.example/v1/api/question/close";
    public static final String QUESTION_REMOVE_URL = "http://gw.campus-hub.example/v1/api/question/remove";

    // 举报
    public static final String REPORT_URL = "http://gw.campus-hub.example/v1/api/question/m/complaint";


    /**
     * This is the only address under the feedback resource, and it also uses the m segment.
     */
    public static final String QUESTION_FEED_BACK = "http://gw.campus-hub.example/v1/api/feedback/m/savesuggestion";



    /**
     * Despite the topic wording in both names, liking and collecting point into the answer
     * resource's m segment, alongside MY_SAVE.
     */
    public static final String LIKE_TOPIC_URL = "http://gw.campus-hub.example/v1/api/answer/m/Like";
    public static final String COLECT_TOPIC_URL = "http://gw.campus-hub.example/v1/api/answer/m/Collect";

    // 获取轮发图
    public static final String BANNER_IMG_URL = "http://gw.campus-hub.example/v1/api/banner/loadbanner";
    // 上传图片
    public static final String UPLOAD_FILE = "http://img.campus-hub.example/UploadHandler.ashx?appName=";

    // ajax 标记
    public static final String UEDITOR = "ueditor";
    /**
     * These lower-case tags continue the group marked above as ajax markers. Unlike the upper-case
     * keys further down, their values are not copies of their own names.
     */
    public static final String AVATAR = "avatar";

    /**
     * Like UEDITOR and AVATAR, these are bare words with no host or path.
     */
    public static final String IDENTITY = "identity";
    public static final String TOPIC = "topic";
    public static final String ACTIVITY = "activity";

    /**
     * The four topic detail addresses share the topic prefix and differ only in their last
     * segment. TOPIC_MORE_HOT_CONTENT, by contrast, lives under the answer resource.
     */
    public static final String TOPIC_DETAIL_URL = "http://gw.campus-hub.example/v1/api/topic/get";
    public static final String TOPIC_DETAIL_ALL_PUT_QUESTION_URL ="http://gw.campus-hub.example/v1/api/topic/questions";
    public static final String TOPIC_DETAIL_HOT_CONTENT_URL ="http://gw.campus-hub.example/v1/api/topic/anwsers";
    public static final String TOPIC_DETAIL_ACTIVE_USERS_URL ="http://gw.campus-hub.example/v1/api/topic/users";
    // 更多热门回答
    public static final String TOPIC_MORE_HOT_CONTENT = "http://gw.campus-hub.example/v1/api/answer/hotanswers";

    /******************问答****************************/
    // 获取问答答案列表
    public static final String QUESTION_DETAIL_ANSWER_URL = "http://gw.campus-hub.example/v1/api/question/m/questionanswers";
    // 获取 问题详情描述
    public static final String QUESTION_DETAIL_DESC_URL = "http://gw.campus-hub.example/v1/api/question/m";
    // 获取 答案的详情描述 带评论列表
    public static final String ANSWER_URL = "http://gw.campus-hub.example/v1/api/answer";
    // 回答问题
    public static final String ANSWER_QUESTION_URL = "http://gw.campus-hub.example/v1/api/answer/add";
    // 提问问题
    public static final String QUESTION_CREATE = "http://gw.campus-hub.example/v1/api/question/create";
    // 回答问题的详情
    public static final String ANSWER_DETAIL_URL = "http://gw.campus-hub.example/v1/api/answer/details";
    // 评论列表
    public static final String COMMENT_LIST_URL = "http://gw.campus-hub.example/v1/api/comment";
    // 回复评论的回答
    public static final String COMMENT_ANSER_URL = "http://gw.campus-hub.example/v1/api/reply/add";
    // 用户 头衔 添加 接口
    public static final String USER_HONOR_URL = "http://gw.campus-hub.example/v1/api/user/info/honor";
    // 用户 头衔 删除 接口
    public static final String REMOVE_USER_HONOR_URL = "http://gw.campus-hub.example/v1/api/user/info/honor/remove";
    // 用户 经历 删除
    public static final String EXREMOVE_USER_HONOR_URL = "http://gw.campus-hub.example/v1/api/user/info/experience/remove";
    // 用户 联系地址
    public static final String USER_INFO_CONTACT_URL = "http://gw.campus-hub.example/v1/api/user/info/contact";
    // 用户经历
    public static final String USER_EXPERIENCE_URL = "http://gw.campus-hub.example/v1/api/user/info/experience";
    // 用户学历信息
    public static final String USER_EDUCATION_URL = "http://gw.campus-hub.example/v1/api/user/info/education";
    // 用户 企业信息
    public static final String USER_ENTERPRISE_URL = "http://gw.campus-hub.example/v1/api/user/info/enterprise";
    // 用户基本信息获取
    public static final String USER_INFO_BASE_URL = "http://gw.campus-hub.example/v1/api/user/info/base";
    // 完整用户 信息接口
    public static final String USER_INFO_COMPLETION_URL = "http://gw.campus-hub.example/v1/api/user/info/completion";
    // 动态
    public static final String DONG_TAI_URL = "http://gw.campus-hub.example/v1/api/topic/dynamic";
    // 删除话题评论
    public static final String DELETE_COMMENT_URL = "http://gw.campus-hub.example/v1/api/comment/remove";
    // 删除话题答案评论
    public static final String DELETE_REPLY_URL = "http://gw.campus-hub.example/v1/api/reply/remove";
    // 删除问题回答
    public static final String DELETE_ANSWER_URL = "http://gw.campus-hub.example/v1/api/answer/remove";
    // 编辑问题回答
    public static final String EDIT_ANSWER_URL = "http://gw.campus-hub.example/v1/api/answer/edit";
    // 评论
    public static final String ANSWER_COMMENT_URL = "http://gw.campus-hub.example/v1/api/comment/add";
    // 分享
    public static final String SHARE_NEWS = "http://gw.campus-hub.example/#/info/news";
    /**
     * The share addresses use a hash route on the gateway host without the v1/api prefix, so they
     * point at page routes rather than at the API.
     */
    public static final String SHARE_QUESTION = "http://gw.campus-hub.example/#/topic/question";
    public static final String SHARE_ANSWER = "http://gw.campus-hub.example/#/topic/answer";
    // 点赞
    public static final String PING_TOPIC_URL = "http://gw.campus-hub.example/v1/api/comment/fabulous";
    // 活动
    public static final String ACTIVE_LIST = "http://gw.campus-hub.example/v1/api/activity/search";
    /**
     * These four activity addresses, together with ACTIVE_LIST above, differ only in their last
     * segment. MY_FOLLOWED_ACTIVE, which also deals with activities, lives under the user resource
     * instead.
     */
    public static final String MY_ACTIVE_LIST = "http://gw.campus-hub.example/v1/api/activity/myactivity";
    public static final String ACTIVE_FOLLOW = "http://gw.campus-hub.example/v1/api/activity/follow";
    public static final String ACTIVE_DETAILS = "http://gw.campus-hub.example/v1/api/activity/get";
    public static final String ACTIVE_ENROLL = "http://gw.campus-hub.example/v1/api/activity/enroll";
    // 话题创建
    public static final String TOPIC_CREATE ="http://gw.campus-hub.example/v1/api/topic/create";
    /**
     * Each of these values spells out its own constant name and carries no host, so it acts as a
     * string key. Renaming the constant changes nothing at run time, but changing the string
     * changes the key that every reader and writer of it uses.
     */
    public static final String TOPIC_DES = "TOPIC_DES";
    public static final String TOPIC_TITLE = "TOPIC_TITLE";
    public static final String USER_INFO = "USER_INFO";





    // 关注用户
    public static final String FOLLOW_USER_URL = "http://gw.campus-hub.example/v1/api/user/follow";
    // 关注问题
    public static final String FOLLOW_QUESTION_URL = "http://gw.campus-hub.example/v1/api/question/follow";
    // 关注话题
    public static final String FOLLOW_TOPIC_URL = "http://gw.campus-hub.example/v1/api/topic/follow";

    /**
     * This is another key whose text equals its constant name, like REMEMBER_LOGIN below.
     */
    public static final String APPLICATION_VERSION = "APPLICATION_VERSION";

    /**
     * These are ints rather than strings: PAGE_SIZE is 10 and PAGE_SIZE_SEL is twice that, 20. As
     * constants, both are copied into the classes that read them, so changing either means
     * rebuilding those classes.
     */
    public static final int PAGE_SIZE = 10;
    public static final int PAGE_SIZE_SEL = 20;

    /**
     * This key's text equals its name. As with TOPIC_DES and USER_INFO, changing the string
     * changes the key itself.
     */
    public static final String REMEMBER_LOGIN = "REMEMBER_LOGIN";


}
