/*
 * Stand-in for Google Play Games' RoomConfig (how to create or join a real-time multiplayer room),
 * which cannot be had here. Built with RoomConfig.builder(...) and handed to PlayGamesStandIn.
 */
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

import java.util.ArrayList;

public class RoomConfig {
    private final Builder mBuilder;

    private RoomConfig(Builder builder) {
        // Keeps the builder itself, so setters called after build() still change this config; the
        // real RoomConfig copies the builder's values when it is built.
        mBuilder = builder;
    }

    public static Builder builder(RoomUpdateListener listener) {
        return new Builder(listener);
    }

    /** Criteria for automatic matching with other players. */
    public static Bundle createAutoMatchCriteria(int minAutoMatchPlayers, int maxAutoMatchPlayers, long exclusiveBitMask) {
        Bundle criteria = new Bundle();
        criteria.putInt("min_automatch_players", minAutoMatchPlayers);
        criteria.putInt("max_automatch_players", maxAutoMatchPlayers);
        criteria.putLong("exclusive_bit_mask", exclusiveBitMask);
        return criteria;
    }

    public RoomUpdateListener getRoomUpdateListener() {
        return mBuilder.mRoomUpdateListener;
    }

    public RoomStatusUpdateListener getRoomStatusUpdateListener() {
        return mBuilder.mRoomStatusUpdateListener;
    }

    public RealTimeMessageReceivedListener getMessageReceivedListener() {
        return mBuilder.mMessageReceivedListener;
    }

    /** Null unless the room is to be filled by automatic matching. */
    public Bundle getAutoMatchCriteria() {
        return mBuilder.mAutoMatchCriteria;
    }

    public String getInvitationId() {
        return mBuilder.mInvitationId;
    }

    public ArrayList<String> getInvitedPlayerIds() {
        return mBuilder.mInvitedPlayerIds;
    }

    public int getVariant() {
        return mBuilder.mVariant;
    }

    public static class Builder {
        private final RoomUpdateListener mRoomUpdateListener;
        private RoomStatusUpdateListener mRoomStatusUpdateListener;
        private RealTimeMessageReceivedListener mMessageReceivedListener;
        private Bundle mAutoMatchCriteria;
        private String mInvitationId;
        private final ArrayList<String> mInvitedPlayerIds = new ArrayList<String>();
        private int mVariant = -1;

        private Builder(RoomUpdateListener listener) {
            // There is no null check on the listener here, unlike the real builder, which rejects
            // a null RoomUpdateListener.
            mRoomUpdateListener = listener;
        }

        public Builder setRoomStatusUpdateListener(RoomStatusUpdateListener listener) {
            mRoomStatusUpdateListener = listener;
            return this;
        }

        public Builder setMessageReceivedListener(RealTimeMessageReceivedListener listener) {
            mMessageReceivedListener = listener;
            return this;
        }

        public Builder setAutoMatchCriteria(Bundle autoMatchCriteria) {
            mAutoMatchCriteria = autoMatchCriteria;
            return this;
        }

        public Builder setInvitationIdToAccept(String invitationId) {
            mInvitationId = invitationId;
            return this;
        }

        public Builder addPlayersToInvite(ArrayList<String> playerIds) {
            mInvitedPlayerIds.addAll(playerIds);
            return this;
        }

        public Builder setVariant(int variant) {
            mVariant = variant;
            return this;
        }

        public RoomConfig build() {
            return new RoomConfig(this);
        }
    }
}
