/*
 * Immutable EventBus message naming a screen group and an action. Nothing ties the two together,
 * so any ACTIVITY can come with any ACTION, and subscribers should check both.
 */
package com.ralvivo.app.entity.msg;

/**
 * EventBus 事件：哪个界面发生了什么动作
 */
public class ItemEvent {

    public enum ACTIVITY {
        ACTIVITY_TOPIC,  //话题、提问
        ACTIVITY_ACTIVE  //活动
    }

    public enum ACTION {
        TOPIC_FINISH,  //发布完成，关闭编辑界面
        ACTIVE_UPDATE  //活动报名状态改变，刷新列表
    }

    private ACTIVITY activity;
    private ACTION action;

    /**
     * Null is accepted for either argument.
     */
    public ItemEvent(ACTIVITY activity, ACTION action) {
        this.activity = activity;
        this.action = action;
    }

    public ACTIVITY getActivity() {
        return activity;
    }

    public ACTION getAction() {
        return action;
    }
}
