/*
 * Holds one lazily created shared instance whose public fields each hold an implementation of one
 * of the nested callback interfaces, plus a stored chat id. Code elsewhere assigns an
 * implementation to a field, and other code reaches it through getInstance() to invoke it, so the
 * shared instance carries callbacks between the two sides. Every field stays null until assigned,
 * and nothing here clears or replaces them.
 */
package com.talrilio.ty.inter;

import com.talrilio.ty.bean.Dynamic;

public class InterMethod
{
    /**
     * Created on the first getInstance() call and reused by every later call; null before that.
     */
    public static InterMethod interMethod;
    /**
     * Each listener field is null until some caller assigns it, so callers must check for null
     * before invoking it.
     */
    public CompulsoryExitLister compulsoryExitLister;
    public TopNearlyLister topNearlyLister;
    public TopRecommendLister topRecommendLister;
    public MainActivityLister mainActivityLister;
    public LabelPromptLister labelPromptLister;
    public UpdateProgressLister progressLister;
    public UpdateSkillRingLister skillRingLister;
    public UpdateDynamicLister dynamicLister;
    public UpdateFollow updateFollow;
    public JumpLabelLister jumpLabelLister;
    public CareLister careLister;
    public DeleteLastMessageLister deleteLastMessageLister;
    public UpdateRecordUnReadLister updateRecordUnReadLister;
    public PromptLister promptLister;
    public PhotoNumLister photoNumLister;
    public SmsLister smsLister;
    public DrawerTouchLister drawerTouchLister;
    public DrawerOpenLister drawerOpenLister;
    public ModifySkill modifySkill;
    public AddSkill addSkill;
    /**
     * Only stored and returned by the accessors below; null until setChatId is called.
     */
    private String chatId;

    /**
     * Lazily creates the shared instance on first use, then keeps returning that same object.
     */
    public static InterMethod getInstance()
    {
        if (interMethod == null)
        {
            interMethod = new InterMethod();
        }
        return interMethod;
    }

    public String getChatId()
    {
        return chatId;
    }

    public void setChatId(String chatId)
    {
        this.chatId = chatId;
    }

    public interface CompulsoryExitLister
    {
        void compulsoryExit();
    }

    public interface TopNearlyLister
    {
        void top();
    }

    public interface TopRecommendLister
    {
        void top();
    }

    public interface MainActivityLister
    {
        void sendMainNum(int num);
    }

    public interface LabelPromptLister
    {
        void prompt(boolean isPrompt);
    }

    public interface UpdateProgressLister
    {
        void update(String path, int id, String local);
    }

    /**
     * Same signature as UpdateDynamicLister but a separate type, so the two fields are registered
     * and invoked independently.
     */
    public interface UpdateSkillRingLister
    {
        void isUpdate(boolean isUpdate, boolean isShowPraise, Dynamic dynamic);
    }

    public interface UpdateDynamicLister
    {
        void isUpdate(boolean isUpdate, boolean isShowPraise, Dynamic dynamic);
    }

    public interface UpdateFollow
    {
        void update();
    }

    public interface JumpLabelLister
    {
        void jump(String label);
    }

    public interface CareLister
    {
        void init(boolean is);
    }

    public interface DeleteLastMessageLister
    {
        void delete(String isLocale, String talkId);
    }

    public interface UpdateRecordUnReadLister
    {
        void updateMsg();
    }

    public interface PromptLister
    {
        void isPrompt();
    }

    public interface PhotoNumLister
    {
        void setNum();
    }

    public interface SmsLister
    {
        void getCode(String result);
    }

    public interface DrawerTouchLister
    {
        void isTouch(boolean isTouch);
    }

    public interface DrawerOpenLister
    {
        void isOpen(boolean isOpen);
    }

    public interface ModifySkill
    {
        void modify();
    }

    public interface AddSkill
    {
        void add(String request);
    }
}
