/*
 * Read-only value that RewardVideoActivity posts on the default EventBus, pairing the caller's
 * session_id with whether the reward was verified.
 */
package com.pelnemex.lifehelper.ad;

public class RewardSuccessEvent {

    private String session_id;
    private boolean reward_success;

    public RewardSuccessEvent(String session_id, boolean reward_success) {
        this.session_id = session_id;
        this.reward_success = reward_success;
    }

    public String getSession_id() {
        return session_id;
    }

    public boolean getReward_success() {
        return reward_success;
    }
}
