/*
 * Acts as a process-wide hub through which screens and services reach each other. One side stores
 * an implementation of a listener interface in a public field of the shared instance from
 * getInstance, and another side later calls it to push an event such as a chat message, an unread
 * count or a forced logout. It also keeps the current chat id in chatId. Every listener field
 * starts as null, so a caller must check that it is set before invoking it, or a
 * NullPointerException follows.
 */
package com.talrilio.comm;

import com.talrilio.gui.bean.ChatMessage;
import com.talrilio.ty.bean.Dynamic;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class InterMethod {
    public static InterMethod interMethod;

    /**
     * Creates the instance on the first call and returns that same object afterwards. interMethod
     * is public, so it can also be read or replaced directly.
     */
    public static InterMethod getInstance() {
        if (interMethod == null) {
            interMethod = new InterMethod();
        }
        return interMethod;
    }

    /**
     * Shared between whoever sets it and whoever reads it through getInstance; it is null until
     * setChatId is first called.
     */
    private String chatId;

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    /**
     * 离开聊天窗口,返回主界面,更新主界面消息条数
     */
    public interface MainActivityLister {
        public void sendMainNum(int num);
    }

    /**
     * Each field holds at most one listener, so assigning a new one replaces the previous one
     * instead of adding to it.
     */
    public MainActivityLister mainActivityLister;

    /**
     * 更新会话界面 发送和接受消息
     */
    public interface ChatActivityLister {
        public void sendChat(ChatMessage message);
    }

    public ChatActivityLister chatActivityLister;
    /**
     * 强制下线退出
     */
    public interface CompulsoryExitLister {
        public void compulsoryExit();
    }

    public CompulsoryExitLister compulsoryExitLister;
    /**
     *  导入属性菜单更新
     */
    public interface ModifySkill {
        public void modify();
    }

    public ModifySkill modifySkill;

    /**
     * 导入技能标签
     */
    public interface AddSkill {
        public void add(String content);
    }

    public AddSkill addSkill;

    /**
     * 更新个人信息
     */
    public interface UpdateProgressLister {
        public void update(String status,int type,String content);
    }

    public UpdateProgressLister progressLister;

    /**
     * 微信登陆
     */
    public interface WxLoginLister {
        public void login(BaseResp resp);
    }

    public WxLoginLister wxLoginLister;

    /**
     * 短信验证码
     */
    public volatile SmsLister smsLister;

    /**
     * smsLister is the only volatile listener field here, so an assignment made on one thread is
     * visible to reads on any other thread without further locking.
     */
    public interface SmsLister {
        public void getCode(String code);
    }

    /**
     * 第一次进入寻约界面
     */
    public interface UpdateFollow {

        public void update();
    }

    public UpdateFollow updateFollow;

    /**
     * 第一次进入全部界面
     */
    public interface PromptLister {

        public void isPrompt();
    }

    public PromptLister promptLister;

    /**
     * 首次进入我动界面
     */
    public interface CareLister {
        public void init();
    }

    public CareLister careLister;

    /**
     * 清空数据
     */
    public interface DeleteLastMessageLister {

        public void delete(String msgType, String fromUserId);
    }

    public DeleteLastMessageLister deleteLastMessageLister;

    /**
     * 技能环更新
     */
    public interface UpdateSkillRingLister {
        /**
         * UpdateDynamicLister declares the same isUpdate signature, so one class can implement
         * both interfaces with a single method.
         */
        public void isUpdate(boolean isOpen, boolean isUp, Dynamic dynamic);
    }

    public UpdateSkillRingLister skillRingLister;

    /**
     * 最近此处点击
     */
    public interface TopNearlyLister {
        public void top();
    }

    public TopNearlyLister topNearlyLister;

    /**
     * 推荐处点击
     */
    public interface TopRecommendLister {
        public void top();
    }

    public TopRecommendLister topRecommendLister;

    /**
     * 图片上传数量
     */
    public interface PhotoNumLister {
        public void setNum();
    }

    public PhotoNumLister photoNumLister;

    /**
     *  聊天记录界面
     */
    public interface ChatRecordActivityLister{
        public void sendFriendInfo(final int animation, final ChatMessage message);
    }

    public ChatRecordActivityLister recordActivityLister;
    /**
     * 更新已读消息
     */
    public interface UpdateRecordUnReadLister{
        public void updateMsg();
    }

    public UpdateRecordUnReadLister updateRecordUnReadLister;

    /**
     * 展示弹条
     */
    public interface showSearchPopLister{
        public void show();
    }
    public showSearchPopLister searchPopLister;

    /**
     * 修改聊天信息状态
     */
    public interface ModifyMsgStateLister{
        public void modify(ChatMessage message);
    }
    public ModifyMsgStateLister msgStateLister;
    /**
     * 更新动态中新
     */
    public interface UpdateDynamicLister{
        public void isUpdate(boolean isOpen, boolean isUp, Dynamic dynamic);
    }
    public UpdateDynamicLister dynamicLister;
    /**
     * 重发消息
     */
    public interface RepeatMsgLister {
        public void sendRepeatMsg(ChatMessage message);
    }
    public RepeatMsgLister repeatMsgLister;
}
